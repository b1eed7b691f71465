/*
 * Concrete factory for base value types; all of its behaviour comes from BaseValueTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BaseValueTypeFactory extends BaseValueTypeFactoryBase
{

     public BaseValueTypeFactory(MetaFactory metaFactory)
     {
          super(metaFactory);
     }
  }
