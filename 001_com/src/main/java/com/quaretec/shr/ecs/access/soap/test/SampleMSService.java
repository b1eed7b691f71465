/*
 * Registers two WSDL-described services with ServiceFactory, SampleMSService and HelloMSService.
 * Both are set up in the same sequence: create the Service, set its interface, call
 * canAccessOverProtocol(2), then init(3, props) with the WSDL file, port name and service name. An
 * init failure is printed, and the service is still added.
 */
package com.quaretec.shr.ecs.access.soap.test;

import com.quaretec.shr.ecs.access.soap.MSSOAPAccess;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

public class SampleMSService
  {
  static final private String ECS = "ECS-SOAP";
  public static String SERVICE_URI = "SampleMSService";
  public static String HELLO_SERVICE_URI = "HelloMSService";

  public static void registerService() 
    { 
    ServiceURI uri = new ServiceURI(SERVICE_URI);
    Service service = new Service(uri);
    service.setServiceInterface("com.quaretec.shr.ecs.access.test.SampleServiceInterface");
    service.canAccessOverProtocol(2);
    Properties props = new Properties();
    // WSDL file path is resolved relative to MSSOAPAccess.WSDL_BASE.
    props.setProperty("wsdlFileName",MSSOAPAccess.WSDL_BASE+"SampleService.wsdl");
    props.setProperty("portName","SampleServiceSoapPort");
    props.setProperty("serviceName","SampleService");
    try { service.init(3, props); } 
    catch (EpiException efe) { efe.printStackTrace(); }
    ServiceFactory.addService(service);

    // Variables are reassigned for the second registration, and a fresh Properties object holds
    // HelloCOM's WSDL, port and service names.
    uri = new ServiceURI(HELLO_SERVICE_URI);
    service = new Service(uri);
    service.setServiceInterface("com.quaretec.shr.ecs.access.test.HelloServiceInterface");
    service.canAccessOverProtocol(2);
    props = new Properties();
    props.setProperty("wsdlFileName",MSSOAPAccess.WSDL_BASE+"HelloCOM.wsdl");
    props.setProperty("portName","Class1SoapPort");
    props.setProperty("serviceName","HelloCOM");
    try { service.init(3, props); } 
    catch (EpiException efe) { efe.printStackTrace(); }
    ServiceFactory.addService(service);
   }
  }
