/*
 * Pushes a screen tab to the current user's browser whose id carries the push message bio ref, so
 * a later action can find the alert again. The interaction id is parsed as a bio ref and loaded
 * from the default unit of work. The tab id is "ALERT_TAB_PUSH_WIDGET" followed by that bio's ref
 * string, and it goes to the "AlertBioLinkNavigation" target for the user's name only. Any
 * exception in the try is logged at debug level and rethrown as a UserException, and the push
 * service is cleaned up in every case.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/** Pushes a browser tab that navigates to the source of the alert when link is clicked.
 */
public class PopupAlertBioLinkToSourceAction extends ActionExtensionBase {
 
  protected static ILoggerCategory _log = LoggerFactory.getInstance(PopupAlertBioLinkToSourceAction.class);
  
  protected int execute(ActionContext context, ActionResult result) throws EpiException {
    // Declared outside the try so the finally block can release it even when a later step fails.
    PushService pushService = null;
    try{
      //The currently active state
      StateInterface state = context.getState();
      UserInterface user = state.getUser();
      _log.debug("LOG_ALERT_POPUP_DISPLAY_LINK","Pushing tab to browser (userid) ({0})", 0L, user);
      //Get the Push Service
      EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
      pushService = (PushService) manager.getLocalService("PushService");
      String pushMessageBioRefString = state.getInteractionId();
      //BioReference to the object being reviewed
      BioBean pushMessageBioBean = null;
      // A null id skips the lookup and leaves the bean null; building the tab id then fails and is
      // reported as the UserException below.
      if (pushMessageBioRefString != null){
        UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
        BioRef pushMessageBioRef = BioRef.createBioRefFromString(pushMessageBioRefString); 
        try{
          // A lookup failure is only logged, not rethrown, and the bean stays null.
          pushMessageBioBean =  uowBean.getBioBean(pushMessageBioRef);
        } catch (Exception e){
          _log.error("LOG_NOBIOREF","Error while trying to get a bio ref for the alert popup", e);
        }
      }
      //Finally push the tab and restrict access to the user
      //Append the push message bio ref to this id so we can look up the association again.
      pushService.pushScreenTab(user.getName(),
                                  new StringBuffer().append("ALERT_TAB_PUSH_WIDGET")
                                                    .append(pushMessageBioBean.getBioRef().getBioRefString())
                                                    .toString(), 
                                "AlertBioLinkNavigation", 
                                null);
    } catch (Exception e) {
      // Logs only the exception message, not its stack trace, before replacing it with a
      // user-facing error.
      _log.debug("LOG_NAVIGATE_TO_ALERT_BIO_REF", "{0}", SuggestedCategory.APP_EXTENSION, new Object[]{e.getMessage()});
      throw new UserException("EXP_ALERT_POPUP_BIO_LINK_TO_SOURCE_ACTION_ERROR", 
                              "The server was unable to display work item in the browser.");
    } finally {
      // Null when the service lookup failed or was never reached, in which case there is nothing
      // to clean up.
      if (pushService != null)
        pushService.cleanup();
    }
    return super.execute(context, result);
  } 

}
