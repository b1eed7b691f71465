package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Metadata factory for bio_xform_map table.  This class inherits from the base class.
 */
public class BioXformMapFactory extends BioXformMapFactoryBase {

	/**
	 * Passes the shared MetaFactory to the base, whose queries reach the storage manager through
	 * it.
	 */
	public BioXformMapFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
