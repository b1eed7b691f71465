package com.quaretec.shr.qa.fist.proto.util.perf;

import java.lang.reflect.Constructor;

/**
 * Creates monitors and repositories by class name, so the classes can be chosen by system
 * properties. The named class needs a public constructor taking the name as its only argument.
 */
public class PerfMonitorFactory
{
   /** The singleton instance. */
   private static PerfMonitorFactory _instance = new PerfMonitorFactory();

   public static PerfMonitorFactory getInstance()
   {
      return _instance;
   }

   /**
    * A null class name gives the monitor that records nothing.
    */
   public IPerfMonitor newMonitorInstance( String className, String monitorName ) throws Exception
   {
      return (IPerfMonitor)newNamedInstance( className == null ? PerfMonitorStub.class.getName() : className, monitorName );
   }

   /**
    * A null class name gives a plain PerfMonitorRepository.
    */
   public IPerfRepository newRepositoryInstance( String className, String repositoryName ) throws Exception
   {
      return (IPerfRepository)newNamedInstance( className == null ? PerfMonitorRepository.class.getName() : className, repositoryName );
   }

   private Object newNamedInstance( String className, String name ) throws Exception
   {
      Class clazz = Class.forName( className );
      Constructor ctor = clazz.getConstructor( new Class[] { String.class } );
      return ctor.newInstance( new Object[] { name } );
   }
}
