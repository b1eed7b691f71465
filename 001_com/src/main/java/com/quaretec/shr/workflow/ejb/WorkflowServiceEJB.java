/*
 * Exposes the workflow service as a session bean by delegating each call to a WorkflowServiceBean
 * through a proxy made by the base class. The constructor creates that delegate and doEjbCreate
 * wraps it, so doEjbCreate must run before any business method. Every public method then follows
 * one fixed order: check the caller's user context, set it on the service manager, set the
 * EJB-container flag to true, call the proxy, and set the flag back to false. The reset is
 * repeated in a finally, so the flag is false whether the proxied call returns or throws. Results
 * and exceptions from the proxy pass back to the caller unchanged.
 */
package com.quaretec.shr.workflow.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.workflow.EpiWorkflowException;
import com.quaretec.shr.workflow.WorkflowServiceBean;

/**
 * Inherits getServiceManager, getProxy and the _service field from EpnyStatelessBean, and
 * implements javax.ejb.SessionBean so the container can manage its instances.
 */
public class WorkflowServiceEJB
    extends EpnyStatelessBean
    implements javax.ejb.SessionBean
{
	/**
	 * Typed view of the proxied delegate; it stays null until doEjbCreate runs, so a business
	 * method called before that fails with a NullPointerException.
	 */
	private com.quaretec.shr.workflow.WorkflowService service_proxy = null;

	/**
	 * Builds the delegate eagerly so that doEjbCreate has an object to wrap; the proxy itself is
	 * not made here.
	 */
	public WorkflowServiceEJB() {
		_service = new WorkflowServiceBean();
	}
	
	protected void doEjbCreate()	{
		// The cast succeeds only if getProxy returns an object that implements WorkflowService for
		// this delegate; otherwise it throws ClassCastException.
		service_proxy = (com.quaretec.shr.workflow.WorkflowService)super.getProxy(_service);
	}
	
	/**
	 * Takes the input as a loaded Bio rather than a BioRef and forwards template, input and
	 * execute in that order.
	 */
	public BioRef createProcess_withExp( EpnyUserContext uc, GUID template, Bio input, boolean execute )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		// Authentication comes first, so if it throws, the user context and the container flag are
		// left untouched and the proxy is never reached.
		getServiceManager().checkUserAuthentication( uc );
	    // Runs outside the try, and this method never resets it, so the context is not cleared
	    // when the method exits.
	    getServiceManager().setUserContext( uc );
	    try	{
			// Set just before the delegated call, so the flag is true only while the proxy runs.
			getServiceManager().setIsEJBContainer(true);
	        BioRef r = service_proxy.createProcess_withExp( template, input, execute );
			// Clears the flag on the normal path before the result is returned; the finally
			// repeats this for the path where the proxy throws.
			getServiceManager().setIsEJBContainer(false);
	        return r;
	    }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * GUID-template overload with a BioRef input and no context; execute is passed straight
	 * through to the delegate.
	 */
	public BioRef createProcess( EpnyUserContext uc, GUID template, BioRef input, boolean execute )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
	        BioRef r = service_proxy.createProcess( template, input, execute );
			getServiceManager().setIsEJBContainer(false);
	        return r;
	    }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}	
	
	/**
	 * Same as the overload above plus a context BioRef, which is forwarded as the third argument
	 * of the delegate's four-argument createProcess.
	 */
	public BioRef createProcess( EpnyUserContext uc, GUID template, BioRef input, BioRef context, boolean execute )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
	        BioRef r = service_proxy.createProcess( template, input, context, execute );
			getServiceManager().setIsEJBContainer(false);
	        return r;
	    }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}	
	
	/**
	 * Names the template by a String rather than a GUID. Because a GUID overload also exists, a
	 * call such as createProcess(uc, null, input, true) is ambiguous and does not compile without
	 * a cast.
	 */
	public BioRef createProcess( EpnyUserContext uc, String template, BioRef input, boolean execute )
	throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
	        BioRef r = service_proxy.createProcess( template, input, execute );
			getServiceManager().setIsEJBContainer(false);
	        return r;
	    }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}	
	
	/**
	 * String-template counterpart of the context-taking overload, keeping the same order of
	 * template, input, context and execute.
	 */
	public BioRef createProcess( EpnyUserContext uc, String template, BioRef input, BioRef context, boolean execute )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
	        BioRef r = service_proxy.createProcess( template, input, context, execute );
			getServiceManager().setIsEJBContainer(false);
	        return r;
	    }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}	
	
	/**
	 * Passes only template and context, with no input and no execute flag, and returns the
	 * delegate's BioRef as is.
	 */
	public BioRef createProcessForDBL( EpnyUserContext uc, GUID template, BioRef context )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
        try	{
			getServiceManager().setIsEJBContainer(true);
        	BioRef r = service_proxy.createProcessForDBL( template, context );
			getServiceManager().setIsEJBContainer(false);
        	return r;
        }
		finally	{
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Void delegation: no result is captured, so only the flag reset and the finally follow the
	 * call.
	 */
	public void startProcess( EpnyUserContext uc, Bio process )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.startProcess( process );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		} 
	}
	
	/**
	 * Identifies the work item by GUID and forwards it unchanged.
	 */
	public void completeWorkitem( EpnyUserContext uc, GUID wi )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.completeWorkitem( wi );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Differs from completeWorkitem only in the delegate method it calls.
	 */
	public void completeWorkitem_locally( EpnyUserContext uc, GUID wi )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException 	{
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.completeWorkitem_locally( wi );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Takes a whole Bio instead of a GUID and forwards it without inspecting it.
	 */
	public void completeWorkitem_sync( EpnyUserContext uc, Bio template )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.completeWorkitem_sync( template );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Declares EpiWorkflowException rather than EpiException, so the proxy's terminateProcess can
	 * throw no broader checked exception than the three listed here.
	 */
	public void terminateProcess( EpnyUserContext uc, GUID wi )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.terminateProcess( wi );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Forwards the GUID, here named processGuid, to the _locally variant under the same flag
	 * handling.
	 */
	public void terminateProcess_locally( EpnyUserContext uc, GUID processGuid )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.terminateProcess_locally( processGuid );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Both arguments are GUIDs, so swapping wi and activityGuid still compiles; the delegate
	 * receives them in exactly this order.
	 */
	public void terminateActivity( EpnyUserContext uc, GUID wi, GUID activityGuid )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
	    getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.terminateActivity( wi, activityGuid );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * As with terminateActivity, the two GUIDs are forwarded in the order wi, then actIid.
	 */
	public void restartActivity( EpnyUserContext uc, GUID wi, GUID actIid )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.restartActivity( wi, actIid );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Suspends by work item GUID; the declared exceptions match those of the other process-control
	 * methods.
	 */
	public void suspendProcess( EpnyUserContext uc, GUID wi )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.suspendProcess( wi );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Forwards wi and actIid in that order to suspendActivity.
	 */
	public void suspendActivity( EpnyUserContext uc, GUID wi, GUID actIid )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.suspendActivity( wi, actIid );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Counterpart of suspendProcess, taking the same single GUID.
	 */
	public void resumeProcess( EpnyUserContext uc, GUID wi )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.resumeProcess( wi );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Counterpart of suspendActivity, forwarding the same two GUIDs in the same order.
	 */
	public void resumeActivity( EpnyUserContext uc, GUID wi, GUID actIid )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.resumeActivity( wi, actIid );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * This overload takes the triggering Bio as a loaded Bio; the next one takes a BioRef.
	 */
	public void automaticCompleteTasks( EpnyUserContext uc, Bio triggerBio )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		// The sequence is the same as elsewhere; only the Bio overload of the delegate is chosen
		// here.
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.automaticCompleteTasks( triggerBio );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Java selects this overload at compile time from the argument's static type BioRef, and it
	 * forwards to the matching BioRef overload of the delegate.
	 */
	public void automaticCompleteTasks( EpnyUserContext uc, BioRef triggerBioRef )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.automaticCompleteTasks( triggerBioRef );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Takes no input but the user context; the delegate call has no arguments, so the context set
	 * beforehand is the only thing passed through.
	 */
	public void combThroughTasksForCompletion( EpnyUserContext uc )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException	{
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.combThroughTasksForCompletion();
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Forwards the Event object as given.
	 */
	public void createDelayedActivity( EpnyUserContext uc, Event event )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.createDelayedActivity( event );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * The whole collection goes to the delegate in a single call, so the flag is set and cleared
	 * once, not once per element.
	 */
	public void recoverProcessChangeStateError( EpnyUserContext uc, BioCollection processes )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.recoverProcessChangeStateError( processes );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Same single-call handling as recoverProcessChangeStateError, here for a collection of
	 * activities.
	 */
	public void recoverActivityChangeStateError( EpnyUserContext uc, BioCollection activities )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.recoverActivityChangeStateError( activities );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * Same single-call handling, here for a collection of tasks.
	 */
	public void recoverTaskChangeStateError( EpnyUserContext uc, BioCollection tasks )
		throws java.rmi.RemoteException, EpiSecurityException, EpiWorkflowException {
		getServiceManager().checkUserAuthentication( uc );
        getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);
        	service_proxy.recoverTaskChangeStateError( tasks );
			getServiceManager().setIsEJBContainer(false);
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * The UnitOfWork comes first in the delegate's arguments, ahead of template, input and
	 * execute, unlike the other createProcess variants.
	 */
	public BioRef createProcess_sync( EpnyUserContext uc, UnitOfWork uow, GUID template, BioRef input, boolean execute )
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);      
	        BioRef r = service_proxy.createProcess_sync( uow, template, input, execute );
			getServiceManager().setIsEJBContainer(false);
	        return r;
			}
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
	}
	/**
	 * The status is read into r before the flag is reset, then returned; the int is passed back
	 * without checking its value.
	 */
	public int getProcessStatus( EpnyUserContext uc, GUID processId)
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);      
	        int r = service_proxy.getProcessStatus( processId );
			getServiceManager().setIsEJBContainer(false);
	        return r;
			}
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
    }
	
	/**
	 * Identifies the activity by the process GUID plus the activity template name, in that order.
	 */
	public int getActivityStatus( EpnyUserContext uc, GUID processId, String actTemplateName)
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);      
	        int r = service_proxy.getActivityStatus( processId, actTemplateName );
			getServiceManager().setIsEJBContainer(false);
	        return r;
			}
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
    }
	
	
	/**
	 * Identifies the task by the process GUID, then the activity template name, then the task
	 * template name; the two Strings are easy to swap by mistake.
	 */
	public int getTaskStatus( EpnyUserContext uc, GUID processId,  String actTemplateName, String taskTemplateName)
		throws java.rmi.RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
		try	{
			getServiceManager().setIsEJBContainer(true);      
	        int r = service_proxy.getTaskStatus(processId, actTemplateName, taskTemplateName );
			getServiceManager().setIsEJBContainer(false);
	        return r;
			}
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
    }
	
	/**
	 * The fully qualified parameter types are the same classes as the imported ones; only the
	 * spelling differs from the methods above.
	 */
	public void reopenActivity(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID actInstId)
	throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reopenActivity(actInstId);
			getServiceManager().setIsEJBContainer(false);
			// Even this explicit return runs the finally block before the method exits.
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}
    }

    /**
     * Same wrapper as reopenActivity around the delegate's _locally variant.
     */
    public void reopenActivity_locally(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID actInstId)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reopenActivity_locally(actInstId);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

    /**
     * Reopens by task instance GUID with the same sequence as reopenActivity.
     */
    public void reopenTask(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID taskInstId)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reopenTask(taskInstId);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

    /**
     * Task counterpart of reopenActivity_locally.
     */
    public void reopenTask_locally(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID taskInstId)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reopenTask_locally(taskInstId);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

    /**
     * Completes an activity by instance GUID, with the same ordering of authentication, context
     * and flag as every other method.
     */
    public void completeActivity(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID actInstId)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.completeActivity(actInstId);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }
    
    /**
     * Same as completeActivity except for the delegate method called.
     */
    public void completeActivity_locally(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.util.GUID actInstId)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.completeActivity_locally(actInstId);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

    /**
     * Takes a Bio rather than a GUID, as completeWorkitem_sync does, and forwards it unchanged.
     */
    public void completeActivity_sync(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.Bio template)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException  {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.completeActivity_sync(template);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

    /**
     * Forwards the Bio to the delegate under the same flag handling as every other method.
     */
    public void createRemainingTasks_sync(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.Bio template)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException    {	
		getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext( uc );
	    try	{
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createRemainingTasks_sync(template);
			getServiceManager().setIsEJBContainer(false);
			return;
        }
		finally	{
			getServiceManager().setIsEJBContainer(false);
		}

    }

}
