/*
 * Holds the static helpers behind the sync tests. getSSOToken sends a dynamic Apache Axis SOAP
 * call named validateUser to the master's AdminService and returns the string it gets back, or
 * null after logging any error. performSync runs one sync pass through a new thin client and
 * rethrows its checked error unchecked, so the calling test fails.
 */
package com.quaretec.shr.sync.test;

import com.quaretec.shr.sync.demo.extensions.SyncThinClient;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.ui.controller.EpnyServlet;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SyncTestUtils
{
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTestUtils.class);

    public static String getSSOToken(String p_userName, String p_password)
    {
        String masterUrl = com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils.getParentURL( null );
        // The endpoint is the parent URL from sync metadata with the AdminService web-service path
        // appended.
        String endPoint = masterUrl + "/ecs/webservices/AdminService";

        org.apache.axis.client.Service axisService = null;
        org.apache.axis.client.Call call = null;
        String token = null;

        try
        {
            axisService = new org.apache.axis.client.Service();
            call = (org.apache.axis.client.Call)axisService.createCall();

            call.setTargetEndpointAddress(new java.net.URL(endPoint));
            call.setOperationName( "validateUser" );
            // Parameter order must match the argument array passed to invoke below: username
            // first, then password.
            call.addParameter("username", org.apache.axis.Constants.XSD_STRING,  javax.xml.rpc.ParameterMode.IN);
            call.addParameter("password", org.apache.axis.Constants.XSD_STRING,  javax.xml.rpc.ParameterMode.IN);

            call.setReturnType( org.apache.axis.Constants.XSD_STRING );
            // The call is bounded by the servlet's service timeout, so an unresponsive master
            // raises an exception that the catch block handles.
            call.setTimeout( EpnyServlet.ECS_SERVICE_TIMEOUT_MILLIS );

            // Make the remote call
            Object retObj = call.invoke(new Object [] { p_userName, p_password } );
            // If the reply is not a String, the cast throws before assignment and token stays
            // null.
            token = (String)retObj;

            // the token itself is a credential and is never written to the log
            String maskedToken = token == null ? null : "********";
            _log.info( "LOG_UNENCODED_TOKEN_1", "Un-encoded SSO Token as recieved from Master: {0}", 0x80L, maskedToken );
            _log.info( "LOG_ENCODED_TOKEN_1", "Encoded SSO Token: ", 0x80L, maskedToken );
        }
        catch (Exception ex) {
            _log.error( "EXP_ERROR_WHILE_REQUESTING_SSO_TOKEN_FROM_MASTER",
                "Error occurred while requesting sso token from master", ex );
        }

        // Callers receive null on any failure and do not check it.
        return (token);

    }

    public static void performSync(SyncUserPreferences p_sup)
    {
        // A new client for each call keeps concurrent callers, such as the multi-thread sync
        // tests, from sharing one client instance.
        SyncThinClient stc = new SyncThinClient();

        try
        {
            // Sync errors are logged and rethrown, so a failed sync fails the calling test.
            stc.sync( p_sup );
        }
        catch (EpiException e)
        {
            _log.error(e);
            // performSync declares no checked exceptions, so the EpiException is wrapped to let it
            // reach and fail the calling test.
            throw new RuntimeException(e);
        }
    }
}
