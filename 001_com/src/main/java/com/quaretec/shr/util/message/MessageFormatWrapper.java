/*
 * Formats messages with java.text.MessageFormat, optionally doubling every single quote first so
 * apostrophes print literally rather than opening quoted sections. Escaping constructors and the
 * static format share fixSingleQuote; format also logs the raw pattern and its result at debug
 * level.
 */
package com.quaretec.shr.util.message;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.Locale;

public class MessageFormatWrapper extends MessageFormat {

  private static ILoggerCategory _log = LoggerFactory.getInstance(MessageFormatWrapper.class);

  private static final long serialVersionUID = -5321030654394347644L;

  public MessageFormatWrapper(String pattern, Locale locale) {
    super(pattern, locale);
  }
	
  public MessageFormatWrapper(String pattern) {
    super(pattern);
  }

  public MessageFormatWrapper(String pattern, Locale locale, 
	boolean escapeSingleQuotes) { 
    super(escapeSingleQuotes ? fixSingleQuote(pattern): pattern, locale);
  }
	
  public MessageFormatWrapper(String pattern, boolean escapeSingleQuotes) {
    super(escapeSingleQuotes ? fixSingleQuote(pattern) : pattern);
  }
	
  public static String format(String pattern, Object[] arguments, boolean 
	escapeSingleQuotes) {
    String retval = MessageFormat.format(
		escapeSingleQuotes ? fixSingleQuote(pattern) : pattern, arguments);
    _log.debug("LOG_MESG_FMT_WRAPPER", 
	"Input value >>{0}<< Output value >>{1}<<", 0L, new Object[] {pattern, retval});
    return retval;
  }

  private static String fixSingleQuote(String pattern) {
    String retval = null;

    if (pattern != null) {
      // Example: "it's {0}" becomes "it''s {0}", giving "it's" plus the argument; unescaped, the
      // quote would make {0} literal. Deliberate quoting is lost: '{0}' then formats the argument
      // between literal quotes.
      retval = pattern.replaceAll("[']", "''");
    }
    return retval;
  }
}
