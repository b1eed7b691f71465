package com.quaretec.shr.util.logging;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class format the log4j message and writes each log event as a string.
 * <p> The format of the message is specified as a pattern.
 *
 */
public class EpnyPatternLayout extends PatternLayout {

    /**
     * This method formats the message to a log4j format.
     * @param event - the log 4j logging event.
     */
    public String format(LoggingEvent event) {

        String msgStr = super.format(event); // Get the msgStr from superclass

        // Cuts at the first '|', dropping the argument columns EpnyMessageRenderer writes after
        // the text; a '|' at index 0 leaves the string whole.
        int idx = msgStr.indexOf('|');
        if(idx > 0) {
            msgStr = msgStr.substring(0, idx);
        }

        // Appended unconditionally, since the cut also removes any line separator the pattern put
        // at the end.
        return
            new StringBuffer().
                append(msgStr).
                append('\n').
                toString();
    }
}
