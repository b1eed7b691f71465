package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Handles displaying a popup telling the user
 * that an alert has arrived.
 */
public class PopupAlert extends ActionExtensionBase
{
    protected static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.alerts.extensions.ui.PopupAlert.class);
	 /**
	    * Method is called by the framework to execute this action.
	    * @param context the action context.
	    * @param result the action result.
	    * @throws UserException in case of any error.
	    */
  protected int execute(ActionContext context, ActionResult result) 
    throws UserException
   {
       StateInterface state = context.getState();
       //get the interaction id
       String pushMessageBioRefString = state.getInteractionId();
       BioBean pushMessageBioBean = null;
       
       if (pushMessageBioRefString != null) {
           
           UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
           BioRef pushMessageBioRef = BioRef.createBioRefFromString(pushMessageBioRefString);
           
           //get the push message
           try {
               // A failed load is only logged, and focus becomes null.
               pushMessageBioBean = uowBean.getBioBean(pushMessageBioRef);
           } catch (Exception e) {
               _log.error("LOG_NOBIOREF", "Error while trying to get a bio ref for the alert popup",e);
           }
       }
       
       //set the bio as focus and return success
       result.setFocus(pushMessageBioBean);
       // Navigation to the popup happens even when no push message could be loaded.
       context.setNavigation("PopupAlert");
       return 0;
   }

}
