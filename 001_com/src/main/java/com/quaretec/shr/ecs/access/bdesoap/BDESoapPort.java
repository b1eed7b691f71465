/*
 * Forwards the XML request string held in a call's first parameter to the endpoint named by the
 * handle property "bus_component_name", and returns the reply string as the call's result. An
 * endpoint name starting with "http:" or "https:" is sent by sendToHttp as a raw UTF-8 body over
 * HttpURLConnection. Any other name has its XML compacted, wrapped in a SOAPMessage and passed to
 * a BDESoapConnectionPool; the reply message is then serialized back into an indented UTF-8
 * string. The pool is created in makeConstructorCall, so that call must run before a non-HTTP
 * makeCall. Every failure inside the send is logged and rethrown as an EEWSRuntimeException that
 * carries the request text.
 */
package com.quaretec.shr.ecs.access.bdesoap;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jdom.Document;

public class BDESoapPort extends Port {

    private static ILoggerCategory _log = LoggerFactory.getInstance(BDESoapPort.class);

    /**
     * Created lazily on the first constructor call and then shared by every later call on this
     * port; it stays null until then, and only the non-HTTP branch of makeCall uses it.
     */
    private BDESoapConnectionPool _pool = null;

    private Object objRef = null;

    public BDESoapPort() {
    }

    public BDESoapPort(ServiceURI sUri, Properties props) {
        super(sUri, 10, props);
    }

    public BDESoapPort(ServiceURI sUri, String fileName) {
        super(sUri, 10, fileName);
    }

    private boolean checkUseHttp(String busComponentName) {
        if (busComponentName != null
                && (busComponentName.startsWith("http:") || busComponentName.startsWith("https:"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The pool is built only once per port, however many instances are made. The Integer 0
     * returned here is the instance object the framework passes back to makeCall and
     * makeCleanupCall, and makeCall does not read it.
     */
    protected Object makeConstructorCall(Call call) {
        if (_pool == null) {
            _pool = new BDESoapConnectionPool(this);
        }
        return new Integer(0);
    }

    protected void makeCleanupCall(Call call, Object instance) {
        super.makeCleanupCall(call, instance);
    }

    /**
     * Sends the request message of the call to the configured bus component,
     * either over HTTP or through the connection pool.
     * 
     * @param call the call whose first parameter is the request message
     * @param instance the instance the call is made on
     * @return the response message
     */
    protected Parameter makeCall(Call call, Object instance) {
        // Get the service
        Service service = ServiceFactory.getService(getServiceId());
        Object obj = null;

        // Get the handle
        Handle handle = getHandle();
        // A null or empty value is rejected before any parameter is read, so no request is
        // attempted without an endpoint.
        String busComponentName = handle.get("bus_component_name");

        if (busComponentName == null || busComponentName.length() == 0) {
            throw new EEWSRuntimeException(
                    "EXP_ECS_BDESOAP_NO_BUSCOMPONENT_CONFIGURED",
                    "BusComponent property is not configured");
        }

        ReturnValue returnVal = null;

        Object[] argList = call.getParams();
        String[] parNames = call.getParamNames();
        // The first parameter must be a String. A wrong type or an empty parameter array fails
        // here, before the try, so that error is not wrapped in EEWSRuntimeException.
        String reqMsg = (String) argList[0];

        // Invoke the operation on the method
        boolean stateful = service.isStateful();
        try {
            // The headers are built once for both branches: sendToHttp copies them as request
            // properties, and createSOAPMessage hands them to MessageFactory.
            MimeHeaders mimeHeaders = new MimeHeaders();
            mimeHeaders.addHeader("Content-Type", "text/xml; charset=utf-8");
            mimeHeaders.addHeader("SOAPAction", "");

            if (_log.isDebugEnabled()) {
                _log.debug("LOG_BDESOAP_REQUEST_MSG",
                        "Request Message to {0}\r\n{1}", SuggestedCategory.EXTERNAL_DEVICE,
                        busComponentName, reqMsg);
            }
            String respMsg;
            if (checkUseHttp(busComponentName)) {
                respMsg = sendToHttp(busComponentName, mimeHeaders, reqMsg);
            } else {
                SOAPMessage reqSoapMsg = createSOAPMessage(mimeHeaders,
                        reqMsg);
                SOAPMessage respSoapMsg = _pool.invoke(reqSoapMsg);
                respMsg = soapMessageToString(respSoapMsg);
            }
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_BDESOAP_RESPONSE_MSG",
                        "Response Message from {0}\r\n{1}", SuggestedCategory.EXTERNAL_DEVICE,
                        busComponentName, respMsg);
            }
            returnVal = new ReturnValue(respMsg);
            return returnVal;
        } catch (Exception ex) {
            EEWSRuntimeException newEx = new EEWSRuntimeException(
                    "EXP_ECS_BDESOAP_PORT_INVOKE",
                    "Error executing the xml\r\n{0}\r\nException received is: {1}",
                    ex, new String[] { reqMsg, ex.toString() });
            _log.error(newEx);
            throw newEx;
        }
    }

    // Send XML Payload to HTTP endpoint
    protected String sendToHttp(String serviceURL, MimeHeaders mimeHeaders,
            String reqMsg) throws IOException {

        URL url = new URL(serviceURL);
        HttpURLConnection httpConn = null;

        httpConn = (HttpURLConnection) url.openConnection();

        // Enabling output makes HttpURLConnection send the body as a POST.
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);

        Iterator it = mimeHeaders.getAllHeaders();
        while (it.hasNext()) {
            MimeHeader mh = (MimeHeader) it.next();
            // These become the Content-Type and SOAPAction request headers added in makeCall.
            httpConn.setRequestProperty(mh.getName(), mh.getValue());
        }

        httpConn.setDoInput(true);
        OutputStream os = httpConn.getOutputStream();
        OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
        osw.write(reqMsg);
        osw.flush();
        // Closing the writer also closes the connection's output stream, which completes the
        // request body before the response is read.
        osw.close();

        // getInputStream throws IOException for HTTP error statuses, and that exception reaches
        // the catch in makeCall.
        byte[] baos = getBytesPayload(httpConn.getInputStream());
        // The response bytes are decoded as UTF-8.
        String respMsg = new String(baos, "UTF-8");

        return respMsg;
    }

    // Gets the bytes from the payload
    protected byte[] getBytesPayload(InputStream inStream) throws IOException {
        int offset = 0;
        boolean doneReading = false;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        try {
            // The stream is read in chunks of at most 500 bytes until read returns -1. For
            // example, a 1200-byte reply is read as 500, 500 and 200 bytes, and the next read
            // returns -1.
            while (doneReading == false) {
                int len = 500; // A constant
                byte[] bytesRead = new byte[len];

                int numOfBytesRead = inStream.read(bytesRead, 0, len);

                if (numOfBytesRead == -1) {
                    doneReading = true;
                } else {
                    outStream.write(bytesRead, 0, numOfBytesRead);
                    offset += numOfBytesRead;
                }
            }

            byte[] byteArray = outStream.toByteArray();

            return byteArray;
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    private static SOAPMessage createSOAPMessage(MimeHeaders headers,
            String xmlStr) throws SOAPException, IOException {

        // Compaction is best effort. If JDOMUtils cannot parse the string, a warning is logged and
        // the original string is sent unchanged.
        MessageFactory msgFactory = MessageFactory.newInstance();

        // Compact the XML string
        try {
            Document doc = JDOMUtils.getJdomDoc(xmlStr);
            xmlStr = JDOMUtils.createStringForm(doc, true);
        } catch (Exception e) {
            _log.warn("EXP_BDESOAP_COMPACT_FAILED",
                    "Warning: Unable to compact message", e);
        }

        // The XML is encoded as UTF-8 to match the charset in the Content-Type header, which
        // MessageFactory uses to parse the stream.
        InputStream inStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
        SOAPMessage soapMsg = msgFactory.createMessage(headers, inStream);

        return soapMsg;
    }

    /**
     * Serializes the whole DOM document that owns the SOAP body, so the envelope is included, not
     * just the body content. A null message gives an empty string.
     */
    private static String soapMessageToString(SOAPMessage soapMessage)
            throws SOAPException, IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputFormat outputFormat = new OutputFormat();
        outputFormat.setIndenting(true);
        outputFormat.setEncoding("UTF-8");
        XMLSerializer serializer = new XMLSerializer(outputFormat);
        serializer.setOutputByteStream(os);
        if (soapMessage != null) {
            serializer.serialize(soapMessage.getSOAPBody().getOwnerDocument());
        }
        String ret = os.toString("UTF-8");
        return ret;
    }

}
