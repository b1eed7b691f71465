package com.quaretec.shr.ecs.access.java.test;

import com.quaretec.shr.ecs.access.java.JavaAccess;
import com.quaretec.shr.ecs.access.jms.JMSServiceObjectInterface;
import com.quaretec.shr.ecs.access.test.SampleServiceInterface;
import com.quaretec.shr.ecs.access.test.SampleTypeTestServiceInterface;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 *  A JUnit test case to test the JavaAccess class
 *  
 *  @see com.quaretec.shr.ecs.access.java.JavaAccess
 */
public class JavaCallTester extends EpnyTestCase
{
  public JavaCallTester(String name)
  {
    super(name);
  }

  /**
   * Marks the server as started and loads the test registrations. setUp runs this before every
   * test.
   */
  public static void setupServices()
  {
    ServerStatus.setStarted();
    ServiceRegistrations.setupForTest();
  }

  public void setUp() throws Exception
  {
    super.setUp();
    setupServices();
  }

  //Thread-safe counter of finished JMS test threads
  private static class Counter
  {
    int x = 0;
    public synchronized int get()
    {
      return x;
    }

    public synchronized void incr()
    {
      x++;
    }
  }
  public static Counter s_counter = new Counter();


  public static final  int SIZE = 50;
  private  static class JMSTest implements Runnable
  {
    JavaAccess _access = null;
    int threadCount;
    ClassLoader loader;
    static Integer s_count = new Integer(0);
    JMSTest(JavaAccess access, int x, ClassLoader loader)
    {
      _access = access;
      this.threadCount = x;
      this.loader = loader;
    }
    
    /**
     * Each thread opens its own JavaAccess and so gets its own session. Thread 3, for example,
     * publishes 3.0 and expects [3.0, "3.0"] back.
     */
    public void run()
    { 
      JavaAccess _access = new JavaAccess();
      JMSServiceObjectInterface jmsService = 
        (JMSServiceObjectInterface)_access.getInstance("SampleJMSService");

      
      Float f = new Float(1.0 * threadCount);
      
      ArrayList results = (ArrayList)jmsService.publish(f);
      
      Assert.assertEquals((String)results.get(1),f.toString());
      Assert.assertEquals(f,results.get(0));
      
      System.out.println("Thread[" + threadCount + "]= " + f);
      s_counter.incr();
      
    }
  }
  
  /**
   * The counters returned by getMessage show which proxies share a service object. Each expected
   * number follows from how many calls reached that object before.
   */
  public static void testJavaAccess() throws Exception
  {
    String result = null;
    
    
    JavaAccess javaAccess = new JavaAccess();

    //Test calling Java Service Twice
    SampleServiceInterface service = 
      (SampleServiceInterface) javaAccess.getInstance(SampleService.SERVICE_URI);

    result = service.getMessage();
    assertEquals("Hello World from Java 1", result);

    result = service.getMessage();
    assertEquals("Hello World from Java 2", result);

    //Test calling Java Service using the same instance of JavaAccess
    //which means it would be the same service instance
    service = (SampleServiceInterface) 
    javaAccess.getInstance(SampleService.SERVICE_URI);
    result = service.getMessage();
    assertEquals("Hello World from Java 3", result);

    //Test calling Java Service using a different instance of JavaAccess
    JavaAccess secondJavaAccess = new JavaAccess();
    service = (SampleServiceInterface) 
    secondJavaAccess.getInstance(SampleService.SERVICE_URI);
    result = service.getMessage();
    // The expected value is 4, not 1: the Java service object keeps its count across JavaAccess
    // instances. The EJB service below restarts at 1 for a new instance.
    assertEquals("Hello World from Java 4", result);
    
    
    

    //Test calling EJB Service Twice
    service = (SampleServiceInterface) 
    javaAccess.getInstance("EJBSampleService");
    result = service.getMessage();
    assertTrue(result.startsWith("Hello World from EJB 1"));

    result = service.getMessage();
    assertTrue(result.startsWith("Hello World from EJB 2"));

    //Test calling EJB Service using the same instance of JavaAccess
    //which means it would be the same service instance
    service = (SampleServiceInterface) 
    javaAccess.getInstance("EJBSampleService");
    
    result = service.getMessage();
    assertTrue(result.startsWith("Hello World from EJB 3"));

    //Test calling EJB Service using a different instance of JavaAccess
    //which means it would be a different service instance
    service = (SampleServiceInterface) 
    secondJavaAccess.getInstance("EJBSampleService");
    result = service.getMessage();
    assertTrue(result.startsWith("Hello World from EJB 1"));
    
    
    

    //Test calling SOAP Service using Java
    service = (SampleServiceInterface)
    javaAccess.getInstance(com.quaretec.shr.ecs.access.soap.test.SampleService.SERVICE_URI);
    result = service.getMessage();
    assertTrue(result.startsWith("Hello World from SOAP"));

    //Test calling SOAP Service using a different instance of JavaAccess

    service = (SampleServiceInterface)
    secondJavaAccess.getInstance(com.quaretec.shr.ecs.access.soap.test.SampleService.SERVICE_URI);

    result = service.getMessage();

    // A new JavaAccess gets a SOAP service whose count starts again at 1.
    assertEquals(result, "Hello World from SOAP 1");


    //Test Java Proxy calling JMS Service
    JMSServiceObjectInterface jmsService = 
      (JMSServiceObjectInterface) javaAccess.getInstance("SampleJMSService");
    
    Float f = new Float(20.0);
    // For publish-subscribe, index 0 holds the published Float and index 1 holds its string form.
    ArrayList results = (ArrayList)jmsService.publish(f);
    
    assertEquals((String)results.get(1),f.toString());
    assertEquals(f,results.get(0));
    
    
    //Test Java Proxy using a second instance of Java Access
    //to call the JMS Service
    JavaAccess javaAccess2 = new JavaAccess();
    jmsService = 
      (JMSServiceObjectInterface) 
        javaAccess2.getInstance("SampleJMSService");
    
    Float f3 = new Float(30.0);
    results = (ArrayList)jmsService.publish(f3);

    assertEquals((String)results.get(1),f3.toString());
    assertEquals(f3,results.get(0));

    
    //Test JMS Service using Point 2 Point messaging
    jmsService = 
      (JMSServiceObjectInterface) 
        javaAccess.getInstance("SampleJMSServiceP2P");
      
    Float f2 = new Float(40.0);
    ArrayList results2 = (ArrayList)jmsService.publish(f2);
    // Point-to-point returns the two values in the opposite order: the string at index 0 and the
    // Float at index 1.
    assertEquals((String)results2.get(0),f2.toString());
    assertEquals(f2,results2.get(1));
    
    
    
    
    //Test Type Mapping
    String serviceURI = "SampleTypeTestService";
    SampleTypeTestServiceInterface typeService =
      (SampleTypeTestServiceInterface)javaAccess.getInstance(serviceURI);
    
    assertEquals(typeService.getString(),"Hello World");
    assertTrue(typeService.getInt() == 10);
    assertTrue(typeService.getFloat() == 10.0);
    assertTrue(!typeService.getBoolean());
    
    String[] strArr = typeService.getStringArray();
    
    assertTrue(strArr.length == 2);
    assertEquals(strArr[0],"Hello");
    assertEquals(strArr[1],"World");
    
    // add is overloaded for int and String arguments, so these two calls exercise resolution by
    // argument types.
    assertTrue(typeService.add(2,3) == 5);
    assertEquals(typeService.add("Hello","World"),"HelloWorld");
    assertTrue(typeService.and(true,true));
    assertTrue(!typeService.and(false,true));
    
    
  }
}
