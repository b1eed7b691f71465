/*
 * Sends a prepared Apache SOAP call to the given URL with the given SOAPAction. A null response, a
 * SOAP fault or a SOAPException becomes an EEWSRuntimeException, which is thrown only after the
 * response has been examined. Otherwise the response's return value is wrapped in a ReturnValue.
 */
package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;

import java.net.URL;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

/**
 * This class handles making the call to the back-end SOAP router, and
 * returning the result.
 * 
 */
public class SoapCaller {

	public static Parameter makeSOAPCall(Call soapCall, URL url, String actionURI) {
		org.apache.soap.rpc.Parameter result = null;

		EEWSRuntimeException ere = null;
		try {
			Response resp = soapCall.invoke(url, actionURI);

			if (resp == null) {
				ere = new EEWSRuntimeException("EXP_ECS_SOAP_NO_RESPONSE", "No response after making soap call");
			} else if (resp.generatedFault()) {
				Fault fault = resp.getFault();
				// The fault code and fault string fill the two placeholders of the message.
				ere = new EEWSRuntimeException("EXP_ECS_SOAP_ERROR_ON_CALL", "Fault code = {0}. {1}", new String[] {fault.getFaultCode(), fault.getFaultString()});
			} else {
				result = resp.getReturnValue();
			}
		} catch (SOAPException se) {
			ere = new EEWSRuntimeException("EXP_ECS_SOAP_INVOKE_ERROR",
					"SOAP error when making a call with actionURI={0}", se,
					new String[] {actionURI});
		}
    
		Object res = null;
		// A response with no return parameter leaves result null, so the caller gets a ReturnValue
		// holding null.
		if (result != null) {
			res = result.getValue();
		}
    
		if (ere == null) {
			return new ReturnValue(res);
		}
		else {
			throw ere;
		}
	}
}
