/*
 * Concrete factory for conversion records; all of its behaviour comes from
 * BioAttrTypeConvFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttrTypeConvFactory extends BioAttrTypeConvFactoryBase
{

     public BioAttrTypeConvFactory(MetaFactory metaFactory)
     {
          super(metaFactory);
     }
  }
