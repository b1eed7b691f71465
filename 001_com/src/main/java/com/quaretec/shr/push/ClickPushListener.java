/*
 * Turns each slot name carried by a click event into a runtime slot id and writes the resulting
 * array back onto the event under RUNTIME_SLOT, for use by later dispatch. A name may carry its id
 * directly after a "#%" prefix. Any other name is looked up first among the screen slots of the
 * state's metadata, then among the slots of the form named at the same index. Any name that cannot
 * be resolved throws PushException and ends processing of the event.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * An event listener which processes events of type "click". It resolves the
 * runtime slot ids of the slots to be clicked.
 */

public class ClickPushListener implements PushEventProcessor {
  protected static ILoggerCategory _log = LoggerFactory
      .getInstance(ClickPushListener.class);

  protected static long LOGCAT = SuggestedCategory.PUSH;

  private PushCallback listener = null;

  private PushSubscription pushSubscription = null;

  public ClickPushListener(PushCallback listener) {
    this.listener = listener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#setSubscription(com.quaretec.shr.push.PushSubscription)
   */
  public void setSubscription(PushSubscription ps) {
    this.pushSubscription = ps;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#cleanup()
   */
  public void cleanup() {
    this.pushSubscription = null;
    this.listener = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quaretec.shr.push.PushEventProcessor#processEvent(com.quaretec.shr.aef.element.Event,
   *      java.lang.String, com.quaretec.shr.ui.state.EpnyControllerState)
   */
  public void processEvent(Event event, String interactionID,
      EpnyControllerState state) throws PushException {
    String agentId = (String) event
        .getEventProperty(PushListener.AGENT);
    // Form names are read by the same index as slot names, so this array must be at least as long
    // as the slot name array.
    String[] formNames = (String[]) event
        .getEventProperty(PushListener.FORM_NAME);
    String[] slotNames = (String[]) event
        .getEventProperty(PushListener.SLOT_NAME);
    Integer[] formNumbers = (Integer[]) event
        .getEventProperty(PushListener.FORM_NUMBER);
    Form[] forms = new Form[formNames.length];
    String[] slots = new String[slotNames.length];
    for (int i = 0; i < slotNames.length; i++) {
      String slotName = slotNames[i];
      // The exception's {0} argument is null here, since it is the slot name itself.
      if (slotName == null) {
        throw new PushException("EXP_SETPUSHLISTENERNOSLOT",
            "No slot with name {0} exists for setting value for interaction {1}",
            new Object[] { slotName, interactionID });
      }
      // If the slot name starts with #%, then it carries the runtime slot id
      // directly, else the slot is looked up by name
      if (slotName.length() > 2 && slotName.startsWith("#%")) {
        slots[i]= slotName.substring(2); 
      }
      else {
        if (_log.isEnabledFor(10000)) {
          _log.debug("LOG_CLICKPUSHLISTENERPROCCESSING",
              "Processing a click for interaction {0} on screen slot {1} for {2}",
              LOGCAT, interactionID, slotName, agentId);
        }
        // Get the runtime slot to set into
        Slot slot = state.getMetadata().getScreenSlot(slotName);
        String formName = formNames[i];
        Form form = state.getMetadata().getForm(formName);
        forms[i]= form;
        if (slot == null) {
          // A missing form is an error only when the screen lookup has also failed.
          if (form == null) {
            throw new PushException("EXP_CLICKPUSHLISTENERNOFORM",
            "No form with name {0} exists for clicking for interaction {1}",
            new Object[] { formName, interactionID });
          }
          slot = form.getFormSlot(slotName);
        }
        if (slot == null) {
          throw new PushException("EXP_CLICKPUSHLISTENERNOSLOT",
              "No slot with name {0} exists for clicking for interaction {1}",
              new Object[] { slotName, interactionID });
        }
        slots[i]= slot.getID().toString(); 
      }
    }
    // Reset the event properties for processing in dispatch
    event.setEventProperty(PushListener.RUNTIME_SLOT, slots);

  }

}
