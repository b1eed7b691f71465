/*
 * Concrete export_module_element object; it adds nothing to ExportModuleElementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportModuleElement extends ExportModuleElementBase {
}
