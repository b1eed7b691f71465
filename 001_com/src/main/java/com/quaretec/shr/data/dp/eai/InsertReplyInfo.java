package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIInsertReplyRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIReplyInfoImpl;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *	Implementation of the EAIReplyInfo provided for the INSERT operation
 */
public class InsertReplyInfo extends EAIReplyInfoImpl implements EAIReplyInfo
{
	/**
	 *	Creates an insert reply RecordSet and adds it to this reply
	 *	@param - name - name of RecordSet
	 *	@param - numRowsAffected - number of affected rows, as a decimal string
	 */
	public EAIRecordSet createRecordSet (String name, String numRowsAffected) throws EAIError
	{
		// Integer.parseInt throws NumberFormatException, not EAIError, for a null or non-decimal
		// count. The record set is added to this reply before it is returned.
		EAIRecordSet recordSet = new EAIInsertReplyRecordSetImpl (name, Integer.parseInt (numRowsAffected));
		addRecordSet (recordSet);
		return recordSet;
	}

	/**
	 *	Not supported for INSERT replies; always throws EAIError
	 *	@param - name - instance name of RecordSet
	 */
	public EAIRecordSet createRecordSet (String name) throws EAIError
	{
		throw new EAIError ("EAI_UNSUPPORTED_FUNCTION", "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[] { "createRecordSet", "InsertReplyInfo" });
	}
}
