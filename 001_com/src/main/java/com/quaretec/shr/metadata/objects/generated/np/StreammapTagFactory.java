/*
 * Concrete factory that only forwards its MetaFactory to the base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StreammapTagFactory extends StreammapTagFactoryBase 
{

public StreammapTagFactory(MetaFactory metaFactory)
{
	super(metaFactory);
}

}
