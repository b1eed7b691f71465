/*
 * Extends a record set with the request record set it answers, an identity update and an affected
 * row count.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;

public interface EAIReplyRecordSet extends EAIRecordSet
{
    public EAIRecordSet getRequestRecordset() throws EAIError;
    public void updateIdentity(EAIIdentity  eaiIdentity) throws EAIError;
    public int numRowsAffected() throws EAIError;

}
