/*
 * Stops an alert event from being saved under a name that another stored alert event already uses.
 * execute locates the alert event bean on screen, reads the name to check, and runs a name query
 * in the default unit of work. A match throws a UserException that ends the action; otherwise it
 * returns 0. If reading the name or querying fails, the error is logged and the event counts as
 * not a duplicate.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class AlertEventCheckDups extends ActionExtensionBase {

  private static ILoggerCategory _log = LoggerFactory.getInstance(AlertEventCheckDups.class);

  private static final String BIO_ALERT_EVENT = "meta_alert_event";
  private static final String ATTR_ALERT_EVENT_NAME = "alert_event_name";

  /**
   * The two slot names differ only in the case of the G and are matched as written, so each must
   * keep its exact spelling.
   */
  private static final String TABSLOT_NAME = "Tabgroup_Slot";
  private static final String INNER_TABSLOT_NAME = "TabGroup_Slot";  


  protected int execute(
    ActionContext actionContext,
    ActionResult actionResult)
    throws UserException
    {
    DataBean aeDataBean = getAlertEventBioBean(actionContext);
    if(aeDataBean != null )
    {
      // A null name, from an unchanged bean or a failed read, skips the duplicate check.
      String alertEventName = getAlertEventName(aeDataBean);
      
      // check for duplicates
      if(alertEventName != null && isDuplicate(alertEventName, actionContext) )
      {
        throw new UserException ("EXP_ALERT_EVENT_DUP_NAME", 
				 "Alert event with this name already exists in the system. Please consider a different name");        
      }
    }

    return 0;
  }

  /**
   * Returns the focused bean when it is a bio or QBE bean; otherwise walks from the current form
   * to its parent, then into the first form of the outer tab group slot and of its inner one, and
   * returns that detail form's focus, or null if any step finds no form or slot.
   */
  private DataBean getAlertEventBioBean(ActionContext actionContext )
  {
    DataBean retV = null;


    StateInterface state = actionContext.getState();
    

    DataBean dbean = state.getFocus();
    if( dbean instanceof BioBean || dbean instanceof QBEBioBean )
    {
      retV = dbean;
    }
    else
    {
      RuntimeFormInterface toolbar = state.getCurrentRuntimeForm();
      if( toolbar != null )
      {
        RuntimeFormInterface listForm = toolbar.getParentForm(state);
        if(listForm != null)
        {
          SlotInterface tgSlot = listForm.getSubSlot(TABSLOT_NAME );
          if(tgSlot != null)
          {
            RuntimeFormInterface tgForm = state.getRuntimeForm(tgSlot, 0);

            SlotInterface innerTGSlot = tgForm.getSubSlot(INNER_TABSLOT_NAME);
            if(innerTGSlot != null)
            {
              RuntimeFormInterface eventDetailForm = state.getRuntimeForm(innerTGSlot, 0);

              retV = eventDetailForm.getFocus();
            }
          }
        }
      }
    }
    return retV;
  }

  private String getAlertEventName(DataBean dBean)
  {
    String retV = null;
    try{
      if( dBean instanceof BioBean)
      {
        BioBean aeBB = (BioBean)dBean;
        // An existing event is checked only when its name was edited, since an unchanged name
        // would match its own stored row and be reported as a duplicate.
        if(aeBB.hasBeenUpdated(ATTR_ALERT_EVENT_NAME))
          retV = (String)aeBB.get(ATTR_ALERT_EVENT_NAME);
      }
      else
      if( dBean instanceof QBEBioBean)
      {
        QBEBioBean qbeBB = (QBEBioBean)dBean;
        retV = (String)qbeBB.get(ATTR_ALERT_EVENT_NAME);
      }
    }catch(Throwable boo){
      _log.error(
        new EpiException
        ("EXP_ALERT_EV_CHECKDUPS_GETALERTEVNAME",
         "Unexpected exception in getAlertEventName()",
         boo));
    }
    return retV;
  }

  /**
   * Any row in meta_alert_event with an equal name counts; an empty or null result, or an
   * exception, gives false.
   */
  private boolean isDuplicate(String alertEventName, ActionContext actionContext)
  {
    boolean retV = false;
    try{
      UnitOfWorkBean uowb = actionContext.getState().getDefaultUnitOfWork();
      QBEBioBean qbeBio = uowb.getQBEBio(BIO_ALERT_EVENT);
      qbeBio.set(ATTR_ALERT_EVENT_NAME, alertEventName);
      BioCollectionBean bcBean = uowb.getBioCollectionBean(qbeBio.getQuery());
      retV = !(
        bcBean == null ||
        bcBean.size() <= 0
        );
    }catch(Throwable boo){
      _log.error(
        new EpiException(
          "EXP_ALERT_CHECK_EVNAME_DUPS",
          "Exception while checking event name for duplicates",
          boo));
    }
    return retV;
  }
}
