package com.quaretec.shr.dataimport.importservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for <code>ImportService</code>
 */
public interface ImportService extends EJBObject
{
    /**
     * Start import processing.
     * @param inputStream
     * @param importSessionBIO
     */
    public void startImportSession(EpnyUserContext uc, InputStream inputStream, Bio importSessionBIO, ImportJob importJob)
            throws RemoteException, EpiSecurityException, ImportException;

    /**
     * Start import processing.
     * @param importSessionBIO
     */
    public void startImportSession(EpnyUserContext uc, Bio importSessionBIO, ImportJob importJob) throws RemoteException,
            EpiSecurityException, ImportException;

    /**
     * Clean up.
     * @param uc <code>EpnyUserContext</code> instance
     */
    public void cleanup(EpnyUserContext uc) throws RemoteException, EpiSecurityException;
}
