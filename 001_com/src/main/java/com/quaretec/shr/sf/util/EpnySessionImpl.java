package com.quaretec.shr.sf.util;

/**
 * Plain holder with no checks: null is stored and returned as given, and each setter replaces the
 * previous value.
 */
public class EpnySessionImpl
    extends EpnySession
{
    private String _token;
    private String _application;

    /**
     * Gets the token attribute of the EpnySessionImpl object
     *
     * @return The token value
     */
    public String getToken()
    {
        return _token;
    }

    /**
     * Sets the token attribute of the EpnySessionImpl object
     *
     * @param inToken The new token value
     */
    public void setToken(String inToken)
    {
        _token = inToken;
    }

    /**
     * Gets the application attribute of the EpnySessionImpl object
     *
     * @return The application value
     */
    public String getApplication()
    {
        return _application;
    }

    /**
     * Sets the application attribute of the EpnySessionImpl object
     *
     * @param inApplication The new application value
     */
    public void setApplication( String inApplication )
    {
        _application = inApplication;
    }
}
