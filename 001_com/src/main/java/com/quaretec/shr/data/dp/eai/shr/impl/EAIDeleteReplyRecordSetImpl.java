package com.quaretec.shr.data.dp.eai.shr.impl;

/**
 * This class provides an implementation for the EAIReplyRecordSet interface for a reply to a delete
 * request
 */
public class EAIDeleteReplyRecordSetImpl extends EAIReplyRecordSetImpl
{
    /**
     * A delete reply carries only the record set name and the affected row count.
     */
    public EAIDeleteReplyRecordSetImpl(String recordSetName, int numRowsAffected)
    {
        super(recordSetName, numRowsAffected);
    }
}
