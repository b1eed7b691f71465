/*
 * Fixes the inherited producer to the SQL_DELETE operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SqlDeleteXMLProducer extends EAIDPOperationsProducer{
    public SqlDeleteXMLProducer(){
        _operation = EAIDPOperations.SQL_DELETE;    
    }            
}
