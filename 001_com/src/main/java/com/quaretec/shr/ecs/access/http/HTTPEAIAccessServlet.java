/*
 * Serves POST calls from outside programs and hands each one to EAIImportUtil.invokeRemoteMethod
 * under an ECS session id kept in the HTTP session. doPost first checks that the server is
 * running, then reads the body either as raw bytes (octet-stream content type) or as one
 * serialized Java object, and gathers the caller's credentials and routing values from headers or
 * request parameters. invokeMethod makes the call, rethrows a returned Exception, and writes any
 * other result back as raw bytes or as a serialized object. GET is refused, and every failure
 * becomes a 500 response whose body is the exception text in a pre block.
 */
package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.access.eai.EAIImportUtil;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * access for EAI and whoever wants to call this interface via pure HTTP
 * connection. It is a servlet.
 * 
 */

public class HTTPEAIAccessServlet extends HttpServlet {

    /**
     * Key of the HTTP session attribute that holds the ECS session id, so that later requests in
     * the same HTTP session reuse the id created by the first one.
     */
    private final static String ECS_SESSION = "ECS_SESSION";

    /**
     * Rejects GET requests, which are not supported by this port.
     * 
     * @param req
     *            Contains the request data
     * @param resp
     *            Contains the response data
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // Every GET is answered with 412 Precondition Failed and is logged as an error, without
        // reading the request.
        ECSException e = new ECSException("ECS_EAI_HTTP_UNSUPPORTED_GET",
                "Get request is not supported by EAI Http port");
        LoggerFactory.getInstance(getClass()).error(e);
        resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, "<pre>"
                + e.toString() + "</pre>");

    }

    /**
     * Method that reads a serialized Java object payload from the request data
     * 
     * @param req
     *            Request data
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected Object getPayload(HttpServletRequest req) throws IOException,
            ClassNotFoundException {
        ServletInputStream inStream = req.getInputStream();
        // The body must begin with a Java serialization stream header; otherwise this constructor
        // throws IOException, which doPost answers with a 500.
        ObjectInputStream objectInStream = new ObjectInputStream(inStream);
        // Only the first object in the body is read; any bytes after it are ignored.
        Object payload = objectInStream.readObject();
        return payload;
    }

    /**
     * Method that reads the raw bytes payload from the request data
     * 
     * @param req
     *            Request data
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected Object getBytesPayload(HttpServletRequest req) throws IOException,
            ClassNotFoundException {
        // Used when the caller sent application/octet-stream; the whole body is returned unchanged
        // as a byte array typed as Object.
        ServletInputStream inStream = req.getInputStream();

        int offset = 0;
        boolean doneReading = false;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            // The loop reads until the stream reports end of input (-1). For a 1200-byte body it
            // might read 500, 500 and 200 bytes and then get -1. An empty body yields a
            // zero-length array.
            while (!doneReading) {
                int len = 500;
                byte[] bytesRead = new byte[len];
                // read may return fewer than len bytes, so only numOfBytesRead bytes of the buffer
                // are copied.
                int numOfBytesRead = inStream.read(bytesRead, 0, len);
                if (numOfBytesRead != -1) {
                    outStream.write(bytesRead, 0, numOfBytesRead);
                    offset += numOfBytesRead;
                } else {
                    doneReading = true;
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

    /**
     * Reads the payload and the call parameters from the POST request and
     * invokes the remote method
     * 
     * @param req
     *            Contains the request data
     * @param resp
     *            Contains the response data
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        if (EAIFrameWorkLogger.isDebugEnabled()) {
            EAIFrameWorkLogger
                    .trace("Received HTTP request: "
                            + req.toString()
                            + " from an external world.");
        }

        try {
            // Only the two running states are accepted. In any other state the request body is
            // never read and the caller gets a 500.
            if (ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS
                    && ServerState.getInstance().getCurrentServerState() != ServerState.ServerStateType.RUNNING_WITH_ERRORS) {
                ECSException ex = new ECSException(
                        "ECS_HTTP_INCOMING_MSG_SERVER_NOT_READY_ERROR",
                        "Cannot process the incoming HTTP request because the server is still initializing.");

                LoggerFactory.getInstance(getClass()).error(ex);
                resp.sendError(
                        HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "<pre>" + ex.toString() + "</pre>");

                return;
            }

            String nonJavaByteStream = null;

            String contentType = req.getContentType();

            // Only the exact string application/octet-stream selects raw-byte mode. A value with
            // parameters such as a charset, or in other letter case, falls through to the
            // Java-object branch.
            if (contentType != null
                    && contentType.equals("application/octet-stream")) {
                nonJavaByteStream = "true";
            } else {
                nonJavaByteStream = "false";
            }

            Object payload = null;
            
            // The initial value is always replaced by one of the two branches below.
            boolean nonJavaProgramCalling = true;
            
            if ((nonJavaByteStream != null) && nonJavaByteStream.equalsIgnoreCase("true")) {
                nonJavaProgramCalling = true;
                payload = getBytesPayload(req);
            } else {
                nonJavaProgramCalling = false;
                payload = getPayload(req);
            }
            
            String userName = req.getHeader("USER_NAME");
            String password = req.getHeader("PASSWORD");
            String appName = req.getHeader("APP_NAME");
            String payloadType = req.getHeader("PAYLOAD_TYPE");
            String consumerName = req.getHeader("CONSUMER_NAME");
            String ssoToken = req.getHeader("SSO_TOKEN");
            String requestResp = req.getHeader("REQUEST_RESP");

            // A header takes precedence; the request parameter of the same name is used only when
            // the header is absent. Each value can still end up null.
            userName = (userName != null) ? userName : req
                    .getParameter("USER_NAME");
            password = (password != null) ? password : req
                    .getParameter("PASSWORD");
            appName = (appName != null) ? appName : req
                    .getParameter("APP_NAME");
            payloadType = (payloadType != null) ? payloadType : req
                    .getParameter("PAYLOAD_TYPE");
            consumerName = (consumerName != null) ? consumerName : req
                    .getParameter("CONSUMER_NAME");
            ssoToken = (ssoToken != null) ? ssoToken : req
                    .getParameter("SSO_TOKEN");
            requestResp = (requestResp != null) ? requestResp : req
                    .getParameter("REQUEST_RESP");

            boolean reqResp = EAIImportUtil.getReqResp(requestResp);
            
            // Any failure from here, including an Exception returned by the remote call,
            // propagates to the catch blocks below.
            invokeMethod(req, resp, appName, payloadType, payload, userName,
                    password, ssoToken, consumerName, reqResp, nonJavaProgramCalling);
            
        } catch (ECSException e) {
            boolean hasErrorLogged = false;
            // An invalid password or an unknown user, found as the root of the deepest nested
            // EEWSRuntimeException, is logged only as a warning. Any other ECSException is logged
            // as an error. The response is a 500 in both cases.
            Throwable t = e.findDeepestNestedException();
            if (t instanceof EEWSRuntimeException) {
                Throwable nestedException = ((EEWSRuntimeException) t)
                        .getRootException();
                if (nestedException instanceof PasswordInvalidException) {
                    LoggerFactory.getInstance(getClass()).warn(
                            "EXP_ECS_INVALID_PASSWORD",
                            "invalid password",
                            SuggestedCategory.ECS);
                    hasErrorLogged = true;
                }

                if (nestedException instanceof UserDoesNotExistException) {
                    LoggerFactory.getInstance(getClass()).warn(
                            "EXP_ECS_USER_DOES_NOT_EXSIT",
                            "user does not exist",
                            SuggestedCategory.ECS);
                    hasErrorLogged = true;
                }
            }
            if (!hasErrorLogged)
                LoggerFactory.getInstance(getClass()).error(e);

            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "<pre>" + e.toString() + "</pre>");
        } catch (Exception e) {
            // The wrapper is used only for logging; the response body carries the original
            // exception's text.
            ECSException ex = new ECSException(
                    "EXP_ECS_HTTP_CANNOT_HANDLE_REQUEST",
                    "Error in processing http request in ecs.", e);
            LoggerFactory.getInstance(getClass()).error(ex);
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "<pre>" + e.toString() + "</pre>");
        }

    }

    /**
     * Invokes the remote method within the HTTP session's ECS session and
     * writes any return value to the response.
     * 
     * @param req
     * @param resp
     * @throws Exception
     */
    protected void invokeMethod(HttpServletRequest req,
            HttpServletResponse resp, String appName, String payloadType,
            Object payload, String userName, String password, String ssoToken,
            String consumerName, boolean reqResp, boolean nonJavaProgramCalling) throws Exception {
        // getSession creates an HTTP session if none exists, so the first call always gets a new
        // id. A client that keeps its session cookie reuses that id on later calls.
        String sessionId = (String) req.getSession().getAttribute(ECS_SESSION);

        if (sessionId == null) {
            sessionId = ECSIdGenerator.generateSessionId();
            req.getSession().setAttribute(ECS_SESSION, sessionId);
        }

        // A missing password becomes an empty string, so toCharArray below gets a non-null value
        // and an empty char array is passed on.
        if (password == null)
            password = "";
        
        Serializable returnValue = EAIImportUtil.invokeRemoteMethod(appName,
                sessionId, payloadType, payload, userName, password
                        .toCharArray(), ssoToken, consumerName, reqResp);

        // A null result writes nothing, so the caller receives an empty body with the container's
        // default success status.
        if (returnValue != null) {

            // A returned Exception is rethrown, so doPost reports it as a 500 instead of sending
            // it as a result.
            if (returnValue instanceof Exception) {
                throw (Exception) returnValue;
            } else {

                if (EAIFrameWorkLogger.isDebugEnabled()) {
                    EAIFrameWorkLogger.trace("Sending HTTP response: "
                            + resp.toString() + " back for the request: "
                            + req.toString());
                }

                ServletOutputStream out = resp.getOutputStream();

                // Whether a byte[] result is sent as-is or serialized follows how the request body
                // was read.
                out.write(toBytes(returnValue, nonJavaProgramCalling));

                out.close();
            }
        } else {
            if (EAIFrameWorkLogger.isDebugEnabled()) {
                EAIFrameWorkLogger.trace("Finish consuming HTTP request: "
                        + req.toString());
            }
        }

    }
    
    /**
     * A byte[] passes through unchanged only for callers that sent octet-stream. Every other
     * value, including a byte[] for a Java-object caller, is written with ObjectOutputStream.
     */
    private static byte[] toBytes(Serializable object, boolean nonJavaProgramCalling)
    throws ECSException {
    if (nonJavaProgramCalling && object instanceof byte[]) {
        return (byte[]) object;
    }
    byte[] bytes = null;
    try {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream stream = new ObjectOutputStream(byteStream);
        stream.writeObject(object);
        stream.flush();
        bytes = byteStream.toByteArray();
        return bytes;
    } catch (Throwable t) {
        // Any serialization failure, such as a non-serializable object in the graph, is reported
        // as an ECSException whose message argument is the object's toString.
        throw new ECSException("ECS_TO_STRING_ERROR",
                "Error on converting object {0} to a string.",
                new String[] { object.toString() });
    }
}

}
