/*
 * Mutable holder pairing a warning code with its description, both kept as strings and accepted as
 * given, null included.
 */
package com.quaretec.shr.eai.qos;

public class WarningImpl implements WarningInterface
{
    private String  _number;
    private String _description;

    public WarningImpl(String number, String description)
    {
        _number = number;
        _description = description;
    }

    public String getDescription()
    {
        return _description;
    }

    public String getNumber()
    {
        return _number;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public void setNumber(String number)
    {
        _number = number;
    }
}
