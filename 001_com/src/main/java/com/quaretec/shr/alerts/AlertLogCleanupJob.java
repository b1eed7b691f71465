package com.quaretec.shr.alerts;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job that deletes expired fired alerts and alert action log entries.
 */
public class AlertLogCleanupJob extends BaseJob implements EpnyJob
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(AlertLogCleanupJob.class);

    /**
     * Deletes the fired alerts and alert action log entries that have expired.
     *
     * @param context the job execution context
     * @throws JobExecutionException
     */
    public void process(JobExecutionContext context) throws JobExecutionException
    {
        BioService bioService      = null;
        UnitOfWork uow             = null;
        Bio        bio             = null;

        try
        {
            // Both queries compare against the same moment, with a strict <. An entry that expires
            // exactly at that time is kept until the next run.
            Query query = null;

            // The bio service is selected by the application.name system property.
            bioService              = BioServiceUtil.getBioService(System.getProperty("application.name"));
            // One unit of work covers both deletions, so a single save at the end commits them
            // together.
            uow                     = bioService.getUnitOfWork();

            // get the current date
            Calendar todaysDate     = new GregorianCalendar();

            // get the fired alerts that have expired.
            query = new Query(   "e_fired_alert",
                                 "e_fired_alert.date_expired < " + QueryHelper.getDateString(todaysDate),
                                 null);

            // find the bios
            clean(query, uow);

            // get the alert action log entries that have expired
            query = new Query(   "e_alert_action_log",
                                 "e_alert_action_log.date_expired < " + QueryHelper.getDateString(todaysDate),
                                 null);

            // find the bios
            clean(query, uow);

            // save the deletions.
            uow.save();
        }
        catch (Exception e)
        {
            // Every exception, including one from save, is logged and swallowed. The scheduler
            // never gets a JobExecutionException from this job. If the failure comes before save,
            // nothing is saved.
            _log.error(
                new EpiException("EXP_ALERTLOGCLEANUPJOB", "Unexpected exception in AlertLogCleanupJob.process()", SuggestedCategory.ALERTS, e));
            return;
        }
        finally
        {
            if (bioService != null)
            {
               // Runs on success and on failure. The service is released only if it was obtained.
               bioService.cleanup();
            }
        }
    }

    /**
     * delete the bios found by the query.
     *
     * @param query query that will find the appropriate bios.
     * @param uow the unit of work the bios are deleted in.
     *
     * @throws Exception
     */
    private void clean( Query query, UnitOfWork uow) throws Exception
    {
        // find the bios
        BioCollection bioCollection = uow.findByQuery(query);

        // clean them up.
        for (int x = 0; x < bioCollection.size(); x++)
        {
            // remove the bios
            Bio bio = bioCollection.elementAt(x);
            // Every match is deleted, whatever the size of the collection. The caller's save
            // follows both queries.
            bio.delete();
        }
    }

    public boolean isStopable()
    {
        return true;
    }

    public LoadFactor getLoadFactor()
    {
        return LoadFactor.LOWLOAD;
    }
}

// end of AlertLogCleanupJob.java
