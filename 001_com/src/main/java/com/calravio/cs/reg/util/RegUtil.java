package com.calravio.cs.reg.util;

import com.calravio.cs.reg.api.RegistryObject;

import java.util.ArrayList;

/**
 * This is a utility class for the Registration Service.
 */
public class RegUtil {
    
    /**
     * Given a string containing tilde (~) separated values, convert the string
     * into a string array.
     * 
     * @param string the tilde (~) separated string value.
     * 
     * @return the string array resulting from processing the tilde (~)
     * separated values.
     */
    static public String[] stringToStringArray(String string) {
        // Null gives an empty array, but "" gives one empty string, because the last segment is
        // always added after the loop.
        if (string == null) return new String[0];
        
        ArrayList strings = new ArrayList();
        StringBuffer b = new StringBuffer();
        char[] cc = string.toCharArray();
        for (int i = 0, limit = cc.length; i < limit; ++i) {
            // A tilde ends the current value and is skipped. The character after it is handled in
            // the next pass.
            if (cc[i] == '~') {
                strings.add(b.toString());
                b.setLength(0);
                continue;
            }
            // A backslash makes the next character literal, so "a\~b~c" gives {"a~b", "c"}. A
            // trailing lone backslash is dropped.
            if (i < limit && cc[i] == '\\') ++i;
            if (i < limit) b.append(cc[i]);
        }
        
        strings.add(b.toString());
        return (String[]) strings.toArray(new String[strings.size()]);
    }
    
    /**
     * Given a string array, convert the string array into a tilde (~)
     * separated string.
     * 
     * @param array the string array.
     * 
     * @return the tilde (~) separated string.
     */
    static public String stringArrayToString(String[] array) {
        // An empty array gives null, which stringToStringArray turns back into an empty array.
        // Elements must not be null.
        if (array == null || array.length == 0) return null;
        
        StringBuffer b = new StringBuffer();
        for (int i = 0, limit = array.length; i < limit; ++i) {
            if (i > 0) b.append("~");
            String s = array[i];
            if (s.indexOf('~') == -1 && s.indexOf('\\') == -1)
                b.append(s);
            else {
                char[] cc = s.toCharArray();
                for (int i1 = 0, limit1 = cc.length; i1 < limit1; ++i1) {
                    char c = cc[i1];
                    // {"a~b","c"} gives "a\~b~c".
                    if (c == '~' || c == '\\') b.append('\\');
                    b.append(c);
                }
            }
        }
        
        return b.toString();
    }
    
    /**
     * Returns a standard context ID based on a parent object and child name.
     * 
     * @param parent the RegistryObject representing the parent of the object
     * with the returned context ID.
     * @param name the name of the object with the returned context ID.
     * 
     * @return the context ID.
     */
    public static String contextID(RegistryObject parent, String name) {
        return contextID(parent == null ? null : parent.getContextID(), name);
    }
    
    /**
     * Returns a standard context ID based on a parent ID and child name.
     * 
     * @param parentID the context ID of the parent of the object with
     * the returned context ID.
     * @param name the name of the object with the returned context ID.
     * 
     * @return the context ID.
     */
    public static String contextID(String parentID, String name) {
        // A null parentID gives "/" + name. (null, "tasks") gives "/tasks", and ("/reg", "tasks")
        // gives "/reg/tasks".
        StringBuffer b = new StringBuffer();
        if (parentID != null) b.append(parentID);
        b.append("/");
        b.append(name);
        return b.toString();
    }
}
