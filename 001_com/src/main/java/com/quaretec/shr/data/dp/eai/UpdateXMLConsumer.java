/*
 * Fixes the inherited consumer to the UPDATE operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class UpdateXMLConsumer extends EAIDPOperationsConsumer
{    
    public UpdateXMLConsumer(){
        _operation = EAIDPOperations.UPDATE;   
    }  
}
