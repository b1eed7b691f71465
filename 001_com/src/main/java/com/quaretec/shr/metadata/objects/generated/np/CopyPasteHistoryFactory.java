/*
 * Concrete factory for copy_paste_history; all behaviour comes from CopyPasteHistoryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CopyPasteHistoryFactory extends CopyPasteHistoryFactoryBase {

	public CopyPasteHistoryFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}
}
