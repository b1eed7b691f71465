/*
 * Concrete factory for miprovider rows; it only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiMiproviderFactory extends EaiMiproviderFactoryBase{
	public EaiMiproviderFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
