/*
 * EAI handler of producer kind: both constructors pass straight to EAIHandler, and instances
 * report their metadata object type as EAI_PRODUCER.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

import java.util.Map;

//This class implements a EAI Producer
public class EAIProducer extends EAIHandler
{
	public EAIProducer(Metadata meta, String value, Map modules)
	{
		super(meta, value, modules);
	}

	protected EAIProducer(Metadata meta, GUID id, String value, Map modules)
	{
		super(meta, id, value, modules);
	}

	public String getObjectTypeName()
	{
		return "EAI_PRODUCER";
	}
}
