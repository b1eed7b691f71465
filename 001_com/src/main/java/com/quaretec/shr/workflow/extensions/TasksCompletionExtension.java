/*
 * Runs automatic workflow task completion after a business object is inserted or updated. This
 * happens only when metadata reports that the object's type meets the matching task-completion
 * condition. Both hooks first pass through isFirstExecution, which sets a key in the temp-space
 * map, so the work runs at most once per map, whichever hook fires first. A hook then gets a
 * workflow service, asks it to complete tasks for the object, saves the object's unit of work and
 * releases the service in a finally block. Failures are logged and not rethrown, so every path
 * returns 0.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import java.util.Map;

public class TasksCompletionExtension extends BioExtensionBase {

    public static ILoggerCategory _log = LoggerFactory.getInstance(TasksCompletionExtension.class);

    public static final String TASKSCOMPLETIONEXTENSIONEXECUTED = "TasksCompletionExtensionExecuted";

    /**
     * Allow for post-processing of an Update operation
     * 
     * @param ctx
     * @param bio
     * @return 0
     * @throws EpiException
     */
    @Override
    protected int bioAfterUpdate(EpnyServiceContext ctx, Bio bio) throws EpiException {
        // This gate runs before the metadata check, so the flag is set even when the condition
        // below turns out false, and a later call sharing the same temp space then does nothing.
        if (!isFirstExecution()) return 0;
        Metadata md = Metadata.getInstance();
        // A null type means metadata has no entry for the object's actual type name, and nothing
        // is completed.
        BioType bt = md.getBioType(bio.getActualTypeName());
        // 4 is the task completion condition checked after an update
        if (bt != null && md.isWorkflowTaskCompletionExtConditionMet(bt.getID(), 4)) {

            if (_log.isDebugEnabled()) _log.debug("LOG_WF_TASKSCOMPLETIONEXTENSION_BIOAFTERUPDATE_CALLED",
                                      "TasksCompletionExtension:bioAfterUpdate is called.", 0L);

            // Declared outside the try so the finally block can release it; it stays null if
            // getWorkflowService throws, and the null check then skips cleanup.
            WorkflowService wfservice = null;
            try {
                wfservice = WfUtil.getWorkflowService();
                wfservice.automaticCompleteTasks(bio);
                // Saving the object's unit of work after automaticCompleteTasks commits the task
                // changes made through it.
                bio.getUnitOfWork().save();
            } catch (EpiException ex) {
                _log.error(ex);
                return 0;
            } catch (Throwable ex) {
                _log.error(new EpiException("EXP_WF_TASKSCOMPLETIONEXTENSION", "TasksCCompletionExtension failed.", ex));
                return 0;
            } finally {
                if (wfservice != null) WfUtil.cleanupService(wfservice);
            }
        }
        return 0;
    }

    /**
     * Allow for post-processing of an Insert operation
     * 
     * @param ctx
     * @param bio
     * @return 0
     * @throws EpiException
     */
    @Override
    protected int bioAfterInsert(EpnyServiceContext ctx, Bio bio) throws EpiException {
        // The same key is used as in bioAfterUpdate, so only the first of the two hooks to run
        // against a temp space does any work.
        if (!isFirstExecution()) return 0;
        Metadata md = Metadata.getInstance();
        BioType bt = md.getBioType(bio.getActualTypeName());
        // 3 is the task completion condition checked after an insert
        if (bt != null && md.isWorkflowTaskCompletionExtConditionMet(bt.getID(), 3)) {

            if (_log.isDebugEnabled()) _log.debug("LOG_WF_TASKSCOMPLETIONEXTENSION_BIOAFTERINSERT_CALLED",
                                      "TasksCompletionExtension:bioAfterInsert is called.", 0L);

            WorkflowService wfservice = null;
            try {
                wfservice = WfUtil.getWorkflowService();
                wfservice.automaticCompleteTasks(bio);
                bio.getUnitOfWork().save();
            } catch (EpiException ex) {
                _log.error(ex);
                return 0;
            } catch (Throwable ex) {
                _log.error(new EpiException("EXP_WF_TASKSCOMPLETIONEXTENSION", "TasksCCompletionExtension failed.", ex));
                return 0;
            } finally {
                if (wfservice != null) WfUtil.cleanupService(wfservice);
            }
        }
        return 0;
    }

    /**
     * Returns true only on the first call for a given temp-space map: if the key is absent it
     * stores a placeholder object under it. The value is never read; only the key's presence acts
     * as the flag.
     */
    private boolean isFirstExecution() {
        Map tmp_space = this.getTempSpaceHash();
        if (tmp_space.containsKey(TASKSCOMPLETIONEXTENSIONEXECUTED)) {
            return false;
        } else {
            tmp_space.put(TASKSCOMPLETIONEXTENSIONEXECUTED, new Object());
            return true;
        }
    }
}
