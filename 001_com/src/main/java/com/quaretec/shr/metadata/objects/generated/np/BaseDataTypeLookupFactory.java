/*
 * Concrete factory for base data type lookups; all of its behaviour comes from
 * BaseDataTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BaseDataTypeLookupFactory extends BaseDataTypeLookupFactoryBase
{

     public BaseDataTypeLookupFactory(MetaFactory metaFactory)
     {
          super(metaFactory);
     }
  }
