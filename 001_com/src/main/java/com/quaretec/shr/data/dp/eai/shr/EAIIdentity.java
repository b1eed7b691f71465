package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.eai.exception.EAIError;

/**
 * Identity of a record set, made up of its key data fields.
 */
public interface EAIIdentity extends DPRecordKey
{
    /**
     * Identities are TreeMap keys in EAIRecordSetMap, so they must be mutually comparable.
     */
    public EAIDataField[] getIdentity() throws EAIError;
    public EAIDataField getIdentityField(String field) throws EAIError;
    public boolean hasArtificialFields();
}
