/*
 * Base for extensions that add a JavaScript call to a client event handler. fireEvent hands the
 * ClientEventProperties in args[0] to execute for category 8, and subclasses call setup to record
 * their call.
 */
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class ClientJSExtensionBase extends ExtensionBaseclass
{

    public static final int CAT_CLIENT_JS_EVENTS = 8;

    public int fireEvent(int category, int code, Object[] args) throws EpiException
    {
        // Other categories go to the superclass unchanged.
        if (category == CAT_CLIENT_JS_EVENTS)
        {
            getParameterString("serverExtension");
            return execute((ClientEventProperties) args[0]);
        }
        else
            return super.fireEvent(category, code, args);
    }

    protected int execute(ClientEventProperties props) throws EpiException
    {
        return 0;
    }

    protected void setup(ClientEventProperties props, Object[] args)
    {
        // The function name is the full class name with dots turned into underscores, for example
        // com_quaretec_shr_ui_action_client_ClientGotoPreviousPage.
        String name = getClass().getName();
        String funcName = name.replace('.', '_');
        props.add(funcName, args);
    }

    protected void setup(ClientEventProperties props, String funcName, Object[] args)
    {
        props.add(funcName, args);
    }

}
