/*
 * Before the alert popup form renders, hides its "Open" widget when the alert push message has no
 * application bio ref, so there is nothing to navigate to. It goes from interaction id to push
 * message bio, then through "push_app_bio_ref" to the alert push message bio. Unlike the message
 * and subject pre-renders, it finds the push message from the interaction id rather than the
 * state's focus. It parses the whole id as a ref, with no prefix stripped.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class PopupAlertFooterPreRender extends FormExtensionBase {

  /**
   * Obtained for PopupAlertMessagePreRender's class, so any entries share that category.
   */
  protected static ILoggerCategory _log = LoggerFactory.getInstance(PopupAlertMessagePreRender.class);
  
  protected int preRenderForm(ModalUIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
    StateInterface state = context.getState();
    
    String pushMessageBioRefString = state.getInteractionId();
    //BioReference to the object being reviewed
    BioBean pushMessageBioBean = null;
    UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
    BioRef pushMessageBioRef = BioRef.createBioRefFromString(pushMessageBioRefString);
    pushMessageBioBean =  uowBean.getBioBean(pushMessageBioRef);
    BioRef alertPushMessageBioRef = (BioRef)pushMessageBioBean.get("push_app_bio_ref");
    BioBean alertPushMessageBioBean = uowBean.getBioBean(alertPushMessageBioRef);
    
    //Hide the Open button when there is no application bio to navigate to
    if (alertPushMessageBioBean.get("app_bio_ref") == null){
      RuntimeFormWidgetInterface openWidget = form.getFormWidgetByName("Open");
      openWidget.setBooleanProperty("hidden", true);
    }
    // Returns 0 whether or not the widget was hidden.
    return 0;
  }

}
