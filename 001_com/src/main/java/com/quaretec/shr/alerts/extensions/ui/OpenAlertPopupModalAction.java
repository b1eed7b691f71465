package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class handles the behavior for AlertPopupModal.open link.
 *
 */
public class OpenAlertPopupModalAction extends ActionExtensionBase{
    protected static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.alerts.extensions.ui.OpenAlertPopupModalAction.class);
	 /**
	  * This method handles behavior for AlertPopupModal.open.
	  * <p>
	  * The goal is to instantiate a valid focus bio from the interaction id
	  * and redisplay the modal after the invoking widget is hidden.
	  * </p>
	  * @param context the action context.
	  * @param result the action result.
	  * @throws UserException in case of any error.
	  */
	 protected int execute(ActionContext context, ActionResult result) 
	    throws UserException
     {
        
        StateInterface state = context.getState();
        // The interaction id is the string form of the push message's BioRef. When it is null,
        // focus is set to null.
        String pushMessageBioRefString = state.getInteractionId();
        BioBean pushMessageBioBean = null;
        
        if (pushMessageBioRefString != null) {
            
            UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
            BioRef pushMessageBioRef = BioRef.createBioRefFromString(pushMessageBioRefString);
            
            //get the push message
            try {
                
                // A failed load is only logged. Execution continues with a null focus and still
                // returns 0.
                pushMessageBioBean = uowBean.getBioBean(pushMessageBioRef);
                
            } catch (Exception e) {
                
                _log.error("LOG_NOBIOREF","Error while trying to get a bio ref for the alert popup",e);
                
            }
            
        }
        
        //set the bio as focus and return success
        result.setFocus(pushMessageBioBean);
        
        //get the source widget and hide it
        RuntimeFormWidgetInterface openButtonWidget = context.getSourceWidget();
        // The open widget is hidden before the redisplay, so the refreshed footer no longer shows
        // it.
        openButtonWidget.setBooleanProperty("hidden", true);
	        
        //Tell the form to redisplay itself, then refresh focus
        RuntimeFormInterface footerForm = openButtonWidget.getForm();
        ((RuntimeForm)footerForm).setRedisplay(true);
        // Setting the form's current focus again makes it refresh. The cast above assumes the
        // footer is a RuntimeForm.
        footerForm.setFocus(footerForm.getFocus());
        
        return 0;
    }
	
}
