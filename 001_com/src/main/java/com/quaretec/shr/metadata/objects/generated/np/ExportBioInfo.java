/*
 * Concrete export bio info type that adds nothing to ExportBioInfoBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioInfo extends ExportBioInfoBase
{
}
