package com.quaretec.shr.kms.admin.extensions;

import com.quaretec.shr.kms.admin.KMSAdmin;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Epiphany Knowledge Management Administration Console Action Extension
 * to set the re-index flag in the log. 
 */
public class AdminConsoleRebuildIndex extends ActionExtensionBase {

    public static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.kms.admin.extensions.AdminConsoleRebuildIndex.class);
    
    public AdminConsoleRebuildIndex() {
    }

    public void setReIndexFlag(boolean reindex) {
        
        
    }
    
    /**
     * Executes the KM Admin Console Rebuild Index button. Sets the reindex flag in the log.
     * @param ctx the Action context
     * @param result the action result object    
     */
    protected int execute(ActionContext ctx, ActionResult result) throws EpiException {
        // set the REINDEX flag in the log
        
        MBeanServer server = EpnyJmx.getMBeanServer();
        // A null result means the KMSAdmin MBean is not registered, so the action fails before any
        // invoke.
        ObjectName mbo = EpnyJmx.queryObjectName("epiphany", "name", KMSAdmin.MBEAN_NAME);
        if (mbo == null) {
            _log.error("EXP_RETRIEVING_MBEAN_NAME", "Could not retrieve JXM Objec Name for {0} ", 0, KMSAdmin.MBEAN_NAME);
            throw new UserException("EXP_RETRIEVING_MBEAN_NAME_I", "Error while trying to execute MBean");
        }
        
        try {
            //invoke MBean to set re-index flag
            Object[] args = { new Boolean(true) };
            // The signature must name java.lang.Boolean, the declared parameter type of
            // updateReIndexFlag; a primitive boolean signature would not match the operation.
            String[] sig =  { "java.lang.Boolean" };
            // This action only ever turns the flag on and never clears it.
            server.invoke(mbo, KMSAdmin.METHOD_SET_REINDEX_FLAG, args, sig);
        }
        catch (Throwable t) {
            _log.error("EXP_RETRIEVING_MBEAN", "Exception thrown while retrieving the MBean {0} ", 0, t);
            // The cause is written to the log but is not chained into the UserException.
            throw new UserException("EXP_KMS_ADMIN_MBEAN_ERROR", "Error while trying to execute MBean");
        }
        return 0;
    }
}
