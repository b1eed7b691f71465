package com.quaretec.shr.util.sql;

import java.io.OutputStream;
import java.io.Writer;
import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Vendor Specific JDBC stuff Contains functions that have different behavior
 * depending on the version of the JDBC Driver you are using.
 * 
 */
public class BLOBWorkaround {
    /**
     * Get an output stream into which data can be inserted into a clob field 
     * 
     * @param clob
     * @return Character output stream
     */
    public Writer getCLOBCharacterOutputStream(Object clob) throws SQLException {
        // The argument must be an oracle.sql.CLOB, or the cast throws ClassCastException.
        Writer writer = ((CLOB)clob).getCharacterOutputStream();    	
        return writer;
    }
    
    /**
     * Get an output stream into which data can be inserted into a blob field 
     * 
     * @param blob
     * @return Binary output stream
     */
    public OutputStream getBLOBCharacterOutputStream(Object blob) throws SQLException {
        // The argument must be an oracle.sql.BLOB, or the cast throws ClassCastException. Despite
        // the method name, the returned stream is binary.
        OutputStream blobOutputStream = ((BLOB)blob).getBinaryOutputStream();    	
        return blobOutputStream;
    }
}
