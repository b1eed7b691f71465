/*
 * Holds an agent login, an availability flag, a millisecond timestamp and a server reference in
 * plain mutable fields. Instances can be turned into semicolon-separated text, and a list of them
 * can be averaged by timestamp.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.ServerRef;

import java.util.Iterator;
import java.util.List;

/**
 * This class carry information associated with a given Agent
 */


public class GAD_AgentState {

	private String  _agentLogin;
	private boolean _avStatus;
	private long    _timeStamp;
	private ServerRef _serverRef;


	/**
	 * The timestamp is set to creation time while login and server reference stay null.
	 */
	public GAD_AgentState() {
		_timeStamp= System.currentTimeMillis();
	}

	public GAD_AgentState(String agentLogin,boolean newStatus ) {
		_agentLogin=agentLogin;
		_avStatus=newStatus;
		_timeStamp= System.currentTimeMillis();
	}

	/**
	 * The caller's timestamp is kept as given, unlike the other constructors, which stamp the
	 * current time.
	 */
	public GAD_AgentState(String agentLogin,boolean newStatus,long timeStamp,ServerRef sRef ) {

		_agentLogin=agentLogin;
		_avStatus=newStatus;
		_timeStamp=timeStamp;
		_serverRef=sRef;
	}



	public void setAgentLogin(String agentLogin) {
		_agentLogin=agentLogin;
	}

	public String getAgentLogin() {
		return _agentLogin;
	}
	
	
	public void setAvailability(boolean availFlag) {
		_avStatus=availFlag;
	}
	
	public boolean isAvailable() {
		return _avStatus;
	}
	
	public void setTimeStamp(long timeStamp) {
		_timeStamp=timeStamp;
	}
	
	public long getTimeStamp() {
		return _timeStamp;
	}

	
	public void setServerRef(ServerRef serverRef) {
		_serverRef=serverRef;
	}
	
	public ServerRef getServerRef() {
		return _serverRef;
	}
	
	
	/**
	 * Gives login, flag, timestamp and server text joined by semicolons, for example
	 * "bob;true;1000;null" when no server reference is set.
	 */
	public String toString() {
		StringBuffer sb= new StringBuffer();
		
		sb.append(_agentLogin);
		sb.append(';');
		sb.append(_avStatus);
		sb.append(';');
		sb.append(_timeStamp);
		sb.append(';');
		sb.append(_serverRef!=null?_serverRef.getStringRepresentation():null);
		return sb.toString();
		
	}
	
	/**
	 * The sum is divided with integer division, so timestamps 1000 and 2001 average to 1500. An
	 * empty list gives 0, and an element of any other type throws ClassCastException.
	 */
	public static long averageTimeStamp(List updates) {
		long retV=0;
		
		if(! updates.isEmpty()) {
			Iterator listIter=updates.iterator();
			
			while(listIter.hasNext()) {
				GAD_AgentState cState=(GAD_AgentState) listIter.next();
				retV+=cState.getTimeStamp();
			}
			
			retV=retV/updates.size();
		}
		
		return retV;
	}
}
