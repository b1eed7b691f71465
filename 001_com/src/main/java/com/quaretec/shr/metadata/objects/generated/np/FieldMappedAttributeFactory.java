/*
 * Concrete factory for field_mapped_attribute rows; all behaviour comes from
 * FieldMappedAttributeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FieldMappedAttributeFactory extends FieldMappedAttributeFactoryBase
{
  	
  public FieldMappedAttributeFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  }
