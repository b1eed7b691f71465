/*
 * Wraps one workflow Bio as a Rhino ScriptableObject so scripts can read and write its attributes
 * and named variables. init must run first: it stores the unit of work and logger and fetches the
 * Bio, which the other methods read through _bio. Subclasses fix the Bio type name, the id
 * attribute and where variables live, and supportVariable gates whether getVariable and
 * setVariable may touch the linked variable collection. Successful reads and writes are logged
 * under the JAVASCRIPT category, and data-layer failures are rethrown as EpiJSException with the
 * Bio type, attribute or variable name as message arguments.
 */
package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import org.mozilla.javascript.ScriptableObject;

public abstract class ScriptableWorkflowObject extends ScriptableObject {

    // the workflow object bioref
    private String _wf_bioref;
    /**
     * Public so that WfScriptableUtil.convertJSObject can hand the wrapped Bio to Java methods
     * called from a script.
     */
    public Bio _bio;
    private UnitOfWork _uow;
    private ILoggerCategory _log;
    public static String[] js_methods = {"getAttribute", "setAttribute", "getVariable", "setVariable",
        "getUnitOfWork", "getBio"};

    protected abstract String getBioTypeName();
    
    protected String getFKAttributeName(){
        return null;
    }

    protected abstract String getBioAttributeName_ID(); //process_instance_id, activity_instance_id, etc.

    /**
     * Called by the subclass constructors with a bioref string; after the no-argument constructors
     * it must still be called before any attribute or variable method, since those dereference
     * _bio.
     */
    public void init(UnitOfWork uow, String wf_bioref, ILoggerCategory log) throws EpiJSException {
        _uow = uow;
        _wf_bioref = wf_bioref;
        _log = log;
        try {
            // The string is parsed into a BioRef and fetched through the given unit of work; an
            // EpiDataException from the fetch becomes EXP_CANNOT_RETRIEVE_WORKFLOWOBJECT with the
            // bioref as argument.
            _bio = uow.fetchBio(BioRef.createBioRefFromString(wf_bioref));
        } catch (EpiDataException ex) {
            EpiJSException wf_exp = new EpiJSException("EXP_CANNOT_RETRIEVE_WORKFLOWOBJECT", "Workflow object instance can not be retrieved. The Bio is {0}.",
                    0L, ex, new Object[]{_wf_bioref});
            throw wf_exp;
        }
    }

    public abstract String getClassName();

    /**
     * Converts the raw attribute value to a string: a String as is, a BioRef as its bioref string,
     * an Integer, Double or Float through toString; any other type, or a missing value, yields
     * null and is logged as NULL. For example a Double 2.5 returns "2.5".
     */
    public String getAttribute(String attrpath) throws EpiJSException {
        try {
            Object attr_value_o = _bio.get(attrpath);
            String attr_value = null;
            if (attr_value_o instanceof String) {
                attr_value = (String) attr_value_o;
            } else if (attr_value_o instanceof BioRef) {
                attr_value = ((BioRef) attr_value_o).getBioRefString();
            } else if (attr_value_o instanceof Integer || attr_value_o instanceof Double || attr_value_o instanceof Float) {
                attr_value = attr_value_o.toString();
            }
            // here log this operation
            _log.info("LOG_JS_RETRIEVE_ATTRIBUE", "The value of attribute {0} of Bio {1} is {2}.",
                    SuggestedCategory.JAVASCRIPT, new Object[]{attrpath, _bio.getBioRef().getBioRefString(),
                                attr_value == null ? "NULL" : attr_value.toString()
                            });
            return attr_value;
        } catch (EpiDataException ex) {
            EpiJSException wf_exp = new EpiJSException("EXP_INVALID_BIO_ATTRIBUTE_WITH_BIOTYPE", "Invalid bio attribute. The Bio type is {0}. The attribute is {1}.",
                    0L, ex, new Object[]{getBioTypeName(), attrpath});
            throw wf_exp;
        }
    }

    public void setAttribute(String attrpath, String new_value) throws EpiJSException {
        try {
            // Only a successful set is logged, because an EpiDataException jumps to the catch
            // before the log call.
            _bio.set(attrpath, new_value);
            // here log this operation
            _log.info("LOG_JS_SET_ATTRIBUE", "The value of attribute {0} of Bio {1} is set to {2}.",
                    SuggestedCategory.JAVASCRIPT, new Object[]{attrpath, _bio.getBioRef().getBioRefString(),
                                new_value == null ? "NULL" : new_value.toString()
                            });
        } catch (EpiDataException ex) {
            EpiJSException wf_exp = new EpiJSException("EXP_INVALID_BIO_ATTRIBUTE_WITH_BIOTYPE", "Invalid bio attribute. The Bio type is {0}. The attribute is {1}.",
                    0L, ex, new Object[]{getBioTypeName(), attrpath});
            throw wf_exp;
        }
    }

    public boolean supportVariable() {
        return false;
    }

    /**
     * Reads the id attribute named by the subclass, for example process_instance_id for a process.
     */
    protected String getBioAttributeValue_ID() throws EpiDataException {
        return _bio.getString(getBioAttributeName_ID());
    }

    // get variable
    public String getVariable(String var_name) throws EpiJSException {
        // Both variable methods share one lookup: a helper Bio of type workflow_variable with
        // variable_name set yields a query that filters the linked collection.
        if (supportVariable()) {
            try {
                BioCollection vars = getLinkedVariables();
                HelperBio h_bio = _uow.createHelperBio("workflow_variable");
                h_bio.set("variable_name", var_name);
                Query q = h_bio.getQuery();
                BioCollection bios = vars.filter(q);
                // Exactly one match is required; zero matches and duplicate names are both
                // reported as a missing variable.
                if(bios.size() != 1){
                    throw new EpiJSException("EXP_VARIABLE_DOESNOT_EXIST", "Variable does not exists: {0}.", 0L, new Object[]{var_name});
                }
                Bio var_bio = bios.elementAt(0);
                String var_value = var_bio.getString("value");
                // here log this operation
                _log.info("LOG_JS_RETRIEVE_VARIABLE", "The value of variable {0} of Bio {1} is {2}.",
                        SuggestedCategory.JAVASCRIPT, new Object[]{var_name, _bio.getBioRef().getBioRefString(),
                                    var_value == null ? "NULL" : var_value.toString()
                                });
                return var_value;
            } catch (EpiDataException ex) {
                EpiJSException wf_exp = new EpiJSException("EXP_CANNOT_FIND_VARIABLE", "Can not find variable {0}.",
                        0L, ex, new Object[]{var_name});
                throw wf_exp;
            }
        } else {
            // Types whose supportVariable is false, such as tasks, fail here with the Bio type
            // name as argument.
            throw new EpiJSException("EXP_VARIABLE_ISNOT_SUPPORTED", "Current Bio does not support variable {0}.",
                        0L, new Object[]{getBioTypeName()});
        }
    }

    /**
     * Returns the collection that variable lookups filter; it is only called after supportVariable
     * returns true.
     */
    protected abstract BioCollection getLinkedVariables() throws EpiDataException;

    public void setVariable(String var_name, String var_value) throws EpiJSException {
        if (supportVariable()) {
            try {
                BioCollection vars = getLinkedVariables();
                HelperBio h_bio = _uow.createHelperBio("workflow_variable");
                h_bio.set("variable_name", var_name);
                Query q = h_bio.getQuery();
                BioCollection bios = vars.filter(q);
                if(bios.size() != 1){
                    throw new EpiJSException("EXP_VARIABLE_DOESNOT_EXIST", "Variable does not exists: {0}.", 0L, new Object[]{var_name});
                }
                Bio var_bio = bios.elementAt(0);
                // Only an existing variable is updated; setVariable never creates one, so a new
                // name fails the single-match check.
                var_bio.set("value", var_value);
                // here log this operation
                _log.info("LOG_JS_SET_VARIABLE", "The value of variable {0} of Bio {1} is set to {2}.",
                        SuggestedCategory.JAVASCRIPT, new Object[]{var_name, _bio.getBioRef().getBioRefString(),
                                var_value == null ? "NULL" : var_value.toString()
                            });
            } catch (EpiDataException ex) {
                EpiJSException wf_exp = new EpiJSException("EXP_CANNOT_FIND_VARIABLE", "Can not find variable {0}.",
                        0L, ex, new Object[]{var_name});
                throw wf_exp;
            }
        } else {
            throw new EpiJSException("EXP_VARIABLE_ISNOT_SUPPORTED", "Current Bio does not support variable {0}.",
                        0L, new Object[]{getBioTypeName()});
        }
    }

    /**
     * Returns the unit of work the Bio reports, not the _uow field passed to init.
     */
    public Object getUnitOfWork() throws EpiJSException {
        return _bio.getUnitOfWork();
    }

    public Object getBio(){
        return _bio;
    }
}
