/*
 * Fixes the inherited producer to the SQL_INSERT operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SqlInsertXMLProducer extends EAIDPOperationsProducer
{    
    public SqlInsertXMLProducer(){
        _operation = EAIDPOperations.SQL_INSERT;
    }    
}
