/*
 * Concrete bio_collection_reference factory; all lookup and metadata behaviour comes from its base
 * class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioCollectionReferenceFactory extends BioCollectionReferenceFactoryBase
	{
	public BioCollectionReferenceFactory(MetaFactory metaFactory) {super(metaFactory);}
	}
