/*
 * Contract for a registry of performance monitors held by name, letting callers add, look up,
 * remove, start and stop them by that name.
 */
package com.quaretec.shr.qa.fist.proto.util.perf;

public interface IPerfRepository
{
   public void addMonitor( IPerfMonitor mon );
   public IPerfMonitor getMonitor( String pattern );
   public void addPerfTimer( IPerfMonitor mon, String name );
   public void removeMonitor( String name );
   public void startMonitor( String name );
   public void stopMonitor( String name );
}
