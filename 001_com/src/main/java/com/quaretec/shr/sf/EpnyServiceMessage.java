/*
 * Builds a one-line service message: the text is looked up by key through StringDisplay in the
 * default locale, then formatted from the raw message with MessageFormat, and finally kept raw if
 * both fail. It is capped in length, and a padded type label is added when read.
 */
package com.quaretec.shr.sf;

import com.quaretec.shr.util.internationalization.StringDisplay;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * This class holds a service message with its error type and localized text
 * 
 */

public class EpnyServiceMessage {
    // warning types
    public static final int WARNING = 0;

    public static final int ERROR = 1;

    // error type strings
    protected String[] strType = { "WARNING ", "ERROR   " };

    private static int MAX_MESSAGE_LENGTH = 5000;

    /**
     * Indexes strType, so getMessage works only for WARNING or ERROR; other values throw there.
     */
    private int _type;

    private String _message = "";

    public EpnyServiceMessage(int type, String messageKey, String message) {
        setEpnyServiceMessage(type, messageKey, message, new Object[0]);
    }

    public EpnyServiceMessage(int type, String messageKey, String message, Object[] objs) {
        setEpnyServiceMessage(type, messageKey, message, objs);
    }

    private void setEpnyServiceMessage(int type, String messageKey, String message, Object[] objs) {
        _type = type;
        // Null becomes empty, so both fallbacks get a non-null pattern.
        message = (message == null) ? "" : message;
        try {
            _message = StringDisplay.getText(Locale.getDefault(), messageKey, message, objs);
        }
        catch (Exception ex) {
            try { // try a msgformat out of it
                MessageFormat mf = new MessageFormat(message);
                StringBuffer result = new StringBuffer();
                _message = mf.format(objs, result, null).toString();
            }
            catch (Throwable t) {
                // fall back to the raw message
                _message = message;
            }
        }
        // A 6000-character text keeps its first 5000 characters.
        _message = (_message.length() > MAX_MESSAGE_LENGTH) ? _message.substring(0, MAX_MESSAGE_LENGTH)
            : _message;
    }

    public String getMessage() {
        // An ERROR with "Disk full" gives "ERROR    : Disk full", because the labels are padded to
        // eight characters.
        return strType[_type] + " : " + _message;
    }

}
