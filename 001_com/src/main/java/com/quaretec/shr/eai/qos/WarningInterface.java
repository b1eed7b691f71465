package com.quaretec.shr.eai.qos;

/**
 * Read-only view of one warning. The code is returned as text, not as a number.
 */
public interface WarningInterface extends QOSInterface
{
    /**
     * Warning code
     * @return number
     */
    public String getNumber();

    /**
     * @return description
     */
    public String getDescription();

}
