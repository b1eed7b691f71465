package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.qa.Assert;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAG Graph that can be explored using DFS approach.
 * DFS algorithms will annotate nodes with pre/post info that
 * is then later used by method {@link GraphAlgorithms#isSibling(Node, Node)}.
 * <p>
 * Example usage:
 * <pre>
 * 	Graph g = new Graph();	
 * 	g.createEdge(n1,n2);
 * 	g.createEdge(n5,n6);
 * 	g.createEdge(n11,n12);
 * 	...
 * 	g.createEdge(n3,n5);
 * 	
 * 	GraphAlgorithms.dfs(g);
 * 	...
 * 	Node gandparent = g.getNode(grandparentId);
 * 	Node descendeant = g.getNode(descendantId);
 * 	boolean bSibling = GraphAlgorithms.isSibling(gandparent, descendant);
 * 	
 * </pre> 
 */
public class Graph {
	
	private Map nodes = new HashMap();		// structure that maps id -> node
	private Map childrenLists = new HashMap(); // structure that maps id -> list of its children nodes
	private Set roots = new HashSet();


	
	public Node getNode(Object nodeId) {
	    return (Node)nodes.get(nodeId);
	}

	public Node createEdge(Object childId, Object parentId) {
	    Assert.assertCondition(childId != null && parentId != null );
	    
	    roots.remove(childId);
	    
	    Node parent = (Node)nodes.get(parentId);
	    if (parent == null) {
		parent = new MyNode(parentId);
		nodes.put(parentId,parent);
		roots.add(parentId);
	    }

	    Node child = (Node)nodes.get(childId);
	    if (child == null) {
		child = new MyNode(childId);
		nodes.put(childId,child);
	    }
	    
	    // Assert that parent is previously not defined for this node 
	    Assert.assertCondition(child.getParent() == null, new StringBuffer().
		    append("trying to set parent "). 
		    append(parent).append("for node ").
		    append(child).append(" but parent ").
		    append(child.getParent()).append(" already exists").toString()
	    );
	    child.setParent(parent);
	    
	    List parentGroup = (List)childrenLists.get(parentId);
	    if (parentGroup == null) {
		parentGroup = new LinkedList();
		childrenLists.put(parentId, parentGroup);
	    } 
	    parentGroup.add(child);

	    return child;
	}
	
	public Iterator getRoots() {
	    final Iterator ids = roots.iterator();
	    return new Iterator(){
		public Object next() {
		    return nodes.get(ids.next());
		}

		public boolean hasNext() {
		    return ids.hasNext();
		}

		public void remove(){
		    throw new UnsupportedOperationException();
		}
	    };
	}

	/**
	 * Return read only view into nodes collection.
	 * @return Nodes collection
	 */
	public Collection getNodes() {
	    return Collections.unmodifiableCollection(nodes.values());
	}
	
	
	
	
	/**
	 * Drop structure responsible for holding edges information.
	 * Call to this method will reduce size of graph representation.
	 * After call to this method graph will not support createEdge method.   
	 */
	public void dropEdges(){
	    childrenLists = null;
	}
	
	public int size() {
	    return nodes.size(); 
	}

	
	private class MyNode implements Node {
	
	    Object id;
	    Node parent;
	    
	    int pre = -1;
	    int post = -1;
	    
	    MyNode(Object _id){
		id = _id;
	    }
	    
	    public Object getId() {
		return id;
	    }
	    
	    public Node getParent() {
		return parent;
	    }
	    
	    public void setParent(Node _parent) {
		Assert.assertCondition(parent==null);	    
		parent = _parent;
	    }
	    
	    public Iterator getChildren() {
		List children = (List)childrenLists.get(id);
		if (children == null) {
		    children = Collections.EMPTY_LIST;
		}
		return children.iterator();
	    }
	    
	    public int getPre() {
		return pre;
	    }
	    
	    public void setPre(int clock) {
		pre = clock;
	    }
	
	    public int getPost() {
		return post;
	    }
	    
	    public void setPost(int clock){
		post = clock;
	    }
	    
	    public String toString(){
		return new StringBuffer("Node: id=").append(id).append(" [").
		    append(pre).append(",").append(post).append("]").toString();
	    }
	}
}
