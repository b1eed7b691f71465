/*
 * Concrete factory that only forwards its MetaFactory to the base class constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SpecialFormTypeFactory extends SpecialFormTypeFactoryBase 
{

public SpecialFormTypeFactory(MetaFactory metaFactory)
{
	super(metaFactory);
}

}
