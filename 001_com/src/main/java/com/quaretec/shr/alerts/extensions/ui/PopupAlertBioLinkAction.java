/*
 * Handles a click on an alert popup's link by following a chain of records from the current
 * interaction id to an application record and focusing the UI on it. The id is read as the
 * "ALERT_TAB_PUSH_WIDGET" prefix followed by a push message bio ref string, the same layout
 * PopupAlertBioLinkToSourceAction uses for the tab it pushes. Each ref is resolved in the default
 * unit of work: push message, then its "push_app_bio_ref", then that bio's "app_bio_ref". A
 * UserException passes through unchanged, and any other exception becomes one generic
 * EpiException.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/** Navigate to associated business operation when link is clicked.
 */
public class PopupAlertBioLinkAction extends ActionExtensionBase {
 
  /**
   * Message for the UserException thrown when the final application bio cannot be found.
   */
  public static final String NAVIGATION_ERROR = "An Error has occured while attempting the navigation";
    
  protected static ILoggerCategory _log = LoggerFactory.getInstance(PopupAlertBioLinkAction.class);
  
  protected int execute(ActionContext context, ActionResult result) throws EpiException {
    try {
      //The currently active state
      StateInterface state = context.getState();
      UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
      //Get the push_message_bio we stored in the interaction id..
      String pushMessageBioRefString = state.getInteractionId();
      //Strip off the alert widget designator
      String prefix = "ALERT_TAB_PUSH_WIDGET";
      pushMessageBioRefString.indexOf(prefix);
      // Assumes the id starts with the prefix and drops its 21 characters without checking, so
      // "ALERT_TAB_PUSH_WIDGET" followed by a ref string leaves just the ref string.
      pushMessageBioRefString = pushMessageBioRefString.substring(prefix.length());
      BioRef pushMessageBioRef = BioRef.createBioRefFromString(pushMessageBioRefString);
      BioBean pushMessageBioBean =  uowBean.getBioBean(pushMessageBioRef);
      BioRef alertPushMessageBioRef = (BioRef) pushMessageBioBean.get("push_app_bio_ref");
      BioBean alertPushMessageBioBean = uowBean.getBioBean(alertPushMessageBioRef);
      BioRef applicationBioRef = (BioRef) alertPushMessageBioBean.get("app_bio_ref");
      BioBean applicationBioBean = uowBean.getBioBean(applicationBioRef);
      // Only the last lookup is checked here; a null earlier in the chain causes an exception that
      // the generic catch below turns into EpiException.
      if (applicationBioBean == null){
        throw new UserException(PopupAlertBioLinkAction.NAVIGATION_ERROR, new Object[0]);
      }
      result.setFocus(applicationBioBean);
      result.setPerspective("Sales_Detail_Shell");
      String intrLabel = getBioTypeLabel(applicationBioBean, state);
      state.setInteractionName(intrLabel);
    } 
    catch(UserException ue){
      // Rethrown as is so the broader Exception handler below does not replace the user-facing
      // message.
      throw ue;
    }
    catch (Exception e) {
      //Any failure while looking up the bios or navigating is reported as a generic error
      throw new EpiException("EXP_ALERT_POPUP_BIO_LINK_ACTION_ERROR", 
                             "There was an error within the PopupAlertBioLinkAction extension.");
    }
    // Runs only after focus, perspective and interaction name have been set; the base class's
    // return value becomes this action's result.
    return super.execute(context, result);
  }
  
    /**
     * Returns the bio type's label for the state's locale, which must be an EpnyLocale or the cast
     * fails.
     */
    private String getBioTypeLabel(BioBean appBB, StateInterface state) throws EpiException{
        BioType bt = appBB.getBioType();
        return bt.getBioTypeLabel((EpnyLocale) state.getLocale());
    }

}
