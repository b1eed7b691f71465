/*
 * Binds a workflow_activity Bio, keyed by activity_instance_id, to the generic script wrapper in
 * ScriptableWorkflowObject, which does the fetching, attribute access and logging. Variables are
 * enabled, and lookups run against the collection held in the Bio's varsLink attribute.
 */
package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class ScriptableActivity extends ScriptableWorkflowObject {

    public ScriptableActivity() {
    }

    public ScriptableActivity(UnitOfWork uow, String a_bioref, ILoggerCategory log) throws EpiJSException {
        init(uow, a_bioref, log);
    }

    @Override
    protected String getBioTypeName() {
        return "workflow_activity";
    }

    @Override
    protected String getBioAttributeName_ID() {
        return "activity_instance_id";
    }

    public String getClassName() {
        return "ScriptableActivity";
    }
    
    @Override
    public boolean supportVariable() {
        return true;
    }
    @Override
    protected BioCollection getLinkedVariables() throws EpiDataException {
        // The cast assumes varsLink holds a BioCollection; getVariable and setVariable filter it
        // by variable_name.
        return (BioCollection) _bio.get("varsLink");
    }

}
