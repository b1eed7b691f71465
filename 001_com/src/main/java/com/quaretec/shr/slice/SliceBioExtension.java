package com.quaretec.shr.slice;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.extension.DeleteSlicePackageExtension;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.SchedulerException;

/**
 * Extensions to support the slice creation job. This extension fires when
 * a slice request is inserted into the database, when a slice is updated,
 * and when a slice request is fulfilled in the database. It also
 * respond to the deletion of a slice from the database.
 *
 * A slice request requires an agent id.
 *
 * On any slice request insertion, a job is created to process
 * that request and turn it into a full file slice. A slice that has been
 * deleted is no longer available for slicing and slice creation is stopped.
 */
public class SliceBioExtension extends BioExtensionBase
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SliceBioExtension.class);
	public static final String SLICE_REQUEST_QUEUE_NAME = "SLICE_REQUEST";
	
	static Class sliceJobClass;

    public SliceBioExtension()
    throws EpiException
    {
    }

    protected int bioBeforeInsert(EpnyServiceContext pContext, Bio pBio)
    throws EpiException
    {
		// Make sure the insert does not violate any assertions.
        check(pBio);

		// Set the date the slice is being requested and the requestor.
		pBio.set("date_requested", SliceUtils.getCurrentDate());
		// Every inserted slice starts as REQUESTED, whatever state was supplied.
		pBio.set("state", SliceState.REQUESTED.getValue());
		pBio.set("requestor_name", pContext.getUserName());

		// Set the db_name if not already set. This has a naming strategy.
		String bioName = null;
		try
		{
			// An uninitialized attribute throws here; that is treated the same as a null name.
			bioName = (String)pBio.get("db_name");
		}
		catch(EpiDataReadUninitializedException e)
		{
			// Fine, another setting will be done.
		}
		
		if (bioName == null || bioName.length() == 0)
		{
			String agentId = (String)pBio.get("agent.agent_id");
			if (agentId != null)
			{
				// Keeps the last 10 characters, or the whole agent id if it is shorter.
				// For example, "abcdefghijkl" yields "SLC_AGNTIDcdefghijkl_TS" plus the
				// current milliseconds.
				String trimmedAgentId = agentId.substring(Math.max(0, agentId.length() - 10));
				pBio.set("db_name", "SLC_AGNTID" + trimmedAgentId + "_TS" + System.currentTimeMillis());
			}
			else
			{
				pBio.set("db_name", "SLC_NOAGNT_TS" + System.currentTimeMillis());
			}
		}

        return 0;
    }

    protected int bioAfterInsert(EpnyServiceContext pContext, Bio pBio)
    throws EpiException
    {
		// Refresh the sync metadata across the cluster.
		SyncMetadataUtils.refreshSyncMetadataInCluster();

		// Create the slice job that will create the slice
		createJob(pBio.getBioRef());

		return 0;
    }

    protected int bioBeforeUpdate(EpnyServiceContext pContext, Bio pBio)
    throws EpiException
    {
		// Only care if the state was modified.
		if (!pBio.hasBeenUpdated("state"))
			return 0;

		// Set the appropriate date info.
		SliceState state = SliceRequest.getState(pBio);
		// Only a change to CREATED stamps date_created; other state changes leave the dates alone.
		if (state == SliceState.CREATED)
			pBio.set("date_created", SliceUtils.getCurrentDate());
		
		return 0;
    }
    
    protected int bioBeforeDelete(EpnyServiceContext context, Bio pBio)
    throws EpiException
    {
		JobScheduler jss = null;
		try
		{
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			jss = (JobScheduler)mgr.getLocalService("JobSchedulerService");
			// The job key is the slice GUID in the SLICER group, the same key createJob schedules
			// under.
			jss.deleteJob(new GUID((String)pBio.get("e_slice_id")), ScheduleGroup.SLICER);
			
			// Delete the files associated with the slice.
			DeleteSlicePackageExtension.deleteSlicePackage(pBio);
			
			
		}
		catch (SchedulerException e)
		{
			// Only scheduler failures are wrapped; exceptions from deleting the package propagate
			// as thrown.
			throw new EpiException("EXP_SLICEBIOEXTENSION_CANNOTKILLJOBONSLICEDELETE", "Cannot kill slice job on slice delete");
		}
		finally
		{
			// The scheduler service is released whether or not the delete succeeded.
			if (jss != null)
				jss.cleanup();
		}

		return 0;
    }
    
    /**
     * Make sure the slice request makes sense.
     */
    private void check(Bio pBio)
    throws EpiException
    {
		String agentId = (String)pBio.get("agent_id");

		if (agentId == null || agentId.length() == 0)
			throw new FormException("SLICE_RQ_NO_AGENT_ID", "No agent id was specified", null);
    }

	/**
	 * Creates the job that will create and store the file
	 * slice.
	 */
	private void createJob(BioRef pBioRef)
	throws EpiException
	{
		// Create the slice job and schedule it to fire shortly.
		JobScheduler jss = null;
		// The same GUID serves as the job name and as the e_slice_id value SliceJob reads.
		GUID sliceId = GUID.createGUIDFromRawBytes(pBioRef.getKeyBytes());
		try
		{
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			jss = (JobScheduler)mgr.getClusteredService("JobSchedulerService");
			Map params = new HashMap();
			params.put("e_slice_id", sliceId); 
			// The job fires 5000 ms after scheduling.
			Date dt = new Date(System.currentTimeMillis() + 5000); // 5 seconds into future
			jss.scheduleOneTimeNonDurableJob(sliceId, "Slice Request Job", ScheduleGroup.SLICER,
				sliceJobClass == null ? (sliceJobClass = loadClass("com.quaretec.shr.slice.SliceJob")) : sliceJobClass,
				params, ScheduleGroup.SLICER, dt, true, 1);
		}
		catch(Exception e)
		{
			throw new EpiException("EXP_SLICEBIOEXTENSION_CREATEJOBFAILED",
				"Failed to create job for slice " + sliceId,
				e);
		}
		finally
		{
			if (jss != null)
				jss.cleanup();
		}
	}

	//Loads a class using the correct class loader
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
