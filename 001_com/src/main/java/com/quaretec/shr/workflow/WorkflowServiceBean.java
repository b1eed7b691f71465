/*
 * Exposes workflow operations on Bio records held in a UnitOfWork. It creates and starts process
 * instances; completes, reopens, restarts, terminates, suspends and resumes processes, activities
 * and tasks; runs automatic task completion and delayed activities; and looks up states. Most
 * GUID-based entry points open a fresh BioService and UnitOfWork, load the Bio, hand it to a Bio
 * overload or to WfProcess, WfActivity or WfTask, persist through saveUOW (a save followed by a
 * mail-send call), and run up to five attempts on OptimisticLockFailureException. For asynchronous
 * definitions an event Bio is saved instead, and a thread-pool task placed in
 * WorkflowAPIThreadPool finishes the work. completeWorkitem, completeActivity, reopenTask,
 * reopenActivity and terminateProcess only fire extension events, locally or through the sync
 * transaction manager. setServiceContext must run before the other calls, since most methods read
 * _ctx; startup registers the recurring job that raises the comb-through event.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.threadpool.ThreadPoolService;
import com.quaretec.shr.workflow.threadpool.CompleteActivityThreadPoolTask;
import com.quaretec.shr.workflow.threadpool.CompleteTaskThreadPoolTask;
import com.quaretec.shr.workflow.threadpool.StartProcessThreadPoolTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The only instance state is the service context set through setServiceContext; the logger and the
 * cached job class are static and shared by all instances.
 */
public class WorkflowServiceBean implements EpnyServiceBean, WorkflowService,
		EpnyEJBServiceStartup {


	// Logger
	public static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowServiceBean.class);

	// Class variables
	private EpnyServiceContext _ctx;

	/**
	 * Return code of processCmd when the state check passed and the state change ran without an
	 * EpiException.
	 */
	public static final int PROCESS_ADMINISTRATION_RET_CODE_SUCCESS = 1;

	/**
	 * Return code of processCmd when the process's workflow_state differs from the state the
	 * command requires; nothing is changed in that case.
	 */
	public static final int PROCESS_ADMINISTRATION_RET_CODE_IMPROPER_STATE = 2;

	/**
	 * Return code of processCmd when the state change threw an EpiException; the exception is
	 * logged there and not passed on.
	 */
	public static final int PROCESS_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN = 3;

	/**
	 * Registers and schedules the recurring job that raises the comb-through event. The config
	 * read, the cast and the division run before the try block, so a missing or non-Integer
	 * "polling period" property fails out of startup, while every later failure is only logged.
	 */
	public void startup() throws EpiException {

		// Retrieve the polling period
		EpnyServiceConfig cs = _ctx.getConfigHandle();
		Integer polling_period_str = (Integer) cs
				.getProperty("polling period");
		// Integer division turns the configured value into whole minutes: 120 gives 2, 90 gives 1
		// and any value below 60 gives 0.
		int polling_period = polling_period_str.intValue() / 60;

		// Event raised by the scheduled job
		Event event = new Event();

		// Declared outside the try so the finally block can release the scheduler handle on every
		// exit path, including the early return from the outer catch.
		JobScheduler jss = null;
		
		try {
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			// The scheduler is obtained from the server's service manager as the clustered service
			// named JobSchedulerService.
			jss = (JobScheduler)mgr.getClusteredService("JobSchedulerService");
			
			
			// This is the job data handed to updateJob: the Event under "event" and the target
			// topic under "destinationName".
			Hashtable jobMap = new Hashtable();
			jobMap.put("event", event);
			jobMap.put("destinationName",
					"WfCombThroughTasksForCompletionTopic");

			// Register the Workflow Job
			GUID jobID = new GUID("26D20261758A4918A0612ED1C7CB34F6");
			// The fixed GUID and name identify the job, so each startup addresses the same job
			// entry. The job class is resolved by classForName only while raiseEventJobClass is
			// null and is then cached for later startups.
			jss.updateJob(jobID, "Workflow Job",
					ScheduleGroup.SYSTEM,
					raiseEventJobClass == null ? (raiseEventJobClass = classForName("com.quaretec.shr.jobscheduler.beans.RaiseEventJob"))
							: raiseEventJobClass, jobMap);

			// Schedule the job
			try {
				// The first run is one period after now, and the same period is the recurrence
				// interval. With 300 the job first runs 5 minutes after startup and then every 5
				// minutes. A scheduling failure other than an already stored trigger is logged by
				// the inner handler and does not reach the outer log.
				Calendar startTime = Calendar.getInstance();
				startTime.add(Calendar.MINUTE, polling_period);

				// The trigger is registered under the same GUID and group as the job, with the
				// computed start time and the same minute count as the recurrence period.
				jss
						.scheduleRecurringInMinutes(jobID,
								ScheduleGroup.SYSTEM, jobID,
								ScheduleGroup.SYSTEM,
								startTime.getTime(), null, polling_period);

				if (WorkflowServiceBean._log.isDebugEnabled())
					WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_STARTUP_CREATE_JOB",
							"Scheduled workflow job to start at {0}", 0L,
							startTime.getTime());
			} catch (org.quartz.ObjectAlreadyExistsException e) {
				// Scheduled by an earlier startup: the trigger is stored with the job.
			} catch (Exception e) {
				WorkflowServiceBean._log.error(new EpiException("EXP_WF_CANNOT_SCHEDULE_BGTHREAD",
						"Can not schedule the background thread.", 0L, e));
			}
		}  catch (Throwable ex) {
			// Reached for failures outside the scheduling step, such as the service lookup, the
			// cast, updateJob, or the NoClassDefFoundError that classForName raises for a missing
			// job class.
			EpiException ex1 = new EpiException("EXP_WF_CANNOT_SCHEDULE_BGTHREAD",
					"Can not schedule the background thread.", 0L, ex);
			WorkflowServiceBean._log.error(ex1);

			// The error is only logged, so the other Workflow APIs keep working.
          return;
		} finally {
			// Runs after the return in the catch as well, so the scheduler handle is released in
			// both the success and failure cases.
			if (jss != null) {
				jss.cleanup();
			}
		}
	}

	/**
	 * Nothing to initialise; the only state arrives through setServiceContext.
	 */
	public void init() {
		
	}

	public void setServiceContext(EpnyServiceContext ctx) {
		// Store the service context handle
		_ctx = ctx;
	}

	/**
	 * No service handles are kept in fields between calls, so there is nothing to release here.
	 */
	public void cleanup() {
		
	}

	// ////////////////////////////////////////////////////////////////////////
	// Public APIs
	// ////////////////////////////////////////////////////////////////////////
	public BioRef createProcess(String process_name, BioRef related_app_bio,
			boolean autostart) throws EpiException {
		// Name-based entry point that resolves the process definition GUID from metadata and
		// delegates to the GUID overload. Retries, asynchronous handling and the swallowing of
		// errors are therefore those of that overload, including a possible null result.
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_CRETAEPROCESS_BYNAME_BEGIN",
					"Calling Workflow EJB API (start process) with process_name {0}, application BIO {1}.",
					0L, new Object[] { process_name, related_app_bio.getBioRefString() });
		}

		GUID processdef_id = null;

		Metadata md = WfUtil.getMetaData(_ctx);
		// The name must match a defined workflow process, because the lookup result is
		// dereferenced directly.
		processdef_id = md.getWorkflowProcess(process_name).getID();
		BioRef br = createProcess(processdef_id, related_app_bio,
				autostart);

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_CRETAEPROCESS_BYNAME_END",
					"Called Workflow EJB API (start process) with process_name {0}, application BIO {1}.",
					0L, new Object[] { process_name, related_app_bio.getBioRefString() });

		}
		return br;
	}

	/**
	 * Creates the process inside the application Bio's own unit of work instead of a fresh one,
	 * and lets exceptions reach the caller. Persistence follows createProcess_sync: the unit of
	 * work is saved there only when autostart is false, otherwise the caller must save it.
	 */
	public BioRef createProcess_withExp(GUID proc_def_id,
			Bio related_app_bio, boolean autostart) throws EpiException {

		UnitOfWork uow = related_app_bio.getUnitOfWork();
		BioRef p_bioref = this.createProcess_sync(uow, proc_def_id,
				related_app_bio.getBioRef(), autostart);

		return p_bioref;
	}

	/**
	 * This method will return an event bio if the process is going to be
	 * created asynchronously. Return Null if not.
	 */
	public Bio createAsyncEventIfNeeded(UnitOfWork uow, GUID proc_def_id,
			BioRef related_app_bio) throws EpiException {

		Bio event_bio = null;

		Metadata md = WfUtil.getMetaData();

		WorkflowProcess wp = md.getWorkflowProcess(proc_def_id);
		// An unknown definition ID raises an exception rather than returning null, so a null
		// result from this method only means the caller should create the process synchronously.
		if (wp == null)
			throw new EpiException("EXP_WF_PROCESS_DOESNOT_EXIST_BYID",
					"Can't find workflow process whose ID is {0}",
					0L, new Object[] { proc_def_id.toString() });

		// An event is created only when all three conditions hold: the async flag is 1, the
		// publish-task flag is 0, and propagateCreateProcess reports false. For example, an async
		// definition with publish-task flag 1 returns null and is created synchronously by the
		// caller.
		if (wp._async_flag.intValue() == 1) {
			// This is an asynchronous process creation

			if (wp.getPublishTaskFlag() == 0) {
				// This is not Consolidated task workflow

				if (!WfUtil.propagateCreateProcess(md, wp)) {
					// Asynchronous process creation, not precreate type or
					// create upfront type.
					// Create an event BIO, which will be handled by the
					// background thread to start this process.

					event_bio = uow.createBio("e_wf_async_event");
					// The event records the action, the definition and the application Bio. It is
					// only added to the unit of work here; the caller persists it.
					event_bio.set("wf_async_event_type", "create_process");
					event_bio.set("processdef_id", proc_def_id);
					event_bio.set("app_bioref", related_app_bio);
					event_bio.set("event_time", Calendar.getInstance());

					if (WorkflowServiceBean._log.isDebugEnabled())
						WorkflowServiceBean._log.debug("LOG_WF_DECISION_CREATEPROCESS_ASYNCHRONOUSLY",
								"Process will be created asynchronously. Process id {0}, applicate bio {1}.",
								0L, new Object[] { proc_def_id.toString(),
								related_app_bio.getBioRefString() });
				}
			}
		}

		return event_bio;
	}

	/**
	 * Task-side counterpart used by the complete calls. Only Bios whose type name is workflow_task
	 * are examined; for any other type, such as an activity Bio, the method returns null and the
	 * caller runs synchronously.
	 */
	private Bio createAsyncEventIfNeeded(Bio wf_bio,
			String async_event_name) throws EpiException {
		Bio event_bio = null;
		UnitOfWork uow = wf_bio.getUnitOfWork();

		Metadata md = WfUtil.getMetaData();

		if (wf_bio.getTypeName().equals("workflow_task")) {
			Bio task_bio = wf_bio;
			// Walks from the task to its activity and then to its process to reach the process
			// version, whose definition decides between asynchronous and synchronous handling.
			Bio p_bio = task_bio.getBio("ActivityLink").getBio(
					"ProcessLink");
			GUID proc_def_verid = new GUID(p_bio
					.getString("process_ver_id"));
			ProcessVer pv = md.getWorkflowProcessVer(proc_def_verid);
			WorkflowProcess wp = md.getWorkflowProcess(pv._process_id);
			if (wp == null)
				throw new EpiException("EXP_WF_PROCESS_DOESNOT_EXIST_BYTASK",
						"Can't find workflow process associated with task instance {0}",
						0L, new Object[] { task_bio.getString("workflow_task_id") });

			// Consolidated-task processes, with publish-task flag 1, never get an asynchronous
			// completion event from this method.
			if (wp.getPublishTaskFlag() == 1)
				return null;

			if (wp._async_flag.intValue() == 1) {
				if (!WfUtil.propagateCreateProcess(md, wp)) {
					// Asynchronous process creation, not precreate type
					// Create an event BIO, which will be handled by the
					// background thread to start this process.

					event_bio = uow.createBio("e_wf_async_event");
					// Unlike the create-process event, this event carries the task instance ID,
					// and its event type is the name passed in, for example "complete_task".
					event_bio.set("wf_async_event_type", async_event_name);
					event_bio.set("task_instance_id", task_bio
							.getString("workflow_task_id"));
					event_bio.set("event_time", Calendar.getInstance());

					if (WorkflowServiceBean._log.isDebugEnabled())
						WorkflowServiceBean._log
								.debug(
										"LOG_WF_DECISION_COMPLETETASK_ASYNCHRONOUSLY",
										"Task will be completed asynchronously. Task id {0}.",
										0L, new Object[] { task_bio.getString("workflow_task_id") });
				}
			}
		}

		return event_bio;
	}

	/**
	 * Primary create-process API. Each attempt opens its own BioService and unit of work; an
	 * OptimisticLockFailureException starts another attempt, while any other failure is logged and
	 * ends the loop. The result is null on failure, after five lock failures, when creation is
	 * deferred to the thread pool, and when createProcess_sync returns null, so callers cannot
	 * tell these cases apart from the return value.
	 */
	public BioRef createProcess(GUID proc_def_id,
			BioRef related_app_bio, boolean autostart) throws EpiException {

		BioService bioService = null;
		UnitOfWork uow = null;
		ThreadPoolService tp_svc = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		BioRef p_bioref = null;

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_CRETAEPROCESS_BYID_BEGIN",
					"Calling Workflow EJB API (start process) with process id {0}, application BIO {1}.",
					0L, new Object[] { proc_def_id.toString(), related_app_bio.getBioRefString() });
		}

		// Worked limit: attempts run with retry_times from 0 to 4. The fifth lock failure sets it
		// to 5 and the loop ends with p_bioref still null.
		while (retry_times < MAX_RETRY_TIMES) {
			try {

				// A new service and unit of work per attempt means a retry rereads the data
				// instead of reusing Bios from the failed attempt.
				bioService = WfUtil.getBioService(_ctx);
				try {
					uow = bioService.getUnitOfWork();

					// Only autostart requests can become asynchronous; without autostart the
					// process is created synchronously in the branch below.
					if (autostart) {

						Bio async_event_bio = createAsyncEventIfNeeded(
								uow, proc_def_id, related_app_bio);

						if (async_event_bio != null) {
							// Asynchronous process case.
							// Create an event BIO and don't update anything
							// (like WF recordds).
							// Persist the data, run the process in a thread
							// pool's thread.
							// The process will be reloaded from DB.

							uow.save();

							// Asynchronous process creation
							StartProcessThreadPoolTask runnable = new StartProcessThreadPoolTask(
									proc_def_id, related_app_bio,
									async_event_bio.getBioRef(), autostart);

							tp_svc = WfUtil.getThreadPoolService();

							// The runnable holds only references, so it depends on the save above
							// having written the event Bio. p_bioref stays null, so the caller
							// gets no process reference when creation is deferred.
							tp_svc.placeInPool("WorkflowAPIThreadPool",
									runnable);

							if (WorkflowServiceBean._log.isDebugEnabled())
								WorkflowServiceBean._log.debug(
										"LOG_WF_ASYNC_CREATEPROCESS",
										"Workflow process is going to to ve created asynchronously. The process template is {0}. The application Bio is {1}.",
										0L, new Object[] { proc_def_id.toString(),
										related_app_bio.getBioRefString() });
						} else {
							// Not asynchronous, run it as noraml synchronous
							// case.
							p_bioref = createProcess_sync(uow, proc_def_id,
									related_app_bio, autostart);
							// With autostart, createProcess_sync starts the process but leaves the
							// saving to this call; saveUOW then also runs the mail send.
							WorkflowServiceBean.saveUOW(uow);

							if (WorkflowServiceBean._log.isDebugEnabled())
								WorkflowServiceBean._log.debug(
												"LOG_WF_PERSISTEDALL_CREATEPROCESS_AUTOSTART",
												"Create process EJB API persisted all data in one unit of work. The workflow process is started. The process template is {0}. The application Bio is {1}.",
												0L, new Object[] { proc_def_id.toString(),
												related_app_bio
														.getBioRefString() });
						}
					} else {
						p_bioref = createProcess_sync(uow, proc_def_id,
								related_app_bio, autostart);
						WorkflowServiceBean.saveUOW(uow);

						if (WorkflowServiceBean._log.isDebugEnabled())
							WorkflowServiceBean._log.debug(
									"LOG_WF_PERSISTEDALL_CREATEPROCESS_NO_AUTOSTART",
									"Create process EJB API persisted all data in one unit of work. The process template is {0}. The workflow process is not started. The workflow process is started. The application Bio is {1}.",
									0L, new Object[] { proc_def_id.toString(), related_app_bio
											.getBioRefString() });
					}
				} finally {
					// The services are released before any catch clause runs, so a retry starts
					// with new service handles.
					if (bioService != null)
						WfUtil.cleanupService(bioService);
					if (tp_svc != null)
						WfUtil.cleanupService(tp_svc);
				}
				// Reached only when the attempt finished without an exception.
				break;
			} catch (OptimisticLockFailureException ex) {
				// Lock conflicts are retried without logging, either per attempt or when the
				// attempts run out.
				retry_times++;
			} catch (EpiException ex) {
				// Other workflow errors are logged and swallowed; the method then returns null
				// instead of throwing.
				WorkflowServiceBean._log.error(ex);
				break;
			} catch (Throwable t) {
				// Non-EpiException failures, including runtime errors, are wrapped only for
				// logging and likewise end with a null result.
				EpiException ex = new EpiException("EXP_WF_UNIDENTIFIED",
						"The exception is not identified by the workflow service.",
						0L, t);
				WorkflowServiceBean._log.error(ex);
				break;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_CRETAEPROCESS_BYID_END",
					"Called Workflow EJB API (start process) with process id {0}, application BIO {1}.",
					0L, new Object[] { proc_def_id.toString(), related_app_bio.getBioRefString() });
		}

		return p_bioref;

	}

	/**
	 * Creates the process instance in the given unit of work and, with autostart, starts it there
	 * too. It returns null for definitions where propagateCreateProcess is true, and throws when
	 * WfProcess.createProcess returns null because an instance already exists.
	 */
	public BioRef createProcess_sync(UnitOfWork uow, GUID proc_def_id,
			BioRef related_app_bio, boolean autostart) throws EpiException {
		BioRef ref = null;
		Metadata md = null;
		try {
			// A metadata failure is rethrown as a workflow exception whose message names the
			// definition and the application Bio, or "NULL" when no Bio reference was given.
			md = WfUtil.getMetaData(_ctx);
		} catch (EpiException ex) {
			EpiWorkflowException ex1 = new EpiWorkflowException(
					"EXP_WF_PROCESS_CREATION_FAILED",
					"Process instance is not created. The failure is unrecovable. The process definition is {0}, the application bio is {1}.",
					0L, ex, new Object[] { proc_def_id.toString(),
					(related_app_bio == null ? "NULL" : related_app_bio
							.toString()) });
			throw ex1;
		}

		// The process Bio is created before the definition's creation mode is checked, so this
		// step runs for every definition type.
		Bio process_bio = WfProcess.createProcess(_ctx, _log,
				uow, related_app_bio, md, proc_def_id);
		WorkflowProcess wp = md.getWorkflowProcess(proc_def_id);

		// For definitions where propagateCreateProcess is true, the method returns null without
		// saving or starting anything in this method.
		if (!WfUtil.propagateCreateProcess(md, wp)) {
			// not precreate type and create upfront type

			if (process_bio == null)
				throw new EpiException(
						"EXP_WF_PROCESS_INSTANCE_EXIST",
						"The process instance is not created. It exists already. The process definition id is {0}, The application object is {1}.",
						0L, new Object[] { proc_def_id.toString(),
						(related_app_bio == null ? "NULL" : related_app_bio
								.toString()) });

			if (WorkflowServiceBean._log.isDebugEnabled()) {
				process_bio.getString("process_instance_id");
				WorkflowServiceBean._log
						.debug("LOG_WF_CREATE_PROCESS",
								"Create instance of process {0} with application Bio {2}.",
								0L, new Object[] { proc_def_id.toString(),
								(related_app_bio == null ? "NULL"
										: related_app_bio.toString()) });
			}

			// Save UOW after BIO is created
			if (!autostart) {
				// Only the non-autostart path saves here. With autostart, the state change runs in
				// the same unit of work and the caller saves it.
				WorkflowServiceBean.saveUOW(uow);
			} else {
				// Starts the process without a task Bio.
				startProcess(process_bio, null);
			}

			ref = process_bio.getBioRef();
			return ref;
		}

		return null;
	}

	/**
	 * The autostart argument is not read. The process is created unstarted in one unit of work,
	 * then started with the given task in a second one, so the two steps commit separately.
	 */
	public BioRef createProcess(String process_name_pattern,
			BioRef related_app_bio, BioRef task_bioref, boolean autostart)
			throws EpiException {
		BioRef process_bioref = createProcess(process_name_pattern,
				related_app_bio, false);
		// Start failures other than lock conflicts are logged inside startProcess and not thrown,
		// so the returned reference may point to a process that was created but not started.
		startProcess(process_bioref, task_bioref);
		return process_bioref;
	}

	public BioRef createProcess(GUID proc_def_id,
			BioRef related_app_bio, BioRef task_bioref, boolean autostart)
			throws EpiException {
		// Uses the same two-step flow as the name-based overload, keyed by the definition GUID.
		BioRef process_bioref = createProcess(proc_def_id,
				related_app_bio, false);
		startProcess(process_bioref, task_bioref);
		return process_bioref;
	}

	public BioRef createProcessForDBL(GUID proc_def_id,
			BioRef related_app_bio) throws EpiException {
		// Always autostarts, so this path may defer creation to the thread pool and then return
		// null.
		return this.createProcess(proc_def_id, related_app_bio, true);
	}

	/**
	 * Loads both Bios in a fresh unit of work, starts the process and saves, with up to five
	 * attempts on lock conflicts. Any other Throwable, EpiException included, is logged and
	 * swallowed, so callers see no error.
	 */
	private void startProcess(BioRef process_bioref, BioRef task_bioref)
			throws EpiException {
		BioService bioService = null;
		UnitOfWork uow = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;
		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					uow = bioService.getUnitOfWork();
					Bio process_bio = uow.fetchBio(process_bioref);
					// The task reference is fetched the same way and handed with the process Bio
					// to the state change.
					Bio task_bio = uow.fetchBio(task_bioref);
					startProcess(process_bio, task_bio);
					WorkflowServiceBean.saveUOW(uow);

				} finally {
					// Releases the service directly rather than through WfUtil.cleanupService.
					// bioService is assigned before this try block, so it is non-null here.
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (Throwable t) {
				EpiException ex = new EpiException("EXP_WF_UNIDENTIFIED",
						"The exception is not identified by the workflow service.",
						0L, t);
				WorkflowServiceBean._log.error(ex);
				break;
			}
		}
	}

	/**
	 * Starts the process in the caller's unit of work without a task Bio; nothing is saved here.
	 */
	public void startProcess(Bio process_bio) throws EpiException {
		startProcess(process_bio, null);
	}

	private void startProcess(Bio process_bio, Bio task_bio)
			throws EpiException {
		startProcess(this._ctx, process_bio, task_bio);
	}

	/**
	 * Static, so it can run with any service context. The state change runs first. Then, only for
	 * definitions that are both consolidated (publish-task flag not 0) and asynchronous, the
	 * remaining tasks are created asynchronously; a synchronous consolidated definition gets no
	 * extra step here.
	 */
	public static void startProcess(EpnyServiceContext ctx,
			Bio process_bio, Bio task_bio) throws EpiException {
		WfProcess.changeState_wrap(ctx, process_bio, task_bio,
				7, WorkflowServiceBean._log);

		// The definition is read from the process Bio's process_ver_id, so the Bio must carry that
		// field.
		Metadata md = Metadata.getInstance();
		WorkflowProcess p = md.getWorkflowProcessVer(
				new GUID(process_bio
						.getString("process_ver_id"))).getWorkflowProcess();

		// Consolidated task type process created asynchronously
		if (p.getPublishTaskFlag() != 0) {
			if (p._async_flag.intValue() == 1) {
				WfProcess.createRemainingTasks_Async(ctx, _log, md, p,
						process_bio);
			}
		}
	}

	/**
	 * Does not complete the task directly. It maps (workflow_task, 10) to extension event code 5
	 * and leaves the work to the extension handlers, which run locally or through the sync
	 * manager.
	 */
	public void completeWorkitem(GUID task_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_COMPLETETASK_BYID_BEGIN",
					"Calling Workflow EJB API (complete task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}

		this.fulfillAPI_ByAllServerSyncExtension(
				"workflow_task", 10,
				task_id);

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_COMPLETETASK_BYID_END",
					"Called Workflow EJB API (complete task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}

	}

	/**
	 * Completes a task in this server's data, with up to five attempts on lock conflicts. Unlike
	 * createProcess, it throws once the attempts are used up, and it wraps every other
	 * EpiException into EXP_WF_CANNOT_COMPLETE_TASK after logging it.
	 */
	public void completeWorkitem_locally(GUID task_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_COMPLETETASKLOCALLY_BYID_BEGIN",
					"Calling local version of Workflow EJB API (complete task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}

		BioService bioService = null;
		ThreadPoolService th_svc = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();

					Bio task_bio = WfUtil.getBioByGUID(uow,
							"workflow_task", "workflow_task_id", task_id);

					// An event is returned only for asynchronous definitions that are neither
					// consolidated nor propagating. In that case the event is saved and a
					// CompleteTaskThreadPoolTask finishes the completion outside this call.
					Bio async_event = createAsyncEventIfNeeded(task_bio,
							"complete_task");
					if (async_event != null) {
						// Asynchronous process case.
						// Create an event BIO and don't update anything (like
						// WF recordds).
						// Persist the data, run the process in a thread pool's
						// thread.
						// The task will be reloaded from DB.

						uow.save();

						th_svc = WfUtil.getThreadPoolService();
						// The runnable holds only the task and event references, so it relies on
						// the save above having written the event first.
						CompleteTaskThreadPoolTask runnable = new CompleteTaskThreadPoolTask(
								task_bio.getBioRef(), async_event
										.getBioRef());
						th_svc.placeInPool("WorkflowAPIThreadPool", runnable);

						if (WorkflowServiceBean._log.isDebugEnabled())
							WorkflowServiceBean._log.debug(
									"LOG_WF_ASYNC_COMPLETE_TASK",
									"Task {0} is going to be completed asynchronously.",
									0L, new Object[] { task_bio.getBioRef().getBioRefString() });
					} else {
						// Not asynchronous, run it as noraml synchronous case.
						completeWorkitem_sync(task_bio);
						// completeWorkitem_sync changes state within the unit of work; this save
						// makes the change durable and runs the mail send.
						WorkflowServiceBean.saveUOW(uow);

						if (WorkflowServiceBean._log.isDebugEnabled())
							WorkflowServiceBean._log.debug(
									"LOG_WF_PERSISTED_SYNC_COMPLETETASK",
									"Workflow saved data for completingtask {0}.",
									0L, new Object[] { task_bio.getBioRef().getBioRefString() });
					}

				} finally {
					if (bioService != null)
						WfUtil.cleanupService(bioService);
					if (th_svc != null)
						WfUtil.cleanupService(th_svc);
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
				// Worked case: the fifth consecutive lock failure makes retry_times 5, which is
				// thrown as EXP_WF_CANNOT_COMPLETE_TASK instead of leaving the loop quietly.
				if (retry_times >= MAX_RETRY_TIMES) {
					EpiException ex1 = new EpiException("EXP_WF_CANNOT_COMPLETE_TASK",
							"Task can not be completed. The task ID is {0}", 0L, ex,
							new Object[] { task_id.toString() });
					WorkflowServiceBean._log.error(ex1);
					throw ex1;
				}
			} catch (EpiException t) {
				EpiException ex = new EpiException("EXP_WF_CANNOT_COMPLETE_TASK",
						"Task can not be completed. The task ID is {0}", 0L, t,
						new Object[] { task_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_COMPLETETASKLOCALLY_BYID_END",
					"Called local version of Workflow EJB API (complete task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}
	}

	/**
	 * Accepts a task only in the state expected by the complete command or in the initial state.
	 * From the expected state it applies action 10 once. From the initial state it first sets
	 * completed_inadvance_flag to 1 and saves, then applies action 7 followed by action 10. Any
	 * other state throws EXP_WF_TASKSTATE_TRANSITION_DENIED.
	 */
	public void completeWorkitem_sync(Bio task_bio) throws EpiException {

		// Complete the workitem
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_COMPLETING_TASK_BYBIO",
					"Completing task by BIO: {0}.", 0L,
					new Object[] { task_bio.get("task_state") });

		// task_state is unboxed directly, so the Bio must carry a non-null value.
		int curr_state = ((Integer) task_bio.get("task_state")).intValue();
		int expected_state = WfTaskState.getPrevState_CompleteCmd();
		if (curr_state != expected_state) {
			if (curr_state != WfTaskState.getInitialState()) {
				// Attempt to complete a task from an invalid task state
				EpiException ex = new EpiException("EXP_WF_TASKSTATE_TRANSITION_DENIED",
						"State transition denied: Only tasks in state {1} can be completed, but this task state is {0}.",
						0L, new Object[] { new Integer(curr_state), new Integer(expected_state) });
				throw ex;
			} else {
				task_bio.set("completed_inadvance_flag", new Integer(1));

				// The flag is written with a plain save, not saveUOW, before the two state
				// changes, so no mail send runs at this point.
				task_bio.getUnitOfWork().save();
				WfTask.changeState_wrap(this._ctx, task_bio,
						7, true, _log);
				WfTask.changeState_wrap(this._ctx, task_bio,
						10, true, _log);
			}
		} else {
			// Allow this operation
			WfTask.changeState_wrap(this._ctx, task_bio,
					10, true, _log);
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_COMPLETED_TASK_BYBIO",
					"Completed task by BIO. Name: {0}, ID: {1}",
					0L, new Object[] { task_bio.getString("task_name"),
					task_bio.getString("workflow_task_id") });
	}

	/**
	 * Terminate an activity
	 */
	public void terminateActivity(GUID process_id, GUID activity_id)
			throws EpiWorkflowException {
		// The activity is located by activity_id alone. Lock conflicts get up to five attempts;
		// other EpiExceptions are wrapped, logged and thrown.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_TERMINATION_ACTIVITY_BY_GUID",
					"Terminating activity by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					Bio activity_bio = WfUtil.getBioByGUID(uow,
							"workflow_activity", "activity_instance_id",
							activity_id);
					// Delegates the state rules to the Bio overload; the save runs only if that
					// call did not throw.
					terminateActivity(activity_bio);
					WorkflowServiceBean.saveUOW(uow);

				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_TERMINATE_ACTIVITY",
						"The activity can not be terminated: {0}.", 0L, t,
						new Object[] { activity_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_TERMINATED_ACTIVITY_BY_GUID",
					"Terminated activity by GUID.", 0L);
	}

	/**
	 * Terminate the activity instance by its corresponding bio
	 * 
	 * @param activity_bio
	 *            Activity instance
	 */
	public void terminateActivity(Bio activity_bio)
			throws EpiWorkflowException {
		// WfActivity applies the termination rules. EpiWorkflowException passes through unchanged,
		// and other EpiExceptions are wrapped with the activity ID, which is read first so the
		// message can name it.
		String activity_id_str = null;
		try {
			activity_id_str = activity_bio.getString("activity_instance_id");
			WfActivity.terminateActivity(_ctx, WorkflowServiceBean._log, activity_bio, true);
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_TERMINATE_ACTIVITY",
					"The activity can not be terminated: {0}.", 0L, ex,
					new Object[] { activity_id_str });
		}

	}

	/**
	 * Restart an activity
	 */
	public void restartActivity(GUID process_id, GUID activity_id)
			throws EpiWorkflowException {
		// Uses the same retry scheme as terminateActivity, but both EpiWorkflowException and the
		// wrapped EpiExceptions are thrown without logging.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESTART_ACTIVITY_BY_GUID",
					"Restarting activity by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					Bio activity_bio = WfUtil.getBioByGUID(uow,
							"workflow_activity", "activity_instance_id",
							activity_id);
					restartActivity(activity_bio);
					WorkflowServiceBean.saveUOW(uow);

				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				throw ex;
			} catch (EpiException t) {
				throw new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_RESTART_ACTIVITY",
						"The activity can not be restarted: {0}", 0L, t,
						new Object[] { activity_id.toString() });
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESTARTED_ACTIVITY_BY_GUID",
					"Restarted activity by GUID.", 0L);
	}

	/**
	 * Restart the activity instance by its corresponding bio
	 * 
	 * @param activity_bio
	 *            Activity instance
	 */
	public void restartActivity(Bio activity_bio)
			throws EpiWorkflowException {

		String activity_id_str = null;
		try {
			activity_id_str = activity_bio.getString("activity_instance_id");

			if (WorkflowServiceBean._log.isDebugEnabled())
				WorkflowServiceBean._log.debug("LOG_WF_RESTARTING_ACTIVITY_BYBIO",
						"Restarting an activity by bio.", 0L);

			int activity_state = ((Integer) activity_bio
					.get("activity_state")).intValue();
			// Only an activity in the state returned by getPrevState_RestartCmd can be restarted;
			// any other state is refused before anything changes.
			if (activity_state != WfActivityState
					.getPrevState_RestartCmd()) {
				throw new EpiWorkflowException(
						"EXP_WF_CANNOT_RESTART_ACTIVITY",
						"The activity can not be restarted: {0}.",
						0L, new Object[] { activity_id_str });
			} else {
				// Applies action 0 together with the application Bio resolved from the activity,
				// passing the same true flag as the other activity changes.
				WfActivity.changeState_wrap(_ctx, activity_bio,
						WfActivity.getAppBioByActivityBio(activity_bio),
						0, true, _log);

				if (WorkflowServiceBean._log.isDebugEnabled())
					WorkflowServiceBean._log.debug("LOG_WF_TERMINATE_ACTIVITY_BY_BIO",
							"Terminated activity by bio.", 0L);
			}
		} catch (EpiException ex) {
			throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_TERMINATE_ACTIVITY",
					"The activity can not be terminated: {0}.", 0L, ex,
					new Object[] { activity_id_str });
		}
	}

	/**
	 * Terminate the process by its ID.
	 */
	public void terminateProcess(GUID process_id)
			throws EpiWorkflowException {
		// Does not change the process itself; it fires extension event code 6, with first argument
		// 14 as in fulfillAPI_ByAllServerSyncExtension, and the handlers do the termination.
		// Standalone installations fire locally. Otherwise the process Bio decides: publish-task
		// flag 1 fires locally, and any other value goes through the sync manager. When the sync
		// manager service is absent, no event is fired.
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_TERMINATEPROCESS_BYID_BEGIN",
					"Calling Workflow EJB API (terminate process) with process id {0}.",
					0L, new Object[] { process_id.toString() });
		}

		Object[] args = { process_id.toString() };
		SyncTransactionManagerProxyService syncMgr = null;
		BioService bio_svc = null;
		try {
			// Fire the sync extension
			Metadata md = WfUtil.getMetaData();
			GUID app_application_id = md.getObjectType("app_application")
					.getID();
			// The event goes to the extensions registered on the app_application object type.
			ILoggedExtension ext = (ILoggedExtension) ExtensionManager
					.getExtensions(app_application_id, false);

			if (!SyncMetadataUtils.isStandalone(md)) {
				syncMgr = (SyncTransactionManagerProxyService) _ctx
						.getStartupService("SyncTransactionManagerProxyService");
				if (syncMgr != null) {
					bio_svc = WfUtil.getBioService();
					UnitOfWork uow = bio_svc.getUnitOfWork();
					HelperBio h_bio = uow.createHelperBio("workflow_process");
					h_bio.set("process_instance_id", process_id.toString());
					BioCollection bios = uow.findByQuery(h_bio.getQuery());
					// The first matching process instance decides the routing.
					Bio p_bio = bios.elementAt(0);
					String pdefver_id = p_bio.getString("process_ver_id");
					ProcessVer pv = md.getWorkflowProcessVer(new GUID(pdefver_id));
					WorkflowProcess wp = pv.getWorkflowProcess();
					if (wp.getPublishTaskFlag() != 1) {
						ext.fireEvent(syncMgr, "WFSYNC_EXTENSION",
								new SyncDefaultExtensionMarshaller(),
								14,
								6,
								null, args);
					} else {
						// Executes the event handlers locally
						ext.fireEvent(14,
								6,
								args);
					}
				}
			} else {
				// Executes the event handlers locally
				ext.fireEvent(14,
						6, args);
			}
		} catch (Exception e) {
			// Any Exception from the lookup or from firing the event is wrapped as a workflow
			// exception carrying the process ID.
			throw new EpiWorkflowException(
					"EXP_WF_PROPAGATE_COMPLETEPROCESSREQUEST_FALILED",
					"The terminate process request failed. It is not propagated. The process id is {0}.",
					0L, e, new Object[] { process_id });
		} finally {
			if (syncMgr != null) {
				syncMgr.cleanup();
			}
			if (bio_svc != null) {
				bio_svc.cleanup();
			}
		}
	}

	/**
	 * Terminate the process locally by its ID.
	 */
	public void terminateProcess_locally(GUID process_id)
			throws EpiWorkflowException {
		// Local counterpart of terminateProcess. It loads the process by GUID, runs the Bio
		// overload and saves, with up to five attempts on lock conflicts. Workflow exceptions are
		// logged and rethrown; other EpiExceptions are wrapped first.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_TERMINATIONLOCALLY_PROCESS_BY_GUID",
					"Calling local version of terminating process by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();

					Bio process_bio = WfUtil.getBioByGUID(uow,
							"workflow_process", "process_instance_id",
							process_id);
					terminateProcess(process_bio);
					WorkflowServiceBean.saveUOW(uow);
				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				WorkflowServiceBean._log.error(ex);
				throw ex;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_TERMINATE_PROCESS",
						"The process can not be terminated: {0}.", 0L, t,
						new Object[] { process_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_TERMINATEPROCESSLOCALLY_BY_GUID",
					"Called local version of terminate process by GUID.", 0L);
	}

	/**
	 * Terminate the process by using its corresponding bio
	 * 
	 * @param process_bio
	 *            Process instance
	 */
	public void terminateProcess(Bio process_bio)
			throws EpiWorkflowException, EpiException {
		// process_state starts at -10 and is used only for the improper-state message; the actual
		// check runs again inside processCmd.
		String process_id_str = null;
		int process_state = -10;
		try {
			if (WorkflowServiceBean._log.isDebugEnabled())
				WorkflowServiceBean._log.debug("LOG_WF_TERMINATING_PROCESS_BY_BIO",
						"Terminating an process by bio.", 0L);

			process_id_str = process_bio.getString("process_instance_id");
			process_state = ((Integer) process_bio
					.get("workflow_state")).intValue();
			int required_state = WfProcessState
					.getPrevState_TerminateCmd();
			// Action code 1 is what processCmd passes to WfProcess.changeState_wrap for
			// termination.
			int action = 1;
			int ret = processCmd(process_bio, required_state, action);
			// Maps processCmd's codes. Success is logged; an improper state is logged at info and
			// thrown with the current state; an unknown failure is thrown with the process ID, its
			// cause having already been logged in processCmd.
			switch (ret) {
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_SUCCESS:
				if (WorkflowServiceBean._log.isDebugEnabled())
					WorkflowServiceBean._log.debug("LOG_WF_TERMINATE_PROCESS_BY_BIO",
							"Terminated process by bio.", 0L);
				break;
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_IMPROPER_STATE:
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WF_CANNOT_PERFORM_TERMINATE",
						"Can not perform termination under current state: {0}. The process instance is {1}.",
						0L, new Object[] { new Integer(process_state), process_bio
								.getString("process_instance_id") });
				WorkflowServiceBean._log.info(ex);
				throw ex;
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN:
				throw new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_TERMINATE_PROCESS",
						"The process can not be terminated: {0}.",
						0L, new Object[] { process_id_str });
			}
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException("EXP_WF_CANNOT_TERMINATE_PROCESS",
					"The process can not be terminated: {0}.", 0L, ex,
					new Object[] { process_id_str });
		}
	}

	/**
	 * Shared check-then-change step for terminate, suspend and resume. It returns a code instead
	 * of throwing: IMPROPER_STATE when workflow_state differs from required_state, FAILED_UNKNOWN
	 * when the change throws an EpiException, and SUCCESS otherwise. Example: suspendProcess
	 * passes the state from getPrevState_SuspendCmd and action 3; a process in any other state
	 * gets code 2 and is left untouched.
	 */
	private int processCmd(Bio process_bio, int required_state, int action) {
		String process_id_str = null;
		try {
			process_id_str = process_bio.getString("process_instance_id");

			int process_state = ((Integer) process_bio
					.get("workflow_state")).intValue();
			if (process_state != required_state)
				return WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_IMPROPER_STATE;

			WfProcess.changeState_wrap(_ctx, process_bio, null,
					action, WorkflowServiceBean._log);

			return WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_SUCCESS;
		} catch (EpiException ex) {
			WorkflowServiceBean._log.error(ex);
			return WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN;
		}
	}

	/**
	 * Suspend the process by its ID.
	 */
	public void suspendProcess(GUID process_id)
			throws EpiWorkflowException {
		// Loads the process, runs the Bio overload and saves, with up to five attempts on lock
		// conflicts and logged rethrows for other failures.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_SUSPEND_PROCESS_BY_GUID",
					"Suspending process by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					Bio process_bio = WfUtil.getBioByGUID(uow,
							"workflow_process", "process_instance_id",
							process_id);
					suspendProcess(process_bio);
					WorkflowServiceBean.saveUOW(uow);
				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				WorkflowServiceBean._log.error(ex);
				throw ex;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_SUSPEND_PROCESS",
						"The process can not be suspended: {0}", 0L, t,
						new Object[] { process_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_SUSPENDED_PROCESS_BY_GUID",
					"Suspended process by GUID.", 0L);

	}

	/**
	 * Suspend the process by using its corresponding bio
	 * 
	 * @param process_bio
	 *            Process instance
	 */
	public void suspendProcess(Bio process_bio)
			throws EpiWorkflowException {
		String process_id_str = null;
		int process_state = -10;
		try {
			if (WorkflowServiceBean._log.isDebugEnabled())
				WorkflowServiceBean._log.debug("LOG_WF_SUSPENDING_PROCESS_BY_BIO",
						"Suspending an process by bio.", 0L);

			process_id_str = process_bio.getString("process_instance_id");
			process_state = ((Integer) process_bio.get("workflow_state")).intValue();
			int required_state = WfProcessState
					.getPrevState_SuspendCmd();
			// Action code 3 is requested for suspension, and the required state comes from
			// getPrevState_SuspendCmd.
			int action = 3;
			int ret = processCmd(process_bio, required_state, action);
			switch (ret) {
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_SUCCESS:
				if (WorkflowServiceBean._log.isDebugEnabled())
					WorkflowServiceBean._log.debug("LOG_WF_SUSPEND_PROCESS_BY_BIO",
							"Suspended process by bio.", 0L);
				break;
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_IMPROPER_STATE:
				throw new EpiWorkflowException(
						"EXP_WF_CANNOT_SUSPEND_PROCESS",
						"The process is in a state which can't be suspended.", 0L);
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN:
				throw new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_SUSPEND_PROCESS",
						"The process can not be suspended: {0}",
						0L, new Object[] { process_id_str });
			}
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException(
					"EXP_WF_CANNOT_SUSPEND_PROCESS_IDKNOWN",
					"The process can not be suspended: {0}", 0L, ex,
					new Object[] { process_id_str });
		}
	}

	/**
	 * Suspends the activity instance by its ID.
	 */
	public void suspendActivity(GUID process_id, GUID activity_id)
			throws EpiWorkflowException {

		// Runs the unit-of-work overload in a fresh unit of work and saves it, with up to five
		// attempts on lock conflicts.
		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					suspendActivity(uow, process_id, activity_id);
					WorkflowServiceBean.saveUOW(uow);
				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				WorkflowServiceBean._log.error(ex);
				throw ex;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_SUSPEND_ACTIVITY",
						"The activity can not be suspended: {0}", 0L, t,
						new Object[] { activity_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * Suspends the activity instance by its ID within the given unit of work.
	 */
	public void suspendActivity(UnitOfWork uow, GUID process_id,
			GUID activity_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_SUSPENDING_ACTIVITY_BY_GUID",
					"Suspending activity by GUID.", 0L);

		// Nothing is saved here; the GUID overload or another caller is responsible for saving the
		// unit of work.
		Bio activity_bio = WfUtil.getBioByGUID(uow, "workflow_activity",
				"activity_instance_id", activity_id);
		suspendActivity(activity_bio);
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_SUSPENDED_ACTIVITY_BY_GUID",
					"Suspended activity by GUID.", 0L);
	}

	/**
	 * Suspend the activity instance by its corresponding bio
	 * 
	 * @param activity_bio
	 *            Activity instance
	 */
	public void suspendActivity(Bio activity_bio)
			throws EpiWorkflowException {
		String activity_id_str = null;
		try {
			activity_id_str = activity_bio.getString("activity_instance_id");
			// WfActivity applies the suspend rules; the activity ID is read first so the wrapped
			// exception can name it.
			WfActivity.suspendActivity(_ctx,
					WorkflowServiceBean._log, activity_bio, true);
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_SUSPEND_ACTIVITY",
					"The activity can not be suspended: {0}", 0L, ex,
					new Object[] { activity_id_str });
		}
	}

	/**
	 * Resume the process by its ID.
	 */
	public void resumeProcess(GUID process_id)
			throws EpiWorkflowException {

		// Unlike the other process commands, this one rethrows an EpiWorkflowException from the
		// Bio overload without logging it; other EpiExceptions are wrapped and logged.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESUME_PROCESS_BY_GUID",
					"Resuming process by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {

					UnitOfWork uow = bioService.getUnitOfWork();
					Bio process_bio = WfUtil.getBioByGUID(uow,
							"workflow_process", "process_instance_id",
							process_id);
					resumeProcess(process_bio);
					WorkflowServiceBean.saveUOW(uow);

				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				throw ex;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_RESUME_PROCESS",
						"The process can not be resumed: {0}", 0L, t,
						new Object[] { process_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESUMED_PROCESS_BY_GUID",
					"Resumed process by GUID.", 0L);

	}

	/**
	 * Resume the process by using its corresponding bio
	 * 
	 * @param process_bio
	 *            Process instance
	 */
	public void resumeProcess(Bio process_bio)
			throws EpiWorkflowException {
		String process_id_str = null;
		int process_state = -10;
		try {
			if (WorkflowServiceBean._log.isDebugEnabled())
				WorkflowServiceBean._log.debug("LOG_WF_RESUMING_PROCESS_BY_BIO",
						"Resuming an process by bio.", 0L);

			process_id_str = process_bio.getString("process_instance_id");
			process_state = ((Integer) process_bio.get("workflow_state")).intValue();
			int required_state = WfProcessState
					.getPrevState_ResumeCmd();
			// Action code 4 is applied, with the required state taken from getPrevState_ResumeCmd.
			int action = 4;
			int ret = processCmd(process_bio, required_state, action);
			switch (ret) {
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_SUCCESS:
				if (WorkflowServiceBean._log.isDebugEnabled())
					WorkflowServiceBean._log.debug("LOG_WF_RESUMED_PROCESS_BY_BIO",
							"Resumed process by bio.", 0L);
				break;
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_IMPROPER_STATE:
				throw new EpiWorkflowException(
						"EXP_WF_CANNOT_RESUME_PROCESS",
						"The process is in a state which can't be resumed.", 0L);
			case WorkflowServiceBean.PROCESS_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN:
				throw new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_RESUME_PROCESS",
						"The process can not be resumed: {0}",
						0L, new Object[] { process_id_str });
			}
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException(
					"EXP_WF_CANNOT_RESUME_PROCESS_IDKNOWN",
					"The process can not be resumed: {0}.", 0L, ex,
					new Object[] { process_id_str });
		}
	}

	/**
	 * Resume the activity instance by its ID.
	 */
	public void resumeActivity(GUID process_id, GUID activity_id)
			throws EpiWorkflowException {
		// Resumes an activity by GUID with the same load, delegate, save and retry steps as the
		// other activity commands.
		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESUMING_ACTIVITY_BY_GUID",
					"Resuming activity by GUID.", 0L);

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {

					UnitOfWork uow = bioService.getUnitOfWork();
					Bio activity_bio = WfUtil.getBioByGUID(uow,
							"workflow_activity", "activity_instance_id",
							activity_id);
					resumeActivity(activity_bio);
					WorkflowServiceBean.saveUOW(uow);

				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiWorkflowException ex) {
				WorkflowServiceBean._log.error(ex);
				throw ex;
			} catch (EpiException t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WORKFLOW_CANNOT_RESUME_ACTIVITY_IDKNOWN",
						"The activity can not be resumed: {0}.", 0L, t,
						new Object[] { activity_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_RESUMED_ACTIVITY_BY_GUID",
					"Resumed activity by GUID.", 0L);

	}

	/**
	 * Resume the activity instance by its corresponding bio
	 * 
	 * @param activity_bio
	 *            Activity instance
	 */
	public void resumeActivity(Bio activity_bio)
			throws EpiWorkflowException {
		String activity_id_str = null;
		try {
			activity_id_str = activity_bio.getString("activity_instance_id");
			// WfActivity applies the resume rules; non-workflow EpiExceptions are wrapped with the
			// activity ID.
			WfActivity.resumeActivity(_ctx, WorkflowServiceBean._log, activity_bio, true);
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			throw new EpiWorkflowException(
					"EXP_WORKFLOW_CANNOT_RESUME_ACTIVITY_IDKNOWN",
					"The activity can not be resumed: {0}.", 0L, ex,
					new Object[] { activity_id_str });
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Automatic execution monitor APIs
	// ////////////////////////////////////////////////////////////////////////
	public void automaticCompleteTasks(BioRef trigger_bioref)
			throws EpiWorkflowException {
		// Fetches the trigger Bio by reference into a fresh unit of work, runs the Bio overload
		// and saves. The fifth lock failure is thrown as EXP_WF_AUTOMATIC_COMPLETE_RASKS_FAILED;
		// any other Throwable is wrapped, logged and thrown.
		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					Bio trigger_bio = uow.fetchBio(trigger_bioref);
					automaticCompleteTasks(trigger_bio);
					WorkflowServiceBean.saveUOW(uow);
				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
				if (retry_times >= MAX_RETRY_TIMES) {
					EpiWorkflowException ex1 = new EpiWorkflowException(
							"EXP_WF_AUTOMATIC_COMPLETE_RASKS_FAILED",
							"Automatically completing tasks failed.", 0L, ex);
					WorkflowServiceBean._log.error(ex1);
					throw ex1;
				}
			} catch (EpiWorkflowException ex) {
				WorkflowServiceBean._log.error(ex);
				throw ex;
			} catch (Throwable t) {
				EpiWorkflowException ex = new EpiWorkflowException(
						"EXP_WF_AUTOMATIC_COMPLETE_RASKS_FAILED",
						"Automatically completing tasks failed.", 0L, t);
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * Complete tasks automatically.
	 */
	public void automaticCompleteTasks(Bio trigger_bio)
			throws EpiWorkflowException {
		// Completes tasks after a change to trigger_bio, in two passes. The first covers tasks
		// attached directly to the trigger Bio; the second covers tasks on other Bios reached from
		// the trigger through a task type's completion-condition reference. All changes stay in
		// the trigger Bio's unit of work, and nothing is saved here.
		Metadata md = null;
		try {
			UnitOfWork uow = trigger_bio.getUnitOfWork();

			boolean wftask_num_supported = true;
			int wftask_num = 0;
			// workflow_task_count is optional; a Bio without the field throws EpiDataException,
			// and evaluation then proceeds. Worked cases: a count of 0 returns at once and skips
			// both passes, a count of 3 proceeds, and a missing field proceeds.
			try {
				wftask_num = ((Integer) trigger_bio
						.get("workflow_task_count")).intValue();
			} catch (EpiDataException ex) {
				wftask_num_supported = false;
			}

			boolean eval_completion_condition_now = true;
			if (wftask_num_supported) {
				if (wftask_num == 0)
					eval_completion_condition_now = false;
			}
			if (!eval_completion_condition_now)
				return;

			md = WfUtil.getMetaData(_ctx);
			BioType bt = md.getBioType(trigger_bio.getActualTypeName());
			// The first pass runs only when metadata has auto-completion task definitions for the
			// trigger's actual type.
			if (WfUtil.existAutoCompletionTaskDefs(md, bt)) {
				if (!implementedTaskInf(trigger_bio)) {
					// 1. Task completion behavior is defined. But the claim
					// that this Bio type does not
					// implements task interface. Log a warning message. Finish
					// the automatic completion.
					logTaskInfIsnotImplementedWarning(trigger_bio);
				} else {
					// 2. Task completion behavior is defined. The claim that
					// this Bio type implemets the task Bio interface. There
					// exists the possibility that some tasks need be completed
					// automatically.
					//
					// Get tasks associated with the trigger Bio
					BioCollection t_bios1 = (BioCollection) trigger_bio
							.get("tasks");

					// Filter only need completion incomplete tasks
					HelperBio h_bio = uow.createHelperBio("workflow_task");
					// Keeps only the tasks whose task_state equals
					// WfProcessState.getPrevState_CompleteCmd().
					h_bio.set("task_state", new Integer(WfProcessState
							.getPrevState_CompleteCmd()));
					BioCollection t_bios = t_bios1.filter(h_bio.getQuery());

					// Do task completion one by one
					for (int k = 0; k < t_bios.size(); k++) {

						Bio t_bio = null;
						try {
							// If the collection yields fewer elements than size() reported, the
							// loop stops at the first missing element instead of failing.
							t_bio = t_bios.elementAt(k);
						} catch (BioCollInsufficientElementsException ex) {
							break;
						}

						// Since the task is occurred on this Bio,
						// which must be the auto-completion primary Bio
						WfTask.automaticCompleteTask(_ctx,
								WorkflowServiceBean._log, t_bio, trigger_bio, true);
					}
				}
			}

			// Complete tasks related to Bios, which are NOT the direct or
			// primary Bios. This part of logic deals with this case.

			// Get all task definitions which have completion condition defined
			// and
			// use this class as the target condition Bio
			ArrayList task_defs = getTaskDefinitionsByCompletionBioType(
					md, trigger_bio);

			// When no task definition uses this Bio type as its completion condition, the second
			// pass has nothing to do.
			if (task_defs.size() == 0)
				return;

			// Get task instances related to indirect Bios by using the task
			// definitions
			Vector v_bios = getTaskInstancesRelatedToIndirectBio(uow,
					trigger_bio, md, task_defs);

			// Do iterative completion calls
			for (int i = 0; i < v_bios.size(); i++) {
				Bio t_bio = (Bio) v_bios.elementAt(i);
				// Indirect tasks are completed with false as the last argument, while the direct
				// pass above passes true.
				WfTask.automaticCompleteTask(_ctx,
						WorkflowServiceBean._log, t_bio, trigger_bio, false);
			}
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			// Workflow exceptions pass through, and any other EpiException is wrapped, so callers
			// only see EpiWorkflowException.
			throw new EpiWorkflowException(
					"EXP_WF_AUTOMATIC_COMPLETE_TASKS_FAILED",
					"Automatically completing tasks failed.", ex);
		}
	}

	/**
	 * Scans every task definition and keeps those whose task type has a Bio class and a
	 * completion-condition Bio class equal to the trigger Bio's type ID. Definitions whose task
	 * type cannot be resolved are skipped, and the missing type is logged once per type ID, so
	 * three tasks sharing one missing type produce a single error entry.
	 */
	private ArrayList getTaskDefinitionsByCompletionBioType(
			Metadata md, Bio trigger_bio) throws EpiException {
		String trigger_biotype_name = trigger_bio.getTypeName();
		BioType trigger_biotype = md.getBioType(trigger_biotype_name);
		GUID trigger_biotype_id = trigger_biotype.getID();

		Iterator iTasks = md.getWorkflowTasks();
		Task task;
		WorkflowTaskType taskType;
		ArrayList task_defs = new ArrayList();
		// 1. Task def's whose type is missing Vector: GUID
		Vector td_missing_tt = new Vector();
		while (iTasks.hasNext()) {
			task = (Task) iTasks.next();
			taskType = task.getWorkflowTaskType();
			// Check if the completion condition Bio class matches the trigger
			// Bio class
			if (taskType == null) {
				boolean first = true;
				for (int i = 0; i < td_missing_tt.size(); i++) {
					if (task._workflow_task_type_id.equals((GUID) td_missing_tt
							.get(i))) {
						first = false;
						break;
					}
				}
				if (first) {
					EpiException ex = new EpiWorkflowException(
							"EXP_MISSING_TASKTYPE",
							"Task type {0} is missing. It is currently used in Task {1}.",
							0L, new Object[] { (task._workflow_task_type_id).toString(), task
									.getID().toString() });
					WorkflowServiceBean._log.error(ex);
					td_missing_tt.add(task._workflow_task_type_id);
				}
			} else {
				// A task type without a Bio class is never matched, even when its condition class
				// equals the trigger type.
				if (taskType._bio_class_id != null) {
					if (taskType._cond_bio_class_id != null
							&& taskType._cond_bio_class_id
									.equals(trigger_biotype_id))
						task_defs.add(task);
				}
			}
		}

		return task_defs;
	}

	/**
	 * For each matching definition, resolves the expected primary Bio from the trigger through the
	 * task type's condition reference and checks that it implements the task interface. It then
	 * collects that Bio's tasks of this definition that are in the completable state.
	 */
	private Vector getTaskInstancesRelatedToIndirectBio(
			UnitOfWork uow, Bio trigger_bio, Metadata md, ArrayList task_defs)
			throws EpiException {

		Vector v_bios = new Vector();

		StringBuffer sb = new StringBuffer();

		Task td;
		WorkflowTaskType tt;
		// Vector : GUID
		Vector td_missing_tt = new Vector();

		for (int i = 0; i < task_defs.size(); i++) {
			td = (Task) task_defs.get(i);
			tt = td.getWorkflowTaskType();
			if (tt == null) {
				boolean first = false;
				for (int j = 0; j < td_missing_tt.size(); j++) {
					if (td._workflow_task_type_id.equals((GUID) td_missing_tt
							.get(j))) {
						first = false;
						break;
					}
				}
				if (first) {
					EpiException ex = new EpiWorkflowException(
							"EXP_MISSING_TASKTYPE",
							"Task type {0} is missing. It is currently used in Task {1}.",
							0L, new Object[] { td._workflow_task_type_id.toString(), td.getID()
									.toString() });
					WorkflowServiceBean._log.error(ex);
					td_missing_tt.add(td._workflow_task_type_id);
				}
			} else {
				// The task type's condition reference describes how to get from the trigger Bio to
				// the Bio that owns the tasks.
				BioReference br = (BioReference) md
						.lookup(tt._cond_bio_reference_id);
				Bio expected_primary_bio = null;

				// If the trigger Bio and the app Bio are not related
				// accordingly, skip to the next task definition
				try {
					expected_primary_bio = WfUtil
							.getBioReference(trigger_bio, br);
				} catch (EpiWorkflowException ex) {
					if (WorkflowServiceBean._log.isInfoEnabled())
						WorkflowServiceBean._log.info(ex);
					// An unrelated trigger Bio is not treated as an error; it is logged at info
					// level and the next definition is tried.
					continue;
				}

				// Verify that the expected primary bio implements
				// the task Bio interface
				if (!implementedTaskInf(expected_primary_bio)) {
					logTaskInfIsnotImplementedWarning(expected_primary_bio);
					continue;
				}

				// Get tasks associated with the expected primary Bio
				BioCollection t_bios1 = (BioCollection) expected_primary_bio
						.get("tasks");

				// Filter only need completion incomplete tasks
				HelperBio h_bio = uow.createHelperBio("workflow_task");
				h_bio.set("task_state", new Integer(WfProcessState
						.getPrevState_CompleteCmd()));
				// Also filtering on task_id limits the result to instances of the current
				// definition, so another definition's tasks on the same primary Bio are left for
				// its own iteration.
				h_bio.set("task_id", td.getID().toString());
				BioCollection t_bios = t_bios1.filter(h_bio.getQuery());

				for (int j = 0; j < t_bios.size(); j++) {
					Bio this_bio = t_bios.elementAt(j);
					v_bios.add(this_bio);
				}
			}
		}

		return v_bios;
	}

	/**
	 * Combs through the tasks and completes those that are due for
	 * completion.
	 */
	public void combThroughTasksForCompletion()
			throws EpiWorkflowException {
		// The CombThroughProcess flag is put into the user context before the task scan and is not
		// removed in this method.
		try {
			// Put a flag in the EUC to let the other components know this is
			// called by the comb-through job
			EpnyUserContext euc = EpnyServiceManagerFactory.getInstance()
					.getUserContext();
			euc.put("CombThroughProcess", new Boolean(true));
			WfTask.combThroughTasksForCompletion(_ctx,
					WorkflowServiceBean._log);
		} catch (EpiWorkflowException ex) {
			WorkflowServiceBean._log.error(ex);
			throw ex;
		}
	}

	/**
	 * Runs createDelayedActivity_core in a fresh unit of work and saves it, with up to five
	 * attempts on lock conflicts. Other EpiExceptions are wrapped as
	 * EXP_WF_FAILED_CREATE_DELAYED_ACTIVITY_NODETAIL.
	 */
	public void createDelayedActivity(Event e)
			throws EpiWorkflowException {

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();
					this.createDelayedActivity_core(uow, e);
					WorkflowServiceBean.saveUOW(uow);
				} finally {
					bioService.cleanup();
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiException ex) {
				throw new EpiWorkflowException(
						"EXP_WF_FAILED_CREATE_DELAYED_ACTIVITY_NODETAIL",
						"The delayed activity creation failed without detail.",
						0L, ex);
			}
		}
	}

	/**
	 * Turns a fired delay event into a running activity. It finds the process instance and its
	 * single SCHEDULED delay entry, marks that entry EXECUTED, then creates and starts the
	 * activity, all in the caller's unit of work. OuterLoop_Count and Loop_Count are unboxed, so
	 * the event must carry both as non-null Integers.
	 */
	public void createDelayedActivity_core(UnitOfWork uow, Event e)
			throws EpiWorkflowException,
			OptimisticLockFailureException {
		Metadata md = null;
		String adef_id = null;
		try {
			// 1. Get Metadata
			md = WfUtil.getMetaData(_ctx);

			// 2. Get Event properties
			// Event properties
			// 1. Process ID
			// 2. App_BioRef if appliable
			// 3. Task ID
			// 4. ActivityDef ID
			// 5. Outer loop count
			// 6. Loop count
			String process_id = ((String) e.getEventProperty("Process_ID"));
			String appref_str = (String) e
					.getEventProperty("App_BioRef");
			String task_id = (String) e.getEventProperty("Task_ID");
			adef_id = (String) e.getEventProperty("ActivityDef_ID");
			int outerloop_count = ((Integer) e
					.getEventProperty("OuterLoop_Count")).intValue();
			int loop_count = ((Integer) e.getEventProperty("Loop_Count"))
					.intValue();

			// 3. Assemble data
			GUID activitydef_id = new GUID(adef_id);

			Bio process_bio = null;
			Bio app_bio = null;
			Bio task_bio = null;
			HelperBio h_bio = uow.createHelperBio("workflow_process");
			h_bio.set("process_instance_id", process_id);
			Query q = h_bio.getQuery();
			BioCollection bios = uow.findByQuery(q);
			// Both zero and several matches are refused, so a duplicated instance ID stops the
			// activity creation.
			if (bios.size() != 1)
				throw new EpiWorkflowException(
						"EXP_WF_PROCESSID_NOT_UNIQUE",
						"The process instance id is not unique: {0}.", 0L,
						new Object[] { process_id });
			process_bio = bios.elementAt(0);

			// Get app bio
			if (appref_str != null) {
				// App_BioRef is optional; without it the activity is created and started with a
				// null application Bio.
				BioRef app_bioref = BioRef.createBioRefFromString(appref_str);
				app_bio = uow.fetchBio(app_bioref);
			}

			// 4. Create acivity instance
			h_bio = uow.createHelperBio("scheduled_delay_activity");
			h_bio.set("activitydef_id", adef_id);
			h_bio.set("outer_loop_count", new Integer(outerloop_count));
			h_bio.set("loop_count", new Integer(loop_count));
			h_bio.set("process_instance_id", process_id);
			h_bio.set("status", "SCHEDULED");
			bios = uow.findByQuery(h_bio.getQuery());
			// The entry is matched on definition, both loop counters, process and SCHEDULED
			// status. An entry already marked EXECUTED no longer matches, so firing the same event
			// a second time fails here.
			if (bios == null || bios.size() != 1) {
				throw new EpiWorkflowException(
						"EXP_WF_FIRE_SCHEDULED_DELAYED_ACTIVITY_ENTRY_NOT_UNIQUE",
						"When firing the scheduled delay activity, the scheduler item number is not exactly one. process {0}, activity template {1}, outer loop count {2}, loop count {3}.",
						0L, new Object[] { process_id, adef_id, new Integer(outerloop_count), new Integer(loop_count) });
			}
			Bio scheduled_delay_activity = bios.elementAt(0);

			// The marking happens before creation in the same unit of work, so if creation throws,
			// the caller never saves the mark either.
			WfActivity.markScheduledItem_Delay(_ctx, WorkflowServiceBean._log, uow,
					scheduled_delay_activity, e,
					"EXECUTED");

			Bio a_bio = WfActivity.createActivity(_ctx, false,
					process_bio, app_bio, md, activitydef_id, outerloop_count,
					loop_count, true, WorkflowServiceBean._log);
			WfActivity.startActivity(_ctx, WorkflowServiceBean._log, a_bio,
					app_bio, true);
		} catch (EpiWorkflowException ex) {
			throw ex;
		} catch (EpiException ex) {
			EpiWorkflowException ex1 = new EpiWorkflowException(
					"EXP_WF_FAILED_CREATE_DELAYED_ACTIVITY",
					"The activity instance of definition {0} is not created.", 0L, ex,
					new Object[] { adef_id });
			throw ex1;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Error recovery APIs
	// ////////////////////////////////////////////////////////////////////////
	public void recoverProcessChangeStateError(BioCollection p_bios)
			throws EpiWorkflowException {

	}

	public void recoverActivityChangeStateError(BioCollection a_bios)
			throws EpiWorkflowException {

	}

	public void recoverTaskChangeStateError(BioCollection t_bios)
			throws EpiWorkflowException {

	}

	/**
	 * Returns the state of the process instance.
	 */
	public int getProcessStatus(GUID process_id) throws EpiException {

		// Reads the process state in a unit of work that is never saved. Exactly one instance must
		// match the ID, and its workflow_state must be set.
		int ret = 0;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();

			HelperBio h_bio = uow.createHelperBio("workflow_process");
			h_bio.set("process_instance_id", process_id.toString());
			BioCollection bios = uow.findByQuery(h_bio.getQuery());
			if (bios.size() != 1) {
				throw new EpiException(
						"EXP_PROCESSINSTANCE_NUMBER_NOT_ONE",
						"There should be one process instance. The actual number is {0}.",
						0L, new Object[] { new Integer(bios.size()) });
			}

			Bio p_bio = bios.elementAt(0);
			Object o = p_bio.get("workflow_state");
			if (o == null) {
				throw new EpiException("EXP_PROCESSINSTANCE_STATE_ISNULL",
						"The status of process instance {0} is null.",
						0L, new Object[] { process_id.toString() });
			}
			ret = ((Integer) o).intValue();
		} finally {
			if (bio_svc != null)
				WfUtil.cleanupService(bio_svc);
		}
		return ret;
	}

	/**
	 * Returns the state of the latest activity instance with the given name.
	 */
	public int getActivityStatus(GUID process_id, String activity_name)
			throws EpiException {
		// Among activity instances with this name, the one with the highest outer_loop_count, then
		// the highest loop_count, is used. Example: instances with counts (1,0), (1,2) and (2,0)
		// yield the (2,0) instance.
		int ret = 0;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();

			HelperBio h_bio = uow.createHelperBio("workflow_activity");
			h_bio.set("process_instance_id", process_id.toString());
			h_bio.set("activity_name", activity_name);
			BioCollection bios = uow.findByQuery(h_bio.getQuery());
			if (bios.size() == 0) {
				throw new EpiException(
						"EXP_NO_ACTIVITYINSTANCE",
						"There should be at least one activity instance with name {0} in process instance {1}. The actual number is {2}.",
						0L, new Object[] { activity_name, process_id.toString(), new Integer(bios
								.size()) });
			}

			StringBuffer sb_sorter = new StringBuffer();
			sb_sorter
					.append("workflow_activity.outer_loop_count DESC,workflow_activity.loop_count DESC");
			// The query's second argument is null and its third is the sort order; filterFirst
			// applies it to the collection and returns the top Bio.
			Query q = new Query("workflow_activity", null, sb_sorter.toString());
			Bio a_bio = bios.filterFirst(q);

			Object o = a_bio.get("activity_state");
			if (o == null) {
				throw new EpiException("EXP_ACTIVITYINSTANCE_STATE_ISNULL",
						"The status of activity instance {0} is null.",
						0L, new Object[] { activity_name });
			}
			ret = ((Integer) o).intValue();
		} finally {
			if (bio_svc != null)
				WfUtil.cleanupService(bio_svc);
		}
		return ret;
	}

	/**
	 * Returns the state of the named task in the latest activity instance
	 * with the given name.
	 */
	public int getTaskStatus(GUID process_id, String activity_name,
			String task_name) throws EpiException {
		// Picks the latest activity instance the same way as getActivityStatus, then requires
		// exactly one of its tasks to carry task_name.
		int ret = 0;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();

			// Get latest activity bio
			HelperBio h_bio = uow.createHelperBio("workflow_activity");
			h_bio.set("process_instance_id", process_id.toString());
			h_bio.set("activity_name", activity_name);
			BioCollection bios = uow.findByQuery(h_bio.getQuery());
			if (bios.size() == 0) {
				throw new EpiException(
						"EXP_NO_ACTIVITYINSTANCE",
						"There should be at least one activity instance with name {0} in process instance {1}. The actual number is {2}.",
						0L, new Object[] { activity_name, process_id.toString(), new Integer(bios
								.size()) });
			}

			StringBuffer sb_sorter = new StringBuffer();
			sb_sorter
					.append("workflow_activity.outer_loop_count DESC,workflow_activity.loop_count DESC");
			Query q = new Query("workflow_activity", null, sb_sorter.toString());
			Bio a_bio = bios.filterFirst(q);

			// Get task bio by name
			BioCollection task_bios = (BioCollection) a_bio
					.get("tasksLink");
			// An activity with no tasks is refused before the name filter, with its own error
			// code.
			if (task_bios.size() == 0) {
				throw new EpiException(
						"EXP_NO_TASK_INSTANCE",
						"There should be at least one task instance in {0}. The actual number is {1}.",
						0L, new Object[] { a_bio.getString("activity_instance_id"), new Integer(
								task_bios.size()) });
			}
			h_bio = uow.createHelperBio("workflow_task");
			h_bio.set("task_name", task_name);
			task_bios = task_bios.filter(h_bio.getQuery());
			// A duplicate task name within the chosen activity is refused, as is a missing one.
			if (task_bios.size() != 1) {
				throw new EpiException(
						"EXP_NO_TASK_INSTANCE_WITHNAME",
						"There should be one task instance with name {0} in {1}. The actual number is {2}.",
						0L, new Object[] { task_name, a_bio.getString("activity_instance_id"),
						new Integer(task_bios.size()) });
			}

			Bio t_bio = task_bios.elementAt(0);

			Object o = t_bio.get("task_state");
			if (o == null) {
				throw new EpiException("EXP_TASKINSTANCE_STATE_ISNULL",
						"The status of task instance {0}is null.", 0L,
						new Object[] { t_bio.getString("workflow_task_id") });
			}
			ret = ((Integer) o).intValue();
		} finally {
			if (bio_svc != null)
				WfUtil.cleanupService(bio_svc);
		}
		return ret;
	}

	public void reopenActivity(GUID activity_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENACTIVITY_BYID_BEGIN",
					"Calling Workflow EJB API (reopen activity) with activity id {0}.",
					0L, new Object[] { activity_id.toString() });
		}

		// Maps (workflow_activity, 14) to extension event code 8; the handlers perform the reopen.
		this.fulfillAPI_ByAllServerSyncExtension("workflow_activity",
				14, activity_id);

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENACTIVITY_BYID_END",
					"Called Workflow EJB API (reopen activity) with activity id {0}.",
					0L, new Object[] { activity_id.toString() });
		}
	}

	/**
	 * This method will reopen an activity whose activity type is "TASK" and
	 * whose state is the one expected by the reopen command. An exception will
	 * be thrown if the above conditions are not satisfied.
	 */
	public void reopenActivity_locally(GUID activity_id)
			throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENACTIVITY_BYID_BEGIN",
					"Calling Workflow EJB API (reopen activity) with activity id {0}.",
					0L, new Object[] { activity_id.toString() });
		}

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();

					// If the activity type isn't "TASK", we don't allow it
					// to be reopened.
					Bio activity_bio = WfUtil.getBioByGUID(uow,
							"workflow_activity", "activity_instance_id",
							activity_id);
					String activity_type = activity_bio
							.getString("activity_type");
					if (!activity_type.equals("TASK")) {
						throw new EpiException(
								"EXP_WF_CANNOT_REOPEN_ACTIVITY_INCORRECT_TYPE",
								"Activity {0} can't be reopened. Its activity type is {1}. Only Manual activity can be reopened.",
								0L, new Object[] { activity_id.toString(), activity_type });
					}

					// If the state is incorrect, we don't allow this operation
					int curr_state = ((Integer) activity_bio
							.get("activity_state")).intValue();
					// to_state holds the state the activity must already be in, as returned by
					// getPrevState_ReopenCmd; action 14 is applied only from that state.
					int to_state = WfActivityState
							.getPrevState_ReopenCmd();
					if (curr_state != to_state) {
						EpiException ex = new EpiException(
								"EXP_WF_INCORRECTSTATE_FOR_ACTIVITYACTION",
								"Cannot reopen activity {2}. Reopen action expects state {0}. The actual state is {1}.",
								0L, new Object[] { new Integer(to_state), new Integer(curr_state),
								activity_id.toString() });
						throw ex;
					}

					// Good to reopen the activity
					WfActivity
							.changeState_wrap(
									_ctx,
									activity_bio,
									WfActivity
											.getAppBioByActivityBio(activity_bio),
									14, true,
									WorkflowServiceBean._log);

					WorkflowServiceBean.saveUOW(uow);
				} finally {
					if (bioService != null)
						WfUtil.cleanupService(bioService);
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiException t) {
				// The type and state refusals thrown above are also caught here and wrapped into
				// EXP_WF_CANNOT_REOPEN_ACTIVITY, with the original as the cause.
				EpiException ex = new EpiException(
						"EXP_WF_CANNOT_REOPEN_ACTIVITY",
						"Activity can not be reopened. The activity ID is {0}",
						0L, t, new Object[] { activity_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENACTIVITY_BYID_END",
					"Called Workflow EJB API (reopen activity) with activity id {0}.",
					0L, new Object[] { activity_id.toString() });
		}
	}

	public void reopenTask(GUID task_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENTASK_BYID_BEGIN",
					"Calling Workflow EJB API (reopen task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}

		// Maps (workflow_task, 14) to extension event code 9.
		this.fulfillAPI_ByAllServerSyncExtension("workflow_task",
				14, task_id);

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_REOPENTASK_BYID_END",
					"Called Workflow EJB API (reopen task) with task id {0}.",
					0L, new Object[] { task_id.toString() });
		}
	}

	/**
	 * This method will reopen a task in a running activity. If the task isn't
	 * in the state expected by the reopen command, an exception is thrown.
	 */
	public void reopenTask_locally(GUID task_id) throws EpiException {
		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log
					.debug(
							"LOG_WF_EJBAPI_REOPENTASKLOCALLY_BYID_BEGIN",
							"Calling local version of Workflow EJB API (reopen task) with task id {0}.",
							0L, new Object[] { task_id.toString() });
		}

		BioService bioService = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();

					Bio task_bio = WfUtil.getBioByGUID(uow,
							"workflow_task", "workflow_task_id", task_id);

					// If the state of the container activity is NULL or 0,
					// the activity isn't running and the task can't be
					// reopened.
					Bio activity_bio = task_bio.getBio("ActivityLink");
					// The container activity must have a non-null, non-zero activity_state; a task
					// whose activity is at state 0 is refused before the task's own state is
					// checked.
					Integer state = (Integer) activity_bio
							.get("activity_state");
					if (state == null || state.intValue() == 0) {
						throw new EpiException(
								"EXP_WF_CANNOT_REOPEN_TASK_ACTIVITY_NOTRUNNING",
								"The task {0} can not be reopened. The container activity is not running. Its state is {1}.",
								0L, new Object[] { task_id.toString(),
										state });
					}

					// If the task isn't in the expected state, block this
					// operation
					int curr_state = ((Integer) task_bio
							.get("task_state")).intValue();
					// The task itself must be in the state returned by
					// WfTaskState.getPrevState_ReopenCmd before action 14 is applied.
					int to_state = WfTaskState.getPrevState_ReopenCmd();
					if (curr_state != to_state) {
						EpiException ex = new EpiException(
								"EXP_WF_INCORRECTSTATE_FOR_TASKACTION",
								"Can not reopen task {2}. Reopen action expects state {0}. The actual state is {1}.",
								0L, new Object[] { new Integer(to_state), new Integer(curr_state),
								task_id.toString() });
						throw ex;
					}

					// Reopen the task
					WfTask.changeState_wrap(_ctx, task_bio,
							14, true,
							WorkflowServiceBean._log);

					WorkflowServiceBean.saveUOW(uow);
				} finally {
					if (bioService != null)
						WfUtil.cleanupService(bioService);
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiException t) {
				EpiException ex = new EpiException("EXP_WF_CANNOT_REOPEN_TASK",
						"Task can not be reopened. The task ID is {0}", 0L, t,
						new Object[] { task_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled()) {
			WorkflowServiceBean._log
					.debug(
							"LOG_WF_EJBAPI_REOPENTASKLOCALLY_BYID_END",
							"Called local version of Workflow EJB API (reopen task) with activity id {0}.",
							0L, new Object[] { task_id.toString() });
		}
	}

	public void completeActivity(GUID activity_id) throws EpiException {
		if (WorkflowServiceBean._log
				.isDebugEnabled())
			WorkflowServiceBean._log
					.debug("LOG_WF_EJBAPI_COMPLETEACTIVITY_BYID_BEGIN",
							"Calling Workflow EJB API (complete activity) with activity id {0}.",
							0L, new Object[] { activity_id.toString() });

		// Maps (workflow_activity, 10) to extension event code 7.
		this.fulfillAPI_ByAllServerSyncExtension("workflow_activity",
				10, (activity_id));

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_EJBAPI_COMPLETEACTIVITY_BYID_END",
					"Called Workflow EJB API (complete activity) with activity id {0}.",
					0L, new Object[] { activity_id.toString() });

	}

	/**
	 * Completes the activity instance locally, either directly or through an
	 * asynchronous event handled in the workflow thread pool.
	 */
	public void completeActivity_locally(GUID activity_id)
			throws EpiException {

		// Mirrors completeWorkitem_locally for activities, but here the fifth lock failure ends
		// the loop without an exception, while other EpiExceptions are wrapped, logged and thrown.
		if (WorkflowServiceBean._log
				.isDebugEnabled())
			WorkflowServiceBean._log
					.debug("LOG_WF_EJBAPI_COMPLETEACTIVITYLOCALLY_BYID_BEGIN",
							"Calling local version of Workflow EJB API (complete activity) with activity id {0}.",
							0L, new Object[] { activity_id.toString() });

		BioService bioService = null;
		ThreadPoolService th_svc = null;
		int retry_times = 0;
		final int MAX_RETRY_TIMES = 5;

		while (retry_times < MAX_RETRY_TIMES) {
			try {
				bioService = WfUtil.getBioService(_ctx);
				try {
					UnitOfWork uow = bioService.getUnitOfWork();

					// ///////////////////////////////////////////////////////////////////////
					// Workflow logic starts
					// ///////////////////////////////////////////////////////////////////////
					Bio activity_bio = WfUtil.getBioByGUID(uow,
							"workflow_activity", "activity_instance_id",
							activity_id);

					// The event check examines only Bios whose type name is workflow_task, so an
					// activity Bio with another type name gets null here and takes the synchronous
					// branch.
					Bio async_event = createAsyncEventIfNeeded(
							activity_bio, "complete_activity");
					if (async_event != null) {
						// Asynchronous process case.
						// Create an event BIO and don't update anything (like
						// WF recordds).
						// Persist the data, run the process in a thread pool's
						// thread.
						// The process will be reloaded from DB.

						uow.save();

						th_svc = WfUtil.getThreadPoolService();
						CompleteActivityThreadPoolTask runnable = new CompleteActivityThreadPoolTask(
								activity_bio.getBioRef(), async_event
										.getBioRef());
						th_svc.placeInPool("WorkflowAPIThreadPool", runnable);
					} else {
						// Not asynchronous, run it as noraml synchronous case.
						completeActivity_sync(activity_bio);
						WorkflowServiceBean.saveUOW(uow);
					}

				} finally {
					if (bioService != null)
						WfUtil.cleanupService(bioService);
					if (th_svc != null)
						WfUtil.cleanupService(th_svc);
				}
				break;
			} catch (OptimisticLockFailureException ex) {
				retry_times++;
			} catch (EpiException t) {
				EpiException ex = new EpiException(
						"EXP_WF_CANNOT_COMPLETE_ACTIVITY",
						"Activity can not be completed. The activity ID is {0}",
						0L, t, new Object[] { activity_id.toString() });
				WorkflowServiceBean._log.error(ex);
				throw ex;
			}
		}

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log
					.debug("LOG_WF_EJBAPI_COMPLETEACTIVITYLOCALLY_BYID_END",
							"Called local version of Workflow EJB API (complete activity) with activity id {0}.",
							0L, new Object[] { activity_id.toString() });
	}

	/**
	 * Three guards run in order before action 10. The process definition must allow user
	 * completion of activities (flag not 0), task_cnt must be null or 0, and activity_state must
	 * equal getPrevState_CompleteCmd. Example: a task_cnt of 2 is refused as
	 * EXP_WF_COMPLETEACTIVITY_DENIED_RUNTIME even when the state matches.
	 */
	public void completeActivity_sync(Bio activity_bio)
			throws EpiException {
		// Complete the workitem
		if (WorkflowServiceBean._log
				.isDebugEnabled())
			WorkflowServiceBean._log
					.debug("LOG_WF_COMPLETING_ACTIVITY_BYBIO",
							"Completing activity by BIO: {0}.",
							0L, new Object[] { activity_bio.get("activity_state") });

		// Activities can only be completed by users if the process allows it
		Bio p_bio = activity_bio.getBio("ProcessLink");
		String pv_id_str = p_bio.getString("process_ver_id");
		Metadata md = WfUtil.getMetaData();
		ProcessVer pv = md.getWorkflowProcessVer(new GUID(pv_id_str));
		WorkflowProcess p = pv.getWorkflowProcess();

		if (p._dflt_activity_completion_flag.intValue() == 0) {
			EpiException ex = new EpiException(
					"EXP_WF_COMPLETEACTIVITY_DENIED_BYDESIGN",
					"The activities can not be completed by user in this process. The attempted activity is {0}, the container process is {1}.",
					0L, new Object[] { activity_bio.getString("activity_instance_id"), activity_bio
							.getString("process_instance_id") });
			throw ex;
		}

		Integer task_cnt = (Integer) activity_bio
				.get("task_cnt");
		// A null task_cnt counts as no outstanding tasks.
		if (task_cnt != null && task_cnt.intValue() != 0) {
			EpiException ex = new EpiException(
					"EXP_WF_COMPLETEACTIVITY_DENIED_RUNTIME",
					"The activity can not be completed due to unfinished required tasks. The attempted activity is {0}.",
					0L, new Object[] { activity_bio.getString("activity_instance_id") });
			throw ex;
		}

		// activity_state is unboxed directly, so it must be set.
		int curr_state = ((Integer) activity_bio.get("activity_state")).intValue();
		int to_state = WfActivityState.getPrevState_CompleteCmd();
		if (curr_state != to_state) {
			// Attempt to complete an activity from an invalid activity state
			EpiException ex = new EpiException(
					"EXP_WF_ACTIVITYSTATE_TRANSITION_DENIED",
					"State transition denied: from {0} to {1}.",
					0L, new Object[] { new Integer(curr_state), new Integer(to_state) });
			throw ex;
		}

		WfActivity.changeState_wrap(
				_ctx,
				activity_bio,
				WfActivity.getAppBioByActivityBio(activity_bio),
				10, true,
				WorkflowServiceBean._log);

		if (WorkflowServiceBean._log.isDebugEnabled())
			WorkflowServiceBean._log.debug("LOG_WF_COMPLETED_ACTIVITY_BYBIO",
					"Completed activity by BIO. Name: {0}, ID: {1}",
					0L, new Object[] { activity_bio.getString("activity_name"), activity_bio
							.getString("activity_instance_id") });
	}

	/**
	 * Creates the remaining tasks of the process instance.
	 */
	public void createRemainingTasks_sync(Bio process_bio)
			throws EpiException {
		// Delegates with this bean's context and logger; the caller owns the unit of work and its
		// save.
		WfProcess.createRemainingTasks_sync(_ctx, WorkflowServiceBean._log,
				process_bio);
	}

	/**
	 * Routes the complete and reopen APIs to extension handlers, with the (Bio type, action) pair
	 * selecting the event code. An activity with 10 gives 7, an activity with 14 gives 8, a task
	 * with 10 gives 5 and a task with 14 gives 9; any other pair throws before any service is
	 * touched. Standalone setups fire locally; otherwise the Bio's process decides between the
	 * sync manager and local firing.
	 */
	private void fulfillAPI_ByAllServerSyncExtension(String biotype_name,
			int action, GUID object_id) throws EpiException {
		int event_code = -1;
		Object[] args = { object_id.toString() };

		if (biotype_name.equals("workflow_activity")) {
			if (action == 10) {
				event_code = 7;
			} else if (action == 14) {
				event_code = 8;
			}
		} else if (biotype_name.equals("workflow_task")) {
			if (action == 10) {
				event_code = 5;
			} else if (action == 14) {
				event_code = 9;
			}
		}

		// This refusal is raised outside the try block, so it reaches the caller unwrapped.
		if (event_code < 0) {
			throw new EpiException(
					"EXP_WF_NOT_SUPPORTEDBY_FULFILLAPI_BYALLSERVERSYNCEXTENSION_",
					"FullfillAPI_ByAllServerSyncExtension does not support action {0} on Bio type {1}.",
					0L, new Object[] { new Integer(action), biotype_name });
		}

		SyncTransactionManagerProxyService syncMgr = null;
		BioService bio_svc = null;
		try {
			// Fire the sync extension
			Metadata md = WfUtil.getMetaData();
			GUID app_application_id = md.getObjectType("app_application")
					.getID();
			ILoggedExtension ext = (ILoggedExtension) ExtensionManager
					.getExtensions(app_application_id, false);

			// The standalone branch skips the Bio lookup entirely, so the object ID is not checked
			// to exist there.
			if (SyncMetadataUtils.isStandalone(md)) {
				if (WorkflowServiceBean._log.isDebugEnabled()) {
					WorkflowServiceBean._log.debug("LOG_WF_STANDALONE_EXECUTE_LOCALLY",
							"Standalone workflow request is going to be serviced locally. The extension event code(workflow event category) is {0}.",
							0L, new Object[] { new Integer(event_code) });
				}
				ext.fireEvent(14,
						event_code, args); // Executes the event handlers locally
			}  else {
				Bio wf_bio = null;
				bio_svc = WfUtil.getBioService();
				UnitOfWork uow = bio_svc.getUnitOfWork();
				Bio process_bio = null;
				if (biotype_name.equals("workflow_activity")) {
					HelperBio h_bio = uow
							.createHelperBio("workflow_activity");
					h_bio.set("activity_instance_id", object_id.toString());
					// Only an empty result is refused; with several matches the first element is
					// used.
					BioCollection bios = uow.findByQuery(h_bio.getQuery());
					if (bios.size() == 0) {
						throw new EpiException(
								"EXP_WF_ACTIVITYBIO_DOESNOT_EXIST.",
								"Can not retrieve {0} Bio instance {1}.",
								0L, new Object[] { biotype_name, object_id.toString() });
					}
					wf_bio = bios.elementAt(0);
					process_bio = wf_bio.getBio("ProcessLink");
				} else if (biotype_name.equals("workflow_task")) {
					HelperBio h_bio = uow.createHelperBio("workflow_task");
					h_bio.set("workflow_task_id", object_id.toString());
					BioCollection bios = uow.findByQuery(h_bio.getQuery());
					if (bios.size() == 0) {
						throw new EpiException(
								"EXP_WF_TASKBIO_DOESNOT_EXIST.",
								"Can not retrieve {0} Bio instance {1}.",
								0L, new Object[] { biotype_name, object_id.toString() });
					}
					wf_bio = bios.elementAt(0);
					// A task reaches its process through its activity.
					process_bio = wf_bio.getBio("ActivityLink").getBio(
							"ProcessLink");
				}

				// Precreate-type processes are handled locally. All others need the sync manager,
				// and its absence raises an error rather than falling back to local firing.
				if (!WfUtil.isPrecreateProcessType(process_bio)) {
					// Classical type process, go the sync extension way

					syncMgr = (SyncTransactionManagerProxyService) _ctx
							.getStartupService("SyncTransactionManagerProxyService");

					if (syncMgr == null) {
						EpiException ex = new EpiException(
								"LOG_WF_MOBILESYNC_UNHANDLED",
								"Mobile workflow process instance {0} is classical type. But the sync manager is not present."
										+ " The extension event code(workflow event category) is {1}.",
										0L, new Object[] { process_bio.getString("process_instance_id"),
										new Integer(event_code) });
						throw ex;
					} else {
						List alignmentList = null;
						// Fires under the WFSYNC_EXTENSION name with the default marshaller and a
						// null alignment list, handing the request to the sync manager.
						ext.fireEvent(syncMgr, "WFSYNC_EXTENSION",
								new SyncDefaultExtensionMarshaller(),
								14,
								event_code, alignmentList, args);
						if (WorkflowServiceBean._log.isDebugEnabled()) {
							WorkflowServiceBean._log.debug(
									"LOG_WF_MOBILESYNC_EXECUTE_UNDECIDED",
									"Mobile workflow process instance {0} is classical type. The sync extension configured to run on all servers is going to be fired. The request may or may not be serviced locally."
											+ " The extension event code(workflow event category) is {1}.",
											0L, new Object[] { process_bio.getString("process_instance_id"),
											new Integer(
													event_code) });
						}
					}
				} else {
					if (WorkflowServiceBean._log.isDebugEnabled()) {
						WorkflowServiceBean._log.debug(
								"LOG_WF_MOBILESYNC_PRECREATEWF_EXECUTE_LOCALLY",
								"Mobile workflow process instance {0} is precreate type. The request is serviced locally."
										+ " The extension event code(workflow event category) is {1}.",
										0L, new Object[] { process_bio.getString("process_instance_id"),
										new Integer(event_code) });
					}
					ext.fireEvent(14,
							event_code, args); // Executes the event handlers locally
				}
			}
		} catch (Exception e) {
			// Everything thrown inside the try, including the missing-Bio and missing-sync-manager
			// errors built above, is wrapped into EXP_WF_PROPAGATE_FALILED with the action, the
			// Bio type and the object ID.
			throw new EpiWorkflowException(
					"EXP_WF_PROPAGATE_FALILED",
					"The propagate request failed. The request is apply action {0} on Bio type {1}'s instance {2}.",
					0L, e, new Object[] { new Integer(action), biotype_name, object_id });
		} finally {
			if (syncMgr != null) {
				syncMgr.cleanup();
			}

			if (bio_svc != null)
				WfUtil.cleanupService(bio_svc);
		}
	}

	/**
	 * Returns true when the Bio's metadata lists e_task_referable_bio_interface among its
	 * implemented interfaces; both automatic-completion passes require this before reading a Bio's
	 * tasks.
	 */
	private boolean implementedTaskInf(Bio app_bio) throws EpiException {
		List l = app_bio.getBioMetadata().getImplementedInterfaces();
		return l.contains("e_task_referable_bio_interface");
	}

	private void logTaskInfIsnotImplementedWarning(Bio app_bio)
			throws EpiException {
		// Logged as a warning only; the caller skips that Bio and carries on.
		WorkflowServiceBean._log.warn("LOG_WF_AUTOTASKCOMPLETE_TASKINF_ISNOT_IMPLMENTED",
				"During task automatic completion, the system detects there are workflows defined for Bio type {0}, but it does not implement Bio interface {1}.",
				0L, new Object[] { app_bio.getActualTypeName(), "e_task_referable_bio_interface" });
	}

	/**
	 * Saves first, then asks the email service to send, so mail is attempted only after a
	 * successful save. A save failure, including an OptimisticLockFailureException, propagates to
	 * the caller's retry loop. An EpiException from getting or using the email service is logged
	 * at info and does not fail the call, so the data stays saved.
	 */
	public static void saveUOW(UnitOfWork uow) throws EpiException {
		uow.save();

		EmailService email_svc = null;
		try {

			email_svc = WfUtil.getEmailService();
			email_svc.mailSend(false);

		} catch (EpiException ex) {
			WorkflowServiceBean._log
					.info(
							"LOG_WF_EMAILSERVICE_NOTFOUND",
							"Email service is not found.It maybe disabled or not started successfully.",
							0L, ex);
		} finally {
			if (email_svc != null)
				WfUtil.cleanupService(email_svc);
		}
	}

	/**
	 * Resolves a class by name and turns the checked ClassNotFoundException into a
	 * NoClassDefFoundError, which startup's outer Throwable handler then logs like other
	 * scheduling failures.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cache for the job class resolved in startup; it is static, so it is shared by all instances
	 * and filled on the first startup.
	 */
	static Class raiseEventJobClass;
}
