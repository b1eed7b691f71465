package com.quaretec.shr.metadata;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Implementation of a session bean for the purpose of reloading
 * the Metadata cache in a running application server.
 *
 */
public class MetadataReloaderEJB implements SessionBean {

    /**
    * the session context
    */
    private SessionContext ctx;

    /**
    * Called by lifecycle - does not do anything
    */
    public void ejbActivate() {
    }

    /**
    * Called by lifecycle - does not do anything
    */
    public void ejbPassivate() {
    }

    /**
    * Called by lifecycle - does not do anything
    */
    public void ejbRemove() {

    }

    /**
    * Captures the session context sent by the application server
    */
    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    /**
    * Called by the Application Server on initialization - does not do anything.
    * A create() method must be defined in the corresponding
    * Home interface
    */
    public void ejbCreate() {
    }

    /**
    * Forces the metadata cache to get reloaded without regard for
    * dependencies.
    */
    public void reloadMetadata() throws RemoteException{
        // The logger is taken from the Metadata category, so reload messages sit with the rest of
        // the metadata logging.
        ILoggerCategory log = LoggerFactory.getInstance(Metadata.class);
        try{
            log.warn("LOG_METADATA_START_RELOAD","STARTING METADATA RELOAD ",SuggestedCategory.METADATA);
            // Both checked failures below are logged here first and then wrapped, so the server
            // log keeps the full trace.
            Metadata.reloadMetadata(null);

            log.warn("LOG_METADATA_END_RELOAD","METADATA RELOAD COMPLETE ",SuggestedCategory.METADATA);
        }catch(EpiException e){
            logExceptionDuringReload(log,e);
            // The original exception is passed as the cause, so the remote caller still sees the
            // underlying failure.
            throw new RemoteException(e.getMessage(),e);
        }catch(SQLException e){
            logExceptionDuringReload(log,e);
            throw new RemoteException(e.getMessage(),e);
        }
    }

    /**
     * Returns the inverse of the "isProductionDeployment" global constant: reloading is allowed
     * only when that flag is false.
     */
    public boolean allow() throws RemoteException {
        if(Metadata.getInstance().getGlobalConstantBoolean("isProductionDeployment")){
            return false;
        }else{
            return true;
        }
    }

    private void logExceptionDuringReload(ILoggerCategory log,Exception e){
        log.error("LOG_RELOADEREJBERROR",
                        "Error reloading metadata.  An RemoteException will be created",e);
    }
}
