/*
 * Client-side ImportService that forwards each call to the remote import bean, adding the user
 * context that the service manager holds at call time; the bean then checks that context before it
 * does any work. Security and remote failures are rethrown as EpnyServiceRemoteException tagged
 * with the service name. That exception must be unchecked, since cleanup declares none. An
 * ImportException from the bean passes through unchanged.
 */
package com.quaretec.shr.dataimport.importservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * EJB wrapper implementation for <code>ImportService</code>
 */
public class ImportServiceEJBWrapper extends EpnyEJBClient
        implements com.quaretec.shr.dataimport.importservice.ImportService
{
    /**
     * The import service EJB
     */
    private ImportService _ejb;

    /**
     * The service name.
     */
    private String _serviceName;

    /**
     * Create instance
     * @param serviceName name of the service name
     * @param ejb <code>ImportService</code> EJB
     * @param mgr <code>EpnyServiceManagerInternal</code>
     */
    public ImportServiceEJBWrapper(String serviceName, ImportService ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);
        // Kept as the typed remote interface so the import calls need no cast; the base class
        // receives the same reference.
        _ejb = ejb;
        // Used only to label rethrown failures, so a caller can tell which configured service
        // failed.
        _serviceName = serviceName;
    }

    /**
     * @see com.quaretec.shr.dataimport.importservice.ImportService#cleanup()
     */
    public void cleanup()
    {
        try
        {
            // The context is read on every call rather than stored, so each request carries
            // whichever user is current at that moment.
            _ejb.cleanup(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException ese)
        {
            // An authentication rejection from the bean is surfaced the same way as a transport
            // failure at the next catch.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param inputStream
     * @param importSessionBIO
     * @param importJob the job entity.
     * @throws ImportException
     * @see com.quaretec.shr.dataimport.importservice.ImportService#startImportSession(java.io.InputStream,
     *      com.quaretec.shr.data.bio.Bio, com.quaretec.shr.jobscheduler.test.ImportJob)
     */
    public void startImportSession(InputStream inputStream, Bio importSessionBIO, ImportJob importJob) throws ImportException
    {
        try
        {
            _ejb.startImportSession(getServiceManager().getUserContext(), inputStream, importSessionBIO, importJob);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param importSessionBIO
     * @throws ImportException
     * @see com.quaretec.shr.dataimport.importservice.ImportService#startImportSession(com.quaretec.shr.data.bio.Bio,
     *      com.quaretec.shr.jobscheduler.test.ImportJob)
     */
    public void startImportSession(Bio importSessionBIO, ImportJob importJob) throws ImportException
    {
        try
        {
            // Same forwarding and exception mapping as the stream variant; no stream is passed
            // here, so the session bio and job are the bean's only input.
            _ejb.startImportSession(getServiceManager().getUserContext(), importSessionBIO, importJob);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
}
