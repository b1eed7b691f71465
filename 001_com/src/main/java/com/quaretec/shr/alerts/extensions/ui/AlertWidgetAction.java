/*
 * Drives the alert subscription wizard and the alert event wizard through one entry point,
 * execute, which picks an operation from the integer "type" parameter and then picks the handling
 * from the names of runtime forms. Those forms are either the current form or forms nested in
 * "screen_slot", "Tabgroup_Slot" and "TabGroup_Slot" sub-slots. Branches read widget values and
 * write attributes onto the focused bean, which is handled differently as a QBEBioBean or as a
 * BioBean. They also validate expression XML and store it through Metadata, and on finish they
 * attach notification actions through AlertsService. The Next step stores a use_log_action flag on
 * a WizardScreenInstance in the wizard form's "screen_instances" property, and the Finish step
 * reads that flag back when it attaches actions. Three private helpers escape query literals,
 * remove a prefix from expression XML, and check e-mail widget values.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.alerts.util.AppLinkParser;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.dbl.UISupport;
import com.quaretec.shr.dbl.exception.EpiEmptyExpressionException;
import com.quaretec.shr.dbl.exception.EpiInvalidExpressionException;
import com.quaretec.shr.email.error.EmailAddressException;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.xml.BioXMLBridge;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Action extension for alert wizards.
*/
public class AlertWidgetAction
  extends ActionExtensionBase
{
  
  /**
   * Shared logger for every instance. Each debug call below is guarded by isDebugEnabled, so no
   * debug message is built when debug logging is off. validateWidgetValue also uses this logger to
   * record rejected e-mail addresses at warn level.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(AlertWidgetAction.class);
  /**
   * Fixed application module id. It is passed as a string to UISupport.setAppModuleId when a
   * restriction expression is saved, and wrapped in a GUID as app_module_id when a new alert event
   * is finished.
   */
  private static final String APPLICATION_MODULE_ID = "2921449B578B4726A1CD4FD5BE59B2DA";
  
  /**
   * @epi.doc Action that runs Alert Widget (Wizard) stuff.
   */
  protected int execute(ActionContext context, ActionResult result)
    throws EpiException
  {
    // All branches run inside one try so that every failure reaches the catch at the end,
    // including a focus bean or context cast that does not match. UserExceptions pass through
    // unchanged and anything else is wrapped in an EpiException. Every path that does not throw
    // returns 0, except the validate branch, which returns 1 for an empty expression.
    try {
      StateInterface state = context.getState();
      // The bean the wizard edits. Some branches cast it directly to QBEBioBean or BioBean; others
      // test instanceof QBEBioBean first and BioBean second, and treat the two cases differently.
      DataBean focusDataBean  = state.getFocus();
      // Default unit of work, used below for bio queries, for the user-data lookup and for a fresh
      // QBE e_alert_time bean after a time condition is removed.
      UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
      RuntimeFormInterface form = state.getCurrentRuntimeForm();
      UserInterface user = state.getUser();

      // Operation selector. The codes handled are 0, 1, 2, 3, 4, 5, 6, 10 and 22. Any other value
      // skips every branch and reaches the final return 0 without changing anything.
      Integer type = (Integer)getParameter("type");

      if ( _log.isDebugEnabled() )
        _log.debug("LOG_ALERT_WIDGET_ACTION", "AlertWidgetAction extension fired (type) {0}", SuggestedCategory.ALERTS, type);

      if (type.intValue() == 0) // Cancel
      {
        RuntimeFormInterface parentForm = form; 
        SlotInterface screenSlot = parentForm.getSubSlot("screen_slot");
        form = state.getRuntimeForm(screenSlot, 0); //get the first form (screen)

        QBEBioBean unknownBioBean = (QBEBioBean) focusDataBean;
        BioType unknownBioType = unknownBioBean.getBioType();

        // Cancel empties what the wizard has typed, chosen by the focus bean's bio type. Bio types
        // other than the two named ones are left untouched.
        if (unknownBioType.getName().equals("e_alert_subscription"))
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_CANCEL", "Cancelling alert subscription wizard", SuggestedCategory.ALERTS);

          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          // The nested time bean is fetched through the subscription and emptied before the
          // subscription itself is emptied, so both records are cleared.
          QBEBioBean timeBioBean = (QBEBioBean) subscriptionBioBean.get("e_alert_time");
          timeBioBean.setEmpty();
          subscriptionBioBean.setEmpty();
        }
        else if (unknownBioType.getName().equals("meta_alert_event"))
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_CANCEL", "Cancelling alert event wizard", SuggestedCategory.ALERTS);

          QBEBioBean alertEventBioBean = (QBEBioBean) focusDataBean;
          alertEventBioBean.setEmpty();
        }
        return 0;
      }
      else if (type.intValue() == 1) // Back
      {
        // Back changes no bean and no widget. It only logs and returns 0.
        if ( _log.isDebugEnabled() )
          _log.debug("LOG_ALERT_WIDGET_ACTION_WIZARD_BACK", "Backing up a step", SuggestedCategory.ALERTS);
        
        RuntimeFormInterface parentForm = form; 
        SlotInterface screenSlot = parentForm.getSubSlot("screen_slot");
        form = state.getRuntimeForm(screenSlot, 0); //get the first form (screen)
        return 0;
      }
      else if (type.intValue() == 5)  // Modal Close
      {
        // Modal close copies a value from a widget of the current detail view onto the focused
        // bean. On the subscription detail view the filter_ibr_expression widget goes into
        // filter_ibr_expression. On the alert event detail view the restriction_ibr_expr_id_passer
        // widget goes into trigger_ibr_expr_id. Other form names change nothing.
        if ( form.getName().equals("e_alert_subscription_detail_view") )
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_MODAL_CLOSE", "Alert subscription wizard cancel modal", SuggestedCategory.ALERTS);

          RuntimeFormWidgetInterface filterWidget = form.getFormWidgetByName("filter_ibr_expression");
          BioBean bioBean = (BioBean) focusDataBean;
          bioBean.set("filter_ibr_expression", filterWidget.getValue());               
        }
        else if ( form.getName().equals("meta_alert_event_detail_view") )
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_MODAL_CLOSE", "Alert event wizard cancel modal", SuggestedCategory.ALERTS);

          RuntimeFormWidgetInterface triggerWidget = form.getFormWidgetByName("restriction_ibr_expr_id_passer");
          BioBean bioBean = (BioBean) focusDataBean;
          bioBean.set("trigger_ibr_expr_id", triggerWidget.getValue());
        }
        return 0;
      }
      else if (type.intValue() == 6)  // Modal Cancel
      {
        //Return done since we don't do anything.
        return 0;	
      }
      else if (type.intValue() == 10)  //route action
      {
        if ( _log.isDebugEnabled() )
          _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_ROUTE_ACTION", "Alert subscription wizard creating route action", SuggestedCategory.ALERTS);

        // On either alert event toolbar this triggers a cluster-wide metadata refresh. The
        // RefreshInfo starts with all four flags false, and then the alert event part is switched
        // on. Other forms only return 0.
        if ( form.getName().equals("meta_alert_event_list_view Toolbar") || form.getName().equals("meta_alert_event_sales_detail_view Toolbar") )
        {
          // Starts as null so that the finally block closes metadata only when getInstance
          // actually returned it.
          Metadata metadata = null;
          try {
            metadata = Metadata.getInstance();
            Metadata.RefreshInfo refreshInfo = new Metadata.RefreshInfo(false, false, false, false);
            refreshInfo.refreshAlertEventMetadata();
            Metadata.triggerClusterWideMetadataRefresh(metadata.getApplicationName(), refreshInfo);

          } finally {
            if ( metadata != null )
              metadata.close();
          }
          return 0;
        }
        return 0;
      }
      else if (type.intValue() == 4) //close
      {
        // Close is handled only for the expression editor footer. Here the context is a
        // ModalActionContext, and the name of modal body form 0 tells which editor's result to
        // save. Other footer names fall through to the toolbar checks below.
        if ( form.getName().equals("alert_expression_editor_footer") )
        {
          RuntimeFormInterface modalForm = ((ModalActionContext) context).getModalBodyForm(0);

          if ( modalForm.getName().equals("e_alert_subscription_expression_editor") )
          {
            if ( _log.isDebugEnabled() )
              _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_EXPR_EDITOR_SAVE", "Alert subscription expression filter editor save", SuggestedCategory.ALERTS);

            Metadata metadata = null;
            try {
            metadata = Metadata.getInstance();
            RuntimeFormWidgetInterface ibrWidget = modalForm.getFormWidgetByName("filter_expression");
            String ibrXML = (String) ibrWidget.getValue();
            if ( ibrXML != null )
            {
              // The editor's XML is parsed as UTF-8 and then validated against the
              // alerts_user_data application module.
              Document doc = XMLUtil.createDocumentFromString(ibrXML.toString(),"UTF-8");

              XMLGUIDMapper xmlGuidMapper = new XMLGUIDMapper();
              ApplicationModule applicationModule = metadata.getApplicationModule("alerts_user_data");

              // An empty expression and an invalid expression take the same path: the parent's
              // filter widget is set to null and no error is raised. Other exceptions from
              // validate propagate to the outer catch.
              boolean isEmptyExpression = false;
              try {
                DBLExpression.validate(doc, applicationModule, xmlGuidMapper);
              } catch (EpiEmptyExpressionException e1) {
                isEmptyExpression = true;
              } catch (EpiInvalidExpressionException e2) {
                isEmptyExpression = true;
              }

              // The result is written to the form that opened the modal (getSourceForm), not to
              // the modal itself. The type 5 branch copies a widget with this same name onto the
              // bean when it closes from the subscription detail view.
              ModalActionContext modalContext = (ModalActionContext) context;
              RuntimeFormInterface parentSourceForm = modalContext.getSourceForm();
              RuntimeFormWidgetInterface filterWidget = parentSourceForm.getFormWidgetByName("filter_ibr_expression");

              if (isEmptyExpression) filterWidget.setValue(null);
              else {
                // The first child of the document is taken as the root element and given the fixed
                // name "Filter Expression". The document is then serialized again, so the widget
                // holds the XML including that attribute.
                Element root = (Element) doc.getFirstChild();
                root.setAttribute("name", "Filter Expression");
                ibrXML = XMLUtil.convertDocumentToString(doc);
                filterWidget.setValue(ibrXML);
              }
            }
            } finally {
              if ( metadata != null )
                metadata.close();
            }
            return 0;
          }
          else if ( modalForm.getName().equals("meta_alert_event_expression_editor"))
          {
            if ( _log.isDebugEnabled() )
              _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_RESTRICTION_EDITOR_SAVE", "Alert event wizard creating route action", SuggestedCategory.ALERTS);

            Metadata metadata = null;
            try {
              metadata = Metadata.getInstance();
              RuntimeFormWidgetInterface ibrWidget = modalForm.getFormWidgetByName("trigger_expression");
              RuntimeFormWidgetInterface nameWidget = modalForm.getFormWidgetByName("trigger_expression_name");
              String expressionName = (String) nameWidget.getValue();
              String ibrXML = (String) ibrWidget.getValue();
              // Nothing is validated or saved unless both the expression XML and its name are
              // present. Otherwise the parent's passer widget keeps its previous value.
              if ( ibrXML != null && expressionName != null )
              {
                boolean isEmptyExpression = false;
                try {
                  XMLGUIDMapper xmlGuidMapper = new XMLGUIDMapper();
                  ApplicationModule applicationModule = metadata.getApplicationModule("alerts_user_data");
                  // replace all occurences of dbl: with nothing!!!
                  String ibrXMLValidate = replaceAll(ibrXML, "dbl:", "");
                  // Only this validation copy has the "dbl:" prefix removed; for example, a tag
                  // written dbl:x is checked as x. The document that is saved further down is
                  // parsed from the original ibrXML and keeps the prefix.
                  Document docValidate = XMLUtil.createDocumentFromString(ibrXMLValidate.toString(),"UTF-8");
                  DBLExpression.validate(docValidate, applicationModule, xmlGuidMapper);
                } catch (EpiEmptyExpressionException e1) {
                  isEmptyExpression = true;
                } catch (EpiInvalidExpressionException e2) {
                  isEmptyExpression = true;
                }
                RuntimeFormInterface parentSourceForm = ((ModalActionContext) context).getSourceForm();
                RuntimeFormWidgetInterface triggerWidget = parentSourceForm.getFormWidgetByName("restriction_ibr_expr_id_passer");

                // When the expression is empty or invalid, the parent's passer widget is cleared
                // and nothing is saved.
                if (isEmptyExpression) triggerWidget.setValue(null);
                else {
                  // A valid restriction is named after the user's entry and stamped with the fixed
                  // module id. It is then saved through BioXMLBridge with the dbl_d2b.xsl
                  // stylesheet, and the returned id is what the passer widget receives.
                  Document doc = XMLUtil.createDocumentFromString(ibrXML.toString(),"UTF-8");
                  Element root = (Element) doc.getFirstChild();
                  root.setAttribute("name", expressionName);
                  UISupport.setAppModuleId(doc, APPLICATION_MODULE_ID); //hard code to the Alerts app module
                  ibrXML = XMLUtil.convertDocumentToString(doc);
                  BioXMLBridge bridge = new BioXMLBridge();
                  String expressionId = bridge.saveXML(ibrXML, "dbl_d2b.xsl");
                  // If metadata already holds an expression under the returned id, that copy is
                  // marked dirty before the cluster-wide refresh is triggered.
                  DBLExpression oldExpression = metadata.lookupDBLExpression(expressionId);
                  // need to mark the expression in metadata as dirty!
                  if ( oldExpression != null )
                    oldExpression.markDirty();
                  triggerWidget.setValue(expressionId);

                  Metadata.triggerClusterWideMetadataRefresh(metadata.getApplicationName(), new Metadata.RefreshInfo(true, false, false, true));
                }
              }
            } finally {
              if ( metadata != null )
                metadata.close();
            }
            return 0;
          }
        }
        else if ( form.getName().equals("e_alert_subscription_list_view Toolbar") ) 
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_LIST_SET_TIME", "Alert subscription list screen - set time condition", SuggestedCategory.ALERTS);

          // Walks from the list toolbar to its parent form, then to form 0 of "Tabgroup_Slot",
          // then to form 1 of that form's "TabGroup_Slot". The last of these has the subscription
          // as its focus and holds the query widget. The detail toolbar branch below takes index 0
          // at this step.
          RuntimeFormInterface listForm = form.getParentForm(state); 
          SlotInterface tabgroupSlot = listForm.getSubSlot("Tabgroup_Slot");

          RuntimeFormInterface tabgroupForm = state.getRuntimeForm(tabgroupSlot, 0); 
          SlotInterface innerTabgroupSlot = tabgroupForm.getSubSlot("TabGroup_Slot");

          RuntimeFormInterface subscriptionTimeForm = state.getRuntimeForm(innerTabgroupSlot, 1); 
          RuntimeFormWidgetInterface queryWidget = subscriptionTimeForm.getFormWidgetByName("query");

          // The time screen sits two levels deep. The tab form's "screen_slot" holds a form whose
          // own "screen_slot" holds the form that shows the time bean, and that inner form's name
          // selects the handling below.
          SlotInterface timeScreenSlot = subscriptionTimeForm.getSubSlot("screen_slot");

          RuntimeFormInterface timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 

          // When no time screen form is loaded, nothing is changed and the branch returns 0.
          if (timeScreenForm != null ) {
            SlotInterface innerTimeScreenSlot = timeScreenForm.getSubSlot("screen_slot");
            RuntimeFormInterface innerTimeScreenForm = state.getRuntimeForm(innerTimeScreenSlot, 0); 
            DataBean timeDataBean = innerTimeScreenForm.getFocus();
            // For form4, the when/units pair becomes a signed offset: units "15" with when
            // "before" stores -15, and any other when value stores 15. A blank units value makes
            // parseInt throw, and the outer catch wraps that. This block does not return, so for
            // form4 the type lookup below runs as well.
            if ( innerTimeScreenForm.getName().equals("e_alert_time_form4") )
            {
              // set the value of the time_offset variable to an integer val
              // before it becomes a string
              RuntimeFormWidgetInterface whenWidget = innerTimeScreenForm.getFormWidgetByName("when");
              RuntimeFormWidgetInterface unitsWidget = innerTimeScreenForm.getFormWidgetByName("units");
              String whenValue = (String) whenWidget.getValue();
              String unitsValue = (String) unitsWidget.getValue();
              int units = Integer.parseInt(unitsValue);
              if (whenValue.equals("before"))
                units = -units;
              if ( timeDataBean instanceof QBEBioBean )
              {
                QBEBioBean timeBioBean = (QBEBioBean) timeDataBean;
                timeBioBean.set("time_offset",new Integer(units));
              }
              else if ( timeDataBean instanceof BioBean )
              {
                BioBean timeBioBean = (BioBean) timeDataBean;
                timeBioBean.set("time_offset",new Integer(units));
              }
            }
            // form1 means no time condition. A QBE time bean is only emptied. A BioBean time
            // record is deleted and the subscription's e_alert_time link is set to null. The inner
            // screen is then refocused on a fresh QBE e_alert_time bean from the unit of work.
            if ( innerTimeScreenForm.getName().equals("e_alert_time_form1") )
            {
              if ( timeDataBean instanceof QBEBioBean )
              {
                QBEBioBean timeBioBean = (QBEBioBean) timeDataBean;
                timeBioBean.setEmpty();
                return 0;
              }
              else if ( timeDataBean instanceof BioBean )
              {
                BioBean timeBioBean = (BioBean) timeDataBean;
                BioBean subscriptionBioBean = (BioBean) timeBioBean.get("e_alert_subscription");
                timeBioBean.delete();
                subscriptionBioBean.set("e_alert_time",null);
                innerTimeScreenForm.setFocus(uowBean.getQBEBio("e_alert_time"));
              }
              return 0;
            }

            // Turns the query widget's value into the id of the matching alert_time_type_lkp
            // lookup on e_alert_time. That id is stored as a GUID, and the time bean's
            // obsolete_flag is set to 0.
            String timeTypeId = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", (String) queryWidget.getValue());
            if ( timeDataBean instanceof QBEBioBean )
            {
              QBEBioBean timeBioBean = (QBEBioBean) timeDataBean;
              timeBioBean.set("alert_time_type_lkp", new GUID(timeTypeId));
              timeBioBean.set("obsolete_flag", new Integer(0));
              
              // A QBE time bean is linked to the subscription only when the subscription has no
              // e_alert_time yet, so repeating this save does not link it again.
              BioBean subscriptionBioBean = (BioBean) subscriptionTimeForm.getFocus();
              if ( subscriptionBioBean.get("e_alert_time") == null )
                subscriptionBioBean.setLink("e_alert_time", timeBioBean);
              
              return 0;
            }
            else if ( timeDataBean instanceof BioBean )
            {
              BioBean timeBioBean = (BioBean) timeDataBean; 
              timeBioBean.set("alert_time_type_lkp", new GUID(timeTypeId));
              timeBioBean.set("obsolete_flag", new Integer(0));
              return 0;
            }
          }
          return 0;
        }
        else if (form.getName().equals("e_alert_subscription_sales_detail_view Toolbar") )
        {
          if ( _log.isDebugEnabled() )
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_DETAIL_SET_TIME", "Alert subscription detail screen - set time condition", SuggestedCategory.ALERTS);
 
          // Follows the same walk and handling as the list toolbar, with these differences: the
          // tab form is taken at index 0, there is no check for a missing time screen, blank units
          // become 0, and for form1 the subscription link is cleared before the time record is
          // deleted.
          RuntimeFormInterface detailForm = form.getParentForm(state); 
          SlotInterface tabgroupSlot = detailForm.getSubSlot("Tabgroup_Slot");

          RuntimeFormInterface tabgroupForm = state.getRuntimeForm(tabgroupSlot, 0); 
          SlotInterface innerTabgroupSlot = tabgroupForm.getSubSlot("TabGroup_Slot");

          RuntimeFormInterface subscriptionTimeForm = state.getRuntimeForm(innerTabgroupSlot, 0); 
          RuntimeFormWidgetInterface queryWidget = subscriptionTimeForm.getFormWidgetByName("query");

          SlotInterface timeScreenSlot = subscriptionTimeForm.getSubSlot("screen_slot");
          RuntimeFormInterface timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 
          
          SlotInterface innerTimeScreenSlot = timeScreenForm.getSubSlot("screen_slot");
          RuntimeFormInterface innerTimeScreenForm = state.getRuntimeForm(innerTimeScreenSlot, 0); 
          DataBean timeDataBean = innerTimeScreenForm.getFocus();
          if ( innerTimeScreenForm.getName().equals("e_alert_time_form4") )
          {
            // set the value of the time_offset variable to an integer val
            // before it becomes a string
            RuntimeFormWidgetInterface whenWidget = innerTimeScreenForm.getFormWidgetByName("when");
            RuntimeFormWidgetInterface unitsWidget = innerTimeScreenForm.getFormWidgetByName("units");
            String whenValue = (String) whenWidget.getValue();
            String unitsValue = (String) unitsWidget.getValue();
            // Units default to 0 when the widget is null or empty, so a blank value with "before"
            // still stores 0, because negating 0 gives 0.
            int units = 0;
            if ( unitsValue != null && unitsValue.length() != 0 )
              units = Integer.parseInt(unitsValue);
            
            if (whenValue.equals("before"))
              units = -units;
            if ( timeDataBean instanceof QBEBioBean )
            {
              QBEBioBean timeBioBean = (QBEBioBean) timeDataBean;
              timeBioBean.set("time_offset",new Integer(units));
            }
            else if ( timeDataBean instanceof BioBean )
            {
              BioBean timeBioBean = (BioBean) timeDataBean;
              timeBioBean.set("time_offset",new Integer(units));
            }
          }
          if ( innerTimeScreenForm.getName().equals("e_alert_time_form1") )
          {
            if ( timeDataBean instanceof QBEBioBean )
            {
              QBEBioBean timeBioBean = (QBEBioBean) timeDataBean;
              timeBioBean.setEmpty();
              return 0;
            }
            else if ( timeDataBean instanceof BioBean )
            {
              BioBean timeBioBean = (BioBean) timeDataBean;
              BioBean subscriptionBioBean = (BioBean) timeBioBean.get("e_alert_subscription");
              subscriptionBioBean.set("e_alert_time", null);
              timeBioBean.delete();
              innerTimeScreenForm.setFocus(uowBean.getQBEBio("e_alert_time"));
            }
            return 0;
          }

          String timeTypeId = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", (String) queryWidget.getValue());
          if ( timeDataBean instanceof QBEBioBean )
          {
            QBEBioBean timeBioBean = (QBEBioBean) timeDataBean; 
            timeBioBean.set("alert_time_type_lkp", new GUID(timeTypeId));
            timeBioBean.set("obsolete_flag", new Integer(0));
            BioBean subscriptionBioBean = (BioBean) subscriptionTimeForm.getFocus();
            if ( subscriptionBioBean.get("e_alert_time") == null )
              subscriptionBioBean.setLink("e_alert_time", timeBioBean);
            return 0;
          }
          else if ( timeDataBean instanceof BioBean )
          {            
            BioBean timeBioBean = (BioBean) timeDataBean; 
            timeBioBean.set("alert_time_type_lkp", new GUID(timeTypeId));
            timeBioBean.set("obsolete_flag", new Integer(0));
            return 0;
          }
        }
        return 0;
      }
      else if (type.intValue() == 22) // Validate the current screen
      {
        if ( _log.isDebugEnabled() )
          _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_DETAIL_SET_BIO_ATTR", "Alert subscription detail screen - set bio attibute or get focus bio", SuggestedCategory.ALERTS);

        // The wizard form names its screen slot in the "screen_slot_name" property. Form 0 of that
        // slot is the current screen, and its name selects the check. Each failed check throws a
        // UserException with a message key and text.
        String screenSlotName  = (String) form.getProperty("screen_slot_name");
        SlotInterface screenSlot  = form.getSubSlot(screenSlotName);
        RuntimeFormInterface screenForm = state.getRuntimeForm(screenSlot, 0); 
        String formName  = screenForm.getName();
        if (formName.equals("meta_alert_event_form1"))
        {
          QBEBioBean eventBioBean = (QBEBioBean) focusDataBean;
          // The event wizard's first screen requires an application bio to be chosen.
          if (eventBioBean.get("app_bio_name") == null)
            throw new UserException("TXT_ALERTWDGACTION_NOAPP_BIO_NAME", "Please select an application Bio");
          else
            return 0;
        }

        else if (formName.equals("meta_alert_event_form5"))
        {
          QBEBioBean eventBioBean = (QBEBioBean) focusDataBean;
          // The restriction screen requires trigger_ibr_expr_id to be set on the bean.
          if (eventBioBean.get("trigger_ibr_expr_id") == null)
            throw new UserException("TXT_ALERTWDGACTION_NOTRIGGER_IBR_EXPR", "Please select a Pre-defined Restriction");
          else
            return 0;
        }

        else if (formName.equals("e_alert_subscription_form1"))
        {
          RuntimeFormWidgetInterface hiddenQueryWidget = screenForm.getFormWidgetByName("hidden_query");
          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          // An alert event must be chosen. After that, hidden_query receives yes_bio_instance or
          // no_bio_instance depending on whether app_bio_ref is set. When app_bio_ref is set,
          // ownership_filter_type_lkp is also fixed to the lookup id for "always" in
          // alert_ownership_choice_ad.
          if (subscriptionBioBean.get("alert_event_id") == null)
            throw new UserException("TXT_ALERTWDGACTION_NOALERT_EVENT_ID", "Please select an Alert Event");
          else {
            if (subscriptionBioBean.get("app_bio_ref") != null) {
              hiddenQueryWidget.setValue("yes_bio_instance");
              subscriptionBioBean.set("ownership_filter_type_lkp", new GUID(AlertsDataUtil.getLookupIDFromValue("alert_ownership_choice_ad", "always")));
            } else {
              hiddenQueryWidget.setValue("no_bio_instance");
            }
            return 0;
          }
        }

        else if (formName.equals("e_alert_subscription_form4"))
        {
          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          RuntimeFormWidgetInterface filterWidget = screenForm.getFormWidgetByName("filter_ibr_expr");
          // The check reads the filter_ibr_expr widget on the screen, not an attribute of the
          // bean.
          if (filterWidget.getValue() == null)
            throw new UserException("TXT_ALERTWDGACTION_NOFILTER_IBR_EXPRESSION", "Please select a Pre-defined Restriction");
          else
            return 0;
        }

        else if (formName.equals("e_alert_subscription_form10"))
        {
          //check that the fields (recipient, subject, body) contain some data
          Iterator wdgs = screenForm.getFormWidgets();
          // Every widget on the screen goes through validateWidgetValue, which only checks the
          // recipient, cc, bcc, subject and body names. The first widget that fails stops the loop
          // with its UserException.
          while (wdgs.hasNext()) {
            RuntimeFormWidgetInterface nextWdg = (RuntimeFormWidgetInterface) wdgs.next();
            validateWidgetValue(nextWdg.getName(), nextWdg.getValue());
          }
          return 0;
        }
        else if (formName.equals("e_alert_subscription_form7"))
        {
          boolean timeDataIncomplete = false;
          // Descends through two "screen_slot" levels to the time screen, reusing the same two
          // variables.
          SlotInterface timeScreenSlot = screenForm.getSubSlot("screen_slot");

          RuntimeFormInterface timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 
          timeScreenSlot = timeScreenForm.getSubSlot("screen_slot");
          timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 
          // form1 means no time type was chosen. Its QBE bean is emptied if present, and the
          // screen is always rejected.
          if ( timeScreenForm.getName().equals("e_alert_time_form1") )
          {
            QBEBioBean timeBioBean = (QBEBioBean) timeScreenForm.getFocus();
            if ( timeBioBean != null )
              timeBioBean.setEmpty();

            throw new UserException("TXT_ALERTWDGACTION_NOTIMETYPE", "Please select time type, or go back to the previous form");
          }

          else if ( timeScreenForm.getName().equals("e_alert_time_form4") )
          {
            RuntimeFormWidgetInterface whenWidget = timeScreenForm.getFormWidgetByName("when");
            RuntimeFormWidgetInterface unitsWidget = timeScreenForm.getFormWidgetByName("units");
            RuntimeFormWidgetInterface timeAttrWidget = timeScreenForm.getFormWidgetByName("app_bio_time_attr");
            RuntimeFormWidgetInterface timeOffsetWidget = timeScreenForm.getFormWidgetByName("time_offset_type_lkp");
            Object whenValue = whenWidget.getValue();
            Object unitsValue = unitsWidget.getValue();
            Object timeAttrValue = timeAttrWidget.getValue();
            Object timeOffsetValue = timeOffsetWidget.getValue();
            // The time data is incomplete when any required widget value is null. form4 needs four
            // values, form3 needs date_scheduled, and form2 needs the offset and its type; any
            // other time form passes. Only null counts as missing, so an empty string is accepted
            // here.
            if (whenValue == null || unitsValue == null || timeAttrValue == null || timeOffsetValue == null) 
              timeDataIncomplete = true;
          }
          else if ( timeScreenForm.getName().equals("e_alert_time_form3") )
          {
            RuntimeFormWidgetInterface dsWidget = timeScreenForm.getFormWidgetByName("date_scheduled");
            Object dsValue = dsWidget.getValue();
            if (dsValue == null) 
              timeDataIncomplete = true;
          }
          else if ( timeScreenForm.getName().equals("e_alert_time_form2") )
          {
            RuntimeFormWidgetInterface tsWidget = timeScreenForm.getFormWidgetByName("time_offset");
            RuntimeFormWidgetInterface tstWidget = timeScreenForm.getFormWidgetByName("time_offset_type_lkp");
            Object tsValue = tsWidget.getValue();
            Object tstValue = tstWidget.getValue();
            if (tsValue == null || tstValue == null) 
              timeDataIncomplete = true;
          }

          if (timeDataIncomplete)
            throw new UserException("TXT_ALERTWDGACTION_BADTIMEDATA", "Time data is incomplete. Cannot proceed to the next screen");
          else
            return 0;
        }

        // Reached only for screens not matched above. The form in the literal "screen_slot" is
        // looked up again, and its name decides which expression widget to test. That widget is
        // read from screenForm, which is the same form whenever screen_slot_name is "screen_slot".
        RuntimeFormInterface parentForm = form; 
        screenSlot = parentForm.getSubSlot("screen_slot");
        form = state.getRuntimeForm(screenSlot, 0); //get the first form (screen)

        String name = form.getName();
        RuntimeFormWidgetInterface ibrWidget = null;
        if ( name.equals("meta_alert_event_form6") ) 
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_CHECK_RESTRICTION", "Alert wizard check the trigger expression", SuggestedCategory.ALERTS);

          ibrWidget = screenForm.getFormWidgetByName("trigger_expression");
        }
        else if ( name.equals("e_alert_subscription_form5") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUB_WIZARD_CHECK_FILTER", "Alert wizard check the filter expression", SuggestedCategory.ALERTS);

          ibrWidget =  screenForm.getFormWidgetByName("filter_expression");
        }

        // Screens other than the two expression screens pass with 0.
        if (ibrWidget == null) 
          return 0;

        // The only non-zero result of execute: 1 when the factory reports the widget's expression
        // XML as empty, otherwise 0.
        DBL2Factory factory = DBL2FactorySingleton.getInstance();
        if (factory.isEmptyExpression((String)ibrWidget.getValue())) {
          return 1; 
        } else { 
          return 0;
        } 
      }
      else if ( type.intValue() == 2 ) //Next
      {
        // Next acts on the screen being left, which is form 0 of "screen_slot". parentForm keeps
        // the wizard form itself, and the form8 handling reads and writes that form's properties.
        RuntimeFormInterface parentForm = form; 
        SlotInterface screenSlot = parentForm.getSubSlot("screen_slot");
        form = state.getRuntimeForm(screenSlot, 0); //get the first form (screen)

        if ( form.getName().equals("e_alert_subscription_form1") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_PICK_EVENT", "Alert subscription wizard set alert event", SuggestedCategory.ALERTS);

          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          String alertEventId = (String) subscriptionBioBean.get("alert_event_id"); 

          // Finds the chosen alert event by id in the default unit of work. The id is quoted
          // through escapeLiteral, so an id it's would be written as it''s in the filter. The
          // first row's app_bio_name is copied onto the subscription, and elementAt(0) expects at
          // least one match.
          BioCollectionBean alertEventBioBeans = uowBean.getBioCollectionBean(new Query("meta_alert_event", "meta_alert_event.alert_event_id = '" + escapeLiteral(alertEventId) + "'", null));
          Bio alertEventBio = alertEventBioBeans.elementAt(0);
          String appBioName = alertEventBio.getString("app_bio_name");
          subscriptionBioBean.set("app_bio_name", appBioName);
        }
        if (form.getName().equals("e_alert_subscription_form1_5"))
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_OWNERSHIP", "Alert subscription wizard set ownership type", SuggestedCategory.ALERTS);
          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query"); 
          String queryValue = (String) queryWidget.getValue();
          // Here the query widget's value is used directly as a GUID string, not mapped through
          // getLookupIDFromValue as on other screens.
          subscriptionBioBean.set("ownership_filter_type_lkp", new GUID(queryValue));
        }
        if ( form.getName().equals("e_alert_subscription_form3") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_QUERY_NEW_FILTER", "Alert subscription wizard query create new filter", SuggestedCategory.ALERTS);

          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query"); 
          String value = (String) queryWidget.getValue();
          // do not initily create a filter condition 
          if ( value.equals("no") )
          {
            QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
            // Choosing "no" here removes any filter expression carried by the subscription.
            subscriptionBioBean.set("filter_ibr_expression", null);
          }
        }
        if ( form.getName().equals("e_alert_subscription_form4") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_EXISTING_EXPR", "Alert subscription wizard select existing filter expression", SuggestedCategory.ALERTS);

          QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("filter_ibr_expr"); 

          // The chosen restriction is looked up in Metadata by id and serialized into a new
          // document. The subscription then stores the expression XML text rather than the id.
          String expressionId = (String) queryWidget.getValue();
          Metadata metadata = Metadata.getInstance();
          try {
          DBLExpression expression = metadata.lookupDBLExpression(expressionId);
          Document doc = XMLUtil.createDocument();
          expression.serialize2ExpressionXML(doc);
          String expressionXML = XMLUtil.convertDocumentToString(doc);
          subscriptionBioBean.set("filter_ibr_expression", expressionXML);
          } finally {
            metadata.close();
          }
        }
        if ( form.getName().equals("e_alert_subscription_form5") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_CREATE_FILTER", "Alert subscription wizard create new filter expression", SuggestedCategory.ALERTS);

          Metadata metadata = null;
          try {
          metadata = Metadata.getInstance();
          RuntimeFormWidgetInterface ibrWidget = form.getFormWidgetByName("filter_expression");
          String ibrXML = (String) ibrWidget.getValue();
          // The same validation as in the subscription expression editor: an empty or invalid
          // expression clears filter_ibr_expression, and a valid one is stored with its root named
          // "Filter Expression". A null widget value leaves the bean unchanged.
          if ( ibrXML != null )
          {
            Document doc = XMLUtil.createDocumentFromString(ibrXML.toString(),"UTF-8");

            XMLGUIDMapper xmlGuidMapper = new XMLGUIDMapper();
            ApplicationModule applicationModule = metadata.getApplicationModule("alerts_user_data");

            boolean isEmptyExpression = false;
            try {
              DBLExpression.validate(doc, applicationModule, xmlGuidMapper);
            } catch (EpiEmptyExpressionException e1) {
              isEmptyExpression = true;
            } catch (EpiInvalidExpressionException e2) {
              isEmptyExpression = true;
            }

            QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;

            if (isEmptyExpression)
              subscriptionBioBean.set("filter_ibr_expression", null); 
            else {
            	Element root = (Element) doc.getFirstChild();
            	root.setAttribute("name", "Filter Expression");
            	ibrXML = XMLUtil.convertDocumentToString(doc);
            	subscriptionBioBean.set("filter_ibr_expression", ibrXML); 
            }
          }
          } finally {
            if ( metadata != null )
              metadata.close();
          }
        }

        else if ( form.getName().equals("e_alert_subscription_form6") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_QUERY_ADD_TIME", "Alert subscription wizard query add time condition", SuggestedCategory.ALERTS);

          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query"); 
          // "no" means no time condition, so any nested time bean is emptied. Other answers leave
          // it as it is.
          if ( queryWidget.getValue().equals("no") )
          {
            QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
            QBEBioBean timeBioBean = (QBEBioBean) subscriptionBioBean.get("e_alert_time"); 
            // do not initily create a time condition 
            if ( timeBioBean != null )
              timeBioBean.setEmpty();
          }
        }
        else if ( form.getName().equals("e_alert_subscription_form7") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_SET_TIME", "Alert subscription wizard set time condition", SuggestedCategory.ALERTS);
          // Descends through two "screen_slot" levels to the time screen. For every time screen
          // except form1, the type lookup id and obsolete_flag 0 are written. For form1 the time
          // bean is emptied if present.
          SlotInterface timeScreenSlot = form.getSubSlot("screen_slot");
          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query");
          RuntimeFormInterface timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 
          timeScreenSlot = timeScreenForm.getSubSlot("screen_slot");
          timeScreenForm = state.getRuntimeForm(timeScreenSlot, 0); 
          if ( !timeScreenForm.getName().equals("e_alert_time_form1") )
          {
            String timeTypeId = AlertsDataUtil.getLookupIDFromValue("e_alert_time", "alert_time_type_lkp", (String) queryWidget.getValue());
            QBEBioBean timeBioBean = (QBEBioBean) timeScreenForm.getFocus();
            timeBioBean.set("alert_time_type_lkp", new GUID(timeTypeId));
            timeBioBean.set("obsolete_flag", new Integer(0));
          } else {
            QBEBioBean timeBioBean = (QBEBioBean) timeScreenForm.getFocus();
            if (timeBioBean != null) {
              timeBioBean.setEmpty();
            }
          }
          
          // form4 also stores the signed offset: units "30" with when "before" gives -30, and any
          // other when value gives 30. Blank units make parseInt throw.
          if ( timeScreenForm.getName().equals("e_alert_time_form4") )
          {
            // set the value of the time_offset variable to an integer val
            // before it becomes a string
            RuntimeFormWidgetInterface whenWidget = timeScreenForm.getFormWidgetByName("when");
            RuntimeFormWidgetInterface unitsWidget = timeScreenForm.getFormWidgetByName("units");
            Object whenValue = whenWidget.getValue();
            Object unitsValue = unitsWidget.getValue();
            int units = Integer.parseInt((String) unitsValue);
            if (whenValue.equals("before"))
              units = -units;
            QBEBioBean timeBioBean = (QBEBioBean) timeScreenForm.getFocus();
            timeBioBean.set("time_offset",new Integer(units));
          }
        }
        
        else if ( form.getName().equals("e_alert_subscription_form8") ) //local app actions
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_ADD_ACTION", "Alert subscription wizard add action", SuggestedCategory.ALERTS);
          // Records whether the log action was chosen as a Boolean "use_log_action" on the screen
          // instance for the current screen. current_screen is counted from 1, so screen 3 uses
          // list index 2. The list is written back to the wizard form's property afterwards.
          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query");
          String queryWidgetValue =(String) queryWidget.getValue();
          ArrayList screenInstances = (ArrayList) parentForm.getProperty("screen_instances");
          Integer currentScreen = (Integer) parentForm.getProperty("current_screen");
          WizardScreenInstance screenInstance = (WizardScreenInstance) screenInstances.get(currentScreen.intValue()-1);
          if (queryWidgetValue.equals("log_action"))
            screenInstance.setProperty("use_log_action", new Boolean(true));
          else
            screenInstance.setProperty("use_log_action", new Boolean(false));
          parentForm.setProperty("screen_instances", screenInstances);
        }

        // The event wizard's "no" answer removes any restriction id from the event.
        if ( form.getName().equals("meta_alert_event_form4") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_QUERY_NEW_RESTRICTION", "Alert event wizard query create new restriction", SuggestedCategory.ALERTS);

          RuntimeFormWidgetInterface queryWidget = form.getFormWidgetByName("query"); 
          String value = (String) queryWidget.getValue();

          // do not initily create a restriction expression
          if ( value.equals("no") )
          {
            QBEBioBean alertEventBioBean = (QBEBioBean) focusDataBean;
            alertEventBioBean.set("trigger_ibr_expr_id", null);
          }
        }
        else if ( form.getName().equals("meta_alert_event_form6") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_NEW_RESTRICTION", "Alert event wizard create new restriction", SuggestedCategory.ALERTS);

          // The new restriction is saved without validation and without null checks: the root is
          // named from the name widget, the module id is set, and the XML is saved through
          // BioXMLBridge. The returned id becomes trigger_ibr_expr_id.
          RuntimeFormWidgetInterface ibrWidget = form.getFormWidgetByName("trigger_expression");
          RuntimeFormWidgetInterface nameWidget = form.getFormWidgetByName("name");
          String expressionName = (String) nameWidget.getValue();
          String ibrXML = (String) ibrWidget.getValue();

          Document doc = XMLUtil.createDocumentFromString(ibrXML.toString(),"UTF-8");
          Element root = (Element) doc.getFirstChild();
          root.setAttribute("name", expressionName);
          UISupport.setAppModuleId(doc, APPLICATION_MODULE_ID); //hard code to the Alerts app module
          ibrXML = XMLUtil.convertDocumentToString(doc);
          BioXMLBridge bridge = new BioXMLBridge();
          String expressionId = bridge.saveXML(ibrXML, "dbl_d2b.xsl");

          // An existing metadata expression with the saved id is marked dirty. Unlike the editor
          // path, no cluster-wide refresh is triggered here.
          Metadata metadata = Metadata.getInstance();
          try {
          DBLExpression oldExpression = metadata.lookupDBLExpression(expressionId);
          // need to mark the expression in metadata as dirty!
          if ( oldExpression != null )
            oldExpression.markDirty();
          } finally {
            metadata.close();
          }

          QBEBioBean alertEventBioBean = (QBEBioBean) focusDataBean;
          alertEventBioBean.set("trigger_ibr_expr_id", expressionId);
        }
        return 0;
      }
      else if ( type.intValue() == 3 ) //Finish
      {
        RuntimeFormInterface parentForm = form; 
        SlotInterface screenSlot = parentForm.getSubSlot("screen_slot");
        form = state.getRuntimeForm(screenSlot, 0); //get the first form (screen)
        
        if (form.getName().equals("e_alert_subscription_form16"))
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_SUBSCRIPTION_WIZARD_NAME_SUB", "Alert subscription wizard set name and description", SuggestedCategory.ALERTS);

          // A subscription that is still a QBEBioBean receives its defaults: the lookup id for
          // type "alert", no parent, priority 100, and the enabled, deployed and automated flags
          // set to 1. The marked-for-delete, apply-existing-data and obsolete flags are set to 0.
          if ( focusDataBean instanceof QBEBioBean )
          {
            QBEBioBean subscriptionBioBean = (QBEBioBean) focusDataBean;
            subscriptionBioBean.set("subscription_type_lkp", AlertsDataUtil.getLookupIDFromValue("e_alert_subscription", "subscription_type_lkp", "alert")) ;
            subscriptionBioBean.set("parent_alert_subscr", null);
            subscriptionBioBean.set("priority", new Integer(100));
            subscriptionBioBean.set("marked_for_delete_flag", new Integer(0));
            subscriptionBioBean.set("enabled_flag", new Integer(1));
            subscriptionBioBean.set("deployed_flag", new Integer(1));
            subscriptionBioBean.set("automated_flag", new Integer(1));
            subscriptionBioBean.set("apply_existing_data_flag", new Integer(0));
            subscriptionBioBean.set("obsolete_flag", new Integer(0));
            String userName = user.getName();
            // The current user's name selects their user-data bio, whose user_data_id is stored.
            // AppLinkParser, built over the state, supplies application_name.
            Bio userDataBio = UserDataBio.getUserData(uowBean.getUOW(), userName);
            subscriptionBioBean.set("user_data_id", userDataBio.get("user_data_id"));
            AppLinkParser parser = new AppLinkParser(state);
            subscriptionBioBean.set("application_name", parser.getAppString());
          }
          else if ( focusDataBean instanceof BioBean )
          {
            BioBean subscriptionBioBean = (BioBean) focusDataBean;
            
            // For a saved subscription, its BioRef identifies it to AlertsService, which is
            // fetched as a local service by name.
            BioRef subscriptionBioRef = subscriptionBioBean.getBioRef();
            EpnyServiceManager serviceManager = state.getServiceManager();
              
            AlertsService alertsService = (AlertsService) serviceManager.getLocalService("AlertsService");
            ArrayList screenInstances = (ArrayList) parentForm.getProperty("screen_instances");
            String actionName = null;
            HashMap actionValues = null;
            // Actions are attached in screen_instances order, and priority starts at 1. It is
            // incremented only when an action is actually attached. For example, form8 without the
            // log action, then form10, then form14 gives priorities 1 and 2.
            int priority = 1;
            for (Iterator iterator = screenInstances.iterator(); iterator.hasNext();)
            {
              WizardScreenInstance screenInstance = (WizardScreenInstance) iterator.next();
              // form8 attaches a LogNotificationAction with an empty value map, and only when the
              // use_log_action flag set during Next is true.
              if (screenInstance.getName().equals("form8"))
              {
                Boolean useLogAction = (Boolean)screenInstance.getProperty("use_log_action");              
                if (useLogAction)
                {
                  actionName = "LogNotificationAction";
                  actionValues = new HashMap();
                  alertsService.attachSubscriptionAction(subscriptionBioRef, actionName, priority++, actionValues);
                }
              }
              else if (screenInstance.getName().equals("form10"))
              {
                // form10 copies every widget name and value of its screen instance into the map,
                // adds sender_address from the service's string property, and attaches an e-mail
                // action.
                actionName = "EmailNotificationAction";
                actionValues = new HashMap();
                for (int index = 0; index < screenInstance.getNumberOfWidgets(); index++)
                {
                  WizardScreenWidget screenWidget = screenInstance.getWidget(index);
                  actionValues.put(screenWidget.getName(), screenWidget.getValue());
                }
                actionValues.put("sender_address", alertsService.getStringProperty("sender_address"));
                alertsService.attachSubscriptionAction(subscriptionBioRef, actionName, priority++, actionValues);
              }
              else if (screenInstance.getName().equals("form11"))
              {
                actionName = "EmailNotificationAction";
                actionValues = new HashMap();
                // form11's first widget holds a message_template id. The map stores that
                // template's BioRef under the widget's name instead of the raw id, together with
                // sender_address.
                WizardScreenWidget screenWidget = screenInstance.getWidget(0);
                BioCollectionBean templateBioBeans = uowBean.getBioCollectionBean(new Query("message_template", "message_template.message_template_id = '" + escapeLiteral(screenWidget.getValue()) + "'", null));
                Bio templateBio = templateBioBeans.elementAt(0);              
                actionValues.put(screenWidget.getName(), templateBio.getBioRef());
                actionValues.put("sender_address", alertsService.getStringProperty("sender_address"));
                alertsService.attachSubscriptionAction(subscriptionBioRef, actionName, priority++, actionValues);
              }
              else if (screenInstance.getName().equals("form14"))
              {
                // form14 builds its map from all widgets like form10 does, but attaches a popup
                // action with no sender_address.
                actionName = "PopupNotificationAction";
                actionValues = new HashMap();
                for (int index = 0; index < screenInstance.getNumberOfWidgets(); index++)
                {
                  WizardScreenWidget screenWidget = screenInstance.getWidget(index);
                  actionValues.put(screenWidget.getName(), screenWidget.getValue());
                }
                alertsService.attachSubscriptionAction(subscriptionBioRef, actionName, priority++, actionValues);
              }
              else if (screenInstance.getName().equals("form15"))
              {
                actionName = "PopupNotificationAction";
                actionValues = new HashMap();
                // form15 resolves an e_alert_push_msg_tmpl id to its BioRef like form11 does, and
                // attaches a popup action with no sender_address. Screen instances with other
                // names attach nothing.
                WizardScreenWidget screenWidget = screenInstance.getWidget(0);
                BioCollectionBean templateBioBeans = uowBean.getBioCollectionBean(new Query("e_alert_push_msg_tmpl", "e_alert_push_msg_tmpl.e_alert_push_msg_tmpl_id = '" + escapeLiteral(screenWidget.getValue()) + "'", null));
                Bio templateBio = templateBioBeans.elementAt(0);              
                actionValues.put(screenWidget.getName(), templateBio.getBioRef());
                alertsService.attachSubscriptionAction(subscriptionBioRef, actionName, priority++, actionValues);
              }
            }
          }
        }

        else if ( form.getName().equals("meta_alert_event_form7") )
        {
          if (_log.isDebugEnabled())
            _log.debug("LOG_ALERT_WIDGET_ACTION_EVENT_WIZARD_NAME_EVENT", "Alert event wizard set name and description", SuggestedCategory.ALERTS);

          if ( focusDataBean instanceof QBEBioBean )
          {
            // A new alert event gets priority 100, enabled_flag 1, the fixed module id as a GUID,
            // and the current user's user_data_id as owner_id.
            QBEBioBean alertEventBioBean = (QBEBioBean) focusDataBean;
            
            alertEventBioBean.set("priority", new Integer(100));
            alertEventBioBean.set("enabled_flag", new Integer(1));
            alertEventBioBean.set("app_module_id", new GUID(APPLICATION_MODULE_ID));

            String userName = user.getName();
            Bio userDataBio = UserDataBio.getUserData(uowBean.getUOW(), userName);
            alertEventBioBean.set("owner_id", userDataBio.get("user_data_id"));
          }
          else if ( focusDataBean instanceof BioBean )
          {
            // For a saved event, this makes sure the bio type named by app_bio_name has an
            // AlertsSourceExtension instance. An instance is created only when the query finds
            // none, so finishing again does not add a duplicate. A new instance gets priority 999
            // and category Categories.NAMES[1], is assigned to alerts_user_data, and is stored
            // through bios.
            BioBean alertEventBioBean = (BioBean) focusDataBean;
            Metadata metadata = Metadata.getInstance();
            String applicationName;
            try {
            ApplicationModule appModule = metadata.getApplicationModule("alerts_user_data");
            BioType bioType = metadata.getBioType((String) alertEventBioBean.get("app_bio_name"));
            Extension alertSourceExtension = metadata.getExtension("AlertsSourceExtension");
            Query query = new Query("meta_extension_instance", "meta_extension_instance.extension_id = '" + alertSourceExtension.getID() + "' AND meta_extension_instance.object_id = '" + bioType.getID() + "'", null);
            BioCollectionBean existingExtensionInstances = uowBean.getBioCollectionBean(query);
            if (existingExtensionInstances == null || existingExtensionInstances.size() == 0)
            {
              int[] priorities = {999};
              ExtensionInstance extensionInstance = ExtensionInstance.easyAssignExtension(metadata, bioType, alertSourceExtension.getID(), new String[] {Categories.NAMES[1]}, priorities, null, null);
              extensionInstance.setAppModule(appModule);
              extensionInstance.addToDBUsingBios();
            }
            // The application name is captured before metadata is closed, so the refresh that
            // follows the finally block can still use it.
            applicationName = metadata.getApplicationName();
            } finally {
              metadata.close();
            }
            // The cluster-wide refresh includes alert event metadata and runs after metadata has
            // been closed.
            Metadata.RefreshInfo refreshInfo = new Metadata.RefreshInfo(true, false, false, true);
            refreshInfo.refreshAlertEventMetadata();
            Metadata.triggerClusterWideMetadataRefresh(applicationName, refreshInfo);
          }
        }
        return 0;
      }

      // Reached only for type codes that no branch handles.
      return 0;
      
    } catch (Throwable boo) {
      // UserExceptions are rethrown as they are. Every other Throwable, including runtime errors
      // and failed casts, is wrapped under EXP_ALERTS_WIDGET_ACTION with the original as cause.
      if (boo instanceof UserException)
        throw(UserException)boo;
      throw new EpiException("EXP_ALERTS_WIDGET_ACTION", "Unexpected exception in AlertWidgetAction extension", boo);
    }

  }
 
  /**
   * Prepares a value for a single-quoted literal inside a Query filter. String.valueOf turns null
   * into the text "null", and each single quote is doubled, so it's becomes it''s.
   */
  private static String escapeLiteral(Object value) {
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * Replaces every occurrence of token with value, working left to right. Each search starts after
   * the previous match, so matches never overlap and inserted text is never searched again. For
   * example, "dbl:a dbl:b" with token "dbl:" and value "" gives "a b"; a string without the token
   * comes back as an equal copy.
   */
  private String replaceAll(String string, String token, String value) throws Exception {
    StringBuffer newString = new StringBuffer();
    int currentLocation = 0;
    int indexBefore = string.indexOf(token, currentLocation);
    // indexAfter is also computed when no match was found, but it is only used after a match.
    int indexAfter = indexBefore + token.length();
    while (indexBefore != -1) {
      newString.append(string.substring(currentLocation, indexBefore));
      newString.append(value);
      currentLocation = indexAfter;
      indexBefore = string.indexOf(token, currentLocation);
      indexAfter = indexBefore + token.length();
    }
    // Appends the text after the last match, or the whole string when there was no match.
    newString.append(string.substring(currentLocation));
    return newString.toString();
  }

  /**
   * Checks a single widget of the e-mail action screen by name. A null value is treated as an
   * empty string, and names other than the five listed pass unchecked.
   */
  private void validateWidgetValue(String name, Object value) throws UserException {
    String strValue = "";
    if (value != null) {
      strValue = value.toString();
    }
    // Validate email address
    if (name.equals("recipient_address") && strValue.length() == 0) {
      throw new UserException("TXT_ALERTWDGACTION_EMPTYEMAIL", "Cannot save the action, because recipient e-mail address is empty");
    }
    // For the three address fields, a value starting with "%%" is not parsed. Any other value goes
    // through EmailUtil.parseAddressList, and an EmailAddressException is logged at warn level and
    // replaced by a UserException.
    if ((name.equals("recipient_cc_address") || name.equals("recipient_bcc_address") || name.equals("recipient_address"))
        && !strValue.startsWith("%%")) 
    {
      try {
        EmailUtil.parseAddressList(null, strValue);
      } catch (EmailAddressException boo) {
        _log.warn(boo);
        throw new UserException("TXT_ALERTWDGACTION_BADEMAIL", "Cannot save the action, because an e-mail address is invalid");
      }
    }
    // Validate subject
    if (name.equals("subject") && strValue.length() == 0) {
      throw new UserException("TXT_ALERTWDGACTION_EMPTYSUBJECT", "Cannot save the action, because e-mail subject is empty");
    }
    // Validate body
    if (name.equals("body") && strValue.length() == 0) {
      throw new UserException("TXT_ALERTWDGACTION_EMPTYBODY", "Cannot save the action, because e-mail body is empty");
    }
  }
}
