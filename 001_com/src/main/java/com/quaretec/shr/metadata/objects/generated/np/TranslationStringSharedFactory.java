package com.quaretec.shr.metadata.objects.generated.np;

/**
* Retrieves String values which have been translated (into other languages).
*/

public class TranslationStringSharedFactory extends TranslationStringSharedFactoryBase {

	public TranslationStringSharedFactory(MetaFactory metaFactory) {
		// Hands the shared MetaFactory up; every lookup reaches storage through it.
		super(metaFactory);
	}

}
