/*
 * Integer codes tagging the kind of value a DataValue holds and how its getters convert it.
 */
package com.quaretec.shr.util.db;

public class DataType {
	public static int VARCHAR = 0;
	public static int TINYINT = 1;
	public static int BIGINT = 2;
	public static int INTEGER = 3;
	public static int BOOLEAN = 4;
	public static int TIMESTAMP = 5;
	public static int FLOAT = 6;
	public static int DOUBLE = 7;
}
