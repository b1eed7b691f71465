/*
 * DB2 subtype of FullSelect with no added behaviour, pooled by DB2SQLFactory.
 */
package com.quaretec.shr.util.sql;

public class DB2FullSelect
        extends FullSelect {
    protected DB2FullSelect() {
    }
}
