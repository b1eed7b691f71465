/*
 * Quartz job run for one slice request. It switches to the super user context, reads the slice
 * GUID that SliceBioExtension stored under e_slice_id when it scheduled the job, and hands that
 * GUID to SliceCreatorService.
 */
package com.quaretec.shr.slice;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyStatelessJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job that creates the file slice.
 */
public class SliceJob extends BaseJob implements EpnyStatelessJob
{
	/**
	 * Processes the slice request. Once a SliceRequest is
	 * created in the database, this job fires off and creates
	 * the slice.
	 */
	public void process(JobExecutionContext context)
	throws JobExecutionException
	{
		SliceCreatorService _svc = null;
		try
		{
			EpnyServiceManagerServer.getInstance().setSuperUserContext();
			_svc = (SliceCreatorService)EpnyServiceManagerServer.getInstance().getStartupService("SliceCreatorService");

			Map data = context.getJobDetail().getJobDataMap();
			GUID sliceId = (GUID)data.get("e_slice_id");

			_svc.processRequest(sliceId);
		}
		catch(EpiException e)
		{
			// The false flag tells Quartz not to refire the job immediately after this failure.
			throw new JobExecutionException("SLICE_CREATION_EXECUTION_ERROR", e, false);
		}
		finally
		{
			// Runs on both success and failure, so the super user context does not outlast the
			// job.
			EpnyServiceManagerServer.getInstance().resetUserContext();
		}
	}

	public boolean isStopable()
	{
		return false;
	}

	public LoadFactor getLoadFactor()
	{
		return LoadFactor.HIGHLOAD;
	}
}
