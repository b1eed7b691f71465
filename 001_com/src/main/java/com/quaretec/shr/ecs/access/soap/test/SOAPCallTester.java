/*
 * Test case that first marks the server as started and sets up test registrations. It then calls
 * SampleService.getMessage through ECS and checks the greeting. Each callService overload performs
 * the same three requests through makeSOAPCall: a location lookup, a target-object-URI lookup,
 * then the actual method call. The two- and four-argument forms catch every Exception and return
 * null. The seven-argument form sends typed, named arguments and lets exceptions propagate.
 */
package com.quaretec.shr.ecs.access.soap.test;

import com.quaretec.shr.ecs.access.soap.ApacheSOAPAccess;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class SOAPCallTester extends EpnyTestCase
  {
  public SOAPCallTester(String name) 
    {
    super(name);
    }

  public void setUp() throws Exception
    {
    super.setUp();
    // For testing, we assume ECS is already up and running.
    ServerStatus.setStarted();
    ServiceRegistrations.setupForTest();
    }
  
  public static void testSOAP() 
    {
    Call call = new Call();
    // The expected suffix 1 matches SampleService's counter after the first getMessage call on
    // that instance.
    String ret = (String)callService(call,SampleService.SERVICE_URI,"getMessage");
    assertEquals(ret,"Hello World from SOAP 1");
    // Parallel arrays in the shape the seven-argument callService takes: values, parameter names
    // and parameter classes.
    Object[] params = {new Integer(7),new Integer(3)};
    String[] names = {"a","b"};
    Class[] classes = {java.lang.Integer.class,java.lang.Integer.class};
    }

  public static Object callService(Call call, String uri, String method) 
    {
    return callService(call,uri,method,true);
    }

   /**
    * Any failure, whether a bad URL, a lookup fault or a failed invoke, is printed and turned into
    * a null return. Callers therefore cannot tell an error from a service that returned null.
    */
   public static Object callService(Call call, String uri, String method, boolean print)
    {
    print = false;
    try
      {
      // First, find out service location from ECS
      Vector params = new Vector();
      Parameter param = new Parameter("serviceURI",String.class,uri,null);
      params.add(param);
      Response locationResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",ApacheSOAPAccess.SERVICE_URI,"getLocation", params, null,false); 
      // Second, find out target object uri
      Response targetObjectResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",ApacheSOAPAccess.SERVICE_URI,"getTargetObjectURI", params, null,false); 
      // Now use the service location to call the service
      Response serviceResponse = makeSOAPCall(call, (String)locationResponse.getReturnValue().getValue(), "",(String)targetObjectResponse.getReturnValue().getValue(), method, null, null,false);
      if (print) System.out.println("Message from "+uri+": "+(String)serviceResponse.getReturnValue().getValue());
      return serviceResponse.getReturnValue().getValue();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    return null;
    }

  /**
   * mparams, mnames and mclasses are read by the same index, so mnames and mclasses must be at
   * least as long as mparams. Example: {7,3}, {"a","b"}, {Integer,Integer} yields Parameter a=7
   * and Parameter b=3, both typed Integer. An empty mparams sends an empty Vector.
   */
  public static Object callService(Call call, String uri, String method, Object[] mparams, String[] mnames, Class[] mclasses, boolean print)
    throws Exception, EpiException 
    {
    // First, find out service location from ECS
    Vector params = new Vector();
    Parameter param = new Parameter("serviceURI",String.class,uri,null);
    params.add(param);
    Response locationResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",ApacheSOAPAccess.SERVICE_URI,"getLocation", params, null,false); 
    System.out.println("Location of sample service = " + locationResponse.getReturnValue().getValue());
    // Second, find out target object uri
    Response targetObjectResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",ApacheSOAPAccess.SERVICE_URI,"getTargetObjectURI", params, null,false); 
    System.out.println("Target object uri of sample service = " + targetObjectResponse.getReturnValue().getValue());
    // Now use the service location to call the service
    params = new Vector();
    for (int i=0; i<mparams.length; i++)
      {
      param = new Parameter(mnames[i],mclasses[i],mparams[i],null);
      params.add(param);
      }
    Response serviceResponse = makeSOAPCall(call, (String)locationResponse.getReturnValue().getValue(), "",(String)targetObjectResponse.getReturnValue().getValue(), method, params, null,false);
    if (print) System.out.println("Message from "+uri+": "+(String)serviceResponse.getReturnValue().getValue());
    return serviceResponse.getReturnValue().getValue();
    }
  
  /**
   * Sets target object URI, method, params and SOAP encoding on the shared Call, then invokes it
   * at urlString with actionURI. A fault throws unless faultExpected is true.
   */
  public static Response makeSOAPCall(Call call, String urlString, String actionURI, String targetObjectURI, String method, Vector params, Header header, boolean faultExpected) throws Exception 
    {
    URL url = new URL(urlString);
    call.setTargetObjectURI(targetObjectURI);
    call.setMethodName(method);
    call.setParams(params);
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    if (header != null) call.setHeader(header);
    Response resp = call.invoke(url, actionURI); 
    if (resp.generatedFault()) 
      {
      Fault fault = resp.getFault();
      System.out.println("Ouch, the call failed: ");
      System.out.println("  Fault Code   = " + fault.getFaultCode());
      System.out.println("  Fault String = " + fault.getFaultString());
      if (!faultExpected) throw new Exception("Unknown Exception");
      }
    else 
      {
      resp.getReturnValue();
      }
    return resp;
  }
  }
