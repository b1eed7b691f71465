/*
 * Module instance of a producer handler; every constructor argument goes unchanged to the parent,
 * and the only added behaviour is reporting the producer handler constant as its object type name.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

public class EAIProducerModule extends EAIModuleInstance
{
    public EAIProducerModule(Metadata metadata, String type, GUID typeID, String eaiModuleValue, GUID handlerID)
    {
        super(metadata, type, typeID, eaiModuleValue, handlerID);
    }

    protected EAIProducerModule(Metadata metadata, GUID id, String type, GUID typeID, String eaiModuleValue, GUID handlerID)
    {
        super(metadata, id, type, typeID, eaiModuleValue, handlerID);
    }

    public String getObjectTypeName()
    {
        return "EAI_PRODUCER_HANDLER";
    }
}
