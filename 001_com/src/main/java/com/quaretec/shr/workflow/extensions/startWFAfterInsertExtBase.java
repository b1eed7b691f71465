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
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/** 
 * Base extension that starts a WF process after a BIO has been inserted,
 * based on object conditions. <br>
 * 
 * Extension parameters
 *   - process_name: the WF process name to start.
 */
public class startWFAfterInsertExtBase extends BioExtensionBase
{
    /**
     * The logger is registered under startWFAfterUpdateExtBase.class, so messages from this class
     * appear under that category.
     */
    public startWFAfterInsertExtBase() {
        super();
    }
    
    public static ILoggerCategory _log = LoggerFactory.getInstance(startWFAfterUpdateExtBase.class);
    
    public final String EXT_PARAMETER_NAME_PROCESS_NAME = "process_name";
    
    /**
     * Evaluates the start WF condition on the newly inserted BIO.
     */
    protected boolean evalStartWFCondition(EpnyServiceContext context, Bio new_bio) throws EpiException
    {
        // by default it is always true
        return true;
    }
    
   /**
    * Called after a new object is inserted. Starts the configured WF process
    * for the inserted object when the start condition holds.
    * <P>
    * @param context Current execution context
    * @param new_bioref Reference to the inserted business object
    * @return 0, continue execution as normal
    * @throws EpiException
    */
   protected int bioAfterInsert (EpnyServiceContext context, BioRef new_bioref)
      throws EpiException
   {
       BioService bio_svc = null;
       WorkflowService wf_svc = null;
       
       try {
           
           // get the UOW
           bio_svc = WfUtil.getBioService();
           // The inserted object is fetched through this unit of work so the start condition
           // receives a Bio rather than just the reference.
           UnitOfWork uow = bio_svc.getUnitOfWork();
           Bio new_bio = uow.fetchBio(new_bioref);
           
           // evaluate if the Workflow needs to be started
           boolean b = evalStartWFCondition(context, new_bio);
           // When the condition is false, no workflow service is acquired, wf_svc stays null, and
           // the finally block skips its cleanup.
           if ( b )
           {
               // start WF
               wf_svc = WfUtil.getWorkflowService();
               
               String process_name = getParameterString(EXT_PARAMETER_NAME_PROCESS_NAME);
               try
               {
                   // A failure here is logged and swallowed, so the insert itself still completes
                   // and returns 0.
                   wf_svc.createProcess(process_name, new_bioref, true);
               }
               catch ( EpiException ex )
               {
                   _log.error(ex);
               }
           }
       }
       finally
       {
           // Each service is released only if it was obtained; an exception before acquisition
           // leaves its variable null.
           if ( bio_svc != null )
           {
               WfUtil.cleanupService(bio_svc);
           }        
           if ( wf_svc != null )
           {
               WfUtil.cleanupService(wf_svc);
           }
               
       }
       
       // Always 0, whether or not a process was started; only exceptions from outside the inner
       // catch reach the caller.
       return 0;
   }
}
