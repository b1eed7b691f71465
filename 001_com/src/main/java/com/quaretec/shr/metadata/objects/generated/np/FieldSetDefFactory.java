/*
 * Concrete factory for field_set_def rows, built on FieldSetDefFactoryBase around the given
 * MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FieldSetDefFactory extends FieldSetDefFactoryBase
{
  	
  public FieldSetDefFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  }
