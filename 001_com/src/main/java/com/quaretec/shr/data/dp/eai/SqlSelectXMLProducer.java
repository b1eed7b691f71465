/*
 * Fixes the inherited producer to the SQL_SELECT operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SqlSelectXMLProducer extends EAIDPOperationsProducer
{    
    public SqlSelectXMLProducer(){
        _operation = EAIDPOperations.SQL_SELECT;    
    }    
}
