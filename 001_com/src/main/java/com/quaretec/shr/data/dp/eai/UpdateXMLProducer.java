/*
 * Fixes the inherited producer to the UPDATE operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class UpdateXMLProducer extends EAIDPOperationsProducer
{    
    public UpdateXMLProducer(){
        _operation = EAIDPOperations.UPDATE;   
    }    
}
