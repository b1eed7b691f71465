package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class provides an implementation for EAIDataField interface for a data field type.
 */
public class EAIDataFieldTypeImpl implements EAIDataField
{

    /**
     * Holds only name and type; EAIDataFieldImpl overrides getValue but not getOldValue, so
     * getOldValue throws there too.
     */
    private String _name;
    private String _type;

    public EAIDataFieldTypeImpl(String name, String type)
    {
        _name = name;
        _type = type;
    }

    /**
     * Get data field name
     *
     * @return java.lang.String
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Get data type name
     *
     * @return java.lang.String
     */
    public String getType()
    {
        return _type;
    }

    /**
     * Get property value
     *
     * @return java.lang.Object
     * @exception com.quaretec.shr.eai.exception.EAIError
     */
    public Object getValue() throws EAIError
    {
        // Always throws; a subclass that holds a value must override this.
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION", "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[]{"getValue", "EAIDataFieldTypeImpl"});
    }

    /**
     * Get old property value
     *
     * @return java.lang.Object
     * @exception com.quaretec.shr.eai.exception.EAIError
     */
    public Object getOldValue() throws EAIError
    {
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION", "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[]{"getOldValue", "EAIDataFieldTypeImpl"});
    }
}
