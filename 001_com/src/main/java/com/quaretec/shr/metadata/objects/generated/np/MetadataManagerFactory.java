/*
 * Concrete metadata_manager factory; passes its MetaFactory straight to
 * MetadataManagerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MetadataManagerFactory extends MetadataManagerFactoryBase {
  public MetadataManagerFactory( MetaFactory metaFactory) {
    super( metaFactory);
  }
}
