package com.quaretec.shr.dataimport.importservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.importservice.ImportServiceBean;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * Session bean implementation class ImportServiceEJB.
 */
public class ImportServiceEJB extends EpnyStatelessBean implements SessionBean
{
    /**
     * The import service proxy.
     */
    private com.quaretec.shr.dataimport.importservice.ImportService service_proxy = null;

    /**
     * Create instance
     */
    public ImportServiceEJB()
    {
        // The bean is created here so that doEjbCreate can wrap it in a proxy.
        _service = new ImportServiceBean();
    }

    /**
     * Creates the proxy for the import service.
     */
    protected void doEjbCreate()
    {
        // Every business method calls through this proxy, so a call made before doEjbCreate would
        // find it null.
        service_proxy = (com.quaretec.shr.dataimport.importservice.ImportService)super.getProxy(_service);
    }

    /**
     * @param uc <code>EpnyUserContext</code>
     * @throws RemoteException
     * @throws EpiSecurityException
     * @see com.quaretec.shr.dataimport.importservice.ejb.ImportService#cleanup(com.quaretec.shr.sf.util.EpnyUserContext)
     */
    public void cleanup(EpnyUserContext uc) throws RemoteException, EpiSecurityException
    {
        // Authentication and the user context are handled outside the try, so a rejected caller
        // never sets the container flag.
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            // The flag is true only while the call is delegated to the service.
            getServiceManager().setIsEJBContainer(true);
            service_proxy.cleanup();
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            // Also clears the flag when the delegate throws, so it never stays true after this
            // method returns.
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * @param uc
     * @param inputStream
     * @param importSessionBIO
     * @param importJob the message job.
     * @throws RemoteException
     * @throws EpiSecurityException
     * @throws ImportException
     * @see com.quaretec.shr.dataimport.importservice.ejb.ImportService#startImportSession(com.quaretec.shr.sf.util.EpnyUserContext,
     *      java.io.InputStream, com.quaretec.shr.data.bio.Bio, com.quaretec.shr.jobscheduler.test.ImportJob)
     */
    public void startImportSession(EpnyUserContext uc, InputStream inputStream, Bio importSessionBIO, ImportJob importJob)
            throws RemoteException, EpiSecurityException, ImportException
    {
        // Same order as cleanup: authenticate, set the context, then raise the container flag only
        // around the delegated call.
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.startImportSession(inputStream, importSessionBIO, importJob);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            // Clears the flag even if the import throws an ImportException.
            getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Starts the import with a job.
     * @param uc the user context.
     * @param importSessionBio the import job entity.
     * @param importJob the job wrapping the runnable task.
     * @throws RemoteException
     * @throws EpiSecurityException
     * @throws ImportException
     * @see com.quaretec.shr.dataimport.importservice.ejb.ImportService#startImportSession(com.quaretec.shr.sf.util.EpnyUserContext,
     *      com.quaretec.shr.data.bio.Bio, com.quaretec.shr.jobscheduler.test.ImportJob)
     */
    public void startImportSession(EpnyUserContext uc, Bio importSessionBio, ImportJob importJob)
            throws RemoteException, EpiSecurityException, ImportException
    {
        // Same authenticate, set context, flag-around-call order as the other methods.
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.startImportSession(importSessionBio, importJob);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            // Clears the flag on both normal and exceptional exit.
            getServiceManager().setIsEJBContainer(false);
        }
    }
}
