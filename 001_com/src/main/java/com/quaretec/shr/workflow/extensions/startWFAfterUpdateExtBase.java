package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.EpiWorkflowException;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/** 
 * Base class of startWFAfterUpdateExt based on attribute changes. <br>
 * 
 * Extension parameters
 *   - process_name: the WF process name to start.
 */
public abstract class startWFAfterUpdateExtBase extends BioExtensionBase
{
    public startWFAfterUpdateExtBase() {
        super();
    }
    
    public static ILoggerCategory _log = LoggerFactory.getInstance(startWFAfterUpdateExtBase.class);
    
    public final String EXT_PARAMETER_NAME_PROCESS_NAME = "process_name";
    public final String OLD_ATTRIBUTE_VALUES_SUFFIX = "_OLD_ATTR_VALUES";
    
    /**
     * These fields carry state from bioBeforeUpdate to bioAfterUpdate and attributeChanged, so an
     * instance holds the values of only the latest update it saw.
     */
    String[] _attr_names = null;
    Object[] _old_attr_values = null;
    Bio _changed_bio = null;
    
    /**
     * This callback must be implemented by extension class. It returns a list of attribute names that the extension is observing.
     * The attribute names should be simple names only, without including object names.
     * 
     * @return attribute names that the extension is observing.
     */
    protected abstract String[] registerObservedAttrbutes();
    
    /**
     * Evaluates the start WF condition by the changed BIO and old attribute values.
     */
    protected abstract boolean evalStartWFCondition(EpnyServiceContext context, Bio changed_bio, String[] attr_names, Object[] old_attr_values ) throws EpiException;
    
   /**
    * Called before an object update. Records the old values of the
    * observed attributes.
    * <P>
    * @param context Current execution context
    * @param bioChanged The business object before the update
    * @return 0, continue execution as normal
    * @throws EpiException
    */
    protected int bioBeforeUpdate (EpnyServiceContext context, Bio bioChanged)
        throws EpiException
    {
        // The observed names are asked for again on every update, so the set may differ between
        // updates.
        _attr_names = registerObservedAttrbutes();
        // Position i of the old values always belongs to the name at position i, e.g. names
        // {"A","B"} give old values {oldA, oldB}.
        _old_attr_values = new Object[_attr_names.length];
        
        // retrieving old values
        for ( int i=0; i<_attr_names.length; i++ )
        {
            _old_attr_values[i] =  bioChanged.get(_attr_names[i], true);
        }
        
        return (0);
    }
    
    /**
     * Called after an object update. Starts the configured WF process
     * for the changed object when the start condition holds.
     * <P>
     * @param context Current execution context
     * @param changed_bioref Reference to the business object after the update
     * @return 0, continue execution as normal
     * @throws EpiException
     */
     protected int bioAfterUpdate (EpnyServiceContext context, BioRef changed_bioref)
       throws EpiException
    {
        
        BioService bio_svc = null;
        WorkflowService wf_svc = null;
        
        try {
            
            // get the UOW
            bio_svc = WfUtil.getBioService();
            UnitOfWork uow = bio_svc.getUnitOfWork();
            // Kept in a field so attributeChanged can compare against the updated object while
            // evalStartWFCondition runs.
            _changed_bio = uow.fetchBio(changed_bioref);
            
            // evaluate if the Workflow needs to be started
            boolean b = evalStartWFCondition(context, _changed_bio, _attr_names, _old_attr_values);
            // When the condition is false, no workflow service is acquired and wf_svc stays null
            // for the finally block.
            if ( b )
            {
                // start WF
                wf_svc = WfUtil.getWorkflowService();
                
                String process_name = getParameterString(EXT_PARAMETER_NAME_PROCESS_NAME);
                try
                {
                    // Errors from process creation are only logged below, so a failed start does
                    // not fail the update.
                    wf_svc.createProcess(process_name, changed_bioref, true);
                }
                catch ( EpiException ex )
                {
                    _log.error(ex);
                }
            }
        }
        finally
        {
            if ( bio_svc != null )
            {
                WfUtil.cleanupService(bio_svc);
            }        
            if ( wf_svc != null )
            {
                WfUtil.cleanupService(wf_svc);
            }
                
        }
        // Always 0; only exceptions from outside the inner catch reach the caller.
        return 0;
    }
     
    /**
     * Determines if a specified observed attribute has been changed. Only the observed attributes are available.
     * @param attr_name name of the observed attribute
     * @return true if the attribute value differs from its value before the update
     * @throws EpiException if the attribute is not observed
     */
    public boolean attributeChanged ( String attr_name ) throws EpiException
    {
        int i = 0;
        // Linear search using exact, case-sensitive String.equals; with duplicate names the first
        // match wins, and a null attr_name throws NullPointerException.
        for ( i=0; i<_attr_names.length; i++ )
        {
            if ( attr_name.equals(_attr_names[i]))
            {
                break;
            }
        }
        
        // i equals the array length only when no name matched.
        if ( i<_attr_names.length )
        {
            Object old_value = _old_attr_values[i];
            // The new value comes from the object fetched in bioAfterUpdate, so this needs
            // bioBeforeUpdate and that fetch to have run first.
            Object new_value = _changed_bio.get(attr_name);
            // Null-safe comparison: old null and new null counts as unchanged, old null and new
            // "B" as changed, old "A" and new "A" as unchanged.
            if ( old_value == null ? new_value == null : old_value.equals(new_value) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            // Thrown for any name not returned by registerObservedAttrbutes.
            throw new EpiWorkflowException ("EXP_STARTWFAFTERUPDATEEXTBASE_ATTRIBUTE_ISNOT_OBSERVED", 
                    "Try to get the old values of attribute {0} in extesnion {1}.", 
                    0L, new Object[]{attr_name, this.getClass().getName()});
        }
    }
}
