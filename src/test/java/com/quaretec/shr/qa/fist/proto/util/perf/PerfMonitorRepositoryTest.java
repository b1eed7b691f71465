package com.quaretec.shr.qa.fist.proto.util.perf;

import junit.framework.TestCase;

/**
 * The repository makes a named timer on demand: a real one when fist.perf.monitors.enabled is
 * "true", otherwise one that records nothing; a name already taken keeps its monitor.
 */
public class PerfMonitorRepositoryTest extends TestCase
{
   protected void tearDown()
   {
      System.getProperties().remove("fist.perf.monitors.enabled");
      System.getProperties().remove("fist.perf.monitors.timer");
   }

   public void testTimersAreMadeFromTheSystemProperties()
   {
      PerfMonitorRepository repo = new PerfMonitorRepository("fist");

      repo.addPerfTimer(null, "off");
      assertTrue(repo.getMonitor("off") instanceof PerfMonitorStub);

      System.setProperty("fist.perf.monitors.enabled", "TRUE");
      System.setProperty("fist.perf.monitors.timer", PerfTimer.class.getName());
      repo.addPerfTimer(null, "translate");
      IPerfMonitor timer = repo.getMonitor("translate");
      assertTrue(timer instanceof PerfTimer);
      assertEquals("translate", timer.getMonitorName());
      repo.startMonitor("translate");
      repo.stopMonitor("translate");
      assertEquals(1, timer.getCount());

      repo.addPerfTimer(null, "translate");
      assertSame(timer, repo.getMonitor("translate"));
      // An unknown monitor class is reported, and no monitor is registered.
      System.setProperty("fist.perf.monitors.timer", "no.such.Monitor");
      repo.addPerfTimer(null, "missing");
      assertNull(repo.getMonitor("missing"));
   }
}
