/*
 * Exposes workflow service operations to Rhino JavaScript, using Rhino's jsConstructor and
 * jsFunction_ naming convention. The constructor looks up the local WorkflowService once and
 * stores it in _svc, and every operation method goes through that reference, so construction must
 * succeed before any function is called. Each operation turns script arguments into Java types
 * through JavaScriptUtil, converts string ids to GUIDs, calls the service, and wraps any failure
 * in an EpiJSException whose message key names the operation and whose arguments carry the id
 * involved. jsFunction_cleanup hands the service back to WfUtil once a script is done with it.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import org.mozilla.javascript.ScriptableObject;

public class WorkflowHelper extends ScriptableObject {

    /**
     * The logger category is keyed by EJBHelper.class, not by this class, so these debug messages
     * appear under that category.
     */
    public static ILoggerCategory log = LoggerFactory.getInstance( EJBHelper.class );

    /**
     * Stays null until jsConstructor succeeds; an operation called earlier raises a
     * NullPointerException inside its try block, which its Throwable catch turns into an
     * EpiJSException.
     */
    protected WorkflowService _svc = null;
    public void jsConstructor () throws EpiJSException {

        if ( log.isDebugEnabled() ) {
            log.debug( "LOG_EJBSCRIPTABLE_CONNECTING_TO_WORKFLOWSERVICE", "Connecting to workflow service.",
                    0L );
        }

        try {
            // Both the lookup and the cast sit inside the try, so a missing service and a service
            // of the wrong type (ClassCastException) both end up in the generic exception below.
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            this._svc = (WorkflowService) mgr.getLocalService( "WorkflowService" );
        }
        catch ( Throwable t ) {
            //
            //  Any failure encountered will be rethrown in a more generic exception
            //
            EpiJSException ex = new EpiJSException( "EXP_WORKFLOWSERVICE_NOT_FOUND",
                    "Can not connect to the workflow service.", t );
            // The original Throwable is kept as the cause, so the real lookup failure stays
            // visible behind the generic message.
            throw ex;
        }

        if ( log.isDebugEnabled() ) {
            log.debug( "LOG_EJBSCRIPTABLE_CONNECTED_TO_WORKFLOWSERVICE", "Connected to workflow service.",
                    0L );
        }
    }

    /**
     * Passes _svc to WfUtil for release; the field itself is not cleared.
     */
    public void jsFunction_cleanup () {
        WfUtil.cleanupService( this._svc );
    }

    public String getClassName () {
        return "WorkflowHelper";
    }


    /**
     * Create a workflow process with the process name and the related intance BioRef.  The started field is set to auto_start.
     */
    public Object jsFunction_createProcess ( String process_name, Object related_app_bioref,
            Object in_auto_start ) throws EpiJSException {
        // Declared outside the try so the catch can still put the BioRef string into the message;
        // if conversion failed it is still null and an empty string is used instead.
        BioRef app_bioref = null;
        try {
            process_name = JavaScriptUtil.processNullValue( process_name );
            // The converted value is cast to BioRef and the auto-start value to Boolean; a
            // mismatch throws ClassCastException, and a null Boolean fails at booleanValue(), and
            // both are wrapped by the Throwable catch.
            app_bioref = (BioRef) JavaScriptUtil.getDataAsType( related_app_bioref, 1 );
            Boolean auto_start = (Boolean) JavaScriptUtil.getDataAsType( in_auto_start, 4 );
            return this._svc.createProcess( process_name, app_bioref, auto_start.booleanValue() );
        }
        catch ( EpiJSException ex ) {
            throw ex;
        }
        catch ( Throwable t ) {
            // {0} is the normalized process name and {1} the related BioRef string, for example
            // "Can not create process X for object " followed by an empty string when the BioRef
            // was never converted.
            throw new EpiJSException( "EXP_JAVASCRIPT_CREATEDPROCESS_FAILED",
                    "Can not create process {0} for object {1}.", 0L, t, new Object[] { process_name,
                            ( app_bioref == null ? "" : app_bioref.getBioRefString() ) } );
        }
    }

    /**
     * Start a created process.
     */
    public void jsFunction_startProcess ( Object in_process_bio ) throws EpiJSException {
        Bio p_bio = null;

        try {
            // The converted script value is cast to Bio before startProcess runs; a wrong type
            // fails here and is reported through the catch below.
            p_bio = (Bio) JavaScriptUtil.getDataAsType( in_process_bio, 2 );
            this._svc.startProcess( p_bio );
        }
        catch ( EpiJSException ex ) {
            throw ex;
        }
        catch ( Throwable t ) {
            String process_id_str = null;
            // Guarded separately because p_bio may be null, or getBioRef may throw, when
            // conversion itself failed; the process id then stays empty, so the original error t
            // is still the one reported.
            try {
                process_id_str = p_bio.getBioRef().getBioRefString();
            }
            catch ( Throwable t1 ) {
            }
            throw new EpiJSException( "EXP_JAVASCRIPT_STARTPROCESS_FAILED", "Can not start process {0}.", 0L, t,
                    new Object[] { ( process_id_str == null ? "" : process_id_str ) } );
        }
    }

    /**
     * Complete the specified task with the task id.
     */
    public void jsFunction_completeTask ( String task_id ) throws EpiJSException {
        try {
            task_id = JavaScriptUtil.processNullValue( task_id );
            // The task id must be a string the GUID constructor accepts; if construction throws,
            // the failure is wrapped with the task id as {0}.
            this._svc.completeWorkitem( new GUID( task_id ) );
        }
        catch ( EpiJSException ex ) {
            throw ex;
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_COMPLETETASK_FAILED", "Can not complete task {0}.", 0L, t,
                    new Object[] { task_id } );
        }
    }

    /**
     * Terminate a process with the process id.
     */
    public void jsFunction_terminateProcess ( String process_id ) throws EpiJSException {
        // Unlike createProcess, startProcess and completeTask, this method and the ones below have
        // no separate EpiJSException catch, so even an EpiJSException raised inside is wrapped
        // again in a new one.
        try {
            process_id = JavaScriptUtil.processNullValue( process_id );
            this._svc.terminateProcess( new GUID( process_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_TERMINATEPROCESS_FAILED", "Can not terminate process {0}.", 0L,
                    t, new Object[] { process_id } );
        }
    }

    /**
     * Terminate an activity with the activity id.
     */
    public void jsFunction_terminateActivity ( String activity_id  ) throws EpiJSException {
        try {
            activity_id = JavaScriptUtil.processNullValue( activity_id );
            // The first argument is null, so only the activity GUID identifies the target;
            // restart, suspend and resume of activities below follow the same pattern.
            this._svc.terminateActivity( null, new GUID( activity_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_TERMINATEACTIVITY_FAILED", "Can not terminate activity {0}.",
                    0L, t, new Object[] { activity_id } );
        }

    }

    /**
     * Restart an exception activity with the activity id.
     */
    public void jsFunction_restartActivity ( String activity_id  ) throws EpiJSException {
        try {
            activity_id = JavaScriptUtil.processNullValue( activity_id );
            this._svc.restartActivity( null, new GUID( activity_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_RESTARTACTIVITY_FAILED", "Can not restart activity {0}.", 0L,
                    t, new Object[] { activity_id } );
        }
    }

    /**
     * Suspend an instance of process with the process id.
     */
    public void jsFunction_suspendProcess ( String process_id ) throws EpiJSException {
        try {
            process_id = JavaScriptUtil.processNullValue( process_id );
            // Process-level suspend and resume take only the process GUID, with no leading
            // argument.
            this._svc.suspendProcess( new GUID( process_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_SUSPENDPROCESS_FAILED", "Can not suspend process {0}.", 0L, t,
                    new Object[] { process_id } );
        }
    }

    /**
     * Resume an instance of process with the process id.
     */
    public void jsFunction_resumeProcess ( String process_id ) throws EpiJSException {
        try {
            process_id = JavaScriptUtil.processNullValue( process_id );
            this._svc.resumeProcess( new GUID( process_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_RESUMEPROCESS_FAILED", "Can not resume process {0}.", 0L, t,
                    new Object[] { process_id } );
        }
    }

    /**
     * Suspend an instance of activiy with the activity id.
     */
    public void jsFunction_suspendActivity ( String activity_id  ) throws EpiJSException {
        try {
            activity_id = JavaScriptUtil.processNullValue( activity_id );
            this._svc.suspendActivity( null, new GUID( activity_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_SUSPENDACTIVITY_FAILED", "Can not suspend activity {0}.", 0L,
                    t, new Object[] { activity_id } );
        }
    }

    /**
     * Resume an instance of activity with the activity id.
     */
    public void jsFunction_resumeActivity ( String activity_id  ) throws EpiJSException {
        try {
            activity_id = JavaScriptUtil.processNullValue( activity_id );
            this._svc.resumeActivity( null, new GUID( activity_id ) );
        }
        catch ( Throwable t ) {
            throw new EpiJSException( "EXP_JAVASCRIPT_RESUMEACTIVITY_FAILED", "Can not resume activity {0}.", 0L, t,
                    new Object[] { activity_id } );
        }
    }

}
