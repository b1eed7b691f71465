/*
 * Builds the reply of a delete operation. Each call with a table group name and an affected-row
 * count adds one delete-reply record set to this reply and returns it. The single-argument form
 * always throws an EAIError instead.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteReplyRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIReplyInfoImpl;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *  This class represents a reply from a delete operation.
 */
public class DeleteReplyInfo extends EAIReplyInfoImpl implements EAIReplyInfo
{

	/**
	 * @see com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo.createRecordSet(String, String)
	 */
	public EAIRecordSet createRecordSet(String tableGroupName, String numRowsAffected) throws EAIError
	{
		// The count arrives as text and is parsed, so "3" gives 3; a null or non-numeric value
		// throws NumberFormatException rather than EAIError.
		EAIRecordSet recordSet = new EAIDeleteReplyRecordSetImpl(tableGroupName, Integer.parseInt(numRowsAffected));
		addRecordSet(recordSet);
		return recordSet;
	}

	/**
	 * @see com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo.createRecordSet(String)
	 */
	public EAIRecordSet createRecordSet(String tableGroupName) throws EAIError
	{
		throw new EAIError("EAI_UNSUPPORTED_FUNCTION", "Unsupported function {0} in {1}.", 
				SuggestedCategory.EAI_DP, new Object[]{"createRecordSet", "DeleteReplyInfo"});
	}
}
