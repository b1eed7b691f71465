/*
 * Reports a recordset that has no data access method for an operation, naming the operation
 * through a code-to-name table.
 */
package com.quaretec.shr.data.error;

public class EpiDataAccessException extends EpiDataException {
    public static int FETCH  = 0;
    public static int QUERY  = 1;
    public static int UPDATE = 2;
    public static int INSERT = 3;
    public static int DELETE = 4;
    
    /**
     * Indexed by the codes above, so FETCH (0) maps to "FETCH" through DELETE (4) to "DELETE";
     * this order must follow those values.
     */
    private static String[] _methodNames = { 
        "FETCH",
        "QUERY",
        "UPDATE",
        "INSERT",
        "DELETE"
        };

	public EpiDataAccessException(int methodCode, String recordSetName) {
        // methodCode must lie in 0..4, or the lookup throws ArrayIndexOutOfBoundsException before
        // the exception is built.
        super("EXP_DATA_NO_ACCESS_METHOD", "Recordset {0} has no data access method for the operation {1}", new Object[] { recordSetName, _methodNames[methodCode] });
	}
}
