/*
 * Asks a remote testing framework over SOAP whether it has seen an expected event for a routing
 * key. remoteCheckEvent takes the slave's routing key and its "url" attribute, and getURL turns
 * that attribute into an endpoint. It then calls checkEvent in a loop for as long as
 * Action.delayedRepeat allows, tracing before and after each attempt. checkEvent builds an Axis
 * dynamic call to the service's checkEvent operation, passing two string parameters and reading
 * back a boolean. Any exception during the call counts as a negative answer.
 */
package com.quaretec.shr.tf.adapters.soap;

import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.util.Reporter;

import java.net.URL;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class SoapAdapter {
    
    /**
     * Returns true as soon as one remote check succeeds. It returns false when the retries run out
     * or when the slave has no routing key.
     */
    public static boolean remoteCheckEvent(Info action, Info index, Info slave,
            String expectedEvent, boolean scheduled, int level, Processor processor) {
        
        boolean bOK = false;
        // A missing routing key sends control to the error branch, which reports the failure and
        // returns false without any remote call.
        Info masterSlot = slave.getRoutingKey();
        String url = getURL(Info.getAttributeValue(slave, URL, level, processor));
        int i = 0;
        if (masterSlot != null) {
            // The attempt counter i is passed to Action.delayedRepeat, and the loop ends when that
            // returns false; a first attempt only runs if it allows one.
            for ( ; Action.delayedRepeat(scheduled, i, action, index,
                    0, level, processor); i++) {
                
                if (processor.isTraceOn()) {
                    processor.reportTrace("TF_LOG_TRACE_CHK_EVT_BEFORE",
                            slave!=null? slave.getLink() : null, expectedEvent, null, url,
                            masterSlot.getValue(), level, _log);
                }
                // checkEvent returns false on every failure, so a transport error is treated like
                // "event not yet seen" and the loop retries.
                bOK = checkEvent(masterSlot.getValue(), expectedEvent, url);
                if (processor.isTraceOn()) {
                    processor.reportTrace("TF_LOG_TRACE_CHK_EVT_AFTER",
                            slave!=null? slave.getLink() : null, expectedEvent, null, url,
                            masterSlot.getValue(), level, _log);
                }
                // Stopping on the first success leaves bOK true, while running out of attempts
                // leaves the last result, which is false.
                if (bOK)
                    break;
            }
            
            // Traced once after the loop, whatever the outcome, with the same arguments as the
            // per-attempt traces.
            if (processor.isTraceOn()) {
                processor.reportTrace("TF_LOG_TRACE_CHK_EVT",
                        slave!=null? slave.getLink() : null, expectedEvent, null, url,
                        masterSlot.getValue(), level, _log);
            }

            return bOK;
        } else {
            processor.reportError("TF_LOG_TRACE_CHK_EVT",
                    Reporter.compose(
                            slave!=null? slave.getLink() : null, expectedEvent, null, url,
                            masterSlot!=null? masterSlot.getValue() : null),
                    level, _log);
            return bOK;
        }

    }


    /**
     * Replaces exactly the value "_master" with the parent URL plus "/ecs/webservices". For
     * example, a parent "P" gives "P/ecs/webservices". Any other value, including null, is
     * returned unchanged.
     */
    public static String getURL(String blockURL) {
        if (_MASTER.equals(blockURL)) {
            blockURL = new StringBuffer()
                    .append(SyncMetadataUtils.getParentURL(null))
                    .append("/ecs/webservices").toString(); 
        }
        return blockURL;
    }


    protected static boolean checkEvent(String routingKey, String expectedEvent,
            String endPoint) {
        Call call = null;
        Service service = new Service();
        try {
        	call = (Call) service.createCall();
        	// "/TFSoapService" is appended to the base URL, so a resolved master base becomes
        	// "P/ecs/webservices/TFSoapService".
        	call.setTargetEndpointAddress( new java.net.URL(endPoint +
        	        "/TFSoapService"));
        	call.setOperationName("checkEvent");
        	call.addParameter("routingKey", Constants.XSD_STRING, ParameterMode.IN);
        	call.addParameter("eventName", Constants.XSD_STRING,
        	    		ParameterMode.IN);
        	call.setReturnType(Constants.XSD_BOOLEAN);
        	// Arguments must follow the order of addParameter: first the routing key, then the
        	// event name.
        	Boolean b = (Boolean) call.invoke( new Object[] {routingKey, expectedEvent});
            return b.booleanValue();
        }
        catch (Exception e) {
        	// A malformed URL, a transport fault, a null reply (which throws on booleanValue) or a
        	// non-Boolean reply all end here and yield false.
        	e.printStackTrace();
            return false;
        }
    }
    
    
    protected static Object _log = Reporter.getLog(SoapAdapter.class);
    private static final String _MASTER = "_master";
    /**
     * This field shadows the imported java.net.URL, which is why checkEvent writes the class name
     * out in full.
     */
    private static final String URL = "url";

}
