/*
 * Runs the JavaScript extensions registered for a workflow process, activity or task bio when a
 * workflow event fires. The constructor accepts only those three bio types. execute first asks the
 * extension manager whether any extension is registered for the bio's definition id and event,
 * then enters a Rhino context. It builds the standard scope once per runner, and gives each run a
 * child scope that holds the workflow scriptables. Failures are logged with the instance id,
 * definition id and event code, then rethrown, and a nonzero fireEvent result is raised as an
 * error.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.scriptable.EpiJSExtensionException;
import com.quaretec.shr.scriptable.JavaScriptUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;
import com.quaretec.shr.workflow.scriptable.WfScriptableUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class WfJavascriptRunner
{
    protected Bio _bio;
    protected String _actualBioTypeName;
    protected int _event_code;
    /**
     * The category comes from WorkflowServiceBean, so runner log entries appear under that
     * service's category.
     */
    public static ILoggerCategory _log = 
	LoggerFactory.getInstance(WorkflowServiceBean.class);

    protected Scriptable g_scope = null;
    /**
     * The lock is static, so scope initialization is serialized across all runners even though
     * each runner holds its own g_scope.
     */
    private static Object g_scope_initialized = new Object();
    
    public WfJavascriptRunner(Bio bio, int event_code) throws EpiJSException
    {
	try {
	    _bio = bio;
	    _event_code = event_code;
	    // A failure reading the type name surfaces as EpiDataException and is rewrapped as
	    // EP_WF_JS_CONSTRUCTOR_FAILED below.
	    _actualBioTypeName = _bio.getActualTypeName();
	    if (!_actualBioTypeName.equals("workflow_process") &&
		!_actualBioTypeName.equals("workflow_activity") &&
		!_actualBioTypeName.equals("workflow_task"))
	    {
		throw new EpiJSException(
		    "EXP_JS_WF_INCORRECT_BIOTYPE", 
		    "Workflow JavaScript extension can only be attached to {1}, {2} or {3}. " +
		    "The passed in Bio type is {0}. ",
		    0L,
		    new Object [] {_actualBioTypeName, 
				   "workflow_process", 
				   "workflow_activity", 
				   "workflow_task"});
	    }
	}
	catch (EpiDataException ex) {
	    throw new EpiJSException(
		"EXP_WF_JS_CONSTRUCTOR_FAILED",
		"The WfJavascriptRunner constructor failed.", 0L, ex);
	}
    }

    /**
     * The same category code feeds both the registration lookup and fireEvent, so both consult the
     * same registrations.
     */
    private int getEventCategoryCode()
    {
	return 14;
    }

    protected int getEventCode()
    {
	return _event_code;
    }

    protected boolean noRegisteredExtensions() throws EpiDataException
    {
	GUID gid = null;
    
	// The definition id is activity_id, task_id or process_ver_id by bio type; the constructor's
	// type check guarantees one branch matches.
	if (_actualBioTypeName.equals("workflow_activity"))
	    gid = new GUID(_bio.getString("activity_id"));
	else if (_actualBioTypeName.equals("workflow_task"))
	    gid = new GUID(_bio.getString("task_id"));
	else if (_actualBioTypeName.equals("workflow_process"))
	    gid = new GUID(_bio.getString("process_ver_id"));

	GUID[] guids = ExtensionManager.getExtensionInstanceGUIDs(gid, getEventCategoryCode(), getEventCode());
	// A null result and an empty array both count as nothing registered.
	if (guids == null || guids.length == 0)
	    return true;
	else
	    return false;
    }

    /**
     * Returns {instance id, definition id}, e.g. for a task {workflow_task_id, task_id}; used only
     * to enrich log messages.
     */
    protected String[] getObjectIDObjectDefID() throws EpiDataException
    {
	String[] ret = new String[2];

	if (_actualBioTypeName.equals("workflow_activity"))
	{
	    ret[0] = _bio.getString("activity_instance_id");
	    ret[1] = _bio.getString("activity_id");
	}
	else if (_actualBioTypeName.equals("workflow_task"))
	{
	    ret[0] = _bio.getString("workflow_task_id");
	    ret[1] = _bio.getString("task_id");
	}
	else if (_actualBioTypeName.equals("workflow_process"))
	{
	    ret[0] = _bio.getString("process_instance_id");
	    ret[1] = _bio.getString("process_ver_id");
	}

	return ret;
    }

    protected final void logJSException(EpiJSException js_ex)
    {
	try
	{
	    // If the ids cannot be read, the catch below logs the bare exception without this context.
	    String [] ids = getObjectIDObjectDefID();
	    String detail_msg = js_ex.getMessage();
	
	    EpiException ex = new EpiException(
		"EXP_JAVASCRIPT_LOGONLY", 
		"{0} javascript failed.\n" +
		" The {0} id is {1}.\n" +
		" The definition id of {0} is {2}.\n" +
		" The event code is {3}.\n" +
		" The line number is {4}.\n" +
		" The column number is {5}.\n" +
		" The detail message is: {6}.\n",
		SuggestedCategory.JAVASCRIPT,
		new Object[] {_actualBioTypeName, ids[0], ids[1], new Integer(_event_code),
			      js_ex.getLineNumber() == -1 ? 
			          "Not available" : String.valueOf(js_ex.getLineNumber()),
			      js_ex.getColumnNumber() == -1 ? 
			          "Not available" : String.valueOf(js_ex.getColumnNumber()),
			      detail_msg});
	    _log.error(ex);
	}
	catch (EpiDataException ex) {
	    _log.error(js_ex);
	}
    }

    // Logs javascript extension exceptions that have occurred.

    protected final void logJSExtensionException(EpiJSExtensionException js_ex)
    {
	try
	{
	    String [] ids = getObjectIDObjectDefID();
	    String detail_msg = js_ex.getMessage();
	
	    EpiException ex = new EpiException(
		"EXP_JAVASCRIPTEXTENSION_LOGONLY", 
		"{0} javascript failed.\n" +
		" The {0} id is {1}.\n" +
		" The definition id of {0} is {2}.\n" +
		" The event code is {3}.\n" +
		" The extension id is {4}.\n" +
		" The line number is {5}.\n" +
		" The column number is {6}.\n" +
		" The detail message is: {7}.\n",
		SuggestedCategory.JAVASCRIPT,
		js_ex,
		new Object[] {_actualBioTypeName, ids[0], ids[1], new Integer(_event_code), 
			      (js_ex.getExtensionId() == null ? "" : js_ex.getExtensionId().toString()),
			      js_ex.getLineNumber() == -1 ? 
			          "Not available" : String.valueOf(js_ex.getLineNumber()),
			      js_ex.getColumnNumber() == -1 ? 
			          "Not available" : String.valueOf(js_ex.getColumnNumber()),
			      detail_msg});
	    _log.error(ex);
	}
	catch (EpiDataException ex) {
	    _log.error(js_ex);
	}
    }

    protected final IExtension getExtensions() throws EpiDataException
    {
	IExtension ie = null;
	
	if (_actualBioTypeName.equals("workflow_activity"))
	    ie = ExtensionManager.getExtensions(
		new GUID(_bio.getString("activity_id")), 
		false);
	else if (_actualBioTypeName.equals("workflow_task"))
	    ie = ExtensionManager.getExtensions(
		new GUID(_bio.getString("task_id")), 
		false);
	else if (_actualBioTypeName.equals("workflow_process"))
	    ie = ExtensionManager.getExtensions(
		new GUID(_bio.getString("process_ver_id")), 
		false);

	return ie;
    }
    
    public void execute() throws EpiJSExtensionException, EpiJSException
    {
	// The handle is -1 when profiling is off; the finally block repeats the same check before
	// stopping the event.
	int tthndl = (PerfMonitor.isPlatformEnabled()) ?
	    PerfMonitor.startEvent(WfJavascriptRunner.class,
				   "JavaScript Extension Invocation in Workflow") : -1;

	// If no extensions are registered, running the javascript is pointless
        try {
          // A failed lookup does not abort the run; execution falls through and the extensions are
          // fired anyway.
          if (noRegisteredExtensions())
	    return;
        }
        catch (EpiDataException ex) {
          // go ahead and try to fire extensions anyway
        }

	// Context.exit in the finally block pairs with this enter, so every path after this point
	// leaves the context.
	Context cx = Context.enter();

	// disable caching
	Context.setCachingEnabled(false);

	// initialize the 'global object' if it hasn't already been
	synchronized(g_scope_initialized)
	{
	    if (g_scope == null)
	    {
		// The standard objects and service scriptables are installed only on the first run for
		// this runner.
		g_scope = cx.initStandardObjects(null);
		JavaScriptUtil.initServiceScriptables(cx, g_scope);
	    }
	}

	try
	{
	    // create a new scope that inherits from the global scope
	    Scriptable scope = cx.newObject(g_scope);
	    scope.setPrototype(g_scope);
	    scope.setParentScope(null);

	    _bio.getUnitOfWork();

	    // set up the workflow scriptable objects

	    WfScriptableUtil.initScriptableWorkflowObjects(cx, scope, _bio, _log);

	    // initialize the extensions
	    Object[] args = new Object[2];
	    // Extensions receive the context and the scope in this order.
	    args[0] = cx;
	    args[1] = scope;
	    // Get the extensions registered for the definition
	    IExtension ie = getExtensions( );
	    // Any nonzero return means the extension did not ask to continue, which is raised as an
	    // error.
	    int ret = ie.fireEvent(getEventCategoryCode(), getEventCode(), args);
	    if (ret != 0)
	    {
		throw new EpiJSException(
		    "EXP_JAVASCRIPTEXTENSION_NOT_CONTINUE",
		    "The return value of JavaScript extension is not CONTINUE. \n");
	    }
	    
	}
	catch(EpiJSExtensionException ex) {
	    // Extension errors are logged with their extension id, then rethrown unchanged.
	    logJSExtensionException(ex);
	    throw ex;
	}
	catch(EpiJSException ex) {
	    logJSException(ex);
	    throw ex;
	}
	catch (Throwable t) {
	    // Any other throwable is wrapped so that callers see only the two declared exception
	    // types.
	    EpiJSException ex = new EpiJSException("EXP_JAVASCRIPT_UNKNOWN",
	                                           "The exception is not identified.", t);
	    logJSException(ex);
	    throw ex;
	}
	finally {
	    Context.exit();
            if (PerfMonitor.isPlatformEnabled())
              PerfMonitor.stopEvent(tthndl, null, null);
        }
    }
}
