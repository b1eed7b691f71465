package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.push.util.PushServiceTraceByUsername;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * An event listener which processes a push event sent to it. Updates screen
 * status depending on the event. Main initterface for push service. Events
 * processed : 1. Messages 2. Click events etc.
 * 
 */

public class PushListener implements PushCallback {

  public static String PUSH_EVENT_DEFINITION = "PushEventDefinition";

  public static String PUSH_REPLY_EVENT_DEFINITION = "PushReplyEventDefinition";

  public static String PUSH_REPLY_TOPIC = "PushReplyTopic";

  public static String PUSH_TOPIC = "PushTopic";

  /*
   * Form, slot and form-widget to popup a dialog.
   */
  public static final String INTERACTION_DIALOG_FORM = "Interaction Dialog Invoker Form";

  public static final String INTERACTION_DIALOG_SLOT = "PopupBodySlot";

  public static final String INTERACTION_DIALOG_INVOKER_FORMWIDGET = "Dialog Invoker Button";

  public static final String INTERACTION_DIALOG_INVOKER_EVENT = "clickEvent";

  /**
   * Keys into Event properties. processEvent chooses its processor from the TYPE value.
   */
  public static final String TYPE = "type";

  public static final String AGENT = "agent";

  public static final String PUSH_SUBSCRIPTION_ID = "push_subscription_id";

  public static final String INTERACTION = "interactionID";

  public static final String APP_URL_KEY = "appUrlKey";

  public static final String TARGET = "targetWidget";

  public static final String VALUE = "value";

  public static final String ALERT_TITLE = "title";

  public static final String ALERT_MSG = "message";

  public static final String SLOT_NAME = "slotName";

  /**
   * Set by ClickPushListener to the resolved runtime slot ids, one per SLOT_NAME entry.
   */
  public static final String RUNTIME_SLOT = "slotId";

  public static final String FORM_NUMBER = "formNumber";

  public static final String ROW = "row";

  public static final String WIDGET_NAME = "formWidgetName";

  public static final String INTERACTION_BIO = "interactionBio";

  public static final String INTERACTION_HTML = "interactionHTML";

  public static final String PROPERTY_NAME = "propertyName";

  public static final String FORM_NAME = "formName";

  public static final String INTERACTION_FORM = "interactionForm";

  public static final String PAGE_ID = "pageId";

  public static final String POPUP_FORM = "popupForm";

  public static final String REPLY = "replyCode";

  public static final String RESPONSEID = "responseID";

  public static final String PUSH_FORM_NAME = "push_formName";

  public static final String PUSH_SLOT_NAME = "push_slotName";

  public static final String PUSH_FORM_WIDGET_NAME = "push_formWidgetName";

  public static final String PUSH_EVENT_NAME = "push_eventName";

  public static final String PUSH_BIO_REF = "push_bioRef";

  public static final String TF_KEYS = "tfKey";

  public static final String TF_VALUES = "tfValue";

  protected static ILoggerCategory _log = LoggerFactory
      .getInstance(PushListener.class);

  protected static long LOGCAT = SuggestedCategory.PUSH;

  private PushServiceTraceByUsername _traceByUsername = new PushServiceTraceByUsername();

  public PushListener() {
    super();
  }

  public static void registerEventDefinition() {

  }

  /**
   * Method for sending Push Event to a push subscription. Same basic method
   * used for all push events.
   * 
   * @param event
   *          the push event
   * @param subscription
   *          the push subscription to send event
   * @throws PushException
   */
  public void sendEvent(Event event, PushSubscription subscription)
      throws PushException {
    // A null subscription is skipped without error, but the send is still logged.
    String type = (String) event
        .getEventProperty(PushListener.TYPE);

    String agentId = (String) event
        .getEventProperty(PushListener.AGENT);

    if (subscription != null) {
      subscription.push(event);
    }
    if (_log.isEnabledFor(10000)) {
      _log.debug("LOG_PUSHSENDEVENT",
          "Sending event of type {0} to agent {1}",
          LOGCAT, type, agentId);
    }
  }

  /**
   * Method used to dump the event data in string form.
   * 
   * @param event the Event
   * @return string dump of event
   */
  private String dumpEvent(Event event) {
    // The type of VALUE picks the layout. String[][][] means form, widget and property; String[][]
    // means one value per widget. Any other type yields an empty string.
    StringBuffer sb = new StringBuffer();
    String agentId = (String) event
        .getEventProperty(PushListener.AGENT);
    String type = (String) event
        .getEventProperty(PushListener.TYPE);
    String interactionID = (String) event
        .getEventProperty(PushListener.INTERACTION);

    String[] formNames = (String[]) event
        .getEventProperty(PushListener.FORM_NAME);
    String[] slotNames = (String[]) event
        .getEventProperty(PushListener.SLOT_NAME);

    String[][] widgetNames = (String[][]) event
        .getEventProperty(PushListener.WIDGET_NAME);

    Object values = event.getEventProperty(PushListener.VALUE);

    if (values instanceof String[][][]) {
      // multi var event
      String[][][] propValues = (String[][][]) event
          .getEventProperty(PushListener.VALUE);

      String[][][] propNames = (String[][][]) event
          .getEventProperty(PushListener.PROPERTY_NAME);

      sb.append("agentId <").append(agentId).append(">, type <").append(
          type).append(">, interactionID <").append(interactionID).append(">");

      // The indexes assume parallel arrays: slotNames and widgetNames need an entry per form, and
      // propNames and propValues an entry per widget.
      if (formNames != null && widgetNames != null && propNames != null
          && propValues != null) {
        for (int i = 0; i < formNames.length; i++) {
          for (int j = 0; j < widgetNames[i].length; j++) {
            for (int k = 0; k < propNames[i][j].length; k++) {
              sb.append("\n");
              sb.append("form <").append(formNames[i])
                  .append(">, slot <").append(slotNames[i])
                  .append(">, widget <").append(widgetNames[i][j])
                  .append(">, property <").append(propNames[i][j][k])
                  .append(">, value <").append(propValues[i][j][k]).append(
                      ">");
            }
          }
        }
      }
    } else if (values instanceof String[][]) {
      // value event
      String[][] widgetValues = (String[][]) event
          .getEventProperty(PushListener.VALUE);
      sb.append("agentId <").append(agentId).append(">, type <").append(
          type).append(">, interactionID <").append(interactionID).append(">");

      if (formNames != null && widgetNames != null && widgetValues != null) {
        for (int i = 0; i < formNames.length; i++) {
          for (int j = 0; j < widgetNames[i].length; j++) {
            sb.append("\n");
            sb.append("form <").append(formNames[i]).append(">, slot <")
                .append(slotNames[i]).append(">, widget <").append(
                    widgetNames[i][j]).append(">, value <").append(
                    widgetValues[i][j]).append(">");
          }
        }
      }
    }    
    return sb.toString();
  }


  /**
   * Handle event. 
   * 
   * @param event the Event
   *
   * @throws PushException
   */
  public void handleEvent(Event event)
      throws PushException {

    // Main entry point. A PushException, including a missing subscription, reaches the caller
    // unchanged.
    try {
      onEvent(event);

    } catch (PushException ex){
      throw ex;
    }
  }

  /**
   * Process push event. Delegates down to the necessary PushEventProcessor
   * 
   * @param event the push event associated with user id
   * @param subscription the push subscription to the agent associated with user id
   * @throws PushException
   */
  public void processEvent(Event event,
      PushSubscription subscription) throws PushException {
    // Both type and subscription must be non-null, or this throws NullPointerException.
    String type = (String) event
        .getEventProperty(PushListener.TYPE);
    String interactionID = (String) event
        .getEventProperty(PushListener.INTERACTION);
    // set the push subscription id into the event
    event.setEventProperty(PushListener.PUSH_SUBSCRIPTION_ID, new Integer(
        subscription.getSubscriptionId()));

    PushEventProcessor processor = null;

    // Uses endsWith, not equals, so any type ending in VALUE goes to SetValuePushListener. This
    // test runs before all the others.
    if (type.endsWith("VALUE")) {
      // Handles all value events for slots
      processor = new SetValuePushListener(this);
    }

    else if (type.equals("PROPERTY")) {
      processor = new SetPushListener(this);
    }

    else if (type.equals("INTERACTION_NEW")) {
      // Handles all new interaction event
      processor = new PushTaskProcessor(this);
      // Only PushTaskProcessor instances receive the subscription. The other processors never get
      // one.
      processor.setSubscription(subscription);
    }

    else if (type.equals("INTERACTION_CANCEL")
        || type.equals("MODAL_CANCEL")) {
      processor = new CancelInteractionPushListener(this);
    }

    else if (type.equals("INTERACTION_ASK")) {
      // Handles interaction ask events
      processor = new PushTaskProcessor(this);
      processor.setSubscription(subscription);
    }

    else if (type.equals("MESSAGE")) {
      // handles a message event responsible for displaying a message box in the
      // UI
      processor = new MessagePushListener(this);
    }

    else if (type.equals("CLICK")) {
      // Handles all click events to screen form widgets
      processor = new ClickPushListener(this);
    }

    else if (type.equals("ERROR_MESSAGE")) {
      // Handles all Error message to client popup
      processor = new SetPushListener(this);
    }

    else if (type.equals("INTERACTION_SELECT")) {
      // Handles interaction selection
      processor = new SelectInteractionPushListener(this);
    }

    else if (type.equals("POPUP")) {
      // Handles popup events
      processor = new PushTaskProcessor(this);
      processor.setSubscription(subscription);
    }

    // Unknown types get no processor. onEvent still pushes such events unchanged.
    if (processor != null) {

      // Events processed here for the same subscription object don't overlap. cleanup runs outside
      // the lock and is skipped if processEvent throws.
      synchronized (subscription) {
        // Process the event
        EpnyControllerState state = subscription.getState();
        processor.processEvent(event, interactionID, state);
      }
      // Perform any clean up
      processor.cleanup();
      processor = null;
    }
  }


  private void onEvent(Event event) throws PushException {
    String type = (String) event
        .getEventProperty(PushListener.TYPE);

    String interactionID = (String) event
        .getEventProperty(PushListener.INTERACTION);

    String agentId = (String) event
        .getEventProperty(PushListener.AGENT);
    
    if (_log.isEnabledFor(10000)) {
      _log.debug("LOG_PUSHSENDEVENT",
          "Sending event of type {0} to agent {1}",
          LOGCAT, type, agentId);
    }
    PushSubscriptionManager psm = PushSubscriptionManager.getInstance();
    // An agent with no subscription is an error here, not a silent drop.
    PushSubscription subscription = psm
          .getSubscription(agentId);
    
    // Check if the subscription exists
    if (subscription==null) {
      // Raise an exception if there is no push subscription by the agent Id
      throw new PushException("EXP_NOSUB",
      "Could not find the push subscription for agent {0} when pushing event of type {1} with interaction {2}",
      new Object[] {agentId,type, interactionID});  
    }    

    // Processing must come before sending so the client gets the properties the processors add,
    // such as RUNTIME_SLOT or a default title. A processing error means nothing is sent.
    processEvent(event,subscription);

    sendEvent(event, subscription);

    // Matches only the String "true". The subscription is cleaned up after the push, so the client
    // still receives this event.
    if ("true".equals(event.getEventProperty("is_modal_logout"))) {
      _traceByUsername.info(subscription.getAgentId(), "LOG_PUSH_TRACE_WILL_CLEANUP_SUB_DURING_ON_EVENT",
          "PushListener will cleanup subscription during on event {0}", SuggestedCategory.CTI, subscription);

      subscription.cleanup();
    }
  }
}
