/*
 * Models an EAI consumer: both constructors hand the metadata, name and module map to EAIHandler,
 * and the class adds only its object type name.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

import java.util.Map;

/**
 * This class models all the eai_consumer rows
 */

public class EAIConsumer extends EAIHandler
{
	public EAIConsumer( Metadata metadata, String name, Map modules )
	{
		super(metadata, name, modules );
	}

	/**
	 * Takes an existing GUID; EAIHandler.loadMeta calls this form for each eai_consumer row, while
	 * the public form leaves id assignment to the superclass.
	 */
	protected EAIConsumer( Metadata metadata, GUID id, String name, Map modules)
	{
		super(metadata, id, name, modules);
	}

	public String getObjectTypeName() {
		return "EAI_CONSUMER";
	}
}
