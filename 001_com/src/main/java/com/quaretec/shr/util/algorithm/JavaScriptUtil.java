package com.quaretec.shr.util.algorithm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ArrayStack;

/**
 * 
 * A utility class for taking Java Objects (Objects, Lists, and Maps)
 * and converting them into pseudoJavaScript constructors.
 * 
 * <pre>{@code
 * Map party = new HashMap();
 * List guests = new ArrayList();
 * party.put("guests", guests);
 * // Put a guest in a party
 * Map guest = new HashMap();
 * guest.put("name", "A Guest");
 * List attending = new ArrayList();
 * attending.add("Tea and Crumpets");
 * guest.put("attending", attending);
 * // Add guest to party
 * guests.add(guest);
 * // Setup party by making pseudoJavaScriptConstructor
 * String constructor = 
 *   JavaScriptUtil.javaObjectToJavaScriptConstructorInHtml("party", party);
 * }</pre>
 * 
 * Constructs a pseudoJavaScript constructor of the following form:<br/>
 * {@code var party=new Object;party['guests']=new Array;party['guests'][0]=new Object;party['guests'][0]['name']='A Guest';
 * party['guests'][0]['attending']=new Array;party['guests'][0]['attending'][0]='Tea and Crumpets';}
 * 
 */
public class JavaScriptUtil {

    // ---------------------------- Start of main interface -----------------------------------//

    /**
     * 
     * Returns a pseudoJavaScriptConstructor of the specified javaObject with
     * keys and string values quoted with double quotes as opposed to single quotes.
     *
     */
    public static String javaObjectToJavaScriptConstructorInScript(String javaScriptVariableName, Object javaObject) {
        return javaObjectToJavaScriptConstructor(javaScriptVariableName, javaObject, false, false);
    }

    /**
     * 
     * Returns a pseudoJavaScriptConstructor of the specified javaObject with
     * keys and string values quoted with single quotes.
     *
     */
    public static String javaObjectToJavaScriptConstructorInHtml(String javaScriptVariableName, Object javaObject) {
        return javaObjectToJavaScriptConstructor(javaScriptVariableName, javaObject, true, false);
    }

    /**
     * 
     * Returns a pseudoJavaScriptConstructor of the specified javaObject with
     * keys and string values quoted with double quotes as opposed to single quotes.
     *
     */
    public static String javaObjectToJavaScriptConstructorInScript(String javaScriptVariableName,
            Object javaObject, boolean allAscii) {
        return javaObjectToJavaScriptConstructor(javaScriptVariableName, javaObject, false, allAscii);
    }

    /**
     * 
     * Returns a pseudoJavaScriptConstructor of the specified javaObject with
     * keys and string values quoted with single quotes.
     *
     */
    public static String javaObjectToJavaScriptConstructorInHtml(String javaScriptVariableName,
            Object javaObject, boolean allAscii) {
        return javaObjectToJavaScriptConstructor(javaScriptVariableName, javaObject, true, allAscii);
    }

    // ---------------------------- End of main interface -----------------------------------//

    
    /**
     * 
     * Returns a pseudoJavaScriptConstructor of the specified javaObject.
     * 
     * @param javaScriptVariableName - the variable name for the top object.
     * @param javaObject - the object to convert.
     * @param isHTML - If false, the values for hashes and element will be placed in 
     *                             double quotes.  If true, the values will be placed in
     *                             single quotes.
     * @param allAscii - passed on to the HTMLEncoder when encoding keys and values.
     * 
     */
    private static String javaObjectToJavaScriptConstructor(String javaScriptVariableName, 
              Object javaObject, boolean isHTML, boolean allAscii) {
        // Walks the object graph depth-first with explicit stacks instead of recursion. Each
        // value's own assignment is written before its children, so a parent variable exists
        // before members are assigned to it.
        String curPrefix = null;
        Object curObj = null; 
        Object curVal = null;
        List curList = null; 
        Object[] curArr = null;
        Map curMap = null;
        
        StringBuffer buf = new StringBuffer(512);
        // Only the first statement is declared with var; every later one assigns into that
        // variable.
        buf.append("var ");

        // The two stacks are always pushed and popped together, so they stay the same height and
        // each prefix belongs to the object popped with it.
        ArrayStack prefixStk = new ArrayStack();
        prefixStk.push(javaScriptVariableName);  
        ArrayStack objStk = new ArrayStack();
        objStk.push(javaObject);
        
        while (!prefixStk.isEmpty()) {
            curObj = objStk.pop();
            curPrefix = (String) prefixStk.pop();
            // Only the top-level object can arrive here as null, because nulls inside lists,
            // arrays and maps are never pushed.
            if (curObj == null) {
                buf.append(curPrefix);
                buf.append("=null;");
            } else if (curObj instanceof List) {
                curList = (List) curObj;
                buf.append(curPrefix);
                buf.append("=new Array;");
                // Pushing from the last index down makes index 0 pop first, so elements are
                // written in order. Skipped null elements leave gaps, but the other indexes keep
                // their positions.
                for (int i = curList.size() - 1; i >= 0; i--) {
                    curVal = curList.get(i);
                    if (curVal != null) {
                        prefixStk.push(curPrefix + "[" + i + "]");
                        objStk.push(curVal);
                    }
                }
            } else if (curObj instanceof Object[]) {
                curArr = (Object[]) curObj;
                buf.append(curPrefix);
                buf.append("=new Array;");
                for (int i = curArr.length - 1; i >= 0; i--) {
                    curVal = curArr[i];
                    if (curVal != null) {
                        prefixStk.push(curPrefix + "[" + i + "]");
                        objStk.push(curVal);
                    }
                }
            } else if (curObj instanceof Map) {
                curMap = (Map) curObj;
                buf.append(curPrefix);
                buf.append("=new Object;");
                String key;
                Iterator keys = curMap.keySet().iterator();
                while (keys.hasNext()) {
                    // Keys must be Strings, or the cast throws ClassCastException. Entries come
                    // out in the reverse of keySet order because they pass through the stack.
                    key = (String) keys.next();
                    curVal = curMap.get(key);
                    // entries with null values are skipped
                    if (curVal != null) {
                        if (isHTML) {
                            // Keys are encoded for the quotes they will sit in: single quotes for
                            // HTML, double quotes for script.
                            key = HTMLEncoder.encodeJavaScriptStringInHtml(key, allAscii);
                            prefixStk.push(curPrefix + "['" + key + "']");
                        } else {
                            key = HTMLEncoder.encodeJavaScriptStringInScript(key, allAscii);
                            prefixStk.push(curPrefix + "[\"" + key + "\"]");
                        }                        
                        objStk.push(curVal);
                    }
                }
            // numbers and booleans are written without quotes
            } else if (curObj instanceof Integer || curObj instanceof Boolean || 
                    curObj instanceof Float || curObj instanceof Byte || 
                    curObj instanceof Long || curObj instanceof Short || 
                    curObj instanceof Double) {
                // The value is written from toString, so a Double NaN appears as NaN and a Float
                // holding 3.14 appears as 3.14.
                buf.append(curPrefix);
                if (isHTML) {
                    buf.append("=");
                    buf.append(HTMLEncoder.encodeJavaScriptStringInHtml(curObj.toString(), allAscii));
                    buf.append(";");
                } else {
                    buf.append("=");
                    buf.append(HTMLEncoder.encodeJavaScriptStringInScript(curObj.toString(), allAscii));
                    buf.append(";");
                }
            } else if (curObj instanceof Calendar) {
                buf.append(curPrefix);
                buf.append("= new Date(");
                // Dates become milliseconds since the epoch, e.g. the epoch itself gives "= new
                // Date(0);".
                buf.append(((Calendar) curObj).getTime().getTime());
                buf.append(");");
            } else if (curObj instanceof Date) {
                buf.append(curPrefix);
                buf.append("= new Date(");
                buf.append(((Date) curObj).getTime());
                buf.append(");");
            } else {
                // Any other type is written as its quoted toString.
                buf.append(curPrefix);
                if (isHTML) {
                    buf.append("='");
                    buf.append(HTMLEncoder.encodeJavaScriptStringInHtml(curObj.toString(), allAscii));
                    buf.append("';");
                } else {
                    buf.append("=\"");
                    buf.append(HTMLEncoder.encodeJavaScriptStringInScript(curObj.toString(), allAscii));
                    buf.append("\";");
                }
            }
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        // Demonstrates the script form with a string holding a backslash and a double quote, a
        // nested list and a map reached twice.
        HashMap map = new HashMap();
        map.put("myString", "a\\b\"c");
        ArrayList list = new ArrayList(); 
        list.add("stuff");
        list.add(Boolean.FALSE);
        list.add(new Integer(1));
        list.add(new Float(3.14));
        HashMap listmap = new HashMap();
        listmap.put("first", "foo");
        listmap.put("second", "bar");
        list.add(listmap);
        map.put("list", list); 
        map.put("map", listmap);
        System.out.println(JavaScriptUtil.javaObjectToJavaScriptConstructorInScript("myVar", map));
    }
}
