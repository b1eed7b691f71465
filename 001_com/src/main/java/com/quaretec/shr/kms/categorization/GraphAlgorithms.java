package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.qa.Assert;

import java.util.Iterator;
import java.util.Stack;

/**
 * Abstract Utility class provide graph algorithms.
 * Call convention is: call static dfs(Graph) method to run optimized algorithm for retrieving 
 * particular information from the graph. This optimized method will annotate 
 * nodes in graph with needed information. 
 * XXX Currently this class provides only one method. Hence methods on Graph interface 
 * seem a better place. However, discipline shall be kept when adding 
 * new algorithms. Optimized algorithms for particular situations shall be contained in classes 
 * other than Graph. 
 */
abstract class GraphAlgorithms {
	
    
    /**
     * Runs depth-first searching over the graph.
     * Methods forces visiting all graph nodes.
     * After calling this method, callers can
     * inquire relationship information (provided by {@link #isSibling(Node,Node)} method)
     * for arbitrary nodes.
     * <p>
     * Graph is cylce free. 
     * Graph model might have multiple roots (that is there is no single root). 
     */

    
    
    static void dfs(Graph g){
	int clock = 0;
	Iterator i = g.getRoots();
	while (i.hasNext()){
	    Node root = (Node)i.next(); 
	    clock = dfs(root, clock+1);
	}
    }
    
    
    private static int dfs(Node topNode, final int c){
	
	// invariant: node.getParent() is complete
	
	Stack stack = new Stack();
	
	Node node = topNode;
	int clock = c; 
	
        previsit(node, ++clock); 
        stack.push(node);
        
        outer:
        while (true){
            Assert.assertCondition(node.equals(stack.peek()));
            final Iterator i = node.getChildren(); 
            while (i.hasNext()){
                Node child = (Node)i.next(); 
                if (child.getPre()<=0){
                    // descend into the first unvisited child
                    node = child;
                    previsit(node, ++clock);  
                    stack.push(node);
                    continue outer;
                } else {
                    // cross over edge
                }
            }
                        
            postvisit(node, ++clock);    
            Node n = (Node)stack.pop();
            Assert.assertCondition(n.equals(node));
            if (stack.empty()){
                Assert.assertCondition(n.equals(topNode));
                return topNode.getPost();
            } else {
                node = (Node)stack.peek();
            }
        }    
    }
    
    private static void previsit(Node n, int clock){
	Assert.assertCondition(n.getPre()<=0); // careful: n.getPre() could be anything positive (not only -1)
	n.setPre(clock);
    }

    private static void postvisit(Node n, int clock){
	Assert.assertCondition(n.getPost()<=0);
	n.setPost(clock);
    }
    
    /**
     * Answer if two nodes, ancestor and descendant, bear ancestor-descendant 
     * relationship. This method can be invoked only on nodes whose graph
     * has been dfs search.
     * @param ancestor
     * @param descendant
     * @return true is relationship exists, false otherwise
     */
	public static boolean isSibling(Node ancestor, Node descendant) {
	    return ancestor.getPre()<descendant.getPre() && 
	    	   ancestor.getPost() > descendant.getPost();
	}
}
