/*
 * Stores performance monitors in a name-keyed map and can also hold child repositories in a
 * separate map, which the monitor operations never consult. When no monitor is given, addPerfTimer
 * creates one through PerfMonitorFactory, choosing the timer or the stub by system properties.
 * startMonitor and stopMonitor then forward to the stored monitor by name and silently skip names
 * that are not registered.
 */
package com.quaretec.shr.qa.fist.proto.util.perf;

import com.quaretec.shr.qa.fist.proto.IFistConstants;

import java.util.HashMap;
import java.util.Map;

public class PerfMonitorRepository implements IPerfRepository, IFistConstants
{
   private Map  _repos    = new HashMap();
   private Map  _monitors = new HashMap();
   private String _name;

   public PerfMonitorRepository( String name )
   {
      _name = name;
   }

   public PerfMonitorRepository getRepository( String name )
   {
      return (PerfMonitorRepository)_repos.get( name );
   }

   public void addRepository( String name, PerfMonitorRepository repo )
   {
      _repos.put( name, repo );
   }

   public void addMonitor( IPerfMonitor monitor )
   {
      // The key is the monitor's own name, so adding a second monitor with the same name replaces
      // the first.
      _monitors.put( monitor.getMonitorName(), monitor );
   }

   public IPerfMonitor getMonitor( String monitorName )
   {
      // Returns null for a name that is not registered.
      return (IPerfMonitor)_monitors.get( monitorName );
   }

   public void addPerfTimer( IPerfMonitor monitor, String monitorName )
   {
      // An existing entry under monitorName is never replaced; in that case the call does nothing.
      if ( _monitors.get( monitorName ) == null )
      {
         if ( monitor == null )
         {
            PerfMonitorFactory  factory = PerfMonitorFactory.getInstance();
            // new Boolean(String) is true only for "true" in any letter case, so an unset or other
            // value selects the class named by fist.perf.monitors.stub.
            boolean  b =  new Boolean( System.getProperty( "fist.perf.monitors.enabled" ) ).booleanValue();
            try
            {
               IPerfMonitor mon = null ;
               if (b )
               {
                   mon = factory.newMonitorInstance( System.getProperty( "fist.perf.monitors.timer" ),
                                                            monitorName );   }
               else
               {
                  mon = factory.newMonitorInstance( System.getProperty( "fist.perf.monitors.stub" ), monitorName );
               }
               // The factory-built monitor is keyed by monitorName, the name it was given.
               _monitors.put( monitorName, mon );
            }
            catch ( Exception e )
            {
               // Factory failures are printed and swallowed, leaving no entry under monitorName.
               e.printStackTrace();
            }
         }
         else
         {
            // A supplied monitor is stored under its own name, which need not equal monitorName.
            _monitors.put( monitor.getMonitorName(), monitor );
         }
      }

   }

   public void removeMonitor( String monitorName )
   {
      _monitors.remove( monitorName );
   }

   public void startMonitor( String monitorName )
   {
      if ( _monitors.containsKey( monitorName ) )
      {
         ((IPerfMonitor)_monitors.get( monitorName )).start();
      }
   }

   public void stopMonitor( String monitorName )
   {
      if ( _monitors.containsKey( monitorName ) )
      {
         ((IPerfMonitor)_monitors.get( monitorName )).stop();
      }
   }

}
