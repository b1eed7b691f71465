/*
 * Declares a serializable field with a name, a type, and current and old values whose reads may
 * fail with EAIError.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;

import java.io.Serializable;

/**
 * Specifies object value and data object interfaces.
 */
public interface EAIDataField extends Serializable
{
    public String getName();

    public String getType();

    public Object getValue() throws EAIError;
    public Object getOldValue() throws EAIError;
}
