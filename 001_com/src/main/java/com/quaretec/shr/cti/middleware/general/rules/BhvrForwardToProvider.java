package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

	/**
	* A CTI behavior that forwards a work item directly to the provider
	* when the work item contains the parameter
	* epnyParam_Forward_Direct_Provider.
	*
	* For epnyPushSelectedInteraction work items the behavior pushes the
	* selected interaction to the agent instead.
	*
	*/
public class BhvrForwardToProvider extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
	private static ILoggerCategory _log =
			LoggerFactory.getInstance(BhvrForwardToProvider.class);


	/**
	* Evaluates the behavior.  If the CtiDataAccess object passed is
	* not a CtiManagerDataAccess object, then an error is logged and
	* -2 is returned.
	*
	* @param inWorkItem the <code>CtiWorkItem</code> to be forwarded to the provider
	* @param inData the data access object to retrieve data necessary for evaluation
	* @return an integer that represents to rules engine the status of this request
	*/
	public int evaluate(CtiWorkItem inWorkItem, CtiDataAccess inData)
	{
		// Non-manager data access is rejected before any forwarding takes place.
		if(!CtiManagerDataAccess.class.isAssignableFrom(inData.getClass()))
		{
			_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
				"The type of data access object being used to evaluate this CTI manager behavior cannot be converted "
				+ "to a CTI manager type data access object (itemType,behavior) ({0},{1})",
				SuggestedCategory.CTI,
				inWorkItem.getType(),
				this.getClass().toString());
			return -2;
		}

		CtiManagerDataAccess managerData = (CtiManagerDataAccess) inData;
		int lRetVal = 0;
		String lType = inWorkItem.getType();

		try
		{
			// Only the presence of the parameter counts, not its value, and it takes priority over
			// the work item type.
			if(inWorkItem.containsParameter("epnyParam_Forward_Direct_Provider"))
			{
				managerData.forwardWorkItem(inWorkItem);
				// Set only after the forward returns. If forwarding throws, 0 is returned.
				lRetVal = 2;
				_log.info("LOG_CTI_FORWARDING_WORKITEM_DIRECT_TO_PROVIDER",
					"Forwarding workitem directly to Provider (Type) ({0})", SuggestedCategory.CTI, lType);
			}

			else if(lType.equals("epnyPushSelectedInteraction"))
			{
				PushService lPush = null;
				String lUserName = null;
				CtiCallObject lCall = null;

				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
				lPush = (PushService)mgr.getLocalService("PushService");

				lUserName = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");
				// If there is no call object, nothing is pushed, but 2 is still returned.
				lCall = managerData.getCallObject(inWorkItem, false);

				if(lCall != null)
				{
					lPush.pushSelectInteraction(lUserName, lCall.getApplicationHandle().toString());
				}
				lRetVal = 2;
			}
		}
		catch(Throwable thr)
		{
			_log.error(new EpiException(
							"EXP_CTI_BHVR_FORWARD_TO_PROVIDER", "Exception in BhvrForwardToProvider", thr));
		}

		return lRetVal;
	}

}
