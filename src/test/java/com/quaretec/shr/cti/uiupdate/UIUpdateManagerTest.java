package com.quaretec.shr.cti.uiupdate;

import junit.framework.TestCase;

/**
 * The UI update manager's per-agent queues, with the calls a worker makes. No handler is
 * configured, so the manager's own workers end at once and take no items.
 */
public class UIUpdateManagerTest extends TestCase
{
   public void testUnlockAfterTheAgentsQueueWasReplacedKeepsTheNewQueuesItem()
   {
      UIUpdateManager manager = UIUpdateManager.getUIUpdateManagerInstance();
      manager.addAgentQueue("ui_agent");
      manager.addQueueItemtoQueue("ui_agent", new UIUpdateQueueItem("ui_agent"));
      assertNotNull(manager.getNextQueueItem());

      // the agent's queue is created again while a worker still holds the item of the old one
      manager.addAgentQueue("ui_agent");
      UIUpdateQueueItem next = new UIUpdateQueueItem("ui_agent");
      manager.addQueueItemtoQueue("ui_agent", next);
      manager.unlockQueue("ui_agent");
      assertSame(next, manager.getNextQueueItem());
   }
}
