/*
 * Starts a workflow process on one record when fired as an extension. fireEvent checks that the
 * process and the record are present, resolves the bio type the process's type requires, and
 * accepts the record only if its actual type name matches that type or isSuperclassType holds for
 * it. It then takes a WorkflowService, creates the process by name for the record's BioRef, and
 * hands the service back to WfUtil in a finally block. Every rejected input throws an EpiException
 * before any service is taken.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

public class StartWorkflow extends ExtensionBaseclass {
	public static ILoggerCategory _log = LoggerFactory.getInstance(StartWorkflow.class);

	/**
	 * Starts a new workflow process with a BioBean or Bio as the focus.
	 * 
	 * @param category not used
	 * @param code not used
	 * @param args args[0] is the BioBean or Bio the workflow runs on, args[1] is the WorkflowProcess
	 *            to start.  The Bio type must match, or be a subtype of, the type the process requires.
	 *  
	 * @see com.quaretec.shr.extensions.ExtensionBaseclass#fireEvent(int, int, java.lang.Object[])
	 */
	public int fireEvent(int category, int code, Object[] args) throws EpiException {
		WorkflowService wf_svc = null;
		// args must hold at least two elements; the process is checked before the record, so a
		// null process is reported even when the record is null too.
		if (args[1] == null) {
			throw new EpiException("EXP_IBR_START_WORKFLOW_NULLPROCESS",
				"EpiExtension error: The Start Workflow extension was invoked but was not passed" +
				" a valid WorkFlow process.  Instead it was passed null",
				new String[] {});
		}
		
		if(_log.isDebugEnabled()) {
			_log.debug("LOG_IBR_START_WF_EXT",
				"EpiExtension: Starting Workflow {0} with {1}",
				SuggestedCategory.DBL, args[1], args[0]);
		}
		// An args[1] that is not a WorkflowProcess fails with a ClassCastException rather than an
		// EpiException.
		WorkflowProcess p = (WorkflowProcess)args[1];

		BioRef new_bioref = null;
		if (args[0] == null) {
			throw new EpiException("EXP_IBR_START_WORKFLOW_NULLBIO",
				"EpiExtension error: The Start Workflow extension was invoked but was not passed" +
				" a BioBean or Bio as its argument.  Instead it was passed null", 
				new String[] {});
		}
				
		WorkflowProcessType wpt = p.getProcessType();
		// The required bio type is looked up from the process type's bio class id, using its
		// insert string form as the key.
		BioType bt = Metadata.getInstance().lookupBioType(wpt.getBioClassId().getStringForInsert());
		String sbt = bt.getName();
		
		// BioBean and Bio get the same type check and differ only in how the type name and BioRef
		// are read; for example, a process needing "Order" accepts an "Order" record by name, and
		// another type only when isSuperclassType returns true.
		if (args[0] instanceof BioBean) {
			String bbt = ((BioBean)args[0]).getActualTypeName();
			BioType ibt = Metadata.getInstance().getBioType(bbt);
			if (sbt.equals(bbt) || ibt.isSuperclassType(bt)) {
				new_bioref = ((BioBean)args[0]).getBioRef();
			} else {
				throw new EpiException("EXP_IBR_START_WORKFLOW_WRONGBIOTYPE1",
					"EpiExtension error: The Start Workflow extension was invoked with" +
					" a Process that requires a {0} Bio and a BioBean with this incompatible type {1}",
				new String[] {sbt, bbt});
			}
		}
		else if (args[0] instanceof Bio) {
			String bbt = ((Bio)args[0]).getActualTypeName();
			BioType ibt = Metadata.getInstance().getBioType(bbt);
			if (sbt.equals(bbt) || ibt.isSuperclassType(bt)) {
				new_bioref = ((Bio)args[0]).getBioRef();
			} else {
				throw new EpiException("EXP_IBR_START_WORKFLOW_WRONGBIOTYPE2",
					"EpiExtension error: The Start Workflow extension was invoked with" +
					" a Process that requires a {0} Bio and a Bio with this incompatible type {1}",
				new String[] {sbt, bbt});
			}
		} else {
			// Any other argument type is rejected, and the message names its class.
			throw new EpiException("EXP_IBR_START_WORKFLOW_NOTBIO",
			"EpiExtension error: The Start Workflow extension was invoked but was not passed" +
			" a BioBean or Bio as its argument.  Instead it was passed: {0}", 
			new String[] {args[0].getClass().getName()});
		}

		

		try {
			_log.info("LOG_IBR_STARTING_WORKFLOW1","EpiExtension is starting your workflow {0}",SuggestedCategory.DBL,p.getName());
			// wf_svc is set inside the try, so if getting the service fails it stays null and the
			// finally skips cleanup.
			wf_svc = WfUtil.getWorkflowService();
			
			try {
				 wf_svc.createProcess(p.getName(), new_bioref, true);
				 _log.info("LOG_IBR_STARTING_WORKFLOW2","EpiExtension is finished starting your workflow {0}",SuggestedCategory.DBL,p.getName());
			} catch (EpiException ex) {
				// workflow startup failures are logged and rethrown
				_log.error(ex);
				throw ex;
			}
		} finally {
			if (wf_svc != null) {
				WfUtil.cleanupService(wf_svc);
			}
		}
		
		// 0 is returned once createProcess has succeeded.
		return 0;
	}
}
