/*
 * Concrete export definition row type; its behaviour comes from ExportDefinitionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportDefinition extends ExportDefinitionBase
{
}
