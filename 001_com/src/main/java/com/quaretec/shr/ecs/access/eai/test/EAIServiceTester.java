/*
 * Drives the EAI access layer and the SOAP location service from a standalone program. main starts
 * the service registrations and runs test, which sends one request to SampleEAIService
 * synchronously and then one asynchronously, naming SampleAsyncReceiverService for the reply.
 * callService chains three makeSOAPCall invocations on one shared Call: it asks the location
 * service for a service's URL, then for its target object URI, then invokes the given method at
 * that URL. makeSOAPCall overwrites target, method, params and encoding on each use, so each step
 * replaces what the step before set on the Call.
 */
package com.quaretec.shr.ecs.access.eai.test;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.soap.ApacheSOAPAccess;
import com.quaretec.shr.ecs.access.test.AccessTesterInterface;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.exceptions.EpiException;

import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class EAIServiceTester implements AccessTesterInterface {

	public static final String SERVICE_URI = "EAIServiceTester";

	public EAIServiceTester() {
	}

	public static void println(String output) {
		// Each line goes to the EAI framework debug log, filling the {0} slot of the default
		// message.
		EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Default EAI framework message - {0}", output);
	}

	public String test() {

		// Any exception from either request is printed and swallowed, and "Done" is returned
		// regardless; if the synchronous request throws, the asynchronous one is never sent.
		try {
			EAIAccess eaiAccess = new EAIAccess();
			// call EAI framework and send request synchronously
			String netConnectObj  = "Synchronous Request";
			String output =  (String)eaiAccess.getSyncResponse(null, "SampleEAIService", null, netConnectObj);
			println("#### Synchronous Response : " + output);
			// call EAI framework and send request asynchronously

			netConnectObj  = "Asynchronous Request";
			eaiAccess.getAsyncResponse(null , "SampleEAIService", null, netConnectObj , "SampleAsyncReceiverService", 4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "Done";
	}

	public static void registerService() {
		ServiceURI uri = new ServiceURI(SERVICE_URI);
		Service service = new Service(uri);

		service.setServiceInterface("com.quaretec.shr.ecs.access.test.AccessTesterInterface");
		Properties props = new Properties();

		service.canAccessOverProtocol(0);
		props.setProperty("className", "com.quaretec.shr.ecs.access.eai.test.EAIServiceTester");
		try {
			service.init(2, props);
		} catch (EpiException efe) {
			efe.printStackTrace();
		}

		ServiceFactory.addService(service);
	}

	public static void main(String[] args) throws Exception, EpiException {
		ServiceRegistrations sr = new ServiceRegistrations();
		sr.startup(null);
		EAIServiceTester tester = new EAIServiceTester();

		tester.test();

	}

	/**
	 * Get the location of the service with specified URI and then call that
	 * service
	 */
	public static void callService(Call call, String uri, String method) throws Exception, EpiException {

		// Perform the call to get the service location

		Vector params = new Vector();

		Parameter uriParameter = new Parameter("serviceURI", String.class, uri, null);

		params.add(uriParameter);

		// The same one-parameter vector is sent to both location queries, and each answer is read
		// from the response's return value.
		Response locationResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",

		ApacheSOAPAccess.SERVICE_URI, "getLocation", params, null, false);

		println("Location of sample service = " + locationResponse.getReturnValue().getValue());

		Response targetObjectResponse = makeSOAPCall(call, ApacheSOAPAccess.SERVICE_LOCATION, "",

		ApacheSOAPAccess.SERVICE_URI, "getTargetObjectURI", params, null, false);

		println("Target object uri of sample service = " + targetObjectResponse.getReturnValue().getValue());

		// Call the service

		Response serviceResponse = makeSOAPCall(call, (String) locationResponse.getReturnValue().getValue(), "",

		(String) targetObjectResponse.getReturnValue().getValue(), method, null, null, false);

		println((String) serviceResponse.getReturnValue().getValue());
	}

	/**
	 * A faulted response is returned only when faultExpected is true; otherwise the fault code and
	 * string are logged and an EpiException is thrown.
	 */
	public static Response makeSOAPCall(Call call, String urlString, String actionURI, String targetObjectURI, String method, Vector params, Header h, boolean faultExpected)

	throws Exception {
		URL url = new URL(urlString);

		call.setTargetObjectURI(targetObjectURI);

		call.setMethodName(method);

		call.setParams(params);

		// Standard SOAP 1.1 encoding, so parameters are serialized with the section 5 rules.
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");

		if (h != null) {
			call.setHeader(h);
		}

		// actionURI becomes the SOAPAction header value; callService always passes an empty
		// string.
		Response resp = call.invoke(url, actionURI);

		if (resp.generatedFault()) {
			Fault fault = resp.getFault();

			println("Ouch, the call failed: ");

			println("  Fault Code   = " + fault.getFaultCode());

			println("  Fault String = " + fault.getFaultString());

			if (!faultExpected) {
				throw new EpiException("EXP_UNKNWON_EXCEPTION", "Unknown Exception");
			}
		}

		else {
			resp.getReturnValue();
		}

		return resp;
	}
}
