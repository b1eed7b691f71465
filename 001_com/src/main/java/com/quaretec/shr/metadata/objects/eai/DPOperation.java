/*
 * Declares the four data-provider operation names as uppercase constants, and separately lists
 * them in lowercase in VALID_VALUES.
 */
package com.quaretec.shr.metadata.objects.eai;

public interface DPOperation {
    public static final String DP_OPERATION_INSERT = "INSERT";
    public static final String DP_OPERATION_UPDATE = "UPDATE";
    public static final String DP_OPERATION_DELETE = "DELETE";
    public static final String DP_OPERATION_SELECT = "SELECT";
    public static final String[] VALID_VALUES = new String[]{"select", "insert", "update", "delete"};
}
