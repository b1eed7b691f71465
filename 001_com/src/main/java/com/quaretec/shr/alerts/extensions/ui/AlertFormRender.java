package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* AlertFormRender extends the form extension used for prerendering forms with
* the ability to either add extra slots or enforce runtime presentation
* changes.
*/
public class AlertFormRender extends FormExtensionBase {

  private static ILoggerCategory _log=LoggerFactory.getInstance(com.quaretec.shr.alerts.extensions.ui.AlertFormRender.class);
		
	/**
	* Constructor.
	*/
	public AlertFormRender() {
	}

	/**
	* Implement this method to prerender (adjust content/layout of) a normal
	* form before it is shown to the user the first time.
	* @param context the current UI render context
	* @param form the form to prerender
	* @return 0 if successful; 1 if an error occurred
	*/
	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) 
			throws EpiException {
		
		return internalPreRenderForm(context, null, form);
	}
	
	/**
	* Implement this method to prerender (adjust content/layout of) a modal
	* form before it is shown to the user the first time.
	* @param context the current modal UI render context
	* @param form the form to prerender
	* @return 0 if successful; 1 if an error occurred
	*/
	protected int preRenderForm(ModalUIRenderContext context, RuntimeNormalFormInterface form) 
			throws EpiException {
		
		return internalPreRenderForm(null, context, form);
	}
	
	/**
	 * Exactly one of the two contexts is non-null, depending on which preRenderForm overload
	 * called in. Branches that read contextModal only work when the form was opened as a modal.
	 */
	private int internalPreRenderForm(UIRenderContext contextNonModal, 
			ModalUIRenderContext contextModal, RuntimeNormalFormInterface form) 
			throws EpiException {
	
	// Any exception in any branch is logged and turned into a return of 1 instead of propagating.
	// Branches after the failing one are then skipped for this render.
	try {
	
		StateInterface state = null;
		if (contextNonModal != null)
			state = contextNonModal.getState();
		else
			state = contextModal.getState();
			
		DataBean focusDataBean = state.getFocus();
		state.getDefaultUnitOfWork();
		state.getUser();
			
		if (form.getName().equals("e_alert_time_form4")) {
		
			//Fill in the right question and value based on
			//the stored time offset.
			
			Integer timeOffset=null;
			if (focusDataBean instanceof QBEBioBean) {
			
	 			QBEBioBean timeBioBean = (QBEBioBean)focusDataBean;
	 			timeOffset = (Integer)timeBioBean.get("time_offset");
	 			
	 		} else if (focusDataBean instanceof BioBean) {
	 			BioBean timeBioBean = (BioBean)focusDataBean;
	 			timeOffset = (Integer)timeBioBean.get("time_offset");
	 		}
			
			// With no stored offset, the "when" and "units" widgets keep whatever they already
			// hold.
			if (timeOffset!=null) {
			
				// The sign of time_offset encodes direction and the magnitude is the count shown.
				// For example, -30 becomes "before" and 30, 45 becomes "after" and 45, and 0
				// becomes "after" and 0.
				int units=timeOffset.intValue();
				String whenValue="after";
				Integer unitsValue=new Integer(units);
				if (units<0) {
					whenValue="before";
					unitsValue=new Integer(-units);
				}
					
				RuntimeFormWidgetInterface whenWidget = form.getFormWidgetByName("when");
				RuntimeFormWidgetInterface unitsWidget = form.getFormWidgetByName("units");
				
				whenWidget.setValue(whenValue);
				unitsWidget.setValue(unitsValue.toString());
			}
			
		}
		
		if (form.getName().equals("e_alert_subscription_form1_5")) {
			
			// This form expects an unsaved query bean as focus. Any other focus type throws here
			// and the method returns 1.
			QBEBioBean bioBean = (QBEBioBean)focusDataBean;
			
			Metadata metadata = Metadata.getInstance();
			String appBioTypeName = (String)bioBean.get("app_bio_name");
			BioType bioType = metadata.getBioType(appBioTypeName);
			
			RuntimeFormWidgetInterface queryWidget=form.getFormWidgetByName("query");
			// With no stored ownership filter, the widget defaults to the lookup id of the
			// "always" choice in alert_ownership_choice_ad.
			if (bioBean.get("ownership_filter_type_lkp") == null) {
				queryWidget.setValue(AlertsDataUtil.getLookupIDFromValue("alert_ownership_choice_ad","always"));
			} else {
				GUID ownershipFilterTypeId = (GUID)bioBean.get("ownership_filter_type_lkp");
				queryWidget.setValue(ownershipFilterTypeId.toString());
			}
			// The option becomes read-only only when the bio type has neither attribute; either
			// one alone keeps it editable. The value set above stays in place either way.
			if(! bioType.hasAttribute("owner_agent_id") && !bioType.hasAttribute("project_team_members")){
				_log.info("LOG_ALERTFORMRENDER_OWNER_NONE",
						  "Bio Type {0} does not have an ownership attribute owner_agent_id or team attribute project_team_members. Turning off the ownership option",
						  SuggestedCategory.ALERTS,
						  bioType.getName());
				queryWidget.setBooleanProperty("readonly", true);
			}
			
			
		}
		
		if (form.getName().equals("e_alert_subscription_time_detail_view")) {
			
			BioBean subscriptionBioBean = (BioBean)focusDataBean;
			
			// The related time bean is a query bean while unsaved and a BioBean once saved. Any
			// other non-null bean type leaves the query widget untouched.
			DataBean timeDataBean = (DataBean)subscriptionBioBean.get("e_alert_time");
			RuntimeFormWidgetInterface queryWidget=form.getFormWidgetByName("query");
			
			if (timeDataBean instanceof QBEBioBean) {
			
				QBEBioBean timeBioBean = (QBEBioBean)timeDataBean;
				Object value = timeBioBean.get("alert_time_type_lkp");
				String timeType = null;
				// The lookup may hold either a String id or a GUID. A value of another type passes
				// a null id to the lookup.
				if (value != null) {
					String valueId = null;
					if (value instanceof String) {
						valueId = (String)value;
					} else if (value instanceof GUID) {
						valueId = ((GUID)value).toString();
					}
					timeType = AlertsDataUtil.getValueFromLookupID("alert_time_type_ad",valueId);
				}
	 			queryWidget.setValue(timeType);
	 			
	 		} else if (timeDataBean instanceof BioBean) {
	 		
	 			BioBean timeBioBean = (BioBean)timeDataBean;
				Object value = timeBioBean.get("alert_time_type_lkp");
				String timeType = null;
				if (value != null) {
					String valueId = null;
					if (value instanceof String) {
						valueId = (String)value;
					} else if (value instanceof GUID) {
						valueId = value.toString();
					}
					timeType = AlertsDataUtil.getValueFromLookupID("alert_time_type_ad",valueId);
				}
				queryWidget.setValue(timeType);
				
			} else if (timeDataBean == null) {
				queryWidget.setValue(null);
			}
			
		}
		
		if (form.getName().equals("meta_alert_event_expression_editor")) {
			
			//We need to push the focus from the main form to the "trigger_expression" widget
			//We also get the containing form's focus to obtain the bio type
			RuntimeFormInterface parentForm = contextModal.getSourceForm();
			// contextModal is only set on the modal path, so this form must be opened as a modal.
			BioBean bioBean=(BioBean)focusDataBean;
			RuntimeFormWidgetInterface parentWidget = parentForm.getFormWidgetByName("trigger_ibr_expr_id");
			RuntimeFormWidgetInterface expressionWidget = form.getFormWidgetByName("trigger_expression");
			RuntimeFormWidgetInterface expressionNameWidget = form.getFormWidgetByName("trigger_expression_name");
			GUID expressionId=null;
			String bioTypeName = (String)bioBean.get("app_bio_name");
			
			String expressionIdString = (String)parentWidget.getValue();
			// An empty id is treated like a missing one. In that case no expression id is passed
			// and the name widget stays editable.
			if (expressionIdString !=null && expressionIdString.equals("") != true ) {
				expressionId = new GUID(expressionIdString);
				//Obtain the expression name from DBLExpression
				DBLExpression expression = Metadata.
						getInstance().
						getDBLExpression(new GUID(expressionIdString));
				expressionNameWidget.setValue(expression.getName());
				expressionNameWidget.setBooleanProperty("readonly", true);
			}
			expressionWidget.setProperty("dbl bio type", bioTypeName);
			if (expressionId != null) {
				expressionWidget.setProperty("dbl expression id", expressionId);
			}
			
		}
		
		
		if (form.getName().equals("e_alert_subscription_expression_editor")) {
			
			//We need to push the focus from the main form to the "filter_expression" widget
			//We also get the containing form's focus to obtain the bio type
			
			/*
				In the case we have a Meta subscription or an existing XMLSUBSCR, the expression's XML
				is stored in the filter_ibr_expression field. Otherwise it's not and we need to get it
				from lookup using the ibr_expr_id on the parent form.
			*/
			 
			RuntimeFormInterface parentForm = contextModal.getSourceForm();
			BioBean bioBean=(BioBean)focusDataBean;
			RuntimeFormWidgetInterface expressionWidget = form.getFormWidgetByName("filter_expression");
			String bioTypeName = (String)bioBean.get("app_bio_name");
			RuntimeFormWidgetInterface parentMetaExpressionWidget = parentForm.getFormWidgetByName("filter_ibr_expr_id");
			
			
			String expressionId = (String)parentMetaExpressionWidget.getValue();
			String expressionXML = null;
			
			// An expression id on the parent form takes priority over any XML stored on the
			// subscription. Only in this case is the freshly serialized XML written back to
			// filter_ibr_expression.
			if (expressionId != null && expressionId.length()>0) {
				//If this has an expressionID, then obtain the XML from 
				//the DBLExpression instance.... 
				DBLExpression expression = Metadata.
									getInstance().
									lookupDBLExpression(expressionId);
				
				Document doc = XMLUtil.createDocument();
				expression.serialize2ExpressionXML(doc);
				expressionXML = XMLUtil.convertDocumentToString(doc);
				
				//Note that we only persist the expressionXML on the
				//way out of here if we actually got it from the DBLExpression
				// bio
				bioBean.set("filter_ibr_expression",  expressionXML);
			} else {
				//If an expressionId is not present, then we should look for
				//the XML from the persisted subscription
				
				expressionXML = (String)bioBean.get("filter_ibr_expression");
				
			}
			
			// A null or empty XML string clears the widget to "" rather than leaving it null.
			if (expressionXML != null && expressionXML.length()>0) {
				Document doc = XMLUtil.createDocumentFromString(expressionXML.toString(), "UTF-8");
				Element root = (Element)doc.getFirstChild();
				expressionWidget.setValue(expressionXML);
			} else {
				expressionWidget.setValue("");
			}
			
			expressionWidget.setProperty("dbl bio type", bioTypeName);
			expressionWidget.setProperty("dbl expression id", new GUID("temp"));
			
		}
		
	} catch (Exception e) {
			_log.error(
			new EpiException("EXP_ALERTFORMRENDER_PRERENDERFORM",
								"Unexpected exception in internalPreRenderForm()",SuggestedCategory.ALERTS,e));
			return 1;
		}
		return 0;

	}
	
	/**
	* Implement this method to modify the presented screens in a sub slot of an extended form.
	* @param context the current UI render context
	* @param form the extended form to modify
	* @return 0 if successful; 1 if an error occurred
	*/
	protected int modifySubSlots(UIRenderContext context, RuntimeFormExtendedInterface form)
     				throws EpiException {
  
  	try {
  	
  		StateInterface state = context.getState();
			state.getFocus();
			state.getDefaultUnitOfWork();	
			RuntimeFormInterface parentForm = form.getParentForm(state);
			state.getUser();
			
			// The query value on the parent form picks the time sub-screen. A null value or any
			// unknown value falls back to e_alert_time_form1.
			if (form.getName().equals("e_alert_time_form0")) {
			
				//We need to select the form perspective based on the query field value
				
				RuntimeFormWidgetInterface queryWidget = parentForm.getFormWidgetByName("query");
				
				SlotInterface timeScreenSlot = form.getSubSlot("screen_slot");
				String perspective=null;
				
				if (queryWidget.getValue() != null) {
					if (queryWidget.getValue().equals("relative_time"))
						perspective="e_alert_time_form2";
					else if (queryWidget.getValue().equals("absolute_time")) 
						perspective="e_alert_time_form3";
					else if (queryWidget.getValue().equals("bio_time_offset")) 
						perspective="e_alert_time_form4";
					else
						perspective="e_alert_time_form1";
				} else {
					perspective="e_alert_time_form1";
				}
				
				DataBean subscriptionDataBean = parentForm.getFocus();
				
				// An unsaved subscription hands its related time bean to the slot exactly as it
				// is, with no null check.
				if (subscriptionDataBean instanceof QBEBioBean) {
				
					QBEBioBean subscriptionBioBean = (QBEBioBean)parentForm.getFocus();
					
					QBEBioBean timeBioBean = (QBEBioBean)subscriptionBioBean.get("e_alert_time");
					
					form.setFocus(state,timeScreenSlot,0,timeBioBean,perspective);
					
				} else if (subscriptionDataBean instanceof BioBean) {
				
					BioBean subscriptionBioBean = (BioBean)subscriptionDataBean;
					
					BioBean timeBioBean = (BioBean)subscriptionBioBean.get("e_alert_time");
					
					// A saved subscription without a time record gets a new time bean in the
					// temporary unit of work. It is linked back to the subscription by BioRef so
					// the relation is in place if it is later saved. Focus types other than these
					// two leave the slot unchanged.
					if (timeBioBean == null) {
					
						Metadata metadata = Metadata.getInstance();
						UnitOfWorkBean temporaryUowBean = state.getTempUnitOfWork();
						BioType timeBioType = metadata.getBioType("e_alert_time");
						QBEBioBean newTimeBioBean = temporaryUowBean.getQBEBioWithDefaults(timeBioType.getName());
						
						//Since we're creating via the java API, we have to create the context bio ref ourselves
						BioRef subscriptionBioRef = subscriptionBioBean.getBioRef();
						newTimeBioBean.setRelatedBio("e_alert_subscription",subscriptionBioRef);
						
						form.setFocus(state,timeScreenSlot,0,newTimeBioBean,perspective);
						
					} else {
					
						form.setFocus(state,timeScreenSlot,0,timeBioBean,perspective);
						
					}
					
				}
				
			}
			
  	} catch (Exception e) {
			// Errors are logged and reported as 1 instead of being thrown to the framework.
			_log.error(
			new EpiException("EXP_ALERTFORMRENDER_MODIFYSUBSLOTS",
								"Unexpected exception in modifySubSlots()",SuggestedCategory.ALERTS,e));
			return 1;
		}
		return 0;
  }
}
