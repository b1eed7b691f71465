/*
 * Scheduled job that runs a data import from a stored import session record. storeJobFromUI reads
 * the job form and writes its settings into a new or existing e_import_session record, folding the
 * yes/no options into one masked_attributes integer. It saves the record and returns the session
 * id under IMPORT_SESSION_ID. process reads the id from the job data map under that same key,
 * loads the matching session record and hands it, together with this job, to the import service;
 * deleteJobFromUI reads the id from the scheduled job and deletes the session record. Each method
 * opens its own bio service and unit of work and releases them in a finally block.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.importservice.ImportService;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class ImportJob extends BaseJob implements EpnyJob {
	private static ILoggerCategory _log = LoggerFactory.getInstance(ImportJob.class);

	/**
	 * IMPORT_SESSION_ID is the key used for the form widget, for the map returned by
	 * storeJobFromUI and for the job data map read by process and deleteJobFromUI; the other
	 * constants are form widget names whose values are copied into the session record.
	 */
	public static final String IMPORT_SESSION_ID = "IMPORT_SESSION_ID";
	public static final String COMMIT_THRESHOLD = "Commit Threshold";
	public static final String IMPORT_MAP = "Import Map";
	public static final String ERROR_THRESHOLD = "Error Threshold";
	public static final String IMPORT_FILE = "Import File";
	public static final String FILE_ENCODING = "File Encoding";
	public static final String REJECT_FILE_DIR = "Reject/Error File Directory";
	public static final String FILE_START_INDEX = "Import File Start Index";
	public static final String FILE_STOP_INDEX = "Import File Stop Index";
	public static final String INSERT_ONLY = "Insert Only, No Updates";
	public static final String WRITE_FAILED_RECORDS = "Write Failed Records";
	public static final String WRITE_ERROR_RECORDS	= "Write Error Log";
	public static final String WRITE_REMAINING_RECORDS = "Write Remaining Records";
	public static final String INPUT_FILE_HAS_HEADERS = "Input File Has Headers";
	public static final String RENAME_FILE_AFTER_IMPORT = "Rename File After Import";
	public static final String TRIAL_RUN = "Trial Run";
	public static final String ENABLE_PROFILING= "Enable Profiling";
	
	/**
	 * Set to true by stop() and reset to false when process ends, whatever the outcome of the run.
	 */
	public boolean jobStopped = false;

	public void process(JobExecutionContext context) throws JobExecutionException {
		if (_log.isDebugEnabled()) {
			// Guarded by isDebugEnabled so the job detail lookups and the Date are only built when
			// debug logging is on.
			_log.debug("LOG_IMPORT_JOB_01", "Import Job Started full name {0}, executing at {1}", 8796093026304L, new Object[] { context.getJobDetail().getFullName(), new Date() });
			_log.debug("LOG_IMPORT_JOB_02", "Import Job description {0}", 8796093026304L, new Object[] { context.getJobDetail().getDescription() });
		}

		//Get Service Manager
		final EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

		// Declared before the try so the finally block can release whatever was actually obtained;
		// null means it was never acquired.
		BioService bioService = null;
		UnitOfWork uow = null;
		// An empty id is rejected below before any query runs.
		final String importSessionID = context.getJobDetail().getJobDataMap().get(IMPORT_SESSION_ID).toString();

		ImportService _importService = null;
		try {

			// The import service is looked up locally by name; once obtained, it is cleaned up in
			// the finally block.
			_importService =(ImportService) mgr.getLocalService("ImportService");

			//get the bioservice
			bioService = BioServiceUtil.getBioService(
					System.getProperty("application.name"),UnitOfWork.TRANSACTION_OPTIMISTIC);

			//get the uow
			uow = bioService.getUnitOfWork();
			Bio bio = null;

			// An empty id is reported as an ImportException, which then surfaces wrapped like any
			// other failure.
			if (importSessionID.equals("")) {
				//Throw import exception if session id does not exist
				throw new ImportException("IMPORT_SESSION_ID_MISSING", "The import session Id is missing for job name {0}.",
						new Object[] {importSessionID, context.getJobDetail().getFullName() });
			} else {
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { IMPORT_SESSION_ID, importSessionID });
				}

				//get the import session details
				final Query bQuery = new Query("e_import_session", "e_import_session.e_import_session_id ='" + QueryHelper.escape(importSessionID) + "'",null);
				// The id was passed through QueryHelper.escape before being placed in the query
				// text. Exactly one matching record is required, so zero matches and several
				// matches both raise IMPORT_SESSION_DETAILS_MISSING.
				final BioCollection bioC = uow.findByQuery(bQuery);
				if (bioC.size() == 1) {
					bio = bioC.elementAt(0);
				} else {
					//Throw import exception since import session id cannot be retrieved
					throw new ImportException("IMPORT_SESSION_DETAILS_MISSING",
							"The import session Id {0} does not have a import session bio associated with it. Job Name {1}",
							new Object[]{importSessionID, context.getJobDetail().getFullName()});
				}

				// Passes the loaded session record and this job instance to the import service;
				// the unit of work that loaded the record stays open until the finally block runs.
				_importService.startImportSession(bio, this);
			}

		} catch (Exception e) {
			// The false flag tells Quartz not to refire the job immediately; the original
			// exception is kept as the cause.
			throw new JobExecutionException("IMPORT_EXECUTION_ERROR", e, false);
		} finally {
			// Reset whether the run succeeded or failed, so a stop requested during this run is
			// cleared once it ends.
			jobStopped = false;
			try {
				if (uow != null)
				{
					try
					{
						// Closed before bioService.cleanup because the unit of work was obtained
						// from that service. Each release has its own try so one failure does not
						// skip the next.
						uow.close();
					}
					catch (Exception e)
					{
						_log.error("LOG_IMPORT_JOB_FINALLY_ERROR1", "Finally in Import Job had error when closing UOW for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
					}
				}
				if (bioService!=null)
				{
					try
					{
						bioService.cleanup();
					}
					catch (Exception e)
					{
						_log.error("LOG_IMPORT_JOB_FINALLY_ERROR2", "Finally in Import Job had error when closing Bioservice for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
					}
				}
				// A failure here is caught by the outer catch and only logged, so cleanup errors
				// are logged rather than propagated.
				if (_importService!=null) {
					_importService.cleanup();
				}
			} catch (Exception e) {
				_log.error("LOG_IMPORT_JOB_FINALLY_ERROR", "Finally in Import Job had error when closing Importservice for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
			}

		}

	}

	/**
	 * Declares the job stoppable, which pairs with the stop override below.
	 */
	public boolean isStopable() {
		return true;
	}

	/**
	 * Records the stop request in jobStopped before delegating to BaseJob's stop.
	 */
	public void stop() throws SchedulerException {
		jobStopped = true;
		super.stop();
	}

	public LoadFactor getLoadFactor() {
		return LoadFactor.HIGHLOAD;
	}

	/**
	 * Persists the form's import settings into a session record and returns a map holding the
	 * session id. An existing id updates that record, while a blank id creates a new one.
	 */
	public Map storeJobFromUI(UIRenderContext context, RuntimeNormalFormInterface form, GUID jobGUID) throws SchedulerException {
		final Map jobMap = new HashMap();

		BioService bioService = null;
		UnitOfWork uow = null;

		final StateInterface state = context.getState();
		// A missing widget value is treated as blank, which leads to a new session record being
		// created below.
		String importSessionID = (String) form.getFormWidgetByName(IMPORT_SESSION_ID).getValue();
		if (importSessionID == null)
			importSessionID = "";

		// The user name is trimmed and escaped before it is stored in user_name.
		String userID = state.getUser().getName().toString().trim();

		//escape the user id
		userID = QueryHelper.escape(userID);

		try
		{
			// Get the Bio Service
			bioService = BioServiceUtil.getBioService(context.getServiceManager().getAppName());
			// Unlike process and deleteJobFromUI, the bio service here is obtained with the
			// application name from the UI context's service manager and without a transaction
			// mode argument.
			uow = bioService.getUnitOfWork();

			Bio bio = null;


			if (!importSessionID.equals(""))
			{
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { IMPORT_SESSION_ID, importSessionID });
				//get the import session details
				final Query bQuery = new Query("e_import_session", "e_import_session.e_import_session_id ='" + QueryHelper.escape(importSessionID) + "'",null);
				final BioCollection bioC = uow.findByQuery(bQuery);
				if (bioC.size() == 1) {
					bio = bioC.elementAt(0);
				}
			} else {
				// A blank id creates a fresh record; its e_import_session_id is read back after
				// the save below.
				bio = uow.createBio("e_import_session");
			}

			if (_log.isDebugEnabled()) {
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { IMPORT_FILE, form.getFormWidgetByName(IMPORT_FILE).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { IMPORT_MAP, form.getFormWidgetByName(IMPORT_MAP).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { REJECT_FILE_DIR, form.getFormWidgetByName(REJECT_FILE_DIR).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { COMMIT_THRESHOLD, form.getFormWidgetByName(COMMIT_THRESHOLD).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { ERROR_THRESHOLD, form.getFormWidgetByName(ERROR_THRESHOLD).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { FILE_START_INDEX, form.getFormWidgetByName(FILE_START_INDEX).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { FILE_STOP_INDEX, form.getFormWidgetByName(FILE_STOP_INDEX).getValue() });

			}

			// Form values are copied as they are; no conversion or validation happens here before
			// save.
			bio.set("import_file_name", form.getFormWidgetByName(IMPORT_FILE).getValue());
			bio.set("import_map_name", form.getFormWidgetByName(IMPORT_MAP).getValue());
			bio.set("reject_file_directory", form.getFormWidgetByName(REJECT_FILE_DIR).getValue());
			bio.set("commit_threshold", form.getFormWidgetByName(COMMIT_THRESHOLD).getValue());
			bio.set("error_threshold", form.getFormWidgetByName(ERROR_THRESHOLD).getValue());
			bio.set("file_encoding", form.getFormWidgetByName(FILE_ENCODING).getValue());
			bio.set("import_file_start_index", form.getFormWidgetByName(FILE_START_INDEX).getValue());
			bio.set("import_file_stop_index", form.getFormWidgetByName(FILE_STOP_INDEX).getValue());
			bio.set("user_name", userID);

			// Each option counts as set only when its value's string form is exactly "1"; any
			// other value leaves its bit clear.
			final String insert_Only			= form.getFormWidgetByName(INSERT_ONLY).getValue().toString();
			final String write_Failed_Records	= form.getFormWidgetByName(WRITE_FAILED_RECORDS).getValue().toString();
			final String write_Error_Records	= form.getFormWidgetByName(WRITE_ERROR_RECORDS).getValue().toString();
			final String write_Remaining_Records = form.getFormWidgetByName(WRITE_REMAINING_RECORDS).getValue().toString();
			final String input_File_Has_Headers = form.getFormWidgetByName(INPUT_FILE_HAS_HEADERS).getValue().toString();
			final String rename_file_after_import = form.getFormWidgetByName(RENAME_FILE_AFTER_IMPORT).getValue().toString();
			final String enable_Profiling 		= form.getFormWidgetByName(ENABLE_PROFILING).getValue().toString();
			final String trial_Run 				= form.getFormWidgetByName(TRIAL_RUN).getValue().toString();

			if (_log.isDebugEnabled()) {
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { INSERT_ONLY, form.getFormWidgetByName(INSERT_ONLY).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { WRITE_FAILED_RECORDS, form.getFormWidgetByName(WRITE_FAILED_RECORDS).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { WRITE_ERROR_RECORDS, form.getFormWidgetByName(WRITE_ERROR_RECORDS).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { WRITE_REMAINING_RECORDS, form.getFormWidgetByName(WRITE_REMAINING_RECORDS).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { INPUT_FILE_HAS_HEADERS, form.getFormWidgetByName(INPUT_FILE_HAS_HEADERS).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { RENAME_FILE_AFTER_IMPORT, form.getFormWidgetByName(RENAME_FILE_AFTER_IMPORT).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { TRIAL_RUN, form.getFormWidgetByName(TRIAL_RUN).getValue() });
				_log.debug("LOG_IMPORT_JOB_04", "{0} from Screen {1}", 8796093026304L, new Object[] { ENABLE_PROFILING, form.getFormWidgetByName(ENABLE_PROFILING).getValue() });
			}
			
			//set all these attributes into masked attributes
			int masked_attr = 0;

			// Each option adds a distinct power of two, so the sum equals a bitwise OR: insert
			// only 1, trial run 2, failed records 4, headers 8, rename 16, profiling 32, error log
			// 64, remaining records 128. For example, setting headers, rename and error log gives
			// 8 + 16 + 64 = 88.
			if (insert_Only.equals("1")) {
				masked_attr+=1;
			}
			if (write_Failed_Records.equals("1")) {
				masked_attr+=4;
			}
			if (write_Error_Records.equals("1")) {
				masked_attr+=64;
			}
			if (write_Remaining_Records.equals("1"))
			{
				masked_attr+=128;
			}
			if (input_File_Has_Headers.equals("1"))
			{
				masked_attr+=8;
			}
			if (rename_file_after_import.equals("1"))
			{
				masked_attr+=16;
			}
			if (trial_Run.equals("1"))
			{
				masked_attr+=2;
			}
			if (enable_Profiling.equals("1"))
			{
				masked_attr+=32;
			}

			bio.set("masked_attributes",new Integer(masked_attr));
			// The id is read only after save, so a newly created record's id is taken from the
			// saved record.
			uow.save();

			importSessionID = bio.get("e_import_session_id").toString();

		} catch (Exception e) {
			// The stack trace is printed and the cause is wrapped as ERROR_IMPORT_SESSION_BIO; no
			// map is returned in that case.
			e.printStackTrace();
			throw new SchedulerException("ERROR_IMPORT_SESSION_BIO", e);
		}  finally {
			// Runs before the releases. On success the map holds the saved record's id; otherwise
			// the variable still holds the form value, or blank if there was none.
			jobMap.put(IMPORT_SESSION_ID, importSessionID);
			if (uow != null)
			{
				try
				{
					// Released in the same order as in process: the unit of work first, then its
					// bio service, each in its own try.
					uow.close();
				}
				catch (Exception e)
				{
					_log.error("LOG_IMPORT_JOB_FINALLY_ERROR1", "Finally in Import Job had error when closing UOW for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
				}
			}
			if (bioService!=null)
			{
				try
				{
					bioService.cleanup();
				}
				catch (Exception e)
				{
					_log.error("LOG_IMPORT_JOB_FINALLY_ERROR2", "Finally in Import Job had error when closing Bioservice for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
				}
			}
		}

		return jobMap;
	}

	/**
	 * Deletes the import session record linked to the scheduled job. Within this method only that
	 * record is removed, and every failure in the try block is rethrown as a SchedulerException.
	 */
	public void deleteJobFromUI(UIRenderContext context, GUID jobGUID) throws SchedulerException
	{
		final JobSchedulerHelper js = JobSchedulerHelper.getInstance();
		// The job is looked up by its GUID string in the MANAGED group; the same lookup is
		// repeated each time the job's name or description is needed below.
		String importSessionID = js.getScheduler().getJobDetail(jobGUID.toString(), ScheduleGroup.MANAGED.toString()).getJobDataMap().get(IMPORT_SESSION_ID).toString();

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_IMPORT_DELETE_JOB_01", "Delete started. Job full name {0}, executing at {1}", 8796093026304L, new Object[] { js.getScheduler().getJobDetail(jobGUID.toString(), ScheduleGroup.MANAGED.toString()).getFullName(), new Date() });
			_log.debug("LOG_IMPORT_DELETE_JOB_02", "Deleet of Import Job description {0}", 8796093026304L, new Object[] { js.getScheduler().getJobDetail(jobGUID.toString(), ScheduleGroup.MANAGED.toString()).getDescription() });
		}

		BioService bioService = null;
		UnitOfWork uow = null;

		try {
			//get the bioservice
			bioService = BioServiceUtil.getBioService(
					System.getProperty("application.name"),UnitOfWork.TRANSACTION_OPTIMISTIC);

			//get the uow
			uow = bioService.getUnitOfWork();
			Bio bio = null;
			// Same checks as process: a blank id, or anything other than exactly one matching
			// record, raises an ImportException that is wrapped below.
			if (importSessionID.equals("")) {
				//Throw import exception if session id does not exist
				throw new ImportException("IMPORT_SESSION_ID_MISSING", "The import session Id is missing for job name {0}.",
						new Object[] {importSessionID, js.getScheduler().getJobDetail(jobGUID.toString(), ScheduleGroup.MANAGED.toString()).getFullName() });
			} else {
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_IMPORT_DELETE_04", "{0} retrieved from JOB ID {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
				}

				//get the import session details
				final Query bQuery = new Query("e_import_session", "e_import_session.e_import_session_id ='" + QueryHelper.escape(importSessionID) + "'",null);
				final BioCollection bioC = uow.findByQuery(bQuery);
				if (bioC.size() == 1) {
					bio = bioC.elementAt(0);
				} else {
					//Throw import exception since import session id cannot be retrieved
					throw new ImportException("IMPORT_SESSION_DETAILS_MISSING",
							"The import session Id {0} does not have a import session bio associated with it. Job Name {1}",
							new Object[]{importSessionID, js.getScheduler().getJobDetail(jobGUID.toString(), ScheduleGroup.MANAGED.toString()).getFullName()});
				}

				// The delete takes effect only when the unit of work is saved on the next line.
				bio.delete();
				uow.save();
			}

		} catch (Exception e) {
			throw new SchedulerException("IMPORT_EXECUTION_ERROR", e);
		} finally {
			// Each release is isolated in its own try, so a failure closing the unit of work still
			// lets the bio service be cleaned up.
			if (uow != null)
			{
				try
				{
					uow.close();
				}
				catch (Exception e)
				{
					_log.error("LOG_IMPORT_JOB_FINALLY_ERROR1", "Finally in Import Job had error when closing UOW for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
				}
			}
			if (bioService!=null)
			{
				try
				{
					bioService.cleanup();
				}
				catch (Exception e)
				{
					_log.error("LOG_IMPORT_JOB_FINALLY_ERROR2", "Finally in Import Job had error when closing Bioservice for {0} from Screen {1}", 8796093026304L, new Object[] {IMPORT_SESSION_ID, importSessionID});
				}
			}
		}

	}

}
