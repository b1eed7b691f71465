/*
 * Startup service that runs named IBR decision trees against business objects and lists the
 * available root trees. setServiceContext must be called before init, because init reads the local
 * server reference from the stored context. evaluateTree looks up a DBL statement by tree name in
 * the metadata of the configured application and executes it on a Bio. The BioRef overload and
 * getTreeList each obtain a BioService for that application, work through its unit of work, and
 * clean the service up in a finally block.
 */
package com.quaretec.shr.ibr.ibrservice;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * provides a Startup interface to the IBR Service
 * specifically, provides evaluateTree functionality
 *
 */
public class IBRServiceStartup implements EpnyStartupService
{
    private static ILoggerCategory _log = 
        LoggerFactory.getInstance(IBRServiceStartup.class);
    private EpnyServiceContext _ctx;
    /**
     * Static, so it is shared by every instance and holds the ID from the most recent
     * setServiceContext call.
     */
    private static GUID _serviceID = null;
    private ServerRef _serverRef   = null;

    /**
     * Constructor
     *
     */
    public IBRServiceStartup() 
    {
    }

    /**
     * Sets the ServiceContext for this IBRService
     * @param ctx - EpnyServiceContext
     */
    public void setServiceContext(EpnyServiceContext ctx) 
    {
        _ctx = ctx;
        _serviceID = ctx.getID();
    }

    public void cleanup() 
    {
        // no-cleanup needs.
    }

    public ArrayList getServiceMessages()
    {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    public void init() throws EpiException 
    {
        _log.info("LOG_IBR_SERVICE_INIT", "init called on IBRServiceStartup", SuggestedCategory.IBR);
        try 
        {
            // Any Throwable is wrapped in EpiException, including the NullPointerException raised
            // when no context was set first.
            _serverRef = _ctx.getLocalServerRef();
        }
        catch (Throwable boo) 
        {
            throw new EpiException("EXP_IBR_INIT", "Exception in Init", boo);
        }
   }


    public void evaluateTree(Bio item, String treeName) throws EpiException {
        _log.info("LOG_IBR_EVALUATE_TREE_BIO", "Evaluate Tree Bio (TreeName) ({0})", SuggestedCategory.IBR, treeName);
        
        // Metadata is looked up by the application name from configuration, so trees are resolved
        // per application.
        Metadata meta = Metadata.getInstance(getApplicationName());
        DBLStatement stmt = meta.getDBLStatement(treeName);
        // An unknown tree name gives a null statement, which is reported as EpiException with the
        // name as its argument rather than being executed.
        if (stmt != null) {
            DBLContext.execute(item, stmt);
        }
        else {
            // throw exception here.
            throw new EpiException("EXP_IBR_INVALIDTREENAME", "The supplied IBR tree name is invalid (name)({0})", SuggestedCategory.IBR, new Object[] {treeName});
        }
    }
    

    public void evaluateTree(BioRef item, String treeName) throws EpiException 
    {
        _log.info("LOG_IBR_EVALUATE_TREE_BIOREF", "Evaluate Tree Bio Ref (TreeName) ({0})", SuggestedCategory.IBR, treeName);
        
        // Starts as null so the finally block cleans up only a service that was actually obtained.
        // If getBioService throws, there is nothing to release.
        BioService bio_service = null;
        try {
            String app_name = getApplicationName();
            bio_service = BioServiceUtil.getBioService(app_name);
            UnitOfWork uow = bio_service.getUnitOfWork();
            
            // fetch the Bio for the underlying BioRef.
            Bio b = uow.fetchBio(item);
            // Delegates to the Bio overload. Any exception it throws still passes through the
            // finally cleanup before reaching the caller.
            evaluateTree(b, treeName);
        }
        finally {
            // cleanup the BioService.
            if (bio_service != null)
                bio_service.cleanup();            
        }
    }

    public String[] getTreeList() throws EpiException {
        _log.info("LOG_IBR_GET_TREE_LIST", "getTreeList() called in IBRServiceStartup", SuggestedCategory.IBR);
        
        BioService bio_service = null;
        try 
        {
            String app_name = getApplicationName();
            bio_service = BioServiceUtil.getBioService(app_name);
            // The query that follows returns only dt_decision_tree rows whose id equals their own
            // tree_root_id, and asks for the name column.
            UnitOfWork uow = bio_service.getUnitOfWork();
        
            // fetch the list of tree-names...
            BioCollection coll = uow.findByQuery(new Query("dt_decision_tree","dt_decision_tree.id=dt_decision_tree.tree_root_id","dt_decision_tree.name"));
            // getAttributes yields one Object[] per row, in the order of the requested attribute
            // list. With two matching rows, names has length 2, and ret[i] takes element 0 (the
            // name) of row i.
            Object[] names = coll.getAttributes(new String[] {"name"});
            String[] ret = new String[names.length];
            
            // flatten the tree names into a String array...
            for (int i = 0; i < names.length; i++)
            {
                ret[i] = (String) ((Object[])names[i])[0];
            }
            return ret;        
        }
        finally 
        {
            // we MUST cleanup the bio service...
            if (bio_service != null) bio_service.cleanup();
        }
    }


	/**
	 * Returns the application name from the configuration file key.
	 * 
	 * @return String the application name
	 */
	public static String getApplicationName()
	{		
		ConfigService cfg = ConfigService.getInstance();
		// Returns whatever value the configuration holds for application.name; nothing here checks
		// it for null.
		return cfg.getProperty("application.name");
	}
    
}
