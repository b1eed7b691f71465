package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Implementation of value retrieval (_constant,_attribute,_domain etc.)
 * and date-time manipulation.
 *
 */
public class Value {

    protected static Object _log = Reporter.getLog(Value.class);

    /**
     * Computes and returns int value for given operand.
     * @param  script                Transformation script model
     * @param  body                  Parent of the operand info
     * @param  attributeLink         Default link to be used for retrieval of zero-index operand
     * @param  instance              ass:Entity instance or an attribute Info that may contribute value to an operand
     * @param  session              _session data model
     * @param  level                 evaluation level, increased by 1 for value evaluation operations
     * @param  processor              XOP processor
         * @param  modificationLog       modification log
     * @return                       int value for given operand
     */
    public static int getIntValue(
        Info               script,
        Info               body,
        String                attributeLink,
        Info               instance,
        Info               session,
        int               level,
        Processor              processor,
        InfoModificationLog modificationLog
        ) {
        // Integer.MIN_VALUE is the sentinel for both a missing value and one that does not parse.
        // A real MIN_VALUE cannot be told apart from failure.
        String value = getStringValue(script, body, attributeLink, instance, session, level, processor, modificationLog);
        if (value != null)
            try {
                return Integer.parseInt(value);
            } catch (Exception e){
                return Integer.MIN_VALUE;
            }
            return Integer.MIN_VALUE;
    }

    /**
     * Computes and returns string value for given operand.
     * @param  script                Transformation script model
     * @param  body                  Parent of the operand info
     * @param  attributeLink         Default link to be used for retrieval of zero-index operand
     * @param  instance              ass:Entity instance or an attribute Info that may contribute value to an operand
     * @param  session              _session data model
     * @param  level                 evaluation level, increased by 1 for value evaluation operations
     * @param  processor              XOP processor
         * @param  modificationLog       modification log
     * @return                       string value for given operand
    */
    public static String getStringValue(
        Info               script,
        Info               body,
        String                attributeLink,
        Info               instance,
        Info               session,
        int               level,
        Processor              processor,
        InfoModificationLog modificationLog
    ) {
        Info        instanceAttribute   = null,
                operand         = null;
        String        value           = null;

       operand = getOperand(body, attributeLink, level, processor);
         if (operand != null) {
            // The instance is resolved first. If it is null, no attribute is looked up, and
            // _attribute or _from operands read from a null attribute.
            instance = Info.getInstance(script, operand, attributeLink, instance, session, level, processor, modificationLog);
            if (instance != null) {
                instanceAttribute = Info.getInstanceExtAttribute(script, instance, Info.resolveAttribute(operand), session, level, processor, modificationLog);
            }

            value =  getValue(script,operand, instanceAttribute,null, instance, session, level, processor, modificationLog);
        }
        return value;
    }

    /**
     * Returns operand.
     * @param  body                  Parent of the operand
     * @param  link                  Operand link
     * @param  level                 Evaluation level, increased by 1 for value evaluation operations
     * @param  processor              XOP processor
     * @return                       operand Info
     */
    public static Info getOperand(
        Info               body,
        String                link,
        int               level,
        Processor              processor
    ) {
        Info        operand = null;

        if (body != null) {
            // An _exists body is its own operand.
            if ("_exists".equals(body.getValue()))
                operand = body;
            else {
                   Info resolved;

                       // The first indexed child under link is used, or what it references.
                       if (link != null && (resolved = Info.byReference(operand = body.firstIndexed(link))) != null)
                           operand = resolved;

                        // If nothing was found, or the candidate sits under _entity, the body's
                        // own reference is used instead. If that reference also sits under
                        // _entity, the body itself is used.
                        if (operand == null || "_entity".equals(operand.getParentLink())) {
                            if ((resolved = Info.byReference(body)) != null && !"_entity".equals(resolved.getParentLink()))
                                operand = resolved;
                            else
                                operand = body;
                        }
                  }
        }
        return operand;
    }


    /**
     * Returns operand value
     * @param  script          Transformation script model
     * @param  operand          Operand
     * @param  instanceAttribute attribute to be used
     * @param  domain              domain attribute
     * @param  instance            Entity instance
     * @param  session              _session data model
     * @param  level               evaluation level, increased by 1 for value evaluation operations
     * @param  processor            XOP processor
     * @return                     operand value
     */
    public static String getValue(
        Info       script,
        Info         operand,
        Info      instanceAttribute,
        Info       domain,
        Info       instance,
        Info       session,
        int         level,
        Processor        processor,
        InfoModificationLog modificationLog
    ) {
        String        value       = null;


     // Order of precedence: an explicit domain, then _exists, then the operand's link, then its
     // parent's link. Anything else is computed.
     if (domain != null )
          value = Info.getDomainValue(domain);
     else if ("_exists".equals(operand.getValue()))
        value = "_exists";
     else if (operand != null) {
            String        pathContext = operand.getLink();

            if ("_constant".equals(pathContext))
                value = getConstantValue(operand, level, processor);
            else if ("_domain".equals(pathContext))
                value = Info.getDomainValue(Info.byReferenceDeep(operand));
            else if ("_attribute".equals(pathContext) || "_from".equals(pathContext))
                value = Info.getAttributeValue(instanceAttribute, level, processor);
            else if ("_attribute".equals(pathContext = operand.getParentLink()) || "_from".equals(pathContext))
                value = Info.getAttributeValue(instanceAttribute, level, processor);
            else
                value = Compute.perform(script, operand, instance, session, level, processor, modificationLog);
        }
        return value;
    }

    /**
     * Returns string value for constant path.
     * @param  constant              Constant expression
     * @param   level              Level in the Context structure
     * @param   processor           XOP processor
     * @return                       string value
     */
    public static String getConstantValue(Info constant, int level, Processor processor) {
        if (processor.isTraceOn())
             processor.reportTrace("TF_LOG_GET_CONST_VALUE", null, "_constant", ":", null, constant.getValue(), level+1, _log);
        return constant.getValue();
    }

    /**
     * Returns the time in milliseconds that represents a spectified date.
     * @param    inValue        Time data defined using predefined rules
     * @param   level              Level in the Context structure
     * @param   processor           XOP processor
     * @return    time in millisecond of the date specified in inValue.
     */
    public static long getDateTime(
            String        inValue,
            int         level,
            Processor   processor) {
        // Returns 0 for a null or unparsable value. A value starting with _test is offset from the
        // processor's start time, and one starting with _script from the script start time.
        if (inValue != null) {
            Calendar cal = null;

            if( inValue.startsWith( "_test" ) || inValue.startsWith( "_script" ) ) {
                if( inValue.startsWith( "_test" ) ) {
                    // 5 and 7 are the lengths of "_test" and "_script". Only the offset after the
                    // prefix remains.
                    inValue = inValue.substring( 5 ).trim();
                    cal = processor.getStartTime();
                } else {
                    inValue = inValue.substring( 7 ).trim();
                    // The parent processor must be a SessionProcessor, or a ClassCastException is
                    // thrown.
                    cal = ((SessionProcessor)processor.getParent()).getXOPScriptStartTime();
                }
                incrementDateTime( cal, inValue );
            } else {
                // Absolute values must match this pattern, for example "01/31/2020 13:5:0 PM".
                cal = parseDateTime( inValue, "MM/dd/yyyy H:m:s a" );
            }

            if ( cal != null ) {
                return cal.getTime().getTime();
            }
        }
        return 0;
    }

    /**
     * Increments the date by given value
     * @param    cal        GregorianCalendar containing the date to increment
     * @param    inValue    Date using predefined rules to increment the value by.
     */
    public static void incrementDateTime( Calendar cal, String inValue ) {
        if( cal != null ) {
            if( inValue != null && inValue.length() > 0 ) {
                // The sign comes only from the first character, and any character other than '+'
                // subtracts. The tokenizer drops signs, slashes, colons and spaces.
                int addValue = (inValue.charAt( 0 ) == '+') ? 1 : -1;
                StringTokenizer strTok = null;
                // Format 0 is date and time, with 6 numbers in month, day, year, hour, minute,
                // second order. Format 1 is date only, with 3 numbers. Format 2 is time only, with
                // 3 numbers. Example: "+1/2/0 3:0:0" adds 1 month, 2 days, 3 hours.
                int fmt = (inValue.indexOf( "/" ) != -1) ? ((inValue.indexOf( ":" ) != -1) ? 0 : 1) : 2;
                strTok = new StringTokenizer( inValue, "+-/: " );
                try {
                    if( (fmt == 0 && strTok.countTokens() == 6) || (fmt == 1 && strTok.countTokens() == 3) ) {
                        if( fmt == 0 || fmt == 1 ) {
                            cal.add( Calendar.MONTH, Integer.parseInt( strTok.nextToken() ) * addValue );
                            cal.add( Calendar.DAY_OF_MONTH, Integer.parseInt( strTok.nextToken() ) * addValue );
                            cal.add( Calendar.YEAR, Integer.parseInt( strTok.nextToken() ) * addValue );
                        }
                    }
                    // After a full date-and-time offset, 3 tokens remain for the time part. A
                    // token count that fits no format changes nothing.
                    if( (fmt == 0 || fmt == 2) && strTok.countTokens() == 3 ) {
                        cal.add( Calendar.HOUR, Integer.parseInt( strTok.nextToken() ) * addValue );
                        cal.add( Calendar.MINUTE, Integer.parseInt( strTok.nextToken() ) * addValue );
                        cal.add( Calendar.SECOND, Integer.parseInt( strTok.nextToken() ) * addValue );
                    }
                } catch( NumberFormatException nfe ) {};
            }
        }
    }

    /**
     * Returns null when the text does not match the pattern. A new formatter is built per call
     * because SimpleDateFormat instances are not thread-safe to share.
     */
    public static Calendar parseDateTime( String inValue, String fmt ) {
        java.util.GregorianCalendar cal = null;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( fmt );
        try {
            java.util.Date date = sdf.parse( inValue );
            cal = new java.util.GregorianCalendar();
            cal.setTime( date );
        } catch( java.text.ParseException pe ) {
            cal = null;
        }
        return cal;
    }

    /**
     * A null pattern uses the same default as getDateTime. A null calendar gives an empty string.
     */
    public static String formatDateTime( Calendar cal, String inFmt ) {
        String fmt = (inFmt != null ) ? inFmt : "MM/dd/yyyy H:m:s a";
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( fmt );
        return ((cal != null) ? sdf.format( cal.getTime() ) : "");
    }

}
