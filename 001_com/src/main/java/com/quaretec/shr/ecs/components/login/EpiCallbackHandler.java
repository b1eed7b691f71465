/*
 * Answers JAAS login callbacks for the service found under the given URL. Message callbacks are
 * logged at the level that matches their type. Name and password callbacks are filled from the
 * user id and password of that service's native port. An unknown callback kind or message type
 * stops the loop with an exception, so callbacks earlier in the array are already handled and
 * later ones are left unset.
 */
package com.quaretec.shr.ecs.components.login;

import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 *
 * This class is a call back handler class for jaas login.
 *
 */
public class EpiCallbackHandler implements CallbackHandler {

    /**
     * Resolved through ServiceFactory on every handle() call, not once in the constructor.
     */
    private String _serviceURL;
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(EpiCallbackHandler.class);
    /**
     * Passed as the message key, with the header pattern below, to each log call together with the
     * callback's own text.
     */
    private static String ECS_JAAS_CALLBACK_MSG = "ECS_JAAS_CALLBACK_MSG";
    private static String ECS_JAAS_CALLBACK_HEADER = "ECS JASS Callback message - {0}";

    public EpiCallbackHandler(String serviceURL) {
        _serviceURL = serviceURL;
    }

    /**
     * Method that handle callback.
     *
     * @param pCallbacks CallBack[]
     * @exception java.io.IOException
     * @exception javax.security.auth.callback.UnsupportedCallbackException
     */
    public void handle(Callback[] pCallbacks) throws IOException, UnsupportedCallbackException {
        // The lookup runs before the loop, so it happens even when the array is empty or holds
        // only message callbacks.
        Service service = ServiceFactory.getService(_serviceURL);

        // the native port of the service supplies the user id and password
        Port port = service.getNativePort();

        for (int i = 0; i < pCallbacks.length; i++) {
            if  (pCallbacks[i] instanceof TextOutputCallback) {

                TextOutputCallback toc = (TextOutputCallback)pCallbacks[i];

                // Only the three standard message types are accepted; each goes to the log method
                // of the same severity.
                switch (toc.getMessageType()) {
                    case TextOutputCallback.INFORMATION :
                        _log.info(ECS_JAAS_CALLBACK_MSG, ECS_JAAS_CALLBACK_HEADER, SuggestedCategory.ECS, toc.getMessage());
                        break;
                    case TextOutputCallback.WARNING :
                        _log.warn(ECS_JAAS_CALLBACK_MSG, ECS_JAAS_CALLBACK_HEADER, SuggestedCategory.ECS, toc.getMessage());
                        break;
                    case TextOutputCallback.ERROR:
                        _log.error(ECS_JAAS_CALLBACK_MSG, ECS_JAAS_CALLBACK_HEADER, SuggestedCategory.ECS, toc.getMessage());
                        break;
                    default:
                        // An unknown message type raises IOException, not
                        // UnsupportedCallbackException.
                        throw new IOException("Unsupported message type: " + toc.getMessageType());
                }
            } else if (pCallbacks[i] instanceof NameCallback) {
                // we ask for the username and set it to the callback handler
                NameCallback nc = (NameCallback)pCallbacks[i];
                nc.setName(port.getUserId());
            } else if (pCallbacks[i] instanceof PasswordCallback) {
                PasswordCallback pc = (PasswordCallback)pCallbacks[i];
                String tmpPassword = port.getPassword();
                int pwdLength = tmpPassword.length();
                // The array has exactly the password's length; a six-character password gives a
                // six-element array.
                char[] password = new char[pwdLength];
                // Copy the password from the port into a char array.
                for (int j=0;j<pwdLength;j++) {
                    password[j] = tmpPassword.charAt(j);
                }

                pc.setPassword(password);
            } else {
                // The failing callback is carried in the exception so the caller can see which one
                // was not handled.
                throw new UnsupportedCallbackException(pCallbacks[i], "Unrecognized Callback");
            }
        }
    }
}
