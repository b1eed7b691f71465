package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;

import java.util.Calendar;

/**
 * Convenience class for generating JSON query strings
 */
public abstract class QueryHelper {
    
    /*
     * @Date - will be handled as a literal
     */
    public static String getDateString(Calendar c) {
        // The date is written as milliseconds since the epoch. For example, 1970-01-01T00:00:00Z
        // gives "@DATE['0']".
        return "@DATE['" + c.getTime().getTime() + "']";
    }
    
    /*
     * @Date - will be handled as a literal
     */
    public static void appendDateString(StringBuffer sb, Calendar c) {
        sb.append("@DATE['")
          .append(c.getTime().getTime())
          .append("']");
    }
    
    /*
     * @BioRef - will be handled as a literal
     */
    public static String getBioRefString(BioRef b) {
        // The ref string holds only the flag, the type name, hex digits and '@', so it needs no
        // escaping as long as the type name has no quote.
        return "@BIOREF['" + b.getBioRefString() + "']";
    }
    
    /*
     * @BioRef - will be handled as a literal
     */
    public static void appendBioRefString(StringBuffer sb, BioRef b) {
        sb.append("@BIOREF['")
          .append(b.getBioRefString())
          .append("']");
    }
    
    /*
     * @Bio - will be handled as a literal
     */
    public static String getBioString(Bio b) throws EpiDataRefOnUnsavedBioException {
        // getBioRef throws for a Bio that has never been saved, so only persisted Bios can be
        // turned into literals here.
        return getBioString(b.getBioRef());
    }
    
    /*
     * @Bio - will be handled as a literal
     */
    public static void appendBioString(StringBuffer sb, Bio b) throws EpiDataRefOnUnsavedBioException {
        appendBioString(sb, b.getBioRef());
    }
    
    /*
     * @Bio - will be handled as a literal
     */
    public static String getBioString(BioRef b) {
        return "@BIO['" + b.getBioRefString() + "']";
    }
    
    /*
     * @Bio - will be handled as a literal
     */
    public static void appendBioString(StringBuffer sb, BioRef b) {
        sb.append("@BIO['")
          .append(b.getBioRefString())
          .append("']");
    }
    
    /**
     * The label string to coded value conversion method.  The system will convert it
     * to a literal before the database query is issued.
     * @param bioTypeName the name of the Bio type containing the attribute
     * @param attrTypeName the name of the attribute
     * @param toConvert The string to be converted 
     */
    public static String getLabelToValueString(String bioTypeName, String attrTypeName, String toConvert) {
        // Arguments are placed between single quotes exactly as given. Pass free text through
        // escape() first if it may contain a quote or backslash.
        return "@LABEL_TO_VALUE['" + bioTypeName + "', '" + attrTypeName + "', '" + toConvert + "']";
    }
    
    /**
     * The label string to coded value conversion method.  The system will convert it
     * to a literal before the database query is issued.
     * @param bioTypeName the name of the Bio type containing the attribute
     * @param attrTypeName the name of the attribute
     * @param toConvert The string to be converted 
     */
    public static void appendLabelToValueString(StringBuffer sb, String bioTypeName, 
                                                    String attrTypeName, String toConvert) {
        sb.append("@LABEL_TO_VALUE['").append(bioTypeName).append("', '")
          .append(attrTypeName).append("', '").append(toConvert).append("']");
    }
    
    /**
     * The coded value to label string conversion method.  The system will convert it
     * to a literal before the database query is issued.
     * @param bioTypeName the name of the Bio type containing the attribute
     * @param attrTypeName the name of the attribute
     * @param toConvert The string to be converted 
     */
    public static String getValueToLabelString(String bioTypeName, String attrTypeName, String toConvert) {
        return "@VALUE_TO_LABEL['" + bioTypeName + "', '" + attrTypeName + "', '" + toConvert + "']";
    }
    
    /**
     * The coded value to label string conversion method.  The system will convert it
     * to a literal before the database query is issued.
     * @param bioTypeName the name of the Bio type containing the attribute
     * @param attrTypeName the name of the attribute
     * @param toConvert The string to be converted 
     */
    public static void appendValueToLabelString(StringBuffer sb, String bioTypeName, 
                                            String attrTypeName, String toConvert) {
        sb.append("@VALUE_TO_LABEL['").append(bioTypeName).append("', '")
          .append(attrTypeName).append("', '").append(toConvert).append("']");
    }
    
    /*
     * JSON string escaper used when a literal (or other raw string) needs
     * to end up in a literal in a JSON expression.  Single quotes are escaped as well.
     */
    public static String escape(String rawString) {
        // Null passes through as null, not as the string "null".
        if (rawString == null) {
            return null;
        }
        // Twice the length is the most the output can grow, since each character becomes at most
        // two.
        StringBuffer sb = new StringBuffer(rawString.length() * 2);
        for (int i = 0; i < rawString.length(); i++) {
            char c = rawString.charAt(i);
            switch (c) {
                case '\"':
                case '\\':
                // Single quotes must be escaped because the helpers above wrap literals in single
                // quotes. For example, it's becomes it\'s.
                case '\'':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append('\\').append('b');
                    break;
                case '\t':
                    sb.append('\\').append('t');
                    break;
                case '\n':
                    sb.append('\\').append('n');
                    break;
                case '\f':
                    sb.append('\\').append('f');
                    break;
                case '\r':
                    sb.append('\\').append('r');
                    break;
                // Other control characters are copied unchanged.
                default:
                   sb.append(c);
            }
        }
        return sb.toString();
    }
}
