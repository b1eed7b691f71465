package com.quaretec.shr.eai.qos;

import com.quaretec.shr.eai.exception.EAIError;

/**
 * The transaction type is set as text. QOSImpl maps null to None.
 */
public interface TransactionInterface extends QOSInterface
{
    /**
     * @return type of transaction for the message
     */
    public TransactionType getTransactionType();


    /**
     * set the transaction type
     * @param txnType
     * @throws EAIError
     */
    public void setTransactionType(String txnType)
            throws EAIError;
}
