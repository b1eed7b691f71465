package com.quaretec.shr.metadata.objects.dbl;

import org.w3c.dom.Node;

/**
 * 
 * Interface for objects which can write their metadata as XML under a given
 * node.
 *  
 */
public interface XMLSerializable
{
	/**
	 * Writes this object's metadata as XML beneath parent.
	 */
	public void serializeMeta2XML(Node parent);

}
