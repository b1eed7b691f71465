package com.calravio.waf.nf.runtime;

import org.w3c.dom.Node;

/**
 * Defines the behaviour of a Serializer.
 * 
 */
public interface Serializer
{
	/**
	 * Serializes the Object and stores it in Node Map.
	 */
	public void serialize(Object src, Node dataOut,String nameSpace,int order);
	
	/**
	 * Deserializes the data from Node to Object Map.
	 */
	public void deserialize(Object out, Node dataIn, String nameSpace);
}
