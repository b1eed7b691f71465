/*
 * Sends a keep alive event to push subscriptions at a fixed interval from its own thread, which
 * the constructor starts at once. Each round copies the manager's subscriptions and pushes the
 * shared static event to every one that is alive, logging rather than throwing failures, then
 * sleeps. With no subscriptions, the thread blocks on the ANY_SUBSCRIPTIONS monitor until
 * notified. destroy only clears the loop flag, so the thread exits after its current wait or
 * sleep.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * Utility class to send keep alive event to push client at regular intervals.
 * 
 */

public class KeepAlive implements Runnable {
  /**
   * The keep alive thread waits on this monitor while there are no subscriptions, and it resumes
   * only when something notifies on it.
   */
  public static final Object ANY_SUBSCRIPTIONS = new Object();
  /**
   * One event instance, built once in the static block, is pushed to every subscription.
   */
  public static Event keepAliveEvent = null;
  public static final String KEEP_ALIVE = "keepAlive";

  private PushSubscriptionManager manager = null;

  /**
   * This flag is read only at the top of each loop pass.
   */
  public boolean keepRunning = true;

  /**
   * This is the pause in milliseconds passed to Thread.sleep. A negative value makes sleep throw
   * IllegalArgumentException, which is caught and logged, so the loop then runs without pausing.
   */
  public int frequency = -1;

  private static final ILoggerCategory _logger = LoggerFactory
      .getInstance(KeepAlive.class);

  static {
    keepAliveEvent = new Event();
    keepAliveEvent.setEventProperty(PushListener.TYPE,
        KEEP_ALIVE);
  }

  /**
   * Fields are assigned before the thread starts, so run sees the manager and frequency.
   */
  public KeepAlive(PushSubscriptionManager subManager, int frequency) {
    this.manager = subManager;
    this.frequency = frequency;
    Thread t = new Thread(this);
    t.start();
  }

  public void destroy() {
    this.keepRunning = false;
  }

  /**
   * Sends keep alive event.
   * 
   * @param ps
   *          push subscription to send keep alive to.
   *  
   */

  public static void sendKeepAlive(PushSubscription ps) {
    try {
      // Dead subscriptions are skipped. Failures are logged and never reach the caller.
      if (ps.isAlive()) {
        ps.push(keepAliveEvent);
      }
    } catch (PushException pe) {
      _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_1",
          "Push Exception while sending keep alive.",
          SuggestedCategory.PUSH, pe);
    } catch (Exception e) {
      _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_2",
          "Unexpected error while sending keep alive.",
          SuggestedCategory.PUSH, e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    while (keepRunning) {
      _logger.debug("LOG_PUSH_KEEP_ALIVE_THREAD_WAKING",
          "Keep Alive Thread Waking Up", SuggestedCategory.PUSH );
      // Iterating over a copy keeps changes to the manager's collection from affecting this round.
      ArrayList list = new ArrayList(this.manager.getSubscriptions());

      if (list == null || list.size() == 0) {
        // Wait until a subscription is registered
        synchronized (ANY_SUBSCRIPTIONS) {
          try {
            // After waking, whether notified or interrupted and logged, the loop still sleeps once
            // before rescanning.
            ANY_SUBSCRIPTIONS.wait();
          } catch (InterruptedException ie) {
            _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_3",
                "Interrupted Exception in keep alive thread.",
                SuggestedCategory.PUSH, ie);
          } catch (Exception e) {
            _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_4",
                "Unexpected Exception in keep alive thread.",
                SuggestedCategory.PUSH, e);
          }
        }
      } else {
        PushSubscription ps = null;
        _logger.debug("LOG_PUSH_KEEP_ALIVE_SUB_COUNT",
            "{0} push subcriptions found", SuggestedCategory.PUSH,
            new Object[] { new Integer(list.size()) });
        try {
          for (int i = 0; i < list.size(); i++) {
            ps = (PushSubscription) list.get(i);
            if (ps.isAlive()) {
              // Catching per subscription lets one failing push not stop the others, but any other
              // exception ends the rest of this round.
              try {
                ps.push(keepAliveEvent);
              }
              catch (PushException pe) {
                _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_5",
                    "Push Exception while sending keep alive.",
                    SuggestedCategory.PUSH, pe);
              }
            }
          }
        } catch (Exception e) {
          _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_6",
              "Unexpected exception in keep alive thread.", 
              SuggestedCategory.PUSH, e);
        }
      }
      try {
        Thread.sleep(frequency);
      } catch (Exception ex) {
        _logger.error("EXP_PUSH_KEEP_ALIVE_THREAD_7",
            "Unexpected exception in keep alive thread.",
            SuggestedCategory.PUSH, ex);
      }
      list = null;
    }
  }
}
