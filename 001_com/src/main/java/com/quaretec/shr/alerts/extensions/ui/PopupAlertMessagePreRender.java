/*
 * Fills the popup's "Message" widget with the alert text before the form renders. The push message
 * bio is taken from the state's focus and must be a BioBean. Its "push_app_bio_ref" is resolved in
 * the default unit of work, and that bio's "message" string goes into the widget. A null anywhere
 * in the chain, or a missing "Message" widget, causes an exception that reaches the caller.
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

public class PopupAlertMessagePreRender extends FormExtensionBase {

  protected static ILoggerCategory _log = LoggerFactory.getInstance(PopupAlertMessagePreRender.class);
  
  protected int preRenderForm(ModalUIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
    StateInterface state = context.getState();
    //BioReference to the object being reviewed
    BioBean pushMessageBioBean = (BioBean)state.getFocus();
    BioRef alertPushMessageBioRef = (BioRef)pushMessageBioBean.get("push_app_bio_ref");
    UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
    BioBean alertPushMessageBioBean = uowBean.getBioBean(alertPushMessageBioRef);
    String message = alertPushMessageBioBean.getString("message");
    RuntimeFormWidgetInterface messageWidget = form.getFormWidgetByName("Message");
    // Sets the "content" label, while the subject pre-render sets "label"; the key decides which
    // part of the widget shows the text.
    messageWidget.setLabel("content", message);
    // Returns 0 in every case that reaches here.
    return 0;
  }

}
