package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * This port is to be used in conjunction with wsdl and the apache soap provider
 * <p>
 * It is only intended to be used on the client side.  This class does not
 * have any means of publishing services.
 */
public class ApacheSOAPPort extends Port {

    /**
     * default port constructor
     */
    public ApacheSOAPPort() {
        super();
    }

    /**
     * port constructor that sets the <code>com.quaretec.shr.ecs.Handle</code>
     * to use for this port
     *
     * @param uri   uri of the service to which this access is applied
     * @param props access specific information as a <code>Properties</code>
     *              object
     */
    public ApacheSOAPPort(ServiceURI uri, Properties props) {
        // 0 is the protocol type code that ApacheSOAPAccess.getAccessType also returns.
        super(uri, 0, props);
    }

    /**
     * port constructor that sets the <code>com.quaretec.shr.ecs.Handle</code>
     * to use for this port
     *
     * @param uri      uri of the service to which this access is applied
     * @param fileName file holding the access specific information
     */
    public ApacheSOAPPort(ServiceURI uri, String fileName) {
        super(uri, 0, fileName);
    }

    /**
     * returns the access specific object that makes a constructor call an
     * handles its exceptions
     *
     * @param call <code>com.quaretec.shr.ecs.runtime.Call</code> for which the
     *             call invocation will be made
     */
    protected Object makeConstructorCall(Call call) {
        // This empty rpc Call serves as the instance object. makeCall fills in the target, method
        // and parameters for each invocation.
        org.apache.soap.rpc.Call soapCall = new org.apache.soap.rpc.Call();
        return soapCall;
    }

    /**
     * returns access specific remote procedure call and handles its exceptions.
     *
     * @param call     <code>com.quaretec.shr.ecs.runtime.Call</code> for which
     *                 the call invocation should be made
     * @param instance the instance on which the call should be made if not a
     *                 constructor call
     */
    protected Parameter makeCall(Call call, Object instance) {
        // instance must be the Call created by makeConstructorCall; any other type raises
        // ClassCastException here.
        org.apache.soap.rpc.Call soapCall = (org.apache.soap.rpc.Call) instance;
        String soapLocation = getHandle().get(ApacheSOAPHandle.LOCATION);
        String targetObjectURI = getHandle().get("targetObjectURI");
        URL url = null;
        // The location is parsed on every call, so a bad handle value surfaces as an unchecked
        // EEWSRuntimeException.
        try {
            url = new URL(soapLocation);
        } catch (MalformedURLException mue) {
            throw new EEWSRuntimeException("EXP_ECS_SOAP_APACHE_MALFORMED_URL", "Malformed SOAP URL:{0}", mue, new Object[]{soapLocation});
        }
        soapCall.setTargetObjectURI(targetObjectURI);
        soapCall.setMethodName(call.getMethodName());
        Object[] args = call.getParams();
        Class[] paramTypes = call.getParamTypes();
        Vector params = new Vector();
        // Parameters are named by position: p0, p1 and so on. paramTypes must be at least as long
        // as args. A null args sends an empty parameter list.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                org.apache.soap.rpc.Parameter p = new org.apache.soap.rpc.Parameter(
                        "p" + i, paramTypes[i], args[i], "http://schemas.xmlsoap.org/soap/encoding/");
                params.add(p);
            }
        }
        soapCall.setParams(params);
        // SOAP 1.1 encoding, the same URI given to each parameter.
        soapCall.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        return SoapCaller.makeSOAPCall(soapCall, url, "");
    }

}
