package com.quaretec.shr.cti.util;

import java.io.Serializable;

/**
 * One validation rule for a work item type: the name of a parameter the work item must carry, and
 * the condition its value must meet ("Non Zero", "Non Negative", "Non Blank", or any other text
 * for presence only). Rules are loaded from the service configuration by
 * CtiLoadValidationRulesImpl and applied by CtiValidation.
 */
public class ValidationRule implements Serializable
{
    private String _name;
    private String _value;

    public ValidationRule(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }

    public String toString()
    {
        return _name + ":" + _value;
    }
}
