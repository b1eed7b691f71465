/*
 * Collects update replies: each reply record set wraps a request record set and is registered
 * through the inherited addRecordSet, while creating one by name alone is rejected with EAIError.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIReplyInfoImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateReplyRecordSetImpl;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class UpdateReplyInfo extends EAIReplyInfoImpl implements EAIReplyInfo {
    public EAIRecordSet createRecordSet(EAIRecordSet requestRecordSet)
	    throws EAIError {
	EAIRecordSet recordSet = new EAIUpdateReplyRecordSetImpl(requestRecordSet);
	addRecordSet(recordSet);
	return recordSet;
    }

    /**
     * Reply record sets can only be made from a request record set, through the overload above.
     */
    public EAIRecordSet createRecordSet(String name) throws EAIError {
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                           "Unsupported function {0} in {1}.",
                           SuggestedCategory.EAI_DP,
                           new Object [] {"createRecordSet", "UpdateReplyInfo"});	
    }
}
