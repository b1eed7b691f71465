/*
 * Concrete data_type factory; all behaviour comes from DataTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataTypeFactory extends DataTypeFactoryBase {
    
  public DataTypeFactory(MetaFactory metaClient) {
    super(metaClient);
  }
  
}
