package com.quaretec.shr.kms.categorization;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.util.CollectionIteratorBody;
import com.quaretec.shr.kms.search.util.CollectionIteratorTx;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Startup service that caches category tree.
 * Cached categories tree is used to determinie if kmdocs belong to particular
 * catagory.
 * <p>
 * Cached categories graph is a DAG in which:
 * <ul>
 * <li> regular, physical categories correspond to non-leaf nodes (internal nodes)
 * <li> kmdoc records correspond to leaf nodes
 * <li> category GUIDs and kmdoc Bio references are node ids.
 * <li> membership between a node and its parent is described by {@link Node} objects. 
 * </ul>
 * <p/>
 * Basic functionality required by this service is priviced as follows:
 * <ul>
 * <li> determine if a category contains (directly or indirectly) kmdoc - 
 * method {@link #belongsToCategoryCached(BioRef, BioRef, boolean)}; 
 * answered by checking if node corresponding to given kmdoc is a descendant of given category 
 * <li> find a category path for given kmdoc -
 * method {@link #getPath(BioRef)}; 
 * answered by returning node's ancestor ids if node corresponding to given kmdoc
 * </ul> 
 */
public class CategoriesServiceImpl 
implements CategoriesService, EpnyStartupService { 
	protected static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.kms.categorization.CategoriesService.class);
			
			
	volatile Graph categorytree;
	
	
	/**
	 * Compute all the categories in the database and cache them in mem structure.
	 * TODO This is brute force method and might take some time to execute for large db.
	 */
	public void refreshCache() throws EpiDataException, EpiException {
	    final Graph newGraph = new Graph();
	    CollectionIteratorTx.Run("km_category_cat_rel","km_category_cat_rel_id", 
	            new CollectionIteratorBody() {
		public void examine(Bio reln) throws EpiDataException {
		    GUID child = (GUID)reln.get("km_child_category_id");
		    GUID parent = (GUID)reln.get("km_parent_category_id");
		    newGraph.createEdge(child,parent);
		}
	    });
	    
	    CollectionIteratorTx.Run("km_membership","km_membership_id",
	        new CollectionIteratorBody() {
		public void examine(Bio reln) throws EpiException {
		    BioRef child = (BioRef)reln.get("kmdoc_ref");
		    GUID parent = (GUID)reln.get("km_category_id");
		    newGraph.createEdge(child,parent);
		}
	    });
	        
	    GraphAlgorithms.dfs(newGraph);
	    newGraph.dropEdges();
	    categorytree = newGraph;
	    
		if (_log.isInfoEnabled()){
			_log.info("LOG_KMS_CATEGORIES_SERVICE_REFRESH_CACHE",
				"Refreshed all categories cache. Size is {0} nodes ",
				SuggestedCategory.KMS,new Integer(categorytree.size()));
		}
	}
	
	/**
	 * Determine if given kmdoc (itemId) belongs to particular category (catId).
	 * If recurse is true, determine if kmdoc is a member of given category or its subcategories
	 * If recurse is false, determin only if kmdoc is a member of category 
	 * In both cases permissions are not checked.
	 * <p>
	 * Method is used by CategorizationFilter.
	 * @param catId Bio reference category to check against
	 * @param itemId Bio reference of kmdoc that is potentially a member of given category
	 * @param recurse true if subcategories should be used; false othewrise checks only given category
	 * @return True if itemId in catId category, false otherwise.
	 */
	public boolean belongsToCategoryCached(BioRef catId, BioRef itemId, boolean recurse) {
	    Graph g = categorytree;
	    Node parent = g.getNode(GUID.createGUIDFromRawBytes(catId.getKeyBytes()));
	    Node child = g.getNode(itemId);
	    
	    if (parent == null) {
		// Parent category might have been deleted, in which case we
		// return false.
		// Don't use assertion helper. This will pollute the log  
		return false;
	    }
	    if (child == null) {
		// kmdoc is not in the cache, e.g. it has been deleted recently
		return false;
	    }
	    
	    if (recurse) {
		return GraphAlgorithms.isSibling(parent, child);
	    } else {
		return child.getParent().equals(parent);
	    }
	}
	
	
	public GUID[] getPath(BioRef itemId) {
	    Node child = categorytree.getNode(itemId);
	    
	    if (child == null) {
		return null;
	    } else {
		
		int size=0;
		Node n = child;
		
		while ((n = n.getParent())!= null) {
		    size++;
		}		
		
		GUID[] cntr = new GUID[size]; 
		n = child;
		while ((size!= 0) && (n=n.getParent())!= null) {
		    size--;
		    cntr[size] = (GUID)n.getId();
		};
	
		return cntr;
	    }
	}
	
	/**
	 * Dumps current content of cache into stream.
	 * @param ps Print stream to dump to
	 */
	public void dumpCache(PrintStream ps) {
	    ps.print("Dump of nodes in cache");
	    Iterator i = categorytree.getNodes().iterator();
	    while (i.hasNext()){
		ps.print(i.next());
		ps.print('\n');
	    }
	}

	/**
	 * Return read only view into the category tree collection.
	 * @return Collection of Node objects
	 */
	public Collection getNodesInCache() {
	    return categorytree.getNodes();
	}

	
	public CategoriesServiceImpl() {
		super();
	}

	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.sf.EpnyStartupService#cleanup()
	 */
	public void cleanup() {
	}
	/* (non-Javadoc)
	 * @see com.quaretec.shr.sf.EpnyStartupService#init()
	 */
	public void init() throws EpiException {
		refreshCache();
	}
	
	/* (non-Javadoc)
	 * @see com.quaretec.shr.sf.EpnyStartupService#setServiceContext(com.quaretec.shr.sf.EpnyServiceContext)
	 */
	public void setServiceContext(EpnyServiceContext context) {
		// NULL IMPL
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.sf.EpnyStartupService#getServiceMessages()
	 */
	public ArrayList getServiceMessages() {
		// NULL IMPL
		return new ArrayList();
	}
}
