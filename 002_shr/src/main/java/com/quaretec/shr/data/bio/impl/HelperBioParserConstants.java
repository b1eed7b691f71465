/*
 * Maps the query operator tokens to int codes. Each entry of operators sits at the index equal to
 * its named constant, so the table and the constants must be changed together. getOperator turns a
 * token back into its code.
 */
package com.quaretec.shr.data.bio.impl;

public class HelperBioParserConstants {
    public static final String[] operators = {
        "<", 
        ">", 
        "<=", 
        ">=", 
        "=", 
        "!=", 
        "<>", 
        "@NOT", 
        "@STARTSWITH", 
        "@ENDSWITH", 
        "@NOTSTARTSWITH", 
        "@NOTENDSWITH", 
        "@BETWEEN", 
        "@NOTBETWEEN", 
        "@NULL", 
        "@NOTNULL", 
        "@ME", 
        "@DATE",
        "@DATERANGE",
        "@DEFAULT",
        "@CONTAINS",
        "@NOTCONTAINS",
        "@OR",
        "@AND",
        "@DOMAIN",
        "@NOTME",
        "@DAYRANGE",
        "@TO",
        "@ADEQUAL",
        "@ADSTARTSWITH",
        "@AD"
    };
    /**
     * These codes are indexes into operators; -1 is not one of them, and other classes use it for
     * "no operator".
     */
    public static final int LT = 0;
    public static final int GT = 1;
    public static final int LT_OR_EQ = 2;
    public static final int GT_OR_EQ = 3;
    public static final int EQ = 4;
    public static final int NOT_EQ = 5;
    public static final int NOT_EQ_LT_GT = 6;
    public static final int NOT = 7;
    public static final int ST_WITH = 8;
    public static final int END_WITH = 9;
    public static final int NOT_ST_WITH = 10;
    public static final int NOT_END_WITH = 11;
    public static final int BETWEEN = 12;
    public static final int NOT_BETWEEN = 13;
    public static final int NULL = 14;
    public static final int NOT_NULL = 15;
    public static final int ME = 16;
    public static final int DATE = 17;
    public static final int DATERANGE = 18;
    public static final int DEFAULT = 19;
    public static final int CONTAINS = 20;
    public static final int NOT_CONTAINS = 21;
    public static final int OR = 22;
    public static final int AND = 23;
    public static final int DOMAIN = 24;
    public static final int NOTME = 25;
    public static final int DAYRANGE = 26;
    public static final int TO = 27;
    public static final int ATTR_DOMAIN_LABEL_EQUAL = 28;
    public static final int ATTR_DOMAIN_LABEL_STARTSWITH = 29;
    public static final int ATTR_DOMAIN = 30;

    public static int getOperator(Object opr) {
        if (opr instanceof String) {
            for (int i = 0; i < operators.length; i++) {
                if (operators[i].equals(opr)) return i;
            }
        }
        return -1;
    }
}
