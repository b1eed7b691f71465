package com.quaretec.shr.ui.state.stateserver.ejb;

import com.quaretec.shr.ui.state.stateserver.StateServerImplFactory;
import com.quaretec.shr.ui.state.stateserver.StateServerInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpSession;

/**
 * StateServerOutProcBean implementation class.
 *
 */
public class StateServerOutProcBean implements SessionBean 
{
	/**
	 * HTTP session object constant
	 */
	private static final String FRONTEND = "FrontEnd";															

	/**
	 * Session context
	 */
	private SessionContext ctx;																					

	/**
	 * State server implementation type
	 */
	private int type;																							

	/**
		 * ejbActivate()
		 */
	public void ejbActivate() {}	

	/**
		 * ejbPassivate()
		 */
	public void ejbPassivate() {}					

	/**
		 * ejbRemove()
		 */
	public void ejbRemove() {}					

	/**
		 * setSessionContext()
		 */
	public void setSessionContext(SessionContext ctx) 
	{
		this.ctx = ctx;
	}

	/**
		 * ejbCreate()
		 */
	public void ejbCreate() 													
	{
		// The persistence type is read once, when the bean instance is created. Every later call
		// resolves the implementation with this stored value, so a changed factory setting only
		// reaches instances created afterwards.
		type = StateServerImplFactory.getStateServerPersistence();
	}                      
    
	/**
	 * Save state in State Object
	 * @param sessionId Session ID
	 * @param applicationId Application ID
	 * @param pageId Page ID
	 * @param interactionID Interaction ID
	 * @param byteArray state (byte)
	 * @param httpSession not passed on
	 * @throws RemoteException
	 * @throws EpiException
   	 */
	public void saveBytes(String sessionId, String applicationId,
			   							String pageId, String interactionID, 
									   	byte[] byteArray, HttpSession httpSession)
							throws RemoteException, EpiException 
	{
		// The implementation is looked up again on every call. The caller's HTTP session is never
		// forwarded; the implementation always receives null.
		StateServerInterface stateServer = StateServerImplFactory.getStateServer(type); 
		stateServer.saveBytes(sessionId, applicationId, pageId, interactionID, byteArray, null);
	}                             

	/**
	 * Get state Object
	 * @param sessionId Session ID
	 * @param applicationId Application ID
	 * @param pageId Page ID
	 * @param interactionID Interaction ID
	 * @param httpSession not passed on
	 * @return byte[] object representing the State 
   	 */
	public byte[] getBytes(String sessionId, String applicationId,
			 										String pageId, String interactionID,
			 										HttpSession httpSession) 
							throws RemoteException, EpiException 
	{ 
		StateServerInterface stateServer = StateServerImplFactory.getStateServer(type); 
		// As with saveBytes, the lookup is repeated per call and null is passed in place of the
		// caller's session.
		return stateServer.getBytes(sessionId, applicationId, pageId, interactionID, null);  
	}			      

	/**
	 * Delete states from before, for all sessions
	 * @param cutoffTimeMillis time cutoff in milliseconds
	 * @throws RemoteException, EpiException
	 */
	public void deleteStatesFromBefore(long cutoffTimeMillis)								
															throws RemoteException, EpiException 
	{ 
		StateServerInterface stateServer = StateServerImplFactory.getStateServer(type);      
		stateServer.deleteStatesFromBefore(cutoffTimeMillis);
	}			      

  /**
   * Deletes the state for a specified interactionId and sessionId
   * @throws RemoteException, EpiException
   */
	public void deleteClosedInteraction(String sessionId,String interactionId,  
														  														              HttpSession httpSession)						
																																													throws EpiException,RemoteException {
	  
	  StateServerInterface stateServer = StateServerImplFactory.getStateServer(type);      
	  // Unlike saveBytes and getBytes, this forwards the caller's httpSession unchanged.
	  stateServer.deleteClosedInteraction(sessionId, interactionId, httpSession);
	  
	  return;
	}
	
	/**
     * Closes session and deletes states for all interactions
	 * @throws RemoteException, EpiException
	 */
	public void deleteClosedSession(String sessionId)						
													 							      throws EpiException, RemoteException 
	{ 
	  StateServerInterface stateServer = StateServerImplFactory.getStateServer(type);      
	  stateServer.deleteClosedSession(sessionId);
	  
	  return;
	}
	

}
