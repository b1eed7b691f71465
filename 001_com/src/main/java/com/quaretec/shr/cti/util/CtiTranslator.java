/*
 * Builds and caches, for each Locale, the property sets that show, hide, relabel and set images on
 * CTI telephony buttons and status fields, along with the localized message texts shown beside
 * them. Each public getter turns a null Locale into English, builds that locale through
 * buildLocale on first use, and then reads one slot of the cached Vector using an index constant.
 * buildLocale calls generateButtons to make one property array for each key in ctiLabels. It then
 * puts together the state maps, which are keyed by field name, and buildTextLocale appends the
 * translated texts last. The index constants, the order in which elements are added to the Vector,
 * and the getter used for each slot must all agree.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * This class will be used to translate CTI button labels Strings to
 * the appropiate language
 * 
 */
public class CtiTranslator
{

	private static ILoggerCategory _log = LoggerFactory.getInstance(CtiTranslator.class);

	/**
	 * Button palette property to hide buttons
	 */
	public static PushProperty hideButton[] =
	{new PushProperty("hidden", "true")
	};

	/**
	 * Button palette property to show buttons
	 */
	public static PushProperty showButton[] =
	{new PushProperty("hidden", "false")
	};
	
	/**
	 * resource keys to be translated
	 */
	private static final String CTI_LOGIN_LABEL = "CTI_LOGIN_LABEL";
	/**
	 * Each of these keys does two jobs: it is the resource key passed to StringDisplay, and it is
	 * the lookup key in ctiLabels, labelImageMap and the map returned by generateButtons. Changing
	 * a constant's value therefore changes which bundle entry is read and which image it pairs
	 * with.
	 */
	private static final String CTI_LOGOUT_LABEL = "CTI_LOGOUT_LABEL";
	private static final String CTI_AVAILABLE_LABEL = "CTI_AVAILABLE_LABEL";
	private static final String CTI_UNAVAILABLE_LABEL = "CTI_UNAVAILABLE_LABEL";
	private static final String CTI_ANSWER_LABEL = "CTI_ANSWER_LABEL";
	private static final String CTI_RETRIEVE_LABEL = "CTI_RETRIEVE_LABEL";
	private static final String CTI_HOLD_LABEL = "CTI_HOLD_LABEL";
	private static final String CTI_END_CALL_LABEL = "CTI_END_CALL_LABEL";
	private static final String CTI_CANCEL_LABEL = "CTI_CANCEL_LABEL";
	private static final String CTI_MUTE_TRANSFER_LABEL = "CTI_MUTE_TRANSFER_LABEL";
	private static final String CTI_TRANSFER_LABEL = "CTI_TRANSFER_LABEL";
	private static final String CTI_CONFERENCE_LABEL = "CTI_CONFERENCE_LABEL";
	private static final String CTI_COMPLETE_TRANSFER_LABEL = "CTI_COMPLETE_TRANSFER_LABEL";
	private static final String CTI_COMPLETE_CONFERENCE_LABEL = "CTI_COMPLETE_CONFERENCE_LABEL";
	private static final String CTI_SAVE_AND_QUEUE_LABEL = "CTI_SAVE_AND_QUEUE_LABEL";
	private static final String CTI_SAVE_AND_CLOSE_LABEL = "CTI_SAVE_AND_CLOSE_LABEL";

	// text fields
	private static final String CTI_AVAILABLE_TEXT = "CTI_AVAILABLE_TEXT";
	private static final String CTI_NOT_AVAILABLE_TEXT = "CTI_NOT_AVAILABLE_TEXT";
	private static final String CTI_ON_CALL_TEXT = "CTI_ON_CALL_TEXT";
	private static final String CTI_WRAP_UP_TEXT = "CTI_WRAP_UP_TEXT";
	private static final String CTI_BADEXTENSION_TEXT =
		"CTI_BADEXTENSION_TEXT";
	private static final String CTI_BADSPLIT_TEXT = "CTI_BADSPLIT_TEXT";
// Multi-Line Support
		private static final String CTI_NONUMBER_DIAL_TEXT =
		"CTI_NONUMBER_DIAL_TEXT";
		/**
		 * These keys supply the prompts stored at the NONUMBER_* and BADNUMBER_* indexes, covering
		 * the dial, transfer, mute transfer and conference numbers.
		 */
		private static final String CTI_NONUMBER_INITTX_TEXT =
		"CTI_NONUMBER_INITTX_TEXT";
		private static final String CTI_NONUMBER_MUTETX_TEXT =
		"CTI_NONUMBER_MUTETX_TEXT";
		private static final String CTI_NONUMBER_INITCONF_TEXT =
		"CTI_NONUMBER_INITCONF_TEXT";
		private static final String CTI_BADNUMBER_DIAL_TEXT =
		"CTI_BADNUMBER_DIAL_TEXT";
		private static final String CTI_BADNUMBER_INITTX_TEXT =
		"CTI_BADNUMBER_INITTX_TEXT";
		private static final String CTI_BADNUMBER_MUTETX_TEXT =
		"CTI_BADNUMBER_MUTETX_TEXT";
		private static final String CTI_BADNUMBER_INITCONF_TEXT =
		"CTI_BADNUMBER_INITCONF_TEXT";
	/**
	 * For monitor button
	 */
	private static final String CTI_AGENT_ID_LABEL = "CTI_AGENT_ID_LABEL";
	/**
	 * The connect and disconnect keys serve both as button labels in the monitor maps and as the
	 * texts at CONNECT_INDEX and DISCONNECT_INDEX.
	 */
	private static final String CTI_CONNECT_LABEL = "CTI_CONNECT_LABEL";
	private static final String CTI_DISCONNECT_LABEL = "CTI_DISCONNECT_LABEL";
	private static final String CTI_CALL_STATUS_LABEL =
		"CTI_CALL_STATUS_LABEL";
	/**
	 * These two keys are listed in ctiLabels but have no entry in labelImageMap.
	 */
	private static final String CTI_LOGGEDOFF_TEXT = "CTI_LOGGEDOFF_TEXT";
	private static final String CTI_UNKNOWN_TEXT = "CTI_UNKNOWN_TEXT";
/**
 * multichannel labels 
 */
	private static final String CTI_AGENT_NEW_INBOUND_LABEL = "CTI_AGENT_NEW_INBOUND_LABEL";
	private static final String CTI_AGENT_NEW_OUTBOUND_LABEL = "CTI_AGENT_NEW_OUTBOUND_LABEL";

	/**
	 * Button images
	 */
	public static final String CTI_LOGIN_IMAGE = "images/cti/login.gif";
	public static final String CTI_LOGOUT_IMAGE = "images/cti/logout.gif";
	public static final String CTI_GOTOREADY_IMAGE =
		"images/cti/go_to_ready.gif";
	public static final String CTI_GOTONOTREADY_IMAGE =
		"images/cti/not_ready.gif";
	/**
	 * Several labels share one path: answer and retrieve both use retrieve.gif, and transfer and
	 * complete transfer both use transfer_assisted.gif.
	 */
	public static final String CTI_ANSWER_IMAGE = "images/cti/retrieve.gif";
	public static final String CTI_RETRIEVE_IMAGE = "images/cti/retrieve.gif";
	public static final String CTI_HOLD_IMAGE = "images/cti/hold.gif";
	public static final String CTI_END_CALL_IMAGE = "images/cti/endcall.gif";
	public static final String CTI_CANCEL_IMAGE = "images/cti/cancel.gif";
	public static final String CTI_MUTE_TRANSFER_IMAGE =
		"images/cti/transfer.gif";
	public static final String CTI_TRANSFER_IMAGE =
		"images/cti/transfer_assisted.gif";
	public static final String CTI_CONFERENCE_IMAGE =
		"images/cti/conference_assisted.gif";
	public static final String CTI_COMPLETE_TRANSFER_IMAGE =
		"images/cti/transfer_assisted.gif";
	public static final String CTI_COMPLETE_CONFERENCE_IMAGE =
		"images/cti/conference_assisted.gif";
	public static final String CTI_SAVE_AND_QUEUE_IMAGE =
		"images/cti/save_and_queue.gif";
	public static final String CTI_SAVE_AND_CLOSE_IMAGE =
		"images/cti/save_and_close.gif";
	/**
	 * CTI_DIVIDER_IMAGE, CTI_UNKNOWN_IMAGE and CTI_LOGGEDOUT_IMAGE are not placed in
	 * labelImageMap, and this class only declares them.
	 */
	public static final String CTI_DIVIDER_IMAGE = "images/cti/divider_line.gif";

// Multichannel buttons
	public static final String CTI_CONNECT_IMAGE = "images/cti/connect.gif";
	public static final String CTI_DISCONNECT_IMAGE = "images/cti/disconnect.gif";

	public static final String CTI_UNKNOWN_IMAGE	= "images/cti/unknown.jpg";
	public static final String CTI_LOGGEDOUT_IMAGE = "images/cti/loggedout.gif";

	public static final String CTI_AGENT_NEW_INBOUND_IMAGE = "images/cti/new_incoming.gif";
	public static final String CTI_AGENT_NEW_OUTBOUND_IMAGE = "images/cti/new_outgoing.gif";

	/**
	 * All labels contained here
	 */
	private static Vector ctiLabels = new Vector();
	/**
	 * Sets the order in which generateButtons walks the keys. It adds 22 keys, and each key gets a
	 * button array whether or not labelImageMap has an image for it.
	 */
	static
	{
		ctiLabels.addElement(CTI_LOGIN_LABEL);
		ctiLabels.addElement(CTI_LOGOUT_LABEL);
		ctiLabels.addElement(CTI_AVAILABLE_LABEL);
		ctiLabels.addElement(CTI_UNAVAILABLE_LABEL);
		ctiLabels.addElement(CTI_ANSWER_LABEL);
		ctiLabels.addElement(CTI_RETRIEVE_LABEL);
		ctiLabels.addElement(CTI_HOLD_LABEL);
		ctiLabels.addElement(CTI_END_CALL_LABEL);
		ctiLabels.addElement(CTI_CANCEL_LABEL);
		ctiLabels.addElement(CTI_MUTE_TRANSFER_LABEL);
		ctiLabels.addElement(CTI_TRANSFER_LABEL);
		ctiLabels.addElement(CTI_CONFERENCE_LABEL);
		ctiLabels.addElement(CTI_COMPLETE_TRANSFER_LABEL);
		ctiLabels.addElement(CTI_COMPLETE_CONFERENCE_LABEL);
		ctiLabels.addElement(CTI_SAVE_AND_QUEUE_LABEL);
		ctiLabels.addElement(CTI_SAVE_AND_CLOSE_LABEL);
		
		ctiLabels.addElement(CTI_CONNECT_LABEL);
		ctiLabels.addElement(CTI_DISCONNECT_LABEL);

		ctiLabels.addElement(CTI_AGENT_NEW_INBOUND_LABEL);
		ctiLabels.addElement(CTI_AGENT_NEW_OUTBOUND_LABEL);
		ctiLabels.addElement(CTI_LOGGEDOFF_TEXT);
		ctiLabels.addElement(CTI_UNKNOWN_TEXT);
	}

	/**
	 * Where all the images for the buttons are mapped
	 */
	private static HashMap labelImageMap = new HashMap();
	/**
	 * Maps 20 of the 22 keys in ctiLabels to an image path. A key missing here makes the get call
	 * in generateButtons return null.
	 */
	static
	{
		labelImageMap.put(CTI_LOGIN_LABEL, CTI_LOGIN_IMAGE);
		labelImageMap.put(CTI_LOGOUT_LABEL, CTI_LOGOUT_IMAGE);
		labelImageMap.put(CTI_AVAILABLE_LABEL, CTI_GOTOREADY_IMAGE);
		labelImageMap.put(CTI_UNAVAILABLE_LABEL, CTI_GOTONOTREADY_IMAGE);
		labelImageMap.put(CTI_ANSWER_LABEL, CTI_ANSWER_IMAGE);
		labelImageMap.put(CTI_RETRIEVE_LABEL, CTI_RETRIEVE_IMAGE);
		labelImageMap.put(CTI_HOLD_LABEL, CTI_HOLD_IMAGE);
		labelImageMap.put(CTI_END_CALL_LABEL, CTI_END_CALL_IMAGE);
		labelImageMap.put(CTI_CANCEL_LABEL, CTI_CANCEL_IMAGE);
		labelImageMap.put(CTI_MUTE_TRANSFER_LABEL, CTI_MUTE_TRANSFER_IMAGE);
		labelImageMap.put(CTI_TRANSFER_LABEL, CTI_TRANSFER_IMAGE);
		labelImageMap.put(CTI_CONFERENCE_LABEL, CTI_CONFERENCE_IMAGE);
		labelImageMap.put(
			CTI_COMPLETE_TRANSFER_LABEL,
			CTI_COMPLETE_TRANSFER_IMAGE);
		labelImageMap.put(
			CTI_COMPLETE_CONFERENCE_LABEL,
			CTI_COMPLETE_CONFERENCE_IMAGE);
		labelImageMap.put(CTI_SAVE_AND_QUEUE_LABEL, CTI_SAVE_AND_QUEUE_IMAGE);
		labelImageMap.put(CTI_SAVE_AND_CLOSE_LABEL, CTI_SAVE_AND_CLOSE_IMAGE);

		labelImageMap.put(CTI_CONNECT_LABEL, CTI_CONNECT_IMAGE);
		labelImageMap.put(CTI_DISCONNECT_LABEL, CTI_DISCONNECT_IMAGE);

		labelImageMap.put(CTI_AGENT_NEW_INBOUND_LABEL, CTI_AGENT_NEW_INBOUND_IMAGE);
		labelImageMap.put(CTI_AGENT_NEW_OUTBOUND_LABEL, CTI_AGENT_NEW_OUTBOUND_IMAGE);
	}

	// indexes into the per-locale Vector read by getUpdates, getButton and getText

	private static int index_count = 0;

	/**
	 * index_count must be declared above these constants. Static initializers run in textual
	 * order, so it starts at 0 and each constant takes the next value, from LOGGEDON_INDEX = 0 to
	 * BADNUMBER_INITCONF_INDEX = 37. Inserting a constant anywhere shifts every later index, so
	 * buildLocale or buildTextLocale must then add an element at that same position.
	 */
	public static final int LOGGEDON_INDEX = index_count++;
	public static final int LOGGEDOFF_INDEX = index_count++;
	public static final int CANCEL_INDEX = index_count++;
	public static final int ANSWERCALL_INDEX = index_count++;
	public static final int ONCALL_INDEX = index_count++;
	public static final int RETRIEVE_INDEX = index_count++;
	public static final int HANGUP_INDEX = index_count++;
	public static final int COMPLETE_INDEX = index_count++;
	public static final int SAVE_INDEX = index_count++;
	public static final int EMAIL_LOGGEDON_INDEX = index_count++;
	public static final int EMAIL_LOGGEDOFF_INDEX = index_count++;
	/**
	 * Indexes 0 to 17 are filled by buildLocale. All of them hold HashMaps except AVAILABLE_INDEX
	 * (11) and UNAVAILABLE_INDEX (12), which hold PushProperty arrays.
	 */
	public static final int AVAILABLE_INDEX = index_count++;
	public static final int UNAVAILABLE_INDEX = index_count++;
	public static final int NOPROVIDER_INDEX = index_count++;
	public static final int NOPROVIDER_ONCALL_INDEX = index_count++;
	public static final int CLIENT_MONITOR_CONNECTED_INDEX = index_count++;
	public static final int CLIENT_MONITOR_DISCONNECTED_INDEX =  index_count++;
	public static final int CLIENT_MONITOR_ONCALL_INDEX = index_count++;

	// text index...
	public static final int BADEXTENSION_INDEX = index_count++;
	public static final int BADSPLIT_INDEX = index_count++;
	public static final int TEXTAVAILABLE_INDEX = index_count++;
	public static final int TEXTUNAVAILABLE_INDEX = index_count++;
	public static final int TEXTONCALL_INDEX = index_count++;
	public static final int TEXTWRAPUP_INDEX = index_count++;
	public static final int TEXTLOGIN_INDEX = index_count++;
	public static final int TEXTLOGOUT_INDEX = index_count++;
	
	public static final int CONNECT_INDEX = index_count++;
	public static final int DISCONNECT_INDEX = index_count++;

	public static final int CLIENT_MONITOR_LOGGEDOFF_INDEX = index_count++;
	public static final int CLIENT_MONITOR_UNKNOWN_INDEX = index_count++;

// Multi-Line Support
	public static final int NONUMBER_DIAL_INDEX = index_count++;
	public static final int NONUMBER_INITTX_INDEX = index_count++;
	public static final int NONUMBER_MUTETX_INDEX = index_count++;
	public static final int NONUMBER_INITCONF_INDEX = index_count++;
	public static final int BADNUMBER_DIAL_INDEX = index_count++;
	public static final int BADNUMBER_INITTX_INDEX = index_count++;
	public static final int BADNUMBER_MUTETX_INDEX = index_count++;
	public static final int BADNUMBER_INITCONF_INDEX = index_count++;

	/**
	 * stores, per locale, a Vector of button maps, button arrays and texts
	 * in the same order as the index static fields above
	 */
	private static HashMap localeButtonMap = new HashMap();

	/**
	 * getUpdates.  Returns the map of field properties stored at the given
	 * index for the locale
	*
	*/
	public static HashMap getUpdates(Locale inLocale, int inIndex)throws EpiException
	{
		// The result is the map object cached for the locale itself, not a copy, so every caller
		// of the same locale and index receives that one instance.
		HashMap lRetVal=null;
		// check if the locale is null first
		if (inLocale == null)
		   {
		   // After logging, the English Locale is used both to build and to look up the cache, so
		   // a call with a null locale shares the entry of a call that passes Locale.ENGLISH.
		   _log.error("EXP_CTI_GET_UPDATES_LOCALE_NULL","The Locale variable is null in getUpdates(). Will default to ENGLISH" +
			" (buttonIndex) ({0})", 0x01000000L, new Integer(inIndex).toString());
		   	//defaults to ENGLISH
			 inLocale = Locale.ENGLISH;
		   }
		
		// Reuse depends on Locale equality, so en and en_US are built and cached as separate
		// entries. The first request for a locale builds all 38 slots at once, and later requests
		// only read them.
		if(!localeButtonMap.containsKey(inLocale))
		{
			buildLocale(inLocale);
		}

		// A HashMap must sit at inIndex, which means indexes 0 to 10 or 13 to 17. For example,
		// getUpdates(locale, ONCALL_INDEX) returns the map whose Button0 to Button4 carry the
		// hold, mute transfer, transfer, conference and end call arrays. An index of 38 or more
		// throws ArrayIndexOutOfBoundsException. If buildLocale caught an error it stored no
		// Vector, so this get returns null.
		lRetVal = (HashMap) ((Vector)(localeButtonMap.get(inLocale))).elementAt(inIndex);
		return lRetVal;
	}
	/**
	 * getButton
	 * inIndex is the array index of the button set you want
	 **/
	public static PushProperty[] getButton(Locale inLocale, int inIndex)throws EpiException
	{
		PushProperty[] lRetVal = null;
		if (inLocale == null)
				   {
				   _log.error("EXP_CTI_GET_BUTTON_LOCALE_NULL","The Locale variable is null in getButton(). Will default to ENGLISH",
					0x01000000L);
				   	//defaults to ENGLISH
					 inLocale = Locale.ENGLISH;
				   }
			
		if(!localeButtonMap.containsKey(inLocale))
		{
			buildLocale(inLocale);
		}

		// Only AVAILABLE_INDEX and UNAVAILABLE_INDEX hold arrays. For AVAILABLE_INDEX the array is
		// hidden=false, image images/cti/go_to_ready.gif, and the translated CTI_AVAILABLE_LABEL
		// text.
		lRetVal = (PushProperty[]) ((Vector)(localeButtonMap.get(inLocale))).elementAt(inIndex);
		return lRetVal;
	}
	/**
	 * Returns the localized message stored at one of indexes 18 to 37, using the same null-locale
	 * fallback and lazy build as getUpdates. For example, getText(locale, TEXTWRAPUP_INDEX) gives
	 * the bundle text for CTI_WRAP_UP_TEXT.
	 */
	public static String getText(Locale inLocale, int inIndex)throws EpiException
	{
		String lRetVal = null;
		if (inLocale == null)
		   {
		   _log.error("EXP_CTI_GET_TEXT_LOCALE_NULL", "The Locale variable is null in getText(). Will default to ENGLISH", 0x01000000L);
		   //defaults to ENGLISH
			 inLocale = Locale.ENGLISH;
		   }
		if(!localeButtonMap.containsKey(inLocale))
		{
			buildLocale(inLocale);
		}
		lRetVal = (String)((Vector)(localeButtonMap.get(inLocale))).elementAt(inIndex);
		return lRetVal;
	}

	/*
	 * buildLocale
	 * Builds the button maps and texts for the specified locale
	 * and stores them in localeButtonMap
	 */
	private static void buildLocale(Locale inLocale)throws EpiException
	{
		//variable declaration
		Vector lButtonVector=null;
        
		// Slots are filled with the positional add, which requires the index to be no greater than
		// the current size. Adding in index order appends each element. A skipped or reordered
		// index throws ArrayIndexOutOfBoundsException, which the catch below logs, and the locale
		// is left unbuilt.
		Vector lVector = new Vector();

		HashMap loggedOn=null;
		HashMap loggedOff=null;
		HashMap cancel=null;
		HashMap answerCall=null;
		HashMap onCall=null;
		HashMap retrieve=null;
		HashMap hangup=null;
		HashMap complete=null;
		HashMap save=null;
		HashMap noProvider=null;
		HashMap noProvOnCall=null;
		HashMap monitorConnected=null;
		HashMap monitorDisconnected=null;
		HashMap monitorOnCall=null;
		HashMap emailLoggedOn=null;
		HashMap emailLoggedOff=null;
		HashMap lButtons=null;

		try
		{
			// The three getters never pass null, since each replaces it with English first. This
			// guard returns without storing anything.
			if (inLocale == null)
			{
				_log.error("EXP_CTI_NULL_LOCALE_VARIABLE", "The input parameter Locale is null", 0x01000000L);
				return;
			}
			// Returning here stops an existing Vector from being replaced, because
			// localeButtonMap.put at the end would overwrite it.
			if (localeButtonMap.containsKey(inLocale) == true)
			{
				_log.info("LOG_CTI_MAP_CONTAIN_LOCALE_ALREADY", "The Locale is already in the map", 0x01000000L);
				return;
			}

			// create local map of resource string keys to button properties
			lButtons = generateButtons(inLocale);

			// loggedOn
			loggedOn = new HashMap();
			// When logged on, the Login field gets the logout button's properties; when logged
			// off, it gets the login button's. The arrays in lButtons are built once per locale,
			// and several maps hold the same ones.
			loggedOn.put("Login", lButtons.get(CTI_LOGOUT_LABEL));
			// add text field properties
			loggedOn.put("DN", showButton);
			// showButton and hideButton are single static arrays. Every map of every locale holds
			// these same instances, so changing their elements changes all states at once.
			loggedOn.put("MakeCall", showButton);
			loggedOn.put("CallPickup", showButton);
			loggedOn.put("OutboundNumber", showButton);
			loggedOn.put("AgentStatus", showButton);
			loggedOn.put("AgentAccepting",showButton);
			loggedOn.put("StatusText", showButton);
			loggedOn.put("Line", showButton);
			loggedOn.put("PhoneStatus", showButton);
			// add loggedOn to the list of maps
			
			lVector.add (LOGGEDON_INDEX, loggedOn);

			// loggedOff
			loggedOff = new HashMap();
			loggedOff.put("Login", lButtons.get(CTI_LOGIN_LABEL));
			// add text field properties
			loggedOff.put("DN", hideButton);
			loggedOff.put("MakeCall", hideButton);
			loggedOff.put("CallPickup", hideButton);
			loggedOff.put("OutboundNumber", hideButton);
			loggedOff.put("AgentStatus", hideButton);
			loggedOff.put("AgentAccepting", hideButton);
			loggedOff.put("StatusText", hideButton);
			loggedOff.put("Line", hideButton);
			loggedOff.put("PhoneStatus", hideButton);
			// add loggedOff to the list of maps

			lVector.add (LOGGEDOFF_INDEX, loggedOff);

			// cancel
			cancel = new HashMap();
			// cancel, answerCall, retrieve, hangup, complete, save and monitorOnCall each give a
			// value for all five slots Button0 to Button4. Of these, answerCall, save and
			// monitorOnCall also set TransferNumber to hidden, and onCall shows it.
			cancel.put("Button0", hideButton);
			cancel.put("Button1", hideButton);
			cancel.put("Button2", hideButton);
			cancel.put("Button3", hideButton);
			cancel.put("Button4",(PushProperty[]) lButtons.get(CTI_CANCEL_LABEL));

			// add cancel to the lists of maps
			lVector.add (CANCEL_INDEX, cancel);

			// answerCall
			answerCall = new HashMap();
			answerCall.put("Button0",(PushProperty[]) lButtons.get(CTI_ANSWER_LABEL));
			answerCall.put("Button1", hideButton);
			answerCall.put("Button2", hideButton);
			answerCall.put("Button3", hideButton);
			answerCall.put("Button4", hideButton);
			answerCall.put("TransferNumber", hideButton);

			// add answerCall to the lists of maps
			lVector.add (ANSWERCALL_INDEX, answerCall);

			// onCall
			onCall = new HashMap();
			// The end call array used here is the same object as hangup's Button4, because both
			// come from one lButtons entry.
			onCall.put("Button0",(PushProperty [])lButtons.get(CTI_HOLD_LABEL));
			onCall.put("Button1",(PushProperty[]) lButtons.get(CTI_MUTE_TRANSFER_LABEL));
			onCall.put("Button2",(PushProperty[]) lButtons.get(CTI_TRANSFER_LABEL));
			onCall.put("Button3",(PushProperty[]) lButtons.get(CTI_CONFERENCE_LABEL));
			onCall.put("Button4",(PushProperty[]) lButtons.get(CTI_END_CALL_LABEL));
			onCall.put("TransferNumber", showButton);

			// add onCall to the lists of maps
			lVector.add (ONCALL_INDEX, onCall);

			// retrieve
			retrieve = new HashMap();
			retrieve.put("Button0",(PushProperty[]) lButtons.get(CTI_RETRIEVE_LABEL));
			retrieve.put("Button1", hideButton);
			retrieve.put("Button2", hideButton);
			retrieve.put("Button3", hideButton);
			retrieve.put("Button4", hideButton);

			// add retrieve to the lists of maps
			lVector.add (RETRIEVE_INDEX, retrieve);

			// hangup
			hangup= new HashMap();
			hangup.put("Button0", hideButton);
			hangup.put("Button1", hideButton);
			hangup.put("Button2", hideButton);
			hangup.put("Button3", hideButton);
			hangup.put("Button4",(PushProperty[]) lButtons.get(CTI_END_CALL_LABEL));

			// add hangup to the lists of maps
			lVector.add (HANGUP_INDEX, hangup);

			//complete
			complete = new HashMap();
			// Button4 reuses the cancel array that the cancel state also puts in its Button4.
			complete.put("Button0", hideButton);
			complete.put("Button1", hideButton);
			complete.put("Button2",(PushProperty[]) lButtons.get(CTI_COMPLETE_TRANSFER_LABEL));
			complete.put("Button3",(PushProperty[]) lButtons.get(CTI_COMPLETE_CONFERENCE_LABEL));
			complete.put("Button4",(PushProperty[]) lButtons.get(CTI_CANCEL_LABEL));
			
			// add complete to the lists of maps
			lVector.add (COMPLETE_INDEX, complete);
			
			//save
			save = new HashMap();
			save.put("SaveQueue",showButton);
			save.put("SaveClose",showButton);
			save.put("Button0", hideButton);
			save.put("Button1", hideButton);
			save.put("Button2", hideButton);
			save.put("Button3", hideButton);
			save.put("Button4", hideButton);
			save.put("TransferNumber", hideButton);

			// add save to the lists of maps
			lVector.add (SAVE_INDEX, save);
			
			// emailLoggedOn
			emailLoggedOn = new HashMap();
			// The email login field follows the same pattern as the phone Login field and uses the
			// same logout and login array objects.
			emailLoggedOn.put("EmailLogin",(PushProperty[]) lButtons.get(CTI_LOGOUT_LABEL));
			emailLoggedOn.put("EmailAgentStatus", showButton);
			emailLoggedOn.put("EmailStatus", showButton);
			emailLoggedOn.put("EmailStatusText", showButton);
			emailLoggedOn.put("EmailAccept",showButton);
			
			lVector.add (EMAIL_LOGGEDON_INDEX, emailLoggedOn);
			
			// emailLoggedOff
			emailLoggedOff = new HashMap();
			emailLoggedOff.put("EmailLogin",(PushProperty[]) lButtons.get(CTI_LOGIN_LABEL));
			emailLoggedOff.put("EmailAgentStatus", hideButton);
			emailLoggedOff.put("EmailStatus", hideButton);
			emailLoggedOff.put("EmailStatusText", hideButton);
			emailLoggedOff.put("EmailAccept", hideButton);
			
			lVector.add (EMAIL_LOGGEDOFF_INDEX, emailLoggedOff);
			
			//add Available/ unavailable			
			lVector.add(AVAILABLE_INDEX, (PushProperty[]) lButtons.get(CTI_AVAILABLE_LABEL));
			// Both slots receive the lButtons arrays directly, so getButton hands out these cached
			// objects rather than copies.
			lVector.add(UNAVAILABLE_INDEX, (PushProperty[]) lButtons.get(CTI_UNAVAILABLE_LABEL));

			// NoProvider
			noProvider=new HashMap();
			// The agent answer and dial fields get the new inbound and new outbound buttons while
			// the phone fields are hidden. Unlike loggedOff, this map does not set DN.
			noProvider.put("AgentAnswer",(PushProperty[]) lButtons.get(CTI_AGENT_NEW_INBOUND_LABEL));
			noProvider.put("AgentDial",(PushProperty[])lButtons.get(CTI_AGENT_NEW_OUTBOUND_LABEL));
			noProvider.put("MakeCall",hideButton);
			noProvider.put("CallPickup", hideButton);
			noProvider.put("OutboundNumber", hideButton);
			noProvider.put("AgentStatus", hideButton);
			noProvider.put("AgentAccepting", hideButton);
			noProvider.put("StatusText", hideButton);
			noProvider.put("Line", hideButton);
			noProvider.put("PhoneStatus", hideButton);
			// add noProvider to the list of maps

			lVector.add (NOPROVIDER_INDEX, noProvider);

			// NoProvider_OnCall
			noProvOnCall=new HashMap();
			noProvOnCall.put("SaveQueue",showButton);
			noProvOnCall.put("SaveClose",showButton);
			noProvOnCall.put("Button0", hideButton);
			noProvOnCall.put("Button1", hideButton);
			noProvOnCall.put("Button2", hideButton);
			noProvOnCall.put("Button3", hideButton);
			noProvOnCall.put("Button4", hideButton);
			noProvOnCall.put("TransferNumber", hideButton);

			// the save map, which has the same entries, is stored here
			lVector.add(NOPROVIDER_ONCALL_INDEX, save);

			//monitorConnected
			monitorConnected = new HashMap();
			// Connected shows the disconnect button and disconnected shows the connect button,
			// mirroring the loggedOn and loggedOff pair.
			monitorConnected.put("Login", lButtons.get(CTI_DISCONNECT_LABEL));
			// add text field properties
			monitorConnected.put("CallStatusLabel", showButton);
			monitorConnected.put("AgentStatus", showButton);
			monitorConnected.put("StatusText", showButton);
			// add monitorConnected to the list of maps
			lVector.add (CLIENT_MONITOR_CONNECTED_INDEX, monitorConnected);

			//monitorDisconnected
			monitorDisconnected = new HashMap();
			monitorDisconnected.put("Login", lButtons.get(CTI_CONNECT_LABEL));
			// add text field properties
			monitorDisconnected.put("CallStatusLabel", hideButton);
			monitorDisconnected.put("AgentStatus", hideButton);
			monitorDisconnected.put("StatusText", hideButton);
			// add monitorDisconnected to the list of maps
			lVector.add (CLIENT_MONITOR_DISCONNECTED_INDEX, monitorDisconnected);
			
			//monitorOnCall
			//buttons are same as onCall but are hidden
			monitorOnCall = new HashMap();
			monitorOnCall.put("Button0", hideButton);
			monitorOnCall.put("Button1", hideButton);
			monitorOnCall.put("Button2", hideButton);
			monitorOnCall.put("Button3", hideButton);
			monitorOnCall.put("Button4", hideButton);
			monitorOnCall.put("TransferNumber", hideButton);
			//add monitorOnCall to list of maps
			lVector.add(CLIENT_MONITOR_ONCALL_INDEX, monitorOnCall);
			
			// add in updated labels

			buildTextLocale(lVector, inLocale);

			// add completed locale to map
			localeButtonMap.put(inLocale, lVector);

		}
		// Any throwable is logged wrapped in an EpiException
		catch (Throwable thr)
		{
			// localeButtonMap.put is the last step of the try, so any failure leaves the locale
			// absent. The next getter call then runs buildLocale again from the start, while the
			// failing call's own lookup finds no Vector.
			_log.error(
				new EpiException("EXP_CTI_BUILD_LOCALE", "Exception in building button labels", thr));
		}
	}

	/*
	 * buildTextLocale builds only label text
	 */
	private static void buildTextLocale(Vector inVector, Locale inLocale)
	{
		// Must run after the 18 state entries are in inVector, since its first add targets
		// BADEXTENSION_INDEX (18), which has to equal the current size. Each resource key is
		// passed to StringDisplay together with an English text.
		StringDisplay sd =new StringDisplay(inLocale);
		
		//text fields: string display provides language-specific strings from bundle
		inVector.add(BADEXTENSION_INDEX, sd.getText(CTI_BADEXTENSION_TEXT,"Configuration error - invalid extension"));
		inVector.add(BADSPLIT_INDEX, sd.getText(CTI_BADSPLIT_TEXT,"Configuration error - invalid split"));
		inVector.add(TEXTAVAILABLE_INDEX, sd.getText(CTI_AVAILABLE_TEXT,"Available"));
		inVector.add(TEXTUNAVAILABLE_INDEX, sd.getText(CTI_NOT_AVAILABLE_TEXT,"Unavailable"));
		inVector.add(TEXTONCALL_INDEX, sd.getText(CTI_ON_CALL_TEXT,"Busy"));
		inVector.add(TEXTWRAPUP_INDEX, sd.getText(CTI_WRAP_UP_TEXT,"Wrap up"));
		// TEXTLOGIN_INDEX and TEXTLOGOUT_INDEX reuse the button label keys, so this text and the
		// button label read the same bundle entry.
		inVector.add(TEXTLOGIN_INDEX, sd.getText(CTI_LOGIN_LABEL,"Login"));
		inVector.add(TEXTLOGOUT_INDEX, sd.getText(CTI_LOGOUT_LABEL,"Logout"));
		
		//connect/disconnect
		inVector.add(CONNECT_INDEX, sd.getText(CTI_CONNECT_LABEL,"Connect"));
		inVector.add(DISCONNECT_INDEX, sd.getText(CTI_DISCONNECT_LABEL,"DisConnect"));
		
		inVector.add(CLIENT_MONITOR_LOGGEDOFF_INDEX,sd.getText(CTI_LOGGEDOFF_TEXT,"Logged off"));

		inVector.add(CLIENT_MONITOR_UNKNOWN_INDEX,sd.getText(CTI_UNKNOWN_TEXT, "Unknown"));

		// Multi-Line Support
		inVector.add(NONUMBER_DIAL_INDEX,
			sd.getText(
				CTI_NONUMBER_DIAL_TEXT,
				"Please specify a number to dial for outbound call."));
		inVector.add(NONUMBER_INITTX_INDEX,
			sd.getText(
				 CTI_NONUMBER_INITTX_TEXT,
				"Please specify a number to dial for transfer."));
		inVector.add(NONUMBER_MUTETX_INDEX,
			sd.getText(
				 CTI_NONUMBER_MUTETX_TEXT,
				 "Please specify a number to dial for mute transfer."));
		inVector.add(NONUMBER_INITCONF_INDEX,
			sd.getText(
				 CTI_NONUMBER_INITCONF_TEXT,
				 "Please specify a number to dial for conference."));
		// The BADNUMBER messages list digits, star and pound as the allowed characters. This class
		// supplies the messages only and does not check any number.
		inVector.add(BADNUMBER_DIAL_INDEX,
			sd.getText(
				 CTI_BADNUMBER_DIAL_TEXT,
				  "Outbound number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
		inVector.add(BADNUMBER_INITTX_INDEX,
			sd.getText(
				 CTI_BADNUMBER_INITTX_TEXT ,
				 "Transfer number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
		inVector.add(BADNUMBER_MUTETX_INDEX,
			sd.getText(
				 CTI_BADNUMBER_MUTETX_TEXT ,
				 "Mute transfer number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
		inVector.add(BADNUMBER_INITCONF_INDEX,
			sd.getText(
				 CTI_BADNUMBER_INITCONF_TEXT,
				 "Conference number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));

}
		
	/**
	 * Builds a map from each ctiLabels key to a new three-element PushProperty array:
	 * hidden=false, the image from labelImageMap, and the label from the locale's bundle, with
	 * "Button" passed alongside the key. For CTI_HOLD_LABEL, for example, the array is
	 * hidden=false, image images/cti/hold.gif, and the translated hold text. Each call creates its
	 * own arrays, so no array is shared between locales.
	 */
	private static HashMap generateButtons (Locale inLocale)
	{
		// use localized bundles depending on CTI label
		HashMap lRetVal = new HashMap();

		String lLabel=null;

		StringDisplay sd =new StringDisplay(inLocale);

		PushProperty[] lButton = null;

		// build button palette
		_log.info("LOG_CTI_GENERATING_BUTTON_PROPERTIES", "Generating Button Properties (Locale) ({0})", 0x01000000L, inLocale.toString());
		for (int i=0; i < ctiLabels.size(); i++)
		{
			lLabel = (String) ctiLabels.get(i);

			// the image property is set to the path of the image
			 lButton = new PushProperty[3];
			 // Setting hidden=false explicitly means any slot assigned this array is shown, which
			 // is the opposite of hideButton.
			 lButton[0] = new PushProperty("hidden", "false");
			 // For CTI_LOGGEDOFF_TEXT and CTI_UNKNOWN_TEXT the map has no entry, so null is passed
			 // as the image value.
			 lButton[1] = new PushProperty("image", (String) labelImageMap.get(lLabel));
			 lButton[2] = new PushProperty("label", sd.getText(lLabel,"Button"));

			lRetVal.put(lLabel, lButton);
		}

		 return(lRetVal);
	}
}
