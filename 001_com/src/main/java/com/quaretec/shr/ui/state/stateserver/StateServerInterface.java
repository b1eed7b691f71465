package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.servlet.http.HttpSession;

/**
 * Interface for state servers.
 * 
 * A state is stored row with an id and the StateBytes
 * Should be keyed to the TcpPoint, ie session
 * Should have a bound
 * 
 * 
 */
public interface StateServerInterface
{


	/**
	 * Save a state
	 * @param sessionId
	 * @param applicationId - this is the "Application", for example an ESP application or a Trading System
	 * @param pageId
	 * @param interactionId - this is the Interaction Id that the state belongs to 
	 * @param byteArray
	 * @throws EpiException
	 * @throws RemoteException
	 */
	void saveBytes(String sessionId, String applicationId, String pageId, String interactionId, byte[] byteArray, HttpSession httpSession)
			throws EpiException, RemoteException;

	/**
	 * What comes back on a miss depends on the implementation: in-memory returns null, while the
	 * HTTP-session one falls back to the last saved state.
	 */
	byte[] getBytes(String sessionId, String applicationId, String pageId, String interactionId, HttpSession httpSession)
			throws EpiException, RemoteException;

	/**
	 * Drops states last saved before the cutoff, in milliseconds since the epoch. The HTTP-session
	 * implementation ignores it.
	 */
	void deleteStatesFromBefore(long cutoffTimeMillis)
			throws EpiException, RemoteException;

		/**
		 * This is sub-session level, used so we know when to delete states
		 * @param sessionId
		 * @param interactionId
		 * @param httpSession
		 * @throws EpiException
		 * @throws RemoteException
		 */
	void deleteClosedInteraction(String sessionId, String interactionId, HttpSession httpSession) throws EpiException, RemoteException;
	
	/**
	 * This is a real session. One is used for all applications. 
	 * @param sessionId
	 * @throws EpiException
	 * @throws RemoteException
	 */
	void deleteClosedSession(String sessionId)
			throws EpiException, RemoteException;
}
