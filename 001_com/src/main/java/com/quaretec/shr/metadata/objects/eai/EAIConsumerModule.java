/*
 * Models a module attached to a consumer by passing the type, type id, module value and owning
 * handler id through to EAIModuleInstance, reporting "EAI_CONSUMER_HANDLER" as its type.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

/**
 * this class models all the eai_consumer_handler rows.
 */
public class EAIConsumerModule extends EAIModuleInstance
{

	public EAIConsumerModule( Metadata metadata, String type, GUID typeID, String eaiModuleValue, GUID handlerID )
	{
		super( metadata, type, typeID, eaiModuleValue, handlerID );
	}

	protected EAIConsumerModule( Metadata metadata, GUID id, String type, GUID typeID, String eaiModuleValue, GUID handlerID) {
		super(metadata, id, type, typeID, eaiModuleValue, handlerID);
	}

	public String getObjectTypeName() {
		return "EAI_CONSUMER_HANDLER";
	}
}
