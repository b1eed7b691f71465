/*
 * Concrete TranslationActualShared factory; it passes the MetaFactory to
 * TranslationActualSharedFactoryBase, which supplies every query and mapping.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TranslationActualSharedFactory extends TranslationActualSharedFactoryBase {

	/*
	* Constructor
	*/
	public TranslationActualSharedFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
}
