/*
 * Adds the operation names INSERT, UPDATE, DELETE and SELECT as constants to the generated lookup
 * object, plus VALID_VALUES in lowercase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*
 * Custom Metaobject for DpOperationLookup
 */
public class DpOperationLookup extends DpOperationLookupBase
{

    public static String DP_OPERATION_INSERT = "INSERT";
    public static String DP_OPERATION_UPDATE = "UPDATE";
    public static String DP_OPERATION_DELETE = "DELETE";
    public static String DP_OPERATION_SELECT = "SELECT";

    public static String[] VALID_VALUES = new String[]
            { "select", "insert", "update", "delete" };
}
