/*
 * Integer codes for the no-op, insert, update and delete operation kinds.
 */
package com.quaretec.shr.mi;

public interface MIOperation
{
	public static final int OPERATION_NOOP = 0;
	public static final int OPERATION_INSERT = 1;
	public static final int OPERATION_UPDATE = 2;
	public static final int OPERATION_DELETE = 3;
}
