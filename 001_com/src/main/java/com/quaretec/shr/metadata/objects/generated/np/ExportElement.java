/*
 * Concrete export_element object type; all behaviour comes from ExportElementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportElement extends ExportElementBase {
  
}
