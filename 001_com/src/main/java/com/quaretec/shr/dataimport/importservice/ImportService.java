package com.quaretec.shr.dataimport.importservice;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.jobscheduler.test.ImportJob;
import com.quaretec.shr.sf.EpnyService;

import java.io.InputStream;

/**
 * Import service.
 */
public interface ImportService extends EpnyService
{

    /**
     * Start import session
     * @param importFile
     */
    public void startImportSession(InputStream importFile, Bio importSessionBio, ImportJob importJob) throws ImportException;

    /**
     * Starts an import session from a batch job with runnable task
     * @param importSessionBio the bio.
     * @param importJob the job wrapping the runnable job.
     */
    public void startImportSession(Bio importSessionBio, ImportJob importJob) throws ImportException;

    /**
     * This will allow the Import to perform any file cleanup.
     */
    public void cleanup();
}
