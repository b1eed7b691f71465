package com.quaretec.shr.data.dp.eai;

/**
 *	Implementation for INSERT operation
 */
public class InsertXMLConsumer extends EAIDPOperationsConsumer
{
	/**
	 *	Initialize INSERT operation
	 */
	public InsertXMLConsumer ()
	{
		// Makes businessDataProcess convert incoming XML as an insert.
		_operation = EAIDPOperations.INSERT;
	}
}
