/*
 * Records push operations aimed at a user interface as report lines during tests. Each public push
 * method passes its action name to reportPush, together with the user name, interaction ID and
 * widget name where they apply. Only pushClick also answers, by starting a Reply built from the
 * parent script processor, instance name and action name. Every line is reported only when a
 * parent processor exists, reporting is on and header/footer-only mode is off.
 */
package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.tf.process.ScriptProcessor;

import java.util.HashMap;

public class PushStub extends BaseStub
{
	/**
	 * These are the action names written into each report line, and PUSH_VALUES is the one whose
	 * text differs from its constant name.
	 */
	public static final String PUSH_CANCEL_INTERACTION = "pushCancelInteraction";
	public static final String PUSH_CLICK = "pushClick";
	public static final String PUSH_DIRTY_VALUE = "pushDirtyValue";
	public static final String PUSH_VALUES = "pushDirtyValues";
	public static final String PUSH_STUB = "PushStub";

	/**
	 * Method pushDirtyValue
	 * 
	 * 
	 * @param userName
     * @param interactionID
     * @param dest
     * @param widgetName
     * @param value
     * 
	 *            
	 */
	public void pushDirtyValue 
		(String userName, String interactionID, PushDestination dest, 
						String widgetName, String value )
	{
		reportPush (PUSH_DIRTY_VALUE, userName, interactionID, widgetName, null,
								(ScriptProcessor) _parent);
	}
	/**
	 * Method pushValues
	 * 
	 * 
	 * @param userName
     * @param interactionID
     * @param dest
     * @param updates
     * 
	 *            
	 */
	public void pushValues (String userName, String interactionID, 
							PushDestination dest, HashMap updates)
	{
		// No widget applies to a batch of updates, so widgetName is passed as null and the line
		// reads widgetName=null.
		reportPush (PUSH_VALUES, userName, interactionID, null, updates,
								(ScriptProcessor) _parent);
	}
	/**
	 * Method pushClick
	 * 
	 * 
	 * @param userName
     * @param interactionID
     * @param dest
     * @param widgetName
     * 
	 *            
	 */
	public void pushClick (String userName, String interactionID, 
						PushDestination dest, String widgetName )
	{
		// This is the only push action that answers, starting a Reply after reporting just as
		// CtiStub.processWorkItem does.
		reportPush (PUSH_CLICK, userName, interactionID, widgetName, null,
								(ScriptProcessor) _parent);
		Reply reply = new Reply (this, (ScriptProcessor) _parent,
										 _instanceName, _actionName);
		reply.start();
	}
	/**
	 * Method pushCancelInteraction
	 * 
	 * 
	 * @param userName
     * @param interactionID
     * @param modal
     * 
	 *            
	 */
	public void pushCancelInteraction (String userName, String interactionID, 
										boolean modal )
	{
		// Passing "none" makes the line read widgetName=none instead of widgetName=null.
		reportPush (PUSH_CANCEL_INTERACTION, userName, interactionID, "none",
						null, (ScriptProcessor) _parent);
	}

	private void reportPush (String action, String userName, String interactionID,
				String widgetName, HashMap updates, ScriptProcessor proc)
	{
		// There is no null check on the arguments here, so null names are appended as the text
		// null.
		if ( (proc != null) && (proc.isReportingOn()) &&
			 (!proc.isHeaderFooterOnly())) {
			StringBuffer buffer = new StringBuffer ("SUT").append (" ").
				append (getText()).append (" ").append (action).append (" ");
			buffer.append ("userName=").append (userName).append (" "); 
			buffer.append ("unteractionID=").append (interactionID).append (" ");
			// widgetName ends the line, so unlike the CTI message there is no trailing blank.
			buffer.append ("widgetName=").append (widgetName);
			// The line is reported under TF_LOG_CTI_STUB_PUSH with the same level value of 10 that
			// the CTI stub uses.
			report ("TF_LOG_CTI_STUB_PUSH",buffer.toString(),
										10, _log);
		}		
	}

	/**
	 * The stub's own name comes from PUSH_STUB, which is kept separate from the action constants.
	 */
	protected void setName() {_name = PUSH_STUB;}
	
}
