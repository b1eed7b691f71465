package com.calravio.cs.util.logging;

import java.text.MessageFormat;

/**
 * A logger that formats the message text directly instead of looking it up
 * in a resource bundle.
 *  
 */

public class NonI18NLogger extends LoggerCategoryImplementation
{
    public NonI18NLogger(Class a_Class)
    {
        super(a_Class);
    }

    public NonI18NLogger(String a_Name)
    {
        super(a_Name);
    }

    /**
     * For non-I18N loggers, the message is passed in a 'message string'
     * absorbing the necesary parameters.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text
     * @param objs
     *            array of Objects for formating
     */
    protected String getLogMessage(String messageKey, String message,
            Object[] objs)
    {
        // A null message formats as empty text.
        if (message == null)
            message = "";
        try
        {
            // The message text itself is the pattern and messageKey is not used. For example, "{0}
            // rows" with 5 gives "5 rows".
            MessageFormat mf = new MessageFormat(message);
            StringBuffer result = new StringBuffer();
            mf.format(objs, result, null);
            // Longer output is cut to the first MAX_MESSAGE_LENGTH characters.
            return (result.length() <= MAX_MESSAGE_LENGTH) ? result.toString()
                    : result.toString().substring(0, MAX_MESSAGE_LENGTH);
        } 
        catch (Throwable t)
        {
            // A pattern MessageFormat rejects, such as one with an unmatched brace, is returned as
            // is, without formatting.
            return message;
        }
    }
}
