/*
 * Shuts the JBoss server down from its own thread. It calls the shutdown operation of the
 * jboss.system:type=Server MBean through a reflectively loaded server class. Failed calls are
 * retried after a pause, and once retries run out the JVM ends with status 2.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Method;

/**
 * This class restarts the jboss server by invoking its shutdown operation.
 * 
 * 
 */
public class JBossServerStop extends Thread
{
  
  private static ILoggerCategory _log = LoggerFactory.getInstance(com.quaretec.shr.eai.admin.utils.JBossServerStop.class);
  
  public JBossServerStop(String threadName)
  {
    super(threadName);
  }

  /**
   * This method restarts the jboss server.
   * 
   * 
   */
  public void run()
  {
    try
    {
      // Counter 0 marks the first attempt, and each retry passes the next value.
      this.restartMobileServer(0);
    }
    catch (DeploymentException de)
    {
      // Failures are only logged here, so the thread ends without propagating them.
      _log.error(de);
    }
  }
  
  /**
   * This method is invoked to restart the server.
   *  
   * @param tryy		The number of retry attemps for restart
   */
  private void restartMobileServer(int tryy)
  throws DeploymentException
  {
    String name       = "jboss.system:type=Server";
    String methodName = "shutdown";
    
    String[]argTypes = null;
    String[]args     = null;
    
    String serverMethodName = "invokeOpByName";
    
    try
    {
      // The class is loaded by name, so a missing JBoss class appears as ClassNotFoundException at
      // run time rather than stopping this class from loading.
      Class ServerClass              = Class.forName("org.jboss.jmx.adaptor.control.Server");
      Method serverMethod = ServerClass.getMethod(serverMethodName, new Class[] {String.class, String.class, String[].class, String[].class });

      serverMethod.invoke(this, new Object[]{name, methodName, argTypes, args});
    }
    catch (ClassNotFoundException cnfe)
    {
      // Missing classes and missing methods are not retried; only the exceptions caught further
      // down lead to another attempt.
      _log.error("EXP_JBOSS_SERVER_CLASS_NOT_FOUND", "JBoss Server Class not Found", cnfe);
      throw new DeploymentException("EXP_JBOSS_SERVER_CLASS_NOT_FOUND", "JBoss Server Class not Found", cnfe);
    }
    catch (NoSuchMethodException nsme)
    {
      _log.error("EXP_JBOSS_SERVER_METHOD_NOT_FOUND", "JBoss Server Method not Found", nsme);
      throw new DeploymentException("EXP_JBOSS_SERVER_METHOD_NOT_FOUND", "JBoss Server Method not Found", nsme);
    }
    catch (Exception jme)
    {
      // try 6 times then exit
      if (tryy < 6)
      {
        // Waits 10 seconds and then retries. Attempts run with counters 0 through 6, which makes
        // seven calls and about 60 seconds of waiting before it gives up.
        try { Thread.currentThread(); Thread.sleep(10000L); } catch (InterruptedException ignore) {}
        restartMobileServer(tryy + 1);
        return;
      }
      
      _log.error("EXP_FAILED_RESTARTING_JBOSS_SERVER", "Tried restarting jboss server 6 times and still failing. Failed restarting jboss server", jme);

      // Ends the JVM with status 2. The throw below runs only if exit itself throws, for example a
      // SecurityException.
      try { System.exit(2); } catch (Exception ignore) {}

      throw new DeploymentException("EXP_FAILED_RESTARTING_JBOSS_SERVER", "Tried restarting jboss server 6 times and still failing. Failed restarting jboss server", jme);
    }
  }
}
