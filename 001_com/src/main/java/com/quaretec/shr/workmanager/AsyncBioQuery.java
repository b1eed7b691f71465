package com.quaretec.shr.workmanager;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkManager;

import java.util.ArrayList;

// Application code

public class AsyncBioQuery implements  commonj.work.Work {
    /**
     * Set once by the constructor and read only by run(). numResults caps how many rows are
     * fetched.
     */
    String bioName;
    String [] bioAttributes;
    String bioQuery;
    int numResults;

    // synchronize this
    Object [][] results = null;
    /**
     * Set only when run() throws, and then holds exactly that one exception; results stays null in
     * that case.
     */
    Throwable [] problems = null;

    public AsyncBioQuery(String bioName, String [] bioAttributes, String query, int numResults) {
        this.bioName = bioName;
        this.bioAttributes = bioAttributes;
        this.bioQuery = query;
        this.numResults = numResults;
    }

    /**
     * could return null if not finished.
     * @return results or null
     */
    public synchronized Object [][] getResults() {
        return results ;
    }

    /**
     * Probably will get no problems if they haven't responsed. (as well as
     * no results)
     * @return returns exceptions, or null if none.
     */
    public Throwable [] getProblems() {
        return problems;
    }

    public void release() {
    }

    /**
     * This work is never daemon work.
     * @return always false.
     */
    public boolean isDaemon() {
        return false;
    }


    /**
     * Runs the query and publishes its rows. On any Exception the rows are never published and the
     * exception goes to problems. The unit of work is closed either way.
     */
    public void run() {
        Object[][] tempResults;
        UnitOfWork uow = null;
        try {
             uow = BioServiceUtil.getBioService().getUnitOfWork();
             Query query = new Query(bioName, bioQuery, null);

             BioCollection bioCollection = uow.findByQuery(query);
             // Fetches at most numResults rows starting at row 0, each holding the values named in
             // bioAttributes.
             Object[] resultsOfSomeKind = bioCollection.getAttributes(bioAttributes, 0, numResults);

             // since you don't know what things are results (could be array of arrays) that the
             //  biotable uses, and public methods don't allow casting to array[], I'll do a brute force copy
                tempResults = new Object[resultsOfSomeKind.length][];
             for (int i = 0; i < tempResults.length; i++) {
                // Every element must be an Object[]. Anything else throws ClassCastException,
                // which is caught below and ends up in problems.
                tempResults[i] = (Object[])resultsOfSomeKind[i];
             }

             // Assigned under the same lock getResults uses, so a reader sees either null or the
             // fully built array.
             synchronized (this) {
                results = tempResults;
             }
        } catch (Exception e) {
          problems = new Throwable [] { e };
        } finally {
            if (uow != null) uow.close();
        }
    }


    /**
     *
     *Simple utility to simultenously execute all the work and wait for the result.
     *
     *
     * @param jobs
     * @param timeOut
     * @return true id all jobs complete, false if timed out
     * @throws WorkException
     */
    public static boolean executeWorkInParallel(Work[] jobs, int timeOut) throws WorkException{
        // Every call shares the single pool-backed manager from WorkManagerHome.
        WorkManager wm = WorkManagerHome.getWorkManager();
        ArrayList workItems = new ArrayList();

        for (int i=0; i < jobs.length; i++) {
            workItems.add(wm.schedule(jobs[i]));
        }

        // timeOut is in milliseconds and covers the whole batch, not each job separately.
        try {
            return wm.waitForAll(workItems, timeOut);
        } catch (InterruptedException ie) {
            throw new WorkException(ie);
        }
    }

}
