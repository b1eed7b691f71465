/*
 * Concrete export bio element type that adds nothing to ExportBioElementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioElement extends ExportBioElementBase
{
}
