/*
 * Holds the parameter keys and two helpers shared by the scheduled replication jobs, such as the
 * batch and initial jobs, which read these keys back from the job data map in their process
 * method. storeJobFromUI turns a job type form into that parameter map, and getReplicationService
 * resolves the service the jobs call.
 */
package com.quaretec.shr.replication.jobs;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.replication.ReplicationService;
import com.quaretec.shr.replication.util.UISupport;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.quartz.SchedulerException;

/**
 * Base class for scheduled replication jobs.
 */
abstract public class ReplicationJob extends BaseJob implements EpnyJob {

	/**
	 * Keys of the job data map; TIMEOUT is stored as a string and read back by subclasses with
	 * getIntFromString.
	 */
	public static final String PARAM_TIMEOUT = "TIMEOUT";
	public static final String PARAM_DIRECTION = "DIRECTION";
	public static final String PARAM_BT_MAP_ID = "BT_MAP_ID";
	public static final String PARAM_SRC_QUERY = "SRC_QUERY";
	public static final String PARAM_TGT_QUERY = "TGT_QUERY";

	private static ILoggerCategory _baseLogger = LoggerFactory.getInstance(ReplicationJob.class);

	/**
	 * Collects the job parameters from the non-empty widgets of the job type form that are mapped to a parameter name.
	 * @see com.quaretec.shr.jobscheduler.beans.EpnyJob#storeJobFromUI(UIRenderContext, RuntimeNormalFormInterface, GUID)
	 */
	public Map storeJobFromUI(UIRenderContext context, RuntimeNormalFormInterface jobTypeform, final GUID jobGUID)
			throws SchedulerException {
		Map retV = new HashMap();

		// Maps widget names to parameter names for this form; when no mapping exists the empty map
		// is returned and no widget is read.
		Map wdgParamMap = UISupport.getWidgetParameterMapping(jobTypeform.getName());
		if(wdgParamMap != null) {
			Iterator widgets = jobTypeform.getFormWidgets();
			while(widgets.hasNext()) {
				RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface)widgets.next();
				// Widgets without a mapped parameter name are skipped.
				String paramName = (String)wdgParamMap.get(widget.getName());
				if(paramName != null) {
					Object paramValue = widget.getValue();
					// Values whose string form is empty are left out, so the key is absent from
					// the map rather than holding an empty value.
					if(paramValue != null && paramValue.toString().length() > 0) {
						retV.put(paramName, paramValue);
						if (_baseLogger.isDebugEnabled()) {
							_baseLogger.debug("LOG_REPLICATIONJOB_PARAMETER_RETRIEVED",
											  "Retrieved parameter for Replication Job from UI (name, value)({0},{1})", 0L, paramName, paramValue);
						}
					}
				}
			}
		}
		return retV;
	}

	/**
	 * Returns the Replication Service
	 */
	protected ReplicationService getReplicationService() throws EpiException {
		// The service is looked up by name on every call; the cast fails if the service registered
		// under that name is not a ReplicationService.
		EpnyServiceManager svcMgr = EpnyServiceManagerFactory.getInstance();
		return (ReplicationService)(svcMgr.getLocalService("ReplicationService"));
	}
}
