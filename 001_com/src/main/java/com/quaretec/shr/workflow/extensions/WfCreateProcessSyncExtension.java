/*
 * Replays creation of a workflow process during sync. args[0] holds the process name and args[1] a
 * BioRef to the application object. After checking both types, it looks up the process definition
 * and rejects any process whose execution location is set to anything other than "SERVER ONLY". It
 * then creates the process through the workflow service. Errors inside the try are logged and
 * yield 1, while type mismatches are thrown to the caller.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

public class WfCreateProcessSyncExtension extends ExtensionBaseclass {
    public static ILoggerCategory _log = LoggerFactory.getInstance(WfCreateProcessSyncExtension.class);

    /**
     * Fixed positions: unlike the completion extensions, no leading service context shifts these
     * indexes.
     */
    public static int IDX_PROCESS_NAME = 0;
    public static int IDX_APP_BIOREF = 1;

    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        WorkflowService wf_svc = null;
        Metadata md = WfUtil.getMetaData();
        // Both type checks run outside the try, so their exceptions go to the caller instead of
        // becoming return code 1.
        if (!(args[IDX_PROCESS_NAME] instanceof String)) throw new EpiException("EXP_CREATEPROCESS_DURINGREPLAY_FAILED_ARG0", "The expected argument {0} shoudl be type of String. It is {1}.", 0L, new Object[] { new Integer(IDX_PROCESS_NAME),
                                                                                                                                                                                               args[IDX_PROCESS_NAME].getClass().getName() });

        if (!(args[IDX_APP_BIOREF] instanceof BioRef)) throw new EpiException("EXP_CREATEPROCESS_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of BioRef. It is {1}.", 0L, new Object[] { new Integer(IDX_APP_BIOREF),
                                                                                                                                                                                                     args[IDX_APP_BIOREF].getClass().getName() });

        String process_name = (String) args[IDX_PROCESS_NAME];
        BioRef app_bioref = (BioRef) args[IDX_APP_BIOREF];
        try {
            WorkflowProcess wp = md.getWorkflowProcess(process_name);
            // A null _exec_location passes, and only a non-null value that is not exactly "SERVER
            // ONLY" is rejected. Because the throw is inside the try, the rejection ends as a
            // logged error and return code 1.
            if (wp._exec_location != null && !wp._exec_location.equals("SERVER ONLY")) throw new EpiException("EXP_WF_SYNC_CREATEPROCESS_LOCAL", "The workflow process {0} is designed to run locally, should not be synced. The process was intended for object {1}. ", 0L, new Object[] {
                    process_name, app_bioref.toString() });

            wf_svc = WfUtil.getWorkflowService();
            wf_svc.createProcess(process_name, app_bioref, true);
        } catch (EpiException ex) {
            // The log entry identifies the object through getBioRefString.
            _log.error("EXP_CREATEPROCESS_DURINGREPLAY_FAILED", "The attempt to create a process {0} for object {1} failed.", 0L, new Object[] { process_name, app_bioref.getBioRefString() });
            return 1;
        } finally {
            // wf_svc is null when the lookup or the location check failed before the service was
            // obtained.
            if (wf_svc != null) wf_svc.cleanup();
        }

        return 0;
    }
}
