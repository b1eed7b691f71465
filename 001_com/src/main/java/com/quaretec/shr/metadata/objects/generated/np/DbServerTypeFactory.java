/*
 * Concrete db_server_type factory; all behaviour comes from DbServerTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DbServerTypeFactory extends DbServerTypeFactoryBase {
    
  public DbServerTypeFactory(MetaFactory metaClient) {
    super(metaClient);
  }
  
}
