package com.quaretec.shr.data.dp.eai;

/**
 *	Implementation for INSERT operation
 */
public class InsertXMLProducer extends EAIDPOperationsProducer 
{
	/**
	 *	Initialize INSERT operation
	 */
	public InsertXMLProducer ()
	{
		// Makes businessDataProcess build insert XML.
		_operation = EAIDPOperations.INSERT;
	}

}
