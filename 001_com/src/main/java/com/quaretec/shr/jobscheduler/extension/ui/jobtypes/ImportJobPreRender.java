/*
 * Fills the import-job detail sub-form before it renders, using the job currently selected in the
 * scheduler's job list. It first puts default values into six widgets that are empty, then reads
 * the selected job name from the list form's hidden bucket. It fetches that job's data map from
 * the Quartz scheduler in the managed group and takes its import session ID from it. With a
 * non-empty ID it queries the matching import session record through a unit of work and copies its
 * columns and masked attribute bits into the widgets. The unit of work and bio service opened on
 * the way are released in the finally block whatever the outcome.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobtypes;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

/**
 * Hooks into the form extension pre-render step and keeps no per-instance state; the only field
 * with a value used here is the static logger.
 */
public class ImportJobPreRender extends FormExtensionBase {
    private static final String WIDGET_JOB_GUID = "job_guid";
    /**
     * Logger shared by every instance; its debug level decides whether the trace calls below build
     * their argument arrays and look up widgets at all.
     */
    private static  ILoggerCategory _log = LoggerFactory.getInstance(ImportJobPreRender.class);
    
    
    /**
     * Returns 0 whenever it completes; any failure, from a widget lookup to the database query,
     * reaches the caller as a UserException instead.
     */
    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws UserException {

		// Declared outside the try so the finally block can release them; both stay null when no
		// job is selected, and the finally then does nothing.
		BioService bioService = null;

		UnitOfWork uow = null;
		
		try {
		    StateInterface state = context.getState();
		    
		    // get the main form
                    // The form passed in is a sub-form of the main form, so we
                    // get the main form here
                    RuntimeFormInterface parentform = form.getParentForm(state).getParentForm(state);
                    
                    // A default is applied only when the widget's value is exactly the empty
                    // string, and a widget that already holds a value keeps it. When a session
                    // record is loaded, the thresholds, indexes and the two write checkboxes are
                    // overwritten later anyway. So these defaults (commit threshold 1, error
                    // threshold and both indexes 0, both write checkboxes 1) are what the user
                    // sees only when no job is selected, the session ID is empty, or no single
                    // session record matches.
                    if ("".equals(form.getFormWidgetByName("Write Failed Records").getValue())){
                        form.getFormWidgetByName("Write Failed Records").setValue("1");
                    }  
                    if ("".equals(form.getFormWidgetByName("Write Error Log").getValue())){
                        form.getFormWidgetByName("Write Error Log").setValue("1");
                    }
                    if ("".equals(form.getFormWidgetByName("Commit Threshold").getValue())){
                        form.getFormWidgetByName("Commit Threshold").setValue("1");
                    }
                    if ("".equals(form.getFormWidgetByName("Error Threshold").getValue())){
                        form.getFormWidgetByName("Error Threshold").setValue("0");
                    }
                    if ("".equals(form.getFormWidgetByName("Import File Start Index").getValue())){
                        form.getFormWidgetByName("Import File Start Index").setValue("0");
                    }
                    if ("".equals(form.getFormWidgetByName("Import File Stop Index").getValue())){
                        form.getFormWidgetByName("Import File Stop Index").setValue("0");
                    }
		    
		    
                    // get sub slot
                    SlotInterface slot = parentform.getSubSlot("scheduler_job_list");
	            
                    // get list form reference
                    RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
	            
                    // get the hidden bucket containing the selected key value,
                    // and get the key selected in the group list
                    StringBucket stringBucket = (StringBucket) ((RuntimeListForm)list).getBucket("listTagBucket");
                    
                    // Without a selected value in the list's bucket, the method stops after the
                    // defaults and never touches the scheduler or the database.
                    if (stringBucket != null && stringBucket.getStringValue() != null) {
                        String selectedValue = stringBucket.getStringValue();					      
                				  
                        // get scheduler
                        JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
                        // The scheduler comes from the helper's shared instance, and the job is
                        // looked up by the selected name within the managed schedule group only.
                        Scheduler sched = jh.getScheduler();
	                		           
                        // get job detail by name
                        JobDetail job = sched.getJobDetail(selectedValue, ScheduleGroup.MANAGED.toString());
	                		                
                        // get the job data map
                        JobDataMap jobData = job.getJobDataMap();
	                                	   	
                        	                    
                        // A data map with no IMPORT_SESSION_ID entry yields null here, so the
                        // toString call throws, and that ends up as the wrapped UserException from
                        // the catch below.
                        String importSessionID = jobData.get("IMPORT_SESSION_ID").toString();
                        	                		    
                        // The ID is copied into the form even when it is empty, so this widget
                        // always mirrors the job's data map.
                        form.getFormWidgetByName("IMPORT_SESSION_ID").setValue(importSessionID);
                        		    
  	                	// The bio service is resolved by the application name of the current
  	                	// service manager, and the unit of work comes from it. Both are opened
  	                	// before the empty-ID check, so they are created and later released even
  	                	// when no query runs.
  	                	bioService = BioServiceUtil.getBioService(context.getServiceManager().getAppName());

	                	uow = bioService.getUnitOfWork();
	                    
	                    Bio bio = null;
	                    if (!importSessionID.equals("")) {
	                    	
	                    	// The guard keeps the message arguments from being built when debug
	                    	// logging is off.
	                    	if(_log.isDebugEnabled()) { 
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "IMPORT_SESSION_ID", importSessionID });
	                    	}
	                    	
	    	                // Filters the e_import_session entity on its ID column, with the
	    	                // session ID placed inside single quotes. For example, ID 42 gives the
	    	                // condition e_import_session.e_import_session_id ='42'.
	    	                Query bQuery = new Query("e_import_session", "e_import_session.e_import_session_id ='" 
                                    + importSessionID + "'", null);
	    	                
	    	                BioCollection bioC = uow.findByQuery(bQuery);
	    	                
	    	                // Exactly one match is required: zero or several matches leave bio
	    	                // null, the load is skipped, and the widgets keep their current or
	    	                // default values.
	    	                if (bioC.size() == 1) {
	    	                    bio = bioC.elementAt(0);
	    	                }
	    	                
	    	                if (bio != null) {
	    	                	
	    	                	// These traces run before the copy below, so they log the values
	    	                	// the form held on entry or the defaults just set. The later block
	    	                	// logs the checkbox values after loading, which gives a before and
	    	                	// after view.
	    	                	if(_log.isDebugEnabled()) {
	    	                		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Import File" , form.getFormWidgetByName("Import File").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Import Map" , form.getFormWidgetByName("Import Map").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Reject/Error File Directory" , form.getFormWidgetByName("Reject/Error File Directory").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Commit Threshold" , form.getFormWidgetByName("Commit Threshold").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Error Threshold" , form.getFormWidgetByName("Error Threshold").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Import File Start Index" , form.getFormWidgetByName("Import File Start Index").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Import File Stop Index" , form.getFormWidgetByName("Import File Stop Index").getValue() });
	                    	}
	    	                
	    	                	// Each widget receives the string value of the matching session
	    	                	// column. File Encoding has no default above, so it is set only
	    	                	// here.
	    	                	form.getFormWidgetByName("Import File").setValue(bio.getString("import_file_name"));
	    	                	form.getFormWidgetByName("Import Map").setValue(bio.getString("import_map_name"));
	    	                	form.getFormWidgetByName("Reject/Error File Directory").setValue(bio.getString("reject_file_directory"));
	    	                	form.getFormWidgetByName("Commit Threshold").setValue(bio.getString("commit_threshold"));
	    	                	form.getFormWidgetByName("Error Threshold").setValue(bio.getString("error_threshold"));
	    	                	form.getFormWidgetByName("File Encoding").setValue(bio.getString("file_encoding"));
	    	                	form.getFormWidgetByName("Import File Start Index").setValue(bio.getString("import_file_start_index"));
	    	                	form.getFormWidgetByName("Import File Stop Index").setValue(bio.getString("import_file_stop_index"));
	    	                    
	    	                	// get the masked file attributes; each bit maps to one checkbox widget
		                    	int masked_attr = ((Integer) bio.get("masked_attributes")).intValue();
		                    	
		                    	// The attribute is cast to Integer, so a missing or non-Integer
		                    	// value throws and is wrapped by the catch below. Bit 4 drives
		                    	// Write Failed Records and bit 0x40 drives Write Error Log. These
		                    	// two widgets are set to 1 or 0 explicitly, so the record always
		                    	// replaces the defaults of 1 put in earlier.
		                    	if ((masked_attr & 4) != 0){
			                 		form.getFormWidgetByName("Write Failed Records").setValue("1");
		                    	}
		                    	else{
		                    		form.getFormWidgetByName("Write Failed Records").setValue("0");
		                    	}
		                    	
		                    	if ((masked_attr & 0x40) != 0){
			                 		form.getFormWidgetByName("Write Error Log").setValue("1");
		                    	}
		                    	else {
		                    		form.getFormWidgetByName("Write Error Log").setValue("0");
		                    	}
		                    	
		                    	// The remaining six bits only ever switch their checkbox on, and a
		                    	// clear bit leaves the widget as it was. For example, masked_attr
		                    	// 5 (bits 1 and 4) sets Insert Only and Write Failed Records to 1
		                    	// and Write Error Log to 0. It leaves Trial Run, Enable Profiling,
		                    	// Write Remaining Records, Input File Has Headers and Rename File
		                    	// After Import untouched.
		                    	if ((masked_attr & 1) != 0){
			                 		form.getFormWidgetByName("Insert Only, No Updates").setValue("1");
		                    	}
		                    	
		                    	
		                    	if ((masked_attr & 0x80) != 0){
			                 		form.getFormWidgetByName("Write Remaining Records").setValue("1");
		                    	}
		                    	
		                    	if ((masked_attr & 8) != 0){
			                 		form.getFormWidgetByName("Input File Has Headers").setValue("1");
		                    	}
		                    	
		                    	if ((masked_attr & 0x10) != 0){
			                 		form.getFormWidgetByName("Rename File After Import").setValue("1");
		                    	}
		                    	
		                    	if ((masked_attr & 2) != 0){
			                 		form.getFormWidgetByName("Trial Run").setValue("1");
		                    	}
		                    	
		                    	if ((masked_attr & 0x20) != 0){
			                 		form.getFormWidgetByName("Enable Profiling").setValue("1");
		                    	}
		                    	
		                    	
	    	                	
	    	                	// Logs the checkbox values after the bits are applied, which shows
	    	                	// the effect of masked_attributes when debug is on.
	    	                	if(_log.isDebugEnabled()) {
	    	                		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Insert Only, No Updates" , form.getFormWidgetByName("Insert Only, No Updates").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Write Failed Records" , form.getFormWidgetByName("Write Failed Records").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Write Error Log" , form.getFormWidgetByName("Write Error Log").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Write Remaining Records" , form.getFormWidgetByName("Write Remaining Records").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Input File Has Headers" , form.getFormWidgetByName("Input File Has Headers").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Rename File After Import" , form.getFormWidgetByName("Rename File After Import").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Trial Run" , form.getFormWidgetByName("Trial Run").getValue() });
	                    		
	                    		_log.debug("LOG_IMPORT_PRERENDER_04",
        	                                "{0} from Bio {1}", 
        	                                8796093026304L,
        	                                new Object[] { "Enable Profiling" , form.getFormWidgetByName("Enable Profiling").getValue() });
	                    		
	                    	}
	                    
	                    }
                    }    
                    }
		}
		catch (Throwable t) {
			
			// Catching Throwable means errors as well as checked and runtime exceptions, including
			// scheduler and database failures, all reach the caller under this one message key
			// with the cause attached.
			throw new UserException("ERROR_IMPORT_FORM_PRE_RENDER", "Import for PreRender has an error.", t);
			
		} finally {
			// Runs after success or failure. The unit of work is closed before the bio service
			// that supplied it is cleaned up.
			if (uow != null) {
				uow.close();
				uow = null;
			}
			if (bioService != null) {
				bioService.cleanup();
				bioService = null;
			}
		}

        // Reached only when the try finishes without throwing, after the finally block has
        // released the resources.
        return 0;
    }
}
