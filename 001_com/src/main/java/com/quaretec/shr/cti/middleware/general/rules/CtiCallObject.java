package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.util.CtiGenericParamsImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Vector;

/**
 * CtiCallObject is the object containing the information of a CTI call. Because this class extends CtiGenericParamsImpl,
 * you can store an arbitrary set of name-value pairs.
 */
public class CtiCallObject extends CtiGenericParamsImpl
{ 
	/** The call type of a call. Defaults to "unspecified". */
	private String	_CallType			 = "unspecified";
	
	/** The call state of a call. Defaults to "null connection". */
	private String	_CallState			 = "null connection";

	/**
	 * Page name read and written through getCallButtonPage and setCallButtonPage. Unlike the call
	 * type and state, it has no default and stays null until set.
	 */
	private String	_Page			 = null;
	
	/** The call ID of the call. */
	private String	_CallID				 = null;
	
	/** The device number of this call. */
	private String	_DeviceDN			 = null;
	
	/** The DN of this call that is currently ringing. */
	private String	_AlertingDevice		 = null;
	
	/** The last message we sent to the application regarding this call. */
	private String _lastMessageToApplication = null;
		
	/** 
	 * The application data of a call, which is a HashMap of user data (name-value pairs) attached to a call.
	 */ 
	private HashMap _ApplicationData	 = null;
		
	/** The application handle of a call. */
	private GUID	_ApplicationHandle	 = null;
	
	/** The other application handle of a call. */
	private GUID	_OtherApplicationHandle	= null;
	
	/** A vector of the DNs of the parties in a conference. */
	private Vector	_ConferencedParties;
	
	/** A place to store useful key-value pairs (for internal use only) */
	private HashMap _KVPairMap = new HashMap();
			
	/** This flag is set to true when the primary party has been disconnected. */
	private boolean _primaryPartyDisconnected;
	
	/** The previous UI state sent to the application */
	private String _previousUICallState = null;
	
	/** The current UI state sent to the application */
	private String _currentUICallState = null;
	
	/** Call popup flag. */
	private Boolean _CallPopupOpen;

	
	/**
	 * Creates an empty call. The Boolean flags start as Boolean.FALSE so isCallPopupOpen and
	 * isCallTabOpen can unbox them before any setter runs.
	 */
	public CtiCallObject()
	{
		// Created here, not on first use, so the conference methods never need a null check. A new
		// call has zero parties.
		_ConferencedParties = new Vector();
		_primaryPartyDisconnected = false;
		
		// no call popup is open initially
		_CallPopupOpen = Boolean.FALSE;	
		
		// no call tab is open initially
		_CallTabOpen = Boolean.FALSE;
		
		// no error message is shown initially
		_ShowingErrorMessage = Boolean.FALSE;
	}

	/** Call tab flag. */
	private Boolean _CallTabOpen;

	/** Flag telling whether an error message is currently shown. */
	private Boolean _ShowingErrorMessage;

	/**
	 * Getter for the call type of this object.
	 * Returns "unspecified" if this value had not been set.
	 * 
	 * @return a String representation for the CallType. 
	 */
	public String getCallType()
	{
		return _CallType;
	}
	
	/**
	 * Sets the call type for this object. 
	 * 
	 * @param inCallType - the invariant inCallType to set
	 */
	public void setCallType(String inCallType)
	{
		_CallType = inCallType;
	}

	/**
	 * Getter for the call state of this object.
	 * Returns "null connection" if this value had not been set.
	 * 
	 * @return a String representation for the CallState. 
	 */
	public String getCallState()
	{
		return _CallState;
	}	
	
	/**
	 * Sets the call state for this object. 
	 * 
	 * @param inCallState - the invariant inCallState to set
	 */
	public void setCallState(String inCallState)
	{
		_CallState = inCallState;
	}
	
	/**
	 * Getter for the Page value.
	 * Note that this will return null if this value had not been set.
	 * 
	 * @return a String representation for the current page for this call. 
	 */
	public String getCallButtonPage()
	{
		return _Page;
	}

	/**
	 * Sets the page name for this object.
	 * 
	 * @param page - the page name
	 */
	public void setCallButtonPage(String page)
	{
		_Page = page;
	}
	
	/**
	 * Getter for the call ID of this object.
	 * Note that this will return null if this value had not been set.
	 * 
	 * @return a String representation for the call ID of an Interaction.
	 */
	public String getCallID()
	{
		return _CallID;
	}
	
	/**
	 * Sets the call ID for this object. 
	 * Note that failing to invoke this method for a CtiCallObject will result in the call ID being null.
	 * 
	 * @param inCallID - the invariant inCallID to set
	 */
	public void setCallID(String inCallID)
	{
		_CallID = inCallID;
	}
	
	/**
	 * Getter for the device DN of this object.
	 * Note that this will return null if this value had not been set.
	 * 
	 * @return a String representation for the device DN a particular Interaction on this call. 
	 */
	public String getDeviceDN()
	{
		return _DeviceDN;
	}
	
	/**
	 * Sets the device DN for this object. 
	 * Note that failing to invoke this method for a CtiCallObject will result in the device DN being null.
	 * 
	 * @param inDeviceDN - the invariant inDeviceDN to set
	 */
	public void setDeviceDN(String inDeviceDN)
	{
		_DeviceDN = inDeviceDN;
	}
	
	/**
	 * Getter for the current alerting DN of the current call.
	 * Note that if an alertingDN was not yet set for this object, this method will return null.
	 * 
	 * @return a String representation for the alerting DN of the current call, or null if this CtiCallObject has not been set for an alerting DN.
	 */
	public String getAlertingDevice()
	{
		return _AlertingDevice;
	}
	
	/**
	 * Sets the alerting DN of this object to the value of inAlertingDevice.
	 * 
	 * @param inAlertingDevice - the inAlertingDevice is the DN of the currently alerting device (also known as currently ringing device). 
	 */
	public void setAlertingDevice(String inAlertingDevice)
	{
		_AlertingDevice = inAlertingDevice;
	}
	
	/** 
	 * Sets the PreviousUIState to the value of the specified previous state.
	 * 
	 * @param inPreviousUIState the String representation of the previous CTI state to set for this call.
	 */
	public void setPreviousUICallState(String inPreviousUIState)
	{
		_previousUICallState = inPreviousUIState;
		// The fields are logged after assignment, so {1} is the new previous state. {0} is null
		// while no application handle has been set.
		_log.info("LOG_CTI_CALL_OBJECT_SETTING_APPLICATION_PREVIOUS_UI_STATE", "Call Handle {0} UI state changed from {1}", SuggestedCategory.CTI, _ApplicationHandle, _previousUICallState);
	}
	
	/**
	 * Returns the PreviousUIState. 
	 * 
	 * @return the String representation for the previous UI state, or null if the CtiCallObject has not been set for a previous UI state.
	 */
	public String getPreviousUICallState()
	{
		return _previousUICallState;
	}
	
	/** 
	 * Sets the CurrentUIState to the specified newCallState.
	 * 
	 * @param newNewCallState the String representation for the new CTI state to set for this call.
	 */
	public void setCurrentUICallState(String newNewCallState)
	{
		_currentUICallState = newNewCallState;
		// Logged after assignment, so {1} is the state just stored. setApplicationUICallState
		// calls setPreviousUICallState before this; in the other order the old current state would
		// be lost.
		_log.info("LOG_CTI_CALL_OBJECT_SETTING_APPLICATION_CURRENT_UI_STATE", "Call Handle {0} UI state changed to {1}", SuggestedCategory.CTI, _ApplicationHandle, _currentUICallState);
	}
	
	/**
	 * Returns the currentUICallState. 
	 * 
	 * @return the String representation for the current UI state, or null if the CtiCallObject has not been set for a current UI state.
	 */
	public String getCurrentUICallState()
	{
		return _currentUICallState;
	}
	
	
	/** 
	 * Sets the Application UI Call State to the value of the new CallState and moves the current state to the old state. 
	 * @param newUICallState the String representation for the new CTI state to set for this call.
	 */
	public void setApplicationUICallState(String newUICallState)
	{
		// Move the currentUICallState to previousUICallState
		setPreviousUICallState(getCurrentUICallState());

		// Set the new UI Call State to the current UI Call State
		setCurrentUICallState(newUICallState);
	}
	
	/**
	 * Sets the last message send to the application to the value of message.
	 * 
	 * @param message the String representation for the last message we sent to the application.
	 */
	public void setLastMessageToApplication(String message)
	{
		_lastMessageToApplication = message;
	}
	
	/**
	 * Returns the last message send to the application. 
	 * 
	 * @return the String representation for the last message we sent to the application, or null if this CtiCallObject has not been set for a last message.
	 */
	public String getLastMessageToApplication()
	{
		return _lastMessageToApplication;
	}
	
	/** 
	 * Returns the application data for this object. If no application data has ever been set, 
	 * this method will return null. 
	 * 
	 * @return the HashMap representation for the application data for this call, or null object if this CtiCallObject has not been set for application data.
	 */
	public HashMap getApplicationData() 
	{
		return _ApplicationData;
	}

	/**
	 * Sets the application data to the specified hashmap, inApplicationData,
	 * or merges it into the existing application data.
	 * 
	 * @param inApplicationData the HashMap representation for the application data of a call.
	 */
	public void setApplicationData(HashMap inApplicationData)
	{
		// The first non-null map is kept by reference, not copied, so later merges write into that
		// caller's map object. Keys already present are overwritten: {a=1} merged with {a=2,b=3}
		// gives {a=2,b=3}. Passing null while data exists makes putAll throw NullPointerException.
		// Passing null first leaves the data null.
		if ( _ApplicationData != null)
			_ApplicationData.putAll(inApplicationData);
		else 
			_ApplicationData = inApplicationData;
	}
	
	/** 
	 * Returns the application handle for this object, or null if the application handle was never 
	 * initialized. 
	 * 
	 * @return the GUID representation for the application handle for this call, or null object if this CtiCallObject has not been associated with an application handle.
	 */
	public GUID getApplicationHandle()
	{
		return _ApplicationHandle;
	}

	/**
	 * Sets the application handle to the specified guid, inApplicationHandle.
	 * 
	 * @param inApplicationHandle the GUID representation for the application handle of a call.
	 */
	public void setApplicationHandle(GUID inApplicationHandle)
	{
		_ApplicationHandle = inApplicationHandle;
	}
	
	/** 
	 * Returns a GUID to the other application handle for this object.
	 * 
	 * @return the GUID representation for the other application handle for this call, or null if this CtiCallObject has not been associated with an other application handle.
	 */
	public GUID getOtherApplicationHandle()
	{
		return _OtherApplicationHandle;
	}

	/**
	 * Sets the other application handle to the specified guid, inOther.
	 * 
	 * @param inOther the GUID representation for the other application handle.
	 */
	public void setOtherApplicationHandle(GUID inOther)
	{
		_OtherApplicationHandle = inOther;
	}
	
	/** 
	 * Returns the number of conference party in this call.
	 * 
	 * @return the int type of number of conference party in this call.
	 */
	public int getNumberOfConferencedParty()
	{
		return _ConferencedParties.size();
	}
	
	/**
	 * Returns a copy of the conferenced parties as vector.
	 * 
	 * @return the Vector type representation for the conferenced parties.
	 */
	public Vector getConferencedParties()
	{
		// Shallow copy: adding to or removing from the result does not change this call's party
		// list.
		return (Vector) (_ConferencedParties.clone());
	}
	
	/** 
	 * Returns a boolean for whether a party with DN inDN is in the conference party list. 
	 * 
	 * @param inDN the DN of the party.
	 * @return a boolean for whether this party is in a conference party list.
	 */
	public boolean isPartyInConference(String inDN)
	{
		// Matches by equals, so the DN must have the same string content as the one added.
		return _ConferencedParties.contains(inDN);
	}

	/** 
	 * Adds the party with DN inDN to the conference party list. 
	 * 
	 * @param inDN the DN of the party to add.
	 */
	public void addParty(String inDN)
	{
		// Duplicates are not rejected. Adding the same DN twice counts it twice in
		// getNumberOfConferencedParty, and removeParty then removes only one of them.
		_ConferencedParties.add(inDN);
	}
	
	/** Removes the party with DN inDN from the conference party list. 
	 * 
	 * @param inDN the DN of the party to remove.
	 */
	public void removeParty(String inDN)
	{
		// Removes only the first equal entry. A DN that is not in the list is ignored.
		_ConferencedParties.remove(inDN);
	}

	/**
	 * Getter for the KeyValuePair HashMap.
	 * 
	 * @return the HashMap type representation for a list of the key-value pairs in a CtiCallObject.
	 */
	public HashMap getKVPairMap()
	{
		// Returns the live map, so changes the caller makes alter this call's pairs.
		return _KVPairMap;
	}

	/**
	 * Getter for the key-value pair stored in this object.
	 * 
	 * @param inKey is the value of the key in the key-value pair.
	 * @return the value of the requested key-value pair; null otherwise. 
	 */
	public String getKVPair(String inKey)
	{
		// setKVPair accepts any Object value, but this cast throws ClassCastException if the value
		// stored for the key is not a String. Returns null for an absent key.
		return (String)(_KVPairMap.get(inKey));
	}
	
	/**
	 * Sets the value of the requested key-value pair.
	 * 
	 * @param inKey
	 * @param inValue
	 */
	public void setKVPair(Object inKey, Object inValue)
	{
		_KVPairMap.put(inKey,inValue);
	}
	
	/** 
	 * Sets the flag to record that the primary call party has been disconnected. 
	 */
	public void setPrimaryDisconnected()
	{
		// One-way flag: nothing in this class sets it back to false.
		_primaryPartyDisconnected = true;
	}
	
	/**
	 * An accessor method to return the primary disconnected flag
	 * 
	 * @return _primaryPartyDisconnected the value of the boolean member variable
	 */
	public boolean getPrimaryDisconnected()
	{
		return _primaryPartyDisconnected;
	}

	/**
	 * Getter for _CallPopupOpen flag.
	 * 
	 * @return true if call popup is currently open or being processed, false otherwise.
	 */
	public Boolean getCallPopupOpen() {
		return _CallPopupOpen;
	}
	
	/**
	 * Boolean version of getter for _CallPopupOpen flag.
	 * 
	 * @return true if call popup is currently open or being processed, false otherwise.
	 */
	public boolean isCallPopupOpen() {
		// Unboxes the stored flag. After setCallPopupOpen(null) this throws NullPointerException,
		// while getCallPopupOpen returns null.
		return _CallPopupOpen.booleanValue();
	}
	
	/**
	 * Setter for _CallPopupOpen flag.
	 * 
	 * @param inCallPopupOpen - true to indicate popup is open, false to indicate popup is not open.
	 */
	public void setCallPopupOpen(Boolean inCallPopupOpen) {
		_CallPopupOpen = inCallPopupOpen;
	}
	
	/**
	 * Getter for _CallTabOpen flag.
	 * 
	 * @return true if call tab popup is currently open or being processed, false otherwise.
	 */
	public Boolean getCallTabOpen() {
		return _CallTabOpen;
	}

	/**
	 * Boolean version of getter for _CallTabOpen flag.
	 * 
	 * @return true if call tab is currently open or being processed, false otherwise.
	 */
	public boolean isCallTabOpen() {
		// Same unboxing rule as isCallPopupOpen: a null passed to setCallTabOpen makes this throw
		// NullPointerException.
		return _CallTabOpen.booleanValue();
	}
	
	/**
	 * Setter for _CallTabOpen flag.
	 * 
	 * @param inCallTabOpen - true to indicate tab popup is open, false to indicate tab popup is not open.
	 */
	public void setCallTabOpen(Boolean inCallTabOpen) {
		_CallTabOpen = inCallTabOpen;
	}

	/**
	 * Getter for _ShowingErrorMessage field.
	 * 
	 * @return true if current popup/channel is currently showing an error message, false otherwise.
	 */
	public Boolean getShowingErrorMessage() {
		return _ShowingErrorMessage;
	}

	/**
	 * Setter for _ShowingErrorMessage field.
	 * 
	 * @param inShowingErrorMessage - true if current popup/channel is currently showing an error message, false otherwise.
	 */
	public void setShowingErrorMessage(Boolean inShowingErrorMessage) {
		_ShowingErrorMessage = inShowingErrorMessage;
	}

	/**
	 * Static, so every call object shares one logger.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(CtiCallObject.class);
}
