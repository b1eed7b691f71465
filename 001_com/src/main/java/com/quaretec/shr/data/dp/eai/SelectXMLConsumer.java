/*
 * Fixes the inherited consumer to the SELECT operation by setting _operation.
 */
package com.quaretec.shr.data.dp.eai;

public class SelectXMLConsumer extends EAIDPOperationsConsumer{    
    public SelectXMLConsumer(){
        _operation = EAIDPOperations.SELECT;    
    }
}
