/*
 * Defines integer data type codes; a nullable variant is the base code with the NULLABLE bit set.
 */
package com.quaretec.shr.metadata;

/**
 * This interface encapsulates the various constants used in Metadata.
 */
public interface IMetadataConstants {
    public static final int STRING = 1;
    public static final int INTEGER = 2;
    public static final int BOOLEAN = 3;
    public static final int DOUBLE = 4;
    public static final int TIMESTAMP = 5;
    public static final int GUID = 6;
    public static final int BINARY_STRING = 7;
    public static final int BINARY_DATA = 8;
    /**
     * NULLABLE is 128, above every base code from 1 to 8, so ORing keeps both parts apart:
     * INTEGER_NULLABLE is 128 | 2 = 130, and 130 & ~128 gives back INTEGER.
     */
    public static final int NULLABLE = 128;
    public static final int INTEGER_NULLABLE = NULLABLE | INTEGER;
    public static final int STRING_NULLABLE = NULLABLE | STRING;
    public static final int BOOLEAN_NULLABLE = NULLABLE | BOOLEAN;
    public static final int DOUBLE_NULLABLE = NULLABLE | DOUBLE;
    public static final int TIMESTAMP_NULLABLE = NULLABLE | TIMESTAMP;
    public static final int GUID_NULLABLE = NULLABLE | GUID;
    public static final int BINARY_STRING_NULLABLE = NULLABLE | BINARY_STRING;
    public static final int BINARY_DATA_NULLABLE = NULLABLE | BINARY_DATA;
}
