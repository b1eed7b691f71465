package com.quaretec.shr.data.dp.eai;

/**
 *  This class is the EAI DP consumer for delete operations.
 */
public class DeleteXMLConsumer extends EAIDPOperationsConsumer
{

	public DeleteXMLConsumer()
	{
		super();
		// Assigned after super() so the delete operation replaces any value the base constructor
		// set.
		_operation = EAIDPOperations.DELETE;
	}
}
