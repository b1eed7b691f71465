package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Locale;

/**
* AlertWidgetRender extends the form widget extensions used for prerendering 
* form widgets with dynamic content and/or runtime presentation changes.
*/
public class AlertWidgetRender extends FormWidgetExtensionBase {

	private static ILoggerCategory _log=LoggerFactory.getInstance(com.quaretec.shr.alerts.extensions.ui.AlertWidgetRender.class);
			
	/**
	* Constructor.
	*/
	public AlertWidgetRender() {
	}

	/**
	* Implement this method to prerender (adjust contents/layout of) a form widget before it is shown
	* to the user.
	* @param state the current UI state
	* @param widget the UI widget to prerender
	* @return 0 if successful; 1 if an error occurred
	*/
	protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
			
		// Any exception below is logged and the method returns 1. Checks after the failing one are
		// skipped.
		try { 	
			DataBean focusDataBean = state.getFocus();
			RuntimeFormInterface form = widget.getForm();
			form.getParentForm(state);
			UserInterface user = state.getUser();
		
			if (form.getName().equals("e_alert_subscription_form5") &&
				widget.getName().equals("filter_expression")) {
				//We need to push the focus from the main form to the "filter_expression" widget
				//We also get the containing form's focus to obtain the bio type
				String bioTypeName=null;
				
				// This form must have an unsaved query bean as focus, or the cast fails and 1 is
				// returned.
				QBEBioBean bioBean=(QBEBioBean)focusDataBean;
				bioTypeName = (String)bioBean.get("app_bio_name");
				String expressionXML = (String)bioBean.get("filter_ibr_expression");
				// With no stored XML the widget gets "" rather than null.
				if (expressionXML != null) {
					widget.setValue(expressionXML);
				} else {
					widget.setValue("");
				}
				widget.setProperty("dbl bio type", bioTypeName);
				widget.setProperty("dbl expression id", new GUID("temp"));
			}
			
			if (form.getName().equals("meta_alert_event_form6") &&
				widget.getName().equals("trigger_expression")) {
				//We need to push the focus from the main form to the "trigger expression" widget
				//We also get the containing form's focus to obtain the bio type
				String bioTypeName=null;
				GUID expressionId=null;
				
				QBEBioBean bioBean=(QBEBioBean)focusDataBean;
				bioTypeName = (String)bioBean.get("app_bio_name");
				// The expression id may be stored as a String or a GUID. When it is null, no
				// expression id property is set.
				Object id = bioBean.get("trigger_ibr_expr_id");
				if(id instanceof String) {
					expressionId = new GUID((String)id);
				} else {
					
					expressionId = (GUID)id;
				}
				widget.setProperty("dbl bio type", bioTypeName);
				if (expressionId != null) {
					widget.setProperty("dbl expression id", expressionId);
				}
			}
			
			// This check applies on any form with an action_name widget. That form also needs an
			// extension_name widget.
			if (widget.getName().equals("action_name")) {
			
				RuntimeFormWidgetInterface extensionNameWidget=form.getFormWidgetByName("extension_name");
				String extensionName=(String)extensionNameWidget.getValue();
				Locale userLocale=state.getLocale().getJavaLocale();
				String name = AlertActionNameTranslator.translateExtName2ActName(extensionName, userLocale);
				widget.setValue(name);
			}
			
			if (form.getName().equals("e_alert_subscription_form14") &&
				widget.getName().equals("user_name")) {
				widget.setValue(user.getName());
			}
			
			if (form.getName().equals("e_alert_subscription_form1") &&
				widget.getName().equals("question")) {
				QBEBioBean bioBean=(QBEBioBean)focusDataBean;
				// The prompt is added only when the subscription targets a single referenced item.
				if (bioBean.get("app_bio_ref") != null) {
					LocaleInterface locale=state.getLocale();
					String oldLabel = widget.getLabel("label",locale);
					StringDisplay sd = new StringDisplay(locale.getJavaLocale());
					String addString = sd.getText("TXT_ALERTWDGCAPTION_SUBONEBIOONLYPROMPT",
											"The subscription will be created for the displayed item only");
					// The containment check stops the prompt from being appended again on every
					// re-render.
					if (oldLabel.indexOf(addString) == -1) {
						widget.setLabel("label",oldLabel+' '+addString);
					}
				}
			}
			
		} catch (Exception e) {
			_log.error(
			new EpiException("EXP_ALERTWDGRENDER_EXECUTE",
								"Unexpected exception in execute()",SuggestedCategory.ALERTS,e));
			return 1;
		}
  	return 0;
					
  }
}
