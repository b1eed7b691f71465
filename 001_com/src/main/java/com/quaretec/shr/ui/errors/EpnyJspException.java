package com.quaretec.shr.ui.errors;

import javax.servlet.jsp.JspException;

/**
 * Base of the errors raised while a JSP page of the UI is running (e.g. a page calling a method
 * the state does not have). Carries only an optional message.
 */
public class EpnyJspException extends JspException
{

    public EpnyJspException()
    {
        super();
    }


    public EpnyJspException(String msg)
    {
        super(msg);
    }

}
