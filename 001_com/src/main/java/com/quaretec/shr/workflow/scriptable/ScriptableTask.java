/*
 * Binds a workflow_task Bio, keyed by workflow_task_id, to the generic script wrapper; tasks keep
 * the base supportVariable result of false, so getVariable and setVariable reject them before any
 * lookup.
 */
package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class ScriptableTask extends ScriptableWorkflowObject {

    public ScriptableTask() {
    }

    public ScriptableTask(UnitOfWork uow, String t_bioref, ILoggerCategory log) throws EpiJSException {
        init(uow, t_bioref, log);
    }

    @Override
    protected String getBioTypeName() {
        return "workflow_task";
    }

    @Override
    protected String getBioAttributeName_ID() {
        return "workflow_task_id";
    }

    public String getClassName() {
        return "ScriptableTask";
    }
    
    @Override
    protected BioCollection getLinkedVariables() throws EpiDataException {
        return null;
    }
    
}
