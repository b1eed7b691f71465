/*
 * Concrete export action object; row access and lazy loading of export file actions come from
 * ExportActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportAction extends ExportActionBase {

	
}
