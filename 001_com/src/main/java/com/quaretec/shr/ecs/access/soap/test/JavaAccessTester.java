/*
 * Registers a SOAP-reachable service for AccessTesterInterface and calls a named service through
 * ECS. registerService builds the router URL from ConfigService and system properties, initialises
 * the Service and adds it to ServiceFactory. On the client side, main hands one Call to
 * callService. callService sends two lookups to ApacheSOAPAccess.SERVICE_LOCATION, first for the
 * location and then for the target object URI. It then invokes the requested method at that
 * location, and both lookups must succeed before the third call can run.
 */
package com.quaretec.shr.ecs.access.soap.test;

import com.quaretec.shr.ecs.access.soap.ApacheSOAPAccess;
import com.quaretec.shr.ecs.access.test.AccessTesterInterface;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class JavaAccessTester implements AccessTesterInterface
  {
  /**
   * Section name passed to ConfigService when reading the ApacheSOAPRouter property.
   */
  static final private String ECS = "ECS-SOAP";
  public static String SERVICE_URI = "JavaAccessTester";

  public JavaAccessTester()
    {
    }

  /**
   * Remote method that main names in its callService call; it returns an empty string.
   */
  public String test()
    {
    return "";
    }

  /**
   * Steps run in a fixed order: set the interface, initialise with the location properties, then
   * register. An EpiException from init is only printed, so the service is added to ServiceFactory
   * even when init fails.
   */
  public static void registerService() 
    { 
    ServiceURI uri = new ServiceURI(SERVICE_URI);
    Service service = new Service(uri);
    service.setServiceInterface("com.quaretec.shr.ecs.access.test.AccessTesterInterface");

    Properties props = new Properties();
    String routerName = ConfigService.getInstance().getProperty(ECS, "ApacheSOAPRouter");
    String appUrl = System.getProperty("app.url");
    String ecsUrl = System.getProperty("ecs.url");
    // When set, ecs.url overrides the default app.url.
    if (ecsUrl != null) appUrl = ecsUrl;

    String url = "http://"+System.getProperty("web.server")+"/"+appUrl+"/"+routerName;
    props.setProperty("location",url);

    props.setProperty("targetObjectURI",SERVICE_URI);
    try { service.init(0, props); } 
    catch (EpiException efe) { efe.printStackTrace(); }
    ServiceFactory.addService(service);
    }
  
  /********************************************************************************************************
   * Client
   ********************************************************************************************************/
  
  public static void main(String[] args) throws Exception, EpiException
    {
    // A single Call object is reused for all three requests in callService.
    Call call = new Call();
    callService(call,SERVICE_URI,"test");
    }
  
  /**
   * The same one-element params Vector, holding serviceURI=uri, serves both lookups. The service
   * call itself sends null params. The lookup return values are cast to String, because they feed
   * the URL and the target object URI of the third call.
   */
  public static void callService(Call call, String uri, String method) throws Exception, EpiException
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
    Response serviceResponse = makeSOAPCall(call, (String)locationResponse.getReturnValue().getValue(), "",(String)targetObjectResponse.getReturnValue().getValue(), method, null, null,false);
    System.out.println(serviceResponse.getReturnValue().getValue());
    }

  /**
   * Because the Call is reused, each invocation resets the target object URI, method and params
   * before invoking. The header is changed only when one is given. A URL that cannot be parsed
   * throws MalformedURLException from new URL.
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
    // On a SOAP fault, the fault code and fault string are printed. A generic Exception is thrown
    // unless faultExpected is true, in which case the faulted Response is returned to the caller.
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
