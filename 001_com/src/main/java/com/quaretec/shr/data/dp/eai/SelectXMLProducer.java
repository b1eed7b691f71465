/*
 * Fixes the inherited producer to the SELECT operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SelectXMLProducer extends EAIDPOperationsProducer
{    
    public SelectXMLProducer(){
        _operation = EAIDPOperations.SELECT;    
    }
}
