package com.calravio.cs.util.logging;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * com.calravio.cs.util.logging.SSAPatternLayout extends org.apache.log4j.PatternLayout.
 */
public class SSAPatternLayout extends PatternLayout
{
    /**
     * Modifies the pattern of log4j.PatternLayout to strip out pipe separated
     * arguments in messages if any.
     * 
     * @param event
     *            The LoggingEvent
     */
    public String format(LoggingEvent event)
    {
		String msgStr = super.format(event);

		// cut everything from the first pipe on
		int idx = msgStr.indexOf('|');
		// Only a pipe at index 1 or later cuts the line. No pipe, or a pipe at index 0, keeps the
		// whole line. A newline is always appended, so "INFO x text |a|" becomes "INFO x text "
		// plus a newline.
		StringBuffer result = new StringBuffer(idx > 0 ? msgStr
				.substring(0, idx) : msgStr).append('\n');

		return result.toString();
	}
}
