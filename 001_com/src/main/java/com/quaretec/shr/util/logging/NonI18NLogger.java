package com.quaretec.shr.util.logging;

import java.text.MessageFormat;

/**
 * An alternative version/implementation of LoggerCategoryImplementation that
 * can be used to log messages that should not go through the i18n encoding.
 *
 */
public class NonI18NLogger extends LoggerCategoryImplementation {

    public NonI18NLogger(Class a_Class) {
        super(a_Class);
    }

    public NonI18NLogger(String a_Name) {
        super(a_Name);
    }

    /**
     * Formats the message directly with its arguments, without any i18n lookup,
     * truncated to MAX_MESSAGE_LENGTH. Returns the raw message if formatting fails.
     */
    protected String getLogMessage(String messageKey, String message, Object[] objs) {
        if (message == null) {
            message = "";
        }
        try {
            MessageFormat mf = new MessageFormat(message);
            StringBuffer result = new StringBuffer();
            mf.format(objs, result, null);
            return result.length() <= MAX_MESSAGE_LENGTH ? result.toString() :  result.toString().substring(0, MAX_MESSAGE_LENGTH );
        } catch (Throwable t) {
            return message;
        }
    }

}
