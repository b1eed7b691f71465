package com.quaretec.shr.data.dp.eai;

/**
 *  This class is the EAI DP producer for delete operations.
 */
public class DeleteXMLProducer extends EAIDPOperationsProducer
{

	public DeleteXMLProducer()
	{
		super();
		// Assigned after super() so the delete operation replaces any value the base constructor
		// set.
		_operation = EAIDPOperations.DELETE;
	}
}
