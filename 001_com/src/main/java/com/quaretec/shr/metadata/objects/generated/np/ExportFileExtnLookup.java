/*
 * Adds nothing to ExportFileExtnLookupBase; all its behaviour comes from that class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileExtnLookup extends ExportFileExtnLookupBase
{
}
