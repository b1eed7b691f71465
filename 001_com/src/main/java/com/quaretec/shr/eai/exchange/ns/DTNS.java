/*
 * Namespace URI bound to the dt prefix in WebDAV requests, and the data type names used with it.
 */
package com.quaretec.shr.eai.exchange.ns;

public class DTNS {
    public static final String URN = "urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/";
    public static final String INT = "int";
    public static final String I2 = "i2";
    public static final String I4 = "i4";
    public static final String I8 = "i8";
    public static final String R4 = "r4";
    public static final String R8 = "r8";
    public static final String CHAR = "char";
    /**
     * Constant names do not always match the type names: DATETIME is dateTime.tz and MVSTRING is
     * mv.string.
     */
    public static final String DATETIME = "dateTime.tz";
    public static final String BOOLEAN = "boolean";
    public static final String MVSTRING = "mv.string";
    public static final String FLOAT = "float";
    public static final String STRING = "string";
    public static final String UUID = "uuid";
    public static final String BIN_BASE64 = "bin.base64";
}
