package com.quaretec.shr.util.message;

import java.util.HashMap;
import java.util.Locale;

/**
 * Custmized MessageUtilContext.
 * The VariableMessageUtilContext resolves message variables from the HashMap _varsMap.
 * A token of the form bio-name.var-name, ex. study.title, is looked up in the
 * HashMap stored under bio-name; other tokens resolve to null.
 */


public class VariableMessageUtilContextImpl implements MessageUtilContext {

    public HashMap _varsMap = null;
    public Locale _locale = null;
    public final String DELIMINATOR = ".";

    
    public VariableMessageUtilContextImpl(HashMap vars, Locale locale) {
        _varsMap = vars;
        _locale = locale;
    }


    /**
     * Splits at the first "." only, so "study.a.b" looks up "a.b" in the map stored under "study".
     * Returns null when there is no ".", the name is absent, or the entry is not a HashMap. The
     * token must be non-null, and the inner values must be Strings or the cast fails.
     */
    public String get(String token) {

        String tokenValue = null;

        // check if this is a bio's variable or not
        int deliIdx = token.indexOf(DELIMINATOR);
        if (deliIdx != -1) {
            String bioName = token.substring(0, deliIdx);
            Object o = _varsMap.get(bioName);
            if (o!=null && o instanceof HashMap) {
                String var_name = token.substring(deliIdx+DELIMINATOR.length());
                Object o_var = ((HashMap) o).get(var_name);

                tokenValue = (o_var == null) ?
                        null : (String) o_var;
            }
        }
        return tokenValue;
    }
}
