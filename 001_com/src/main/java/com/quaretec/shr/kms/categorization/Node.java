package com.quaretec.shr.kms.categorization;

import java.util.Iterator;

/**
 * Node abstraction as added to Graph.
 * Graph model does not impose restriction on valid ids for the node,
 * however, have the following condition holding.
 * <ul>
 * <li> ids must not be mutable
 * <li> id.equals/hashCode() methods must be defined; reference comparison must not be used
 * <li>(?) id.toString() method should reflect id properties; for "normal" classes
 * toString shall return idHashCode@className.
 * </ul> 
 */

public interface Node {

	public Object getId();
	
	public Node getParent();
	public void setParent(Node parent);
	
	/**
	 * Iterate over children nodes and get only collection's iterator.
	 */
	public Iterator getChildren();
	
	public int getPre();
	public void setPre(int clock);
	public int getPost();
	public void setPost(int clock);

}
