package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.generated.np.AlertEvent;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AlertAttributeDomainRender extends AttributeDomainExtensionBase
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(AlertAttributeDomainRender.class);
  
  /**
   * Orders labels ignoring case, e.g. "alpha", "Beta", "gamma", where plain compareTo would put
   * "Beta" first; entries must be non-null Strings.
   */
  private static Comparator _sComparator = new Comparator(){
    public int compare(Object o1, Object o2) {
      int retV = 0;
      String name1 = (String)o1;
      String name2 = (String)o2;
      retV = name1.compareToIgnoreCase(name2);
      return retV;
    }
  };

  /**
   * Fills the dropdown for an alert attribute domain, depending on the "type" parameter:
   * -- 1 bio type: alertable bio types on the server
   * -- 2 attribute: attributes of the "sub_type" kind in the bio type of the subscription
   * -- 3 action type: the alert action name lookups
   * -- 5 alert event: the alert events in the system
   * -- 7 expression: trigger expressions of the alert events for the app bio
   * -- 9 owner type: ownership choices applicable to the app bio
   *
   * State can be null when this class is called on the server.
   */
  protected int execute(DropdownContentsContext context,
			List value, List labels)
    throws EpiException
    {
    // Any exception in any branch is logged and turns into return code 1; value and labels may
    // then hold a partial list.
    try{

      StateInterface state = context.getState();
      RuntimeFormInterface form = null;
      DataBean dataBean = null;

      if(state!=null)
      {
        form = state.getCurrentRuntimeForm();
        dataBean = state.getFocus();
      }
      
      /*** THE SWITCH STATE ***/
      Integer attributeType = (Integer)getParameter("type");
      Integer bioAttrType = (Integer)getParameter("sub_type");

      /*** BIO TYPE FIELD ***/
      if (attributeType.intValue() == 1)
      {

        EpnyLocale locale = (EpnyLocale)context.getLocale();

        //dintincly looking for key value (bioTypeLabel), if we obtain duplicates skip them
        HashMap foundBioTypes = new HashMap();

        Iterator iterator = getAlertableBioTypes(context.getUnitOfWork()
          ).iterator();
        
        while (iterator.hasNext()) {
          BioType bt = (BioType)iterator.next();
          
          // Names with the meta_ prefix are never offered as alertable types.
          if(bt.getName().startsWith("meta_")) {
            // filter out these
            continue;
          }

          String bioTypeLabel = bt.getBioTypeLabel(locale);
          if (bioTypeLabel != null)
            bioTypeLabel = bioTypeLabel.trim();
          // Labels that are null or blank after trimming are skipped, so a bio type without a
          // label in this locale never appears.
          if (bioTypeLabel == null || bioTypeLabel.length() == 0)
            continue;
          
          //add a label and a name to the hash map for future use
          if(!foundBioTypes.containsKey(bioTypeLabel))
            foundBioTypes.put (bioTypeLabel, bt.getName());
        }

        // list bio type labels that we have so far
        List lBioTypes = Arrays.asList (foundBioTypes.keySet().toArray());
        // sort labels
        Collections.sort (lBioTypes, _sComparator);

        // list bio type names in the buffer
        iterator = lBioTypes.iterator();
        while(iterator.hasNext())
        {
          String label = (String) iterator.next();
          
          // add the label and the bio type name to the results
          labels.add (label);
          // value and labels grow together, so the label at index i names the value at index i;
          // every branch keeps this pairing.
          value.add (foundBioTypes.get(label));
        }
      }

      /*** ATTRIBUTE FIELD ***/
      else if (attributeType.intValue() == 2)
        {
        EpnyLocale locale = (EpnyLocale)context.getLocale();
        // clean up as it might already have carried with it
        // random values
        value.clear();
        labels.clear();

        int bioAttributeType = bioAttrType.intValue();
        // get parent to calc
        RuntimeFormInterface defaultParent = form.getParentForm(state);
        String applicableBioType = null;

        if(dataBean instanceof QBEBioBean)
        {
          QBEBioBean cBean = (QBEBioBean)dataBean;
          // For an e_alert_time row the subscription sits two forms above the current one, so
          // app_bio_name is read from that grandparent form's focus.
          if(cBean.getBioType().getName().equals("e_alert_time"))
          {
            RuntimeFormInterface form_alert_times = form.getParentForm(state);
            RuntimeFormInterface parentForm = form_alert_times.getParentForm(state);

            DataBean subscriptionBean = parentForm.getFocus();

            if (subscriptionBean instanceof QBEBioBean)
            {
              QBEBioBean qSubscriptionBean = (QBEBioBean)subscriptionBean;
              applicableBioType = (String)qSubscriptionBean.get("app_bio_name");
            }
            else
            {
              BioBean bSubscriptionBean = (BioBean)subscriptionBean;
              applicableBioType = (String)bSubscriptionBean.get("app_bio_name");
            }
          }
          else  // alert subscription is in QBE mode
          {
            QBEBioBean qSubscriptionBean = (QBEBioBean)dataBean;
            applicableBioType = (String)qSubscriptionBean.get("app_bio_name");
          }
        }
        else if(dataBean instanceof BioBean) // alert subscription is in Main mode
        {
          BioBean currBio = (BioBean)dataBean;
          // Here the focus links to its subscription through the e_alert_subscription attribute.
          BioBean subscriptionBean = (BioBean)currBio.get("e_alert_subscription");
          applicableBioType = (String)subscriptionBean.get("app_bio_name");
        }

        Metadata md = Metadata.getInstance();
        BioType bT = md.getBioType(applicableBioType);
        Collection attrTypes = bT.getAllAttributeTypes();
        Iterator attributes = attrTypes.iterator();
        while (attributes.hasNext())
        {
          AttributeType t = (AttributeType)attributes.next();

          // filter out the ones we inquire
          if(t.getAttributeType() == bioAttributeType)
          {
            value.add(t.getName());
            labels.add(t.getAttributeTypeLabel(locale));
          }
        }
      }
      // ACTION NAME TYPE (Actions)
      else
      if(attributeType.intValue() == 3)
      {
        // This branch needs a QBE focus; any other focus makes the cast fail and the method return
        // 1.
        QBEBioBean cBean = (QBEBioBean)dataBean;
        String bioTypeName = (String)cBean.get("app_bio_name");

        Metadata md = Metadata.getInstance();
        BioType bioType = md.getBioType(bioTypeName);
        BioType routableBioType = md.getBioType("routable");
        
        //get current local
        EpnyLocale locale = (EpnyLocale)context.getLocale();

        LookupCategory category = md.getLookupCategory("alert_action_name_type");
        List lkps = category.getLookups();
        
        // filter out items that are not permitted
          ListIterator iter = lkps.listIterator();
        // An unset epny.appsvr system property counts as not JBoss.
        boolean appSvrJBoss = "jboss".equals(System.getProperty("epny.appsvr"));
        boolean isSPL = ConfigService.getInstance().isMobileServer();
        while (iter.hasNext())
        {
          
          LookupCategory.Lookup next = (LookupCategory.Lookup)iter.next();
          String code = next.getCodeString();
          // no popup action on a non-mobile JBoss server
          if (!isSPL && appSvrJBoss && code.equals("popup_action"))
            continue;
          
          //get right lable
          String label = category.getLabel(next, locale);
          
          value.add(code);
          labels.add(label);
        }
      }
      // ALERT EVENT NAME TYPE
      else if (attributeType.intValue() == 5  && state == null)
      {
        //state is NULL, which indicates we are executed in the server context
        Metadata metadata = null;
        
        try
        {
          metadata = Metadata.getInstance();
           
          //get alert events, we are executed in the server context
          AlertEvent [] aes = metadata.getAlertEvents();
          
          //populate return params                         
          for (int i = 0; i < aes.length; i++)
          {
            AlertEvent alertEvent = aes [i];
             
            value.add(alertEvent.getAlertEventId     ());
            labels.add(alertEvent.getAlertEventName());
          }
        }
        finally
        {
          // The metadata handle is closed in finally, also when reading the events fails.
          if (metadata != null)
            metadata.close();
        }
      }
      else if (attributeType.intValue() == 5 && state != null)
      {
        UnitOfWorkBean uowBean = state.getDefaultUnitOfWork();
        BioCollectionBean alertEventBioCollect = uowBean.getBioCollectionBean (
          new Query("meta_alert_event", null, "meta_alert_event.alert_event_name ASC"));
        
        BioRef bioRef = null;
        if (dataBean instanceof QBEBioBean)
        {
          bioRef = (BioRef)((QBEBioBean)dataBean).get ("app_bio_ref");
        }
        else if (dataBean instanceof BioBean)
        {
          bioRef = (BioRef)((BioBean)dataBean).get ("app_bio_ref");
        }
        
        if (alertEventBioCollect != null && alertEventBioCollect.size()>0)
        {
          for (int i = 0; i < alertEventBioCollect.size(); i++)
          {
            Bio aeBio = alertEventBioCollect.elementAt (i);
            
            // Without an app_bio_ref every alert event is offered; with one, only events of type 1
            // or 3 whose app_bio_name equals the referenced bio type name.
            if (bioRef != null)
            {
              int type = AlertsDataUtil.getAlertEventType (aeBio);
              String aeAppBioName = aeBio.getString("app_bio_name");
              String appBioName = bioRef.getBioTypeName();            
              if ((type == 1 || type == 3) &&
                  appBioName.equals (aeAppBioName))
              {
                value.add(aeBio.get ("alert_event_id"));
                labels.add(aeBio.get("alert_event_name"));  
              }
            }
            else
            {
              value.add(aeBio.get ("alert_event_id"));
              labels.add(aeBio.get("alert_event_name"));
            }
          }
        }
      }
      // EXPRESSION ONLY FIELD
      else if (attributeType.intValue() == 7)
      {
        Metadata metadata = null;
        
        try
        {
          /**
           * There are two major cases here. The first one - the context is defined and then
           * app_bio defines the context. Another case is when app_bio (QBE) is set and then
           * only this particular bio is the context
           */
          
          metadata = Metadata.getInstance();
          HashMap hm = new HashMap();

          String selectedBioType = null;
          if(dataBean instanceof QBEBioBean)
          {
            QBEBioBean cBean = (QBEBioBean)dataBean;
            selectedBioType = (String)cBean.get("app_bio_name");
          }
          else  // alert subscription is in Main mode
          {
            BioBean cBean = (BioBean)dataBean;
            // application bio type
            selectedBioType = (String)cBean.get("app_bio_name");

            // alert type expression
            
            if ( cBean.getBioType().getName().equals ("meta_alert_event"))
            {
              String selectedExpression = (String)cBean.get("trigger_ibr_expr_id");
            
              if (selectedExpression != null)
              {
                Bio expressionBio = null;
                UnitOfWorkBean uowB = state.getDefaultUnitOfWork();
                QBEBioBean exprQbe = uowB.getQBEBio("meta_dbl_expression");
                exprQbe.set("dbl_expression_id", selectedExpression);
                BioCollectionBean bcb = uowB.getBioCollectionBean (exprQbe.getQuery());
                if (bcb != null && bcb.size () > 0)
                  expressionBio = bcb.elementAt (0);
                
                // expression name, expression id
                if (expressionBio != null && (!hm.containsKey (expressionBio.getString ("dbl_expression_name"))))
                  hm.put (expressionBio.getString ("dbl_expression_name"), expressionBio.getString ("dbl_expression_id"));
              }
            }
          }

          AlertEvent [] aes = metadata.getAlertEvents();

          // pick up the trigger expressions of the alert events for the selected app bio
          for (int i = 0; i< aes.length; i++)
          {
            AlertEvent alertEvent = aes[i];
            // scan the alert event list and pick up the
            // matching one (matching against specified app bio)
            String exprIds = alertEvent.getTriggerIbrExprId();
            // selectedBioType must be non-null once any alert event has a trigger expression, or
            // equals throws and the method returns 1.
            if (exprIds != null &&
                selectedBioType.equals(alertEvent.getAppBioName()))
            {
              DBLExpression dblExpression =
                metadata.getDBLExpression(new GUID(exprIds));

              // expression name, expression id
              if(!hm.containsKey(dblExpression.getName()))
                hm.put(dblExpression.getName(),
                       dblExpression.getID().toString());
            }
          }

          // list alert exp name that we have so far
          List lExprTypes = Arrays.asList (hm.keySet().toArray());
          // sort alert exp names
          Collections.sort (lExprTypes, _sComparator);
          // list alert exp names in the buffer
          Iterator iterator = lExprTypes.iterator();
          while(iterator.hasNext())
          {
            String label = (String) iterator.next();

            // add the label and the expression id to the results
            labels.add (label);
            value.add ((String)hm.get(label));
          }
        }
        finally
        {
          if (metadata != null)
            metadata.close();
        }
      }
      // OWNER TYPE
      else if (attributeType.intValue() == 9)
      {
        Metadata md = null;
        try{
          md = Metadata.getInstance();
          LookupAttributeDomain allOptions_ad = (LookupAttributeDomain)md.getAttributeDomain("alert_ownership_choice_ad");
          DropdownContents allOptions = allOptions_ad.getDropdownContents();
          // The owner choices depend on the app bio of the subscription's alert event; with no
          // event id the name is null.
          String appBioName = getAppBioName(md, dataBean);
          BioType bt = appBioName == null ? null : md.getBioType(appBioName);
          Collection vals = allOptions.getValues(context);
          for (Iterator it = vals.iterator(); it.hasNext();){
            // Values are matched by code string, not by label, so the filter does not depend on
            // the locale.
            String cValue = it.next().toString();
            String cCode = allOptions_ad.getCodeString(cValue);
            // "always" is offered for every bio type; "owner" and "team" only when the app bio has
            // owner_agent_id or project_team_members.
            if (cCode.equals("always") ||
                (cCode.equals("owner") && isAssignable(bt)) ||
                (cCode.equals("team") && isTeamAssignable(bt)) ||
                (cCode.equals("group") && isGroupBasedAllowed(context))
                )
            {
              value.add(cValue);
              labels.add(allOptions.getLabel(context, cValue));
            }
          }
        }
        finally{
          if (md != null)
            md.close();
        }
      }
    }
    catch(final Exception boo)
    {
      _log.error(
        new EpiException(
          "EXP_EXT_ALERTADRENDER",
          "Unexpected exception in AlertAttributeDomainRender",
          SuggestedCategory.ALERTS,
          boo));
      return 1;
    }
    return 0;

  }

  private List getAlertableBioTypes (UnitOfWork unitOfWork)
    throws EpiException
    {
    List retV = new ArrayList();
    Metadata metadata = Metadata.getInstance();
    Iterator btIter = metadata.getBioTypes();
    while (btIter.hasNext()) {
      BioType nextBT = (BioType)btIter.next();
      // A bio type is alertable only while bit value 2 of its masked attributes is clear; any bio
      // type with that bit set is left out.
      if ( (nextBT.getMaskedAttributes() &
            2) == 0) {
        retV.add (nextBT);  //we can alert on this one
      }
    }
    return retV;
  }

  /**
   * Returns null when the focus has no alert_event_id or metadata has no such event; only the
   * missing id is logged.
   */
  private String getAppBioName(Metadata md, DataBean dataBuff)
  {
    String retV = null;

    Object alertEventID = null;

    // get alert event id to check if we should display this alert event
    if(dataBuff instanceof QBEBioBean)
    {
      QBEBioBean bq = (QBEBioBean)dataBuff;
      alertEventID    = bq.get("alert_event_id");
    }
    else if(dataBuff instanceof BioBean)
    {
      BioBean bq = (BioBean)dataBuff;
      alertEventID  = bq.get("alert_event_id");
    }

    if (alertEventID != null)
    {
      // The stored alert_event_id must be a String holding a GUID.
      AlertEvent ae = md.getAlertEvent(new GUID((String)alertEventID));
      if (ae != null)
        retV = ae.getAppBioName();
    }
    else
      _log.error ("LOG_EXT_ALERTADRENDER_NOALERTEVENT",
                  "Alert event is not specified for the subscription", SuggestedCategory.ALERTS);
    return retV;
  }

  private boolean isAssignable(BioType bType){
    return bType != null && bType.hasAttribute("owner_agent_id");
  }
  private boolean isTeamAssignable(BioType bType){
    return bType != null && bType.hasAttribute("project_team_members");
  }
  
  // group based alerts are currently never offered
  private boolean isGroupBasedAllowed(DropdownContentsContext ddContContext){
    boolean fAllowed = false;
    return fAllowed;
  }
}
