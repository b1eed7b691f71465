/*
 * Runs as a thread body that first creates a UI update handler by reflection from a class name,
 * either the one given or the default, and ends the thread if that fails. Otherwise it loops
 * forever, taking queue items from the shared UIUpdateManager singleton. For each item it puts the
 * item's CtiWorkItem into one reused map under a fixed key and passes the map to the handler. It
 * then unlocks that agent's queue in a finally block. Handler errors are logged and never stop the
 * loop, so one bad update does not end the worker.
 */
package com.quaretec.shr.cti.uiupdate;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Map;

/**
* UIUpdateWorker is a class which processes the UIUpdates taken from the UIUpdateManager. Objects of this type are
* meant to run on separate threads to allow for simultaneous processing of UI Updates
*/
public class UIUpdateWorker implements Runnable {
    
    /**
     * Static, so one setting covers every worker in the JVM; when true, each item gets trace lines
     * on standard output before, after and at the end of processing.
     */
    static boolean debug = false;

    /**
    * Construct a UIUpdateWorker which will use the specified UI update handler implementation class,
    * or the default one if the class name is null.
    */
    public UIUpdateWorker(String updateHandlerClassName) {
    	// Only null selects the default; any other string, even an empty one, is kept as given and
    	// only checked when run loads it.
    	if (updateHandlerClassName != null) {
	    	_handlerClassName = updateHandlerClassName;
	        _log.debug("LOG_CTI_UIUPDATEWORKER_RECEIVED_HANDLER_CLASSNAME", "UIUpdateWorker received UI update handler implementation class name during construction (workerThreadName,handlerClassName)({0},{1})",
	        	SuggestedCategory.CTI, Thread.currentThread().getName(), _handlerClassName);
	    } else {
	    	_handlerClassName = DEFAULT_CLASSNAME_FOR_UIUPDATEHANDLER;
	    	_log.debug("LOG_CTI_UIUPDATEWORKER_USING_DEFAULT_HANDLER_CLASSNAME", "UIUpdateWorker received null for UI update handler implementation class name during construction. Will use default class name (workerThreadName,defaultHandlerClassName)({0},{1})",
	    		SuggestedCategory.CTI, Thread.currentThread().getName(), _handlerClassName);
	    }
    }

    /**
    * method which is run when the UIUpdateWorker is placed on a thread.
    */
    public void run() {
        // Look in the UIUpdateManager for a UIUpdateQueueItem
        UIUpdateManager queueManager = UIUpdateManager.getUIUpdateManagerInstance();
        UIUpdateQueueItem queueItem =  null;
        UIUpdateHandler handler = null;
        
        String threadName = Thread.currentThread().getName();
        
        // Created once per run and never cleared, so each put replaces the previous work item
        // under the same key, and any entry the handler adds stays visible to it on later items.
        Map update = new HashMap();
        
        boolean handlerInstantiatedSuccessfully = false;
        
    	try {
    		// Each worker builds its own handler instance, so instance state in the handler is not
    		// shared between worker threads; newInstance needs a public no-argument constructor.
    		handler = (UIUpdateHandler) Class.forName(_handlerClassName).newInstance();
    		if (handler == null) {
    			_log.error("LOG_CTI_UIUPDATEWORKER_NULL_FOR_HANDLER", "UIUpdateWorker instantiated UI update handler implementation class, but received null (workerThreadName,handlerClassName)({0},{1})",
    				SuggestedCategory.CTI, threadName, _handlerClassName);
    		} else {
    			handlerInstantiatedSuccessfully = true;
    			_log.info("LOG_CTI_UIUPDATEWORKER_INSTANTIATED_HANDLER", "UIUpdateWorker instantiated UI update handler implementation class (workerThreadName,handlerClassName)({0},{1})",
    				SuggestedCategory.CTI, threadName, _handlerClassName);
    		}
    	} catch (ClassNotFoundException cnfe) {
    		_log.error("EXP_CTI_UIUPDATEWORKER_CLASSNOTFOUNDEXP_FOR_HANDLER", "UIUpdateWorker encountered ClassNotFoundException while trying to create UI update handler implementation class. Verify that all libraries are available which are necessary for instantiating your update handler (workerThreadName,handlerClassName)({0},{1})",
    			cnfe, new Object[]{threadName, _handlerClassName});
    	} catch (IllegalAccessException iae) {
    		_log.error("EXP_CTI_UIUPDATEWORKER_ILLEGALACCESSEXP_FOR_HANDLER", "UIUpdateWorker encountered IllegalAccessException while trying to create UI update handler implementation class. Verify that UIUpdateWorker has access to your ui update handler implementation class (workerThreadName,handlerClassName)({0},{1})",
    			iae, new Object[]{threadName, _handlerClassName});
    	} catch (InstantiationException ie) {
    		_log.error("EXP_CTI_UIUPDATEWORKER_INSTANTIATIONEXP_FOR_HANDLER", "UIUpdateWorker encountered InstantiationException while trying to create UI update handler implementation class. Verify that your ui update handler implementation class is not accidentally an interface or abstract class (workerThreadName,handlerClassName)({0},{1})",
    			ie, new Object[]{threadName, _handlerClassName});
    	} catch (Throwable t) {
    		_log.error("EXP_CTI_UIUPDATEWORKER_THROWABLE_FOR_HANDLER", "UIUpdateWorker encountered Throwable while trying to create UI update handler implementation class (workerThreadName,handlerClassName)({0},{1})",
    			t, new Object[]{threadName, _handlerClassName});
    	}
    	
    	// The flag is set only in the success branch, so every exception path above reaches this
    	// exit.
    	if (handlerInstantiatedSuccessfully == false) {
    		_log.error("LOG_CTI_UIUPDATEWORKER_NO_HANDLER_WILL_EXIT", "UIUpdateWorker failed to instantiate the UI update handler implementation class. Worker thread will now exit (workerThreadName,handlerClassName)({0},{1})",
    			SuggestedCategory.CTI, threadName, _handlerClassName);
    		return;
    	}
    	
        while(true) {
	    		// Process messages while there are messages in the update manager
	    		queueItem =  queueManager.getNextQueueItem();
	    		// A null item means nothing is ready; the loop simply asks the manager again.
	    		if (queueItem != null) {
	    			if (debug) 
			    		System.out.println(threadName+" is going to process item. "+queueItem);
    				CtiWorkItem ctiItem = (CtiWorkItem)queueItem.getItem();
    				try {
    					// Overwrites the single key the handler reads, so the map holds exactly
    					// the current item's CtiWorkItem under it.
    					update.put("updatekey_ctiworkitem",ctiItem);
    					handler.process(update);
			    		if (debug) 
			    			System.out.println(threadName+" processed"+ " Agent:"+ctiItem.getStringParameter("epnyParam_Agent_ID")+" Event:"+ctiItem.getType());
    				} catch (com.quaretec.shr.util.exceptions.EpiException ee) {
    					_log.error("EXP_CTI_UIUPDATEWORKER_EPIEXP_PROCESSING", "UIUpdateWorker encountered EpiException while trying to process update (workerThreadName,handlerClassName)({0},{1})",
    						ee, new Object[]{threadName, _handlerClassName});
		    		} catch (Throwable t) {
		    			_log.error("EXP_CTI_UIUPDATEWORKER_THROWABLE_PROCESSING", "UIUpdateWorker encountered Throwable while trying to process update (workerThreadName,handlerClassName)({0},{1})",
    						t, new Object[]{threadName, _handlerClassName});
		    		}
		    		finally {

		    			// The finally block runs whether process returned normally or threw, so
		    			// the unlock below happens once for every item taken from the manager.
		    			if (debug)
		    				System.out.println(threadName+" finished processing item. "+queueItem);
			    		_log.info("LOG_CTI_UIUPDATEWORKER_FINISHED_PROCESSING",
							         "UIUpdateWorker finished processing update (agentID,workerThread)({0},{1})",
							         SuggestedCategory.CTI,queueItem.getAgentId(),Thread.currentThread().getName());

			    		// Release this agent's queue so its next item can be processed.
	    				queueManager.unlockQueue(queueItem.getAgentId());
	    			}
	    		}
        }

    }

	/**
	 * This holds the value of class name of the UI update handler implementation
	 */
	private String _handlerClassName = null;

	/**
	 * Shared by all workers through the class, it logs with the worker's thread name and handler
	 * class name as the two message arguments.
	 */
	protected static ILoggerCategory _log = LoggerFactory.getInstance(UIUpdateWorker.class);
	/**
	 * Used by the constructor when it is given a null class name.
	 */
	public final static String DEFAULT_CLASSNAME_FOR_UIUPDATEHANDLER = "com.quaretec.common.channels.extension.helper.UIUpdateHandlerImpl";
}
