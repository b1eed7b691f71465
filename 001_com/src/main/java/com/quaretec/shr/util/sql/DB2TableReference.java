/*
 * DB2 subtype of TableReference with no added behaviour, pooled by DB2SQLFactory.
 */
package com.quaretec.shr.util.sql;

public class DB2TableReference
        extends TableReference {
    protected DB2TableReference() {
    }
}
