/*
 * Fills a dropdown with every job in the scheduler's MANAGED group, using each job's description
 * as the label and its name as the value. Any failure while reading the scheduler is wrapped in a
 * UserException.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobschedule;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.List;

import org.quartz.JobDetail;

public class ComputedAttributeJobName extends AttributeDomainExtensionBase {
	
	protected int execute(DropdownContentsContext context, List value, List labels) throws EpiException {

		try{

			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			jh.getScheduler();
			

			// An empty group leaves both lists unchanged.
			String jobNames[] = jh.getScheduler().getJobNames(ScheduleGroup.MANAGED.toString());
			for(int jobCounter = 0; jobCounter <jobNames.length; jobCounter++){	
				JobDetail jobDetail = jh.getScheduler().getJobDetail(jobNames[jobCounter],ScheduleGroup.MANAGED.toString());	
				String jobGUID = jobDetail.getName();
				String jobDesc = jobDetail.getDescription();
				// Label and value are appended as a pair, so the two lists stay index-aligned.
				labels.add(jobDesc);
				value.add(jobGUID);
			}
			
		}
		catch (Exception e) {
			throw new UserException("EXP_JOBSCHEDULER_JOBTYPES_CANNOT_RETRIEVE", "Unable retrieve list of job types.", e);
		}
		
		// Returns 0 however many jobs were added.
		return 0;
	}
	
}
