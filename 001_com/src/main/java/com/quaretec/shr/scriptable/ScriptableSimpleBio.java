/*
 * Wraps one Bio so a workflow script can read and write its attributes by path. init must be
 * called first to supply the Bio and logger; until then getAttribute, setAttribute and
 * getUnitOfWork fail on a null field. Reads and successful writes are logged at info level with
 * the Bio's reference string. Data errors become Epi_Wf_ScriptException, which names the Bio type
 * when it can be read.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.workflow.Epi_Wf_ScriptException;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * The interface class for accessing Bio variable in workflow Javascript.
 */

public class ScriptableSimpleBio extends ScriptableObject {

    public Bio                    _bio;
    private UnitOfWork            _uow;
    private ILoggerCategory       _log;

    /**
     * Names of the script-facing methods; each entry is a public method of this class.
     */
    public static String[]        js_methods = { "getAttribute", "setAttribute",
	"getUnitOfWork", "getBio"              };

    public void init(UnitOfWork uow, Bio bio, ILoggerCategory log) {
	_uow = uow;
	_bio = bio;

	_log = log;
    }

    public String getClassName() {
	return "ScriptableSimpleBio";
    }

    public Object getAttribute(String attrpath) throws Epi_Wf_ScriptException {
	try {
	    Object attr_value = _bio.get(attrpath);

	    _log.info(
			    "LOG_JS_RETRIEVE_ATTRIBUE",
			    "The value of attribute {0} of Bio {1} is {2}.",
			    SuggestedCategory.JAVASCRIPT,
			    new Object[] { attrpath, _bio.getBioRef().getBioRefString(),
			    (attr_value == null ? "NULL" : attr_value.toString()) });

	    return attr_value;
	} catch (EpiDataException ex) {
	    try {
		throw new Epi_Wf_ScriptException("EXP_INVALID_BIO_ATTRIBUTE_KHOWN_BIO_TYPE",
				"Invalid bio attribute. " +
						"The Bio type is {0}. " +
						"The attribute is {1}.",
				0L,
				ex,
				new Object[] { _bio.getActualTypeName(), attrpath });
	    } catch (EpiDataException ex1) {
		throw new Epi_Wf_ScriptException("EXP_INVALID_BIO_ATTRIBUTE",
				"Invalid bio attribute. " +
						"The attribute is {0}.",
				0L,
				ex1,
				new Object[] { attrpath });
	    }
	}
    }

    public void setAttribute(String attrpath, Object new_value)
			throws Epi_Wf_ScriptException {

	try {
	    Object unwrapped_new_value = new_value;

	    if (new_value instanceof NativeJavaObject) {
		// It is from a javascript object.
		// It is possible caller set the variable to bean.
		// The javascript object wraps the bean
		// The bio attribute need to be an instanceof the bean rather
		// than NativeJavaObject
		// Unwrap() does the trick.
		unwrapped_new_value = ((NativeJavaObject) new_value).unwrap();
	    }

	    _bio.set(attrpath, unwrapped_new_value);

	    // Logged only after set succeeds. The logged value is the original argument, so a wrapped
	    // bean shows the wrapper's toString rather than the unwrapped object's.
	    _log.info(
			    "LOG_JS_SET_ATTRIBUE",
			    "The value of attribute {0} of Bio {1} is set to {2}.",
			    SuggestedCategory.JAVASCRIPT,
			    new Object[] { attrpath, _bio.getBioRef().getBioRefString(),
			    (new_value == null ? "NULL" : new_value.toString()) });
	} catch (EpiDataException ex) {
	    try {
		throw new Epi_Wf_ScriptException("EXP_INVALID_BIO_ATTRIBUTE_KHOWN_BIO_TYPE",
				"Invalid bio attribute. " +
						"The Bio type is {0}. " +
						"The attribute is {1}.",
				0L,
				ex,
				new Object[] { _bio.getActualTypeName(), attrpath });
	    } catch (EpiDataException ex1) {
		throw new Epi_Wf_ScriptException("EXP_INVALID_BIO_ATTRIBUTE",
				"Invalid bio attribute. " +
						"The attribute is {0}.",
				0L,
				ex1,
				new Object[] { attrpath });
	    }
	}
    }

    /**
     * Reads the unit of work from the wrapped Bio itself, not from the one passed to init.
     */
    public Object getUnitOfWork() throws EpiJSException {
	return _bio.getUnitOfWork();
    }

    public Object getBio() {
	return _bio;
    }

}
