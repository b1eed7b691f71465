package com.calravio.cs.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.XMLFormatter;

/**
 * EpiLogFormatter
 *
 * This class is used to format a LogRecord in the Jakarta Log4j defined
 * XML format.
 *
 * 
 */
public class EpiLogFormatter extends XMLFormatter {

   /**
    * Levels match by exact int value. Any other level, such as CONFIG or FINEST, falls through to
    * INFO in mapLevelToString.
    */
   static final int Level_SEVERE = Level.SEVERE.intValue(); 
   static final int Level_WARNING = Level.WARNING.intValue();  
   static final int Level_INFO = Level.INFO.intValue();
   static final int Level_FINE = Level.FINE.intValue();  //DEBUG
   static final int Level_FINER = Level.FINER.intValue();  //DEBUG
   

   private static final String INFO = "INFO";
   private static final String DEBUG = "DEBUG";
   private static final String ERROR = "ERROR";
   private static final String WARNING = "WARNING";

   // HTML escape sequences
   public static String	    HTML_ESCAPE_AMP = "&amp;";
   public static String	    HTML_ESCAPE_LESS_THAN = "&lt;";
   public static String	    HTML_ESCAPE_GREATER_THAN = "&gt;";
   
   // placeholder value for the unused message args
   public static String     SPACE = " "; 

   private final int DEFAULT_SIZE = 256;

   private final String suggestedCategory = "UNKNOWN";	
   private final String messageKey = "UNKNOWN"; 

   /**
    * <p>
	* Constructs an EpiLogFormatter object.
	* </p>
	*/
   public EpiLogFormatter() {
      super();
   }

   /** 
    * Return an empty string for head. 
    */
   public String getHead(Handler h) {
        // No XML prolog or root element is written before the events.
        return "";
   }

   /**
    * Writes one log4j:event element per record. Lines end in CRLF and a blank line follows each
    * event. The category is the source class name, and the timestamp is epoch milliseconds.
    */
   public String format(LogRecord record) {
	  StringBuffer buf = new StringBuffer(DEFAULT_SIZE);
	  
	  // Append event tag and attributes
	  buf.append("<log4j:event category=\"");	  
	  
	  // category
	  String      className = record.getSourceClassName();
	  if (null != className) {
		  buf.append(className);	
	  }
	  else {
		  buf.append("UNKNOWN");
	  }
	  buf.append("\" timestamp=\"");
	  
	  // timestamp
	  buf.append(record.getMillis());
	  buf.append("\" level=\"");
	  
	  // level (severity)
	  buf.append(mapLevelToString(record.getLevel()));
	  buf.append("\" thread=\"");
	  
	  //thread	
	  buf.append("Thread-" + record.getThreadID());
	  buf.append("\">\r\n");
	  
	  // Append log4j:message tag and its attributes
	  buf.append("<log4j:message epnyCategory=\"");
	  
	  // The message category, key and arg1 to arg5 are fixed placeholder values, not taken from
	  // the record.
	  buf.append("UNKNOWN");
	  buf.append("\" messageKey=\"");
	  
	  buf.append("UNKNOWN");
	  	  
	  buf.append("\" arg1=\"");
	  buf.append(SPACE);
	  buf.append("\" arg2=\"");
	  buf.append(SPACE);
	  buf.append("\" arg3=\"");
	  buf.append(SPACE);	  
	  buf.append("\" arg4=\"");
	  buf.append(SPACE);	  
	  buf.append("\" arg5=\"");
	  buf.append(SPACE);	  
	  buf.append("\" bracketingId=\"");	  	  		  	  

	  // Append message
	  buf.append("\"><![CDATA[");
	  // The record message is a MessageFormat pattern only when it has parameters and a {0}-style
	  // placeholder. Example: "{0} items" with {3} gives "3 items". Any other message, or one that
	  // is not a valid pattern, is written as is.
	  buf.append(formatMessage(record));
	  buf.append("]]></log4j:message>\r\n");

	  Throwable exception = record.getThrown();
	  // A stack trace section is written only when the record carries a throwable.
	  if ( null != exception ) {
		  String s = getStackTrace(exception);
		  if(s != null) {
			// Append throwable
			buf.append("<log4j:throwable><![CDATA[");
			buf.append(s);
			buf.append("]]></log4j:throwable>\r\n");
		  }
	  }
	  buf.append("</log4j:event>\r\n\r\n");
	  return buf.toString();
   }
/**
 * Transforms a throwable's stack trace, followed by those of its causes,
 * to a string that can be printed.
 */
   private String getStackTrace(Throwable exception) {
	    StringWriter sw = new StringWriter();
		exception.printStackTrace(new PrintWriter(sw));
		// Recursion follows getCause and stops at the first null cause.
		Throwable cause=exception.getCause();
		if(cause!=null)
		{
			sw.write("\n"+getStackTrace(cause));
		}
		
		return sw.toString();
		
	}

   private String mapLevelToString(Level level) {
	   if (level != null) {
		   if (level.intValue() == Level_SEVERE) {
			   return ERROR;
		   }
			else if (level.intValue() == Level_WARNING) {
			   return WARNING;
		   }
		   else if (level.intValue() == Level_INFO) {
			   return INFO;
		   }
		   else if (level.intValue() == Level_FINE || level.intValue() == Level_FINER) {
			   return DEBUG;
		   }
	   }
	   // default to INFO
	   return INFO;

   }
}
