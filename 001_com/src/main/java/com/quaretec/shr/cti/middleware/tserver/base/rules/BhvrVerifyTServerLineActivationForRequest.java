package com.quaretec.shr.cti.middleware.tserver.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/** 
  * <p>BhvrVerifyTServerLineActivationForRequest is a Behavior in the Rules Engine
  *   that verifies the CTI info for a TServer LINE (see <code>TServerLine</code>) is active before
  *   proceeding with a work item.
  *
  * <p>This rule executes a work item only if the state of the LINE for the involved TServer Device is active.
  * This rule requires that an agent is logged in to CTI to proceed with any work item.
  *
  * <p>Requires the calling class to set certain work item parameters. See implementation below.
  */
public class BhvrVerifyTServerLineActivationForRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

	/*
	 * Logger category named after this class.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance( BhvrVerifyTServerLineActivationForRequest.class );
	


	/**
	 * evaluate
	 * 
	 * Evaluates the Rule and returns one of the integer codes specified by this interface:
	 * 
	 * <p>Evaluate the incoming work item with the Rule provided here.
	 *
	 * <p> Returns -1 for INAPPLICABLE, the Rule did not apply so
	 *     subsequent Rules should be executed.
	 *
	 * <p>Returns 0 for OK, the Rule passed successfully
	 *
	 * <p>Returns 1 for INCORRECT, the Rule did not pass successfully
	 *
	 * <p>Returns 2 for ERROR, the Rule failed during execution for some reason
	 */
	public int evaluate( CtiWorkItem inItem, CtiDataAccess inTServerDataAccess)
	{
		// Starts as ERROR (2). Only the active-line path sets OK, so every bounce path below also
		// returns 2, never INCORRECT (1).
		int result = 2;

		// Throwable is caught, so nothing leaves evaluate. A failure in lookup, logging or
		// bouncing is logged and reported as ERROR.
		try
		{
			// retrieve the agent's tserver dn/login id
			Object item_AgentUserID = inItem.getParameter("epnyParam_Agent_User_ID");

			// retrieve the device associated with the agent from datastructures
			TServerDN associatedTServerDN = (TServerDN) inTServerDataAccess.getData(item_AgentUserID, "TServerDNs");

			// With no DN for the agent there is no line to check, so the item is bounced without
			// looking for a line.
			if (associatedTServerDN == null)
			{
				// write to the error log
				_log.error("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFORREQUEST_NULLTSERVERDN_NOT_VERIFY_TSERVERLINEACTIVATION",
					"BhvrVerifyTServerLineActivationForRequest could not determine if responsible TServerLine is active. Found null reference for TServerDN associated with this work item (itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
					SuggestedCategory.CTI,
					inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
						inItem.getParameter("epnyParam_Call_ID"),
						inItem.getParameter("epnyParam_Call_DialedNumber"), 
						inItem.getParameter("epnyParam_Call_SecondaryID"));

				// bounce the work item
				TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_NO_DN_OBJECT", "No phone extension object", null);
			}
			else
			{
				// The DN picks the line from the work item itself, so two items on the same DN may
				// resolve to different lines.
				TServerLine responsibleTServerLine = associatedTServerDN.getTServerLine( inItem);
			
				if( responsibleTServerLine == null)
				{
					// write to the error log
					_log.error("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFORREQUEST_NULLLINE_NOT_VERIFY_TSERVERLINEACTIVATION",
						"BhvrVerifyTServerLineActivationForRequest could not determine if responsible TServerLine is active. Found null reference for TServerLine (itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
						SuggestedCategory.CTI,
						inItem.getType(), inItem.getParameter("epnyParam_Party_Number"), inItem.getParameter("epnyParam_Call_ID"),
							inItem.getParameter("epnyParam_Call_DialedNumber"),	inItem.getParameter("epnyParam_Call_SecondaryID"));

					// bounce the work item
					TServerProvider.bounceWorkItem( inTServerDataAccess, inItem, "TXT_NO_LINE_OBJECT", "No phone line object", null);
				}
				else
				{
					// get current activation status 
					String currentActivationState = responsibleTServerLine.getActivationState();

					// Exact, case-sensitive match: any state other than "active" bounces the item.
					if( !currentActivationState.equals( "active"))
					{
						// write to the error log
						_log.error("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFORREQUEST_FOUND_TSERVERLINE_NOT_ACTIVE_WILL_NOT_PROCEED_ITEM",
							"BhvrVerifyTServerLineActivationForRequest found that responsible TServerLine is not active (ie agent is not logged in). Will not proceed work item (itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
							SuggestedCategory.CTI,
							inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
							inItem.getParameter("epnyParam_Call_ID"),
							inItem.getParameter("epnyParam_Call_DialedNumber"),
							inItem.getParameter("epnyParam_Call_SecondaryID"));
 
						// bounce the item
						TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_LINE_NOT_ACTIVE", "Agent must be logged in to CTI before making call requests", null);
					}
					else
					{
						// The passing case is logged at debug level only; the three failing cases
						// log at error level.
						_log.debug("LOG_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFORREQUEST_FOUND_TSERVERLINE_ACTIVE",
							"BhvrVerifyTServerLineActivationForRequest found that responsible TServerLine is active, ie agent is logged in (itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
							SuggestedCategory.CTI,
							inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
							inItem.getParameter("epnyParam_Call_ID"),
							inItem.getParameter("epnyParam_Call_DialedNumber"),
							inItem.getParameter("epnyParam_Call_SecondaryID"));
						// The only place OK is returned; the item proceeds only when a DN, a line
						// and the "active" state were all found.
						result = 0;
					}
				}
			}
		}
		catch (Throwable exception)
		{
			// create our exception
			EpiException epiException = new EpiException("EXP_CTI_BHVRVERIFYTSERVERLINEACTIVATIONFORREQUEST_EXCEPTION_DURING_EVALUATE",
														 "Exception while BhvrVerifyTServerLineActivationForRequest was evaluating", exception);
			// log our error
			_log.error( epiException);

			// Exceptions map to ERROR, the same code the bounce paths return.
			result = 2;
		}

		return result;
	}
}
