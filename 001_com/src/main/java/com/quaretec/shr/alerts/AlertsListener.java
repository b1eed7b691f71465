package com.quaretec.shr.alerts;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/**
 * AlertsListener receives an Alert Event and fires the
 * referenced alert for the application BioRef through
 * the AlertsService.
 */
public class AlertsListener extends EventListener implements MessageDrivenBean
{
    private MessageDrivenContext mdbCtx;

    private static ILoggerCategory _log =
            LoggerFactory.getInstance(AlertsListener.class);

    /**
     * Method used by the AEF to register the event type and event fields.
     */
    public static void addAlertsEventDefinitions()
    {
        // The field names added here must match the ones onEvent reads. Both fields are typed
        // java.lang.String, so the GUID and the BioRef travel as text.
        EventDefinition eventDef = new EventDefinition(
                AlertsConstants.ALERT_EVENT_ID,
                AlertsConstants.ALERT_EVENT_DISPLAY_NAME,
                AlertsConstants.ALERT_EVENT_TYPE);

        // used by the AlertsListener.
        EventField evtField = new EventField(
                AlertsConstants.ALERT_EVENT_ID_FIELD_NAME,
                "Alert Event Id",
                "java.lang.String");
        eventDef.addEventField( evtField );

        // the useable application BioRef
        evtField = new EventField(
                AlertsConstants.APPLICATION_BIOREF_FIELD_NAME,
                "Application BioRef",
                "java.lang.String");
        eventDef.addEventField( evtField );

        // Registered under ALERT_EVENT_DEFINITION, a key separate from the event id used in the
        // definition itself.
        EventDefinitionManager.registerEventDefinition(
                AlertsConstants.ALERT_EVENT_DEFINITION, eventDef);
    }

    /**
     * Get the message driven context for this Alerts MDB
     *
     * @return the MessageDrivenContext for the AlertsListener MDB
     */
    public MessageDrivenContext getMessageDrivenContext()
    {
        return this.mdbCtx;
    }

    /**
     * Set the message driven context for this MDB
     *
     * @param ctx - the MessageDrivenContext for this EJB
     */
    public void setMessageDrivenContext (MessageDrivenContext ctx)
    {
        this.mdbCtx = ctx;
    }

    /**
     * Empty lifecycle hooks. The listener holds no resources to set up or release.
     */
    public void ejbCreate()
    {

    }

    public void ejbRemove()
    {

    }

    protected void onEvent(Event events) throws AEFCatchableException
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_ALERT_LISTENER_EVENT", "AlertListener called", 0L);
        }

        // Get the Alert identifier from the Event
        String alertEventIdStr =  (String) events.getEventProperty(AlertsConstants.ALERT_EVENT_ID_FIELD_NAME);
        // Parsing the id and the BioRef happens outside the try. Any exception from GUID or
        // createBioRefFromString propagates from onEvent instead of reaching the EpiException
        // handler.
        GUID alertEventId      =  new GUID(alertEventIdStr);

        // get the BioRef from the Event
        String applicationBioRefStr =  (String) events.getEventProperty(AlertsConstants.APPLICATION_BIOREF_FIELD_NAME);
        BioRef applicationBioRef = BioRef.createBioRefFromString(applicationBioRefStr);

        //get the service
        AlertsService alerts = null;
        try
        {
            // the manager
            EpnyServiceManager mgr =
                    EpnyServiceManagerFactory.getInstance();

            // grab the service.
            alerts =
                    (AlertsService)mgr.getLocalService(
                            AlertsConstants.ALERTS_SERVICE_JNDI_NAME);

            // fire the alert
            alerts.fireAlert(alertEventId, applicationBioRef);
        }
        catch (EpiException e)
        {
            // Only EpiException is caught. It is logged, and onEvent then returns normally, so the
            // failed alert is not rethrown to the caller.
            _log.error(e);
        }
        finally
        {
            // clean up.
            if (alerts != null)
            {
                // Runs whether or not fireAlert succeeded. alerts stays null if the service lookup
                // failed.
                alerts.cleanup();
            }
        }
    }
}

// end of AlertsListener.java
