/*
 * Binds a workflow_process Bio, keyed by process_instance_id, to the generic script wrapper in
 * ScriptableWorkflowObject. Like the activity wrapper it enables variables, reading them from the
 * BioCollection in the Bio's varsLink attribute.
 */
package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class ScriptableProcess extends ScriptableWorkflowObject {

    public ScriptableProcess() {
    }
    
    
    /**
     * Fetches the Bio named by the bioref string at once; a failed fetch surfaces as
     * EpiJSException.
     */
    public ScriptableProcess(UnitOfWork uow, String p_bioref, ILoggerCategory log) throws EpiJSException {
        init(uow, p_bioref, log);
    }

    @Override
    protected String getBioTypeName() {
        return "workflow_process";
    }

    @Override
    protected String getBioAttributeName_ID() {
        return "process_instance_id";
    }

    public String getClassName() {
        return "ScriptableProcess";
    }
    
    @Override
    public boolean supportVariable() {
        return true;
    }
    @Override
    protected BioCollection getLinkedVariables() throws EpiDataException {
        return (BioCollection) _bio.get("varsLink");
    }
    
}
