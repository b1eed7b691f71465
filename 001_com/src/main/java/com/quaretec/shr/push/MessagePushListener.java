/*
 * Makes sure a message push event carries an alert title before it is sent. When the event has no
 * title, the localized DEFAULT_ALERT_TITLE text for the controller state's locale is looked up and
 * stored on the event. Nothing else on the event changes. The callback and subscription are held
 * until cleanup clears them.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * An event listener which processes events of type "message". This is done to
 * send generic message across.
 * 
 */

public class MessagePushListener implements PushEventProcessor {
  protected static ILoggerCategory _log = LoggerFactory
      .getInstance(SetPushListener.class);

  protected static long LOGCAT = SuggestedCategory.PUSH;

  private PushCallback listener = null;

  private PushSubscription pushSubscription = null;

  public MessagePushListener(PushCallback listener) {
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
  public void processEvent(Event pushevent, String interactionID,
      EpnyControllerState state) {
    String title = (String) pushevent
        .getEventProperty(PushListener.ALERT_TITLE);

    // The state is used only on this path, to get the locale for the default text.
    if (title == null) {
      title = MetaDataAccess.getInstance().getLocalizedTextMessage(
          "DEFAULT_ALERT_TITLE", null, state.getLocale());
    }
    // The title is written back in both cases, so an existing title is simply stored again
    // unchanged.
    pushevent.setEventProperty(PushListener.ALERT_TITLE, title);
  }

}
