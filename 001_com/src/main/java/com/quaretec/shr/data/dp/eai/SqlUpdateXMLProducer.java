/*
 * Fixes the inherited producer to the SQL_UPDATE operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SqlUpdateXMLProducer extends EAIDPOperationsProducer
{    
    public SqlUpdateXMLProducer(){
        _operation = EAIDPOperations.SQL_UPDATE;    
    }    
}
