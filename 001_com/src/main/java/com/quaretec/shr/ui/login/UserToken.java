package com.quaretec.shr.ui.login;

/**
 * For authentication by token rather than by user and password.
 */
public class UserToken {

    /**
     * Constructor.
     * 
     * @param token Security token
     */
    public UserToken(String token) {
        // No check is made, so the token may be null.
        this.token = token;
    }

    /**
     * @return the current value of the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return always true
     * @throws TokenInvalidException if the token is not accepted
     */
    public boolean isValid() throws TokenInvalidException {
        // Accepts every token, including a null one; this method never throws the declared
        // exception.
        return true;
    }

    /**
     * @param tok New value for the token
     */
    public void setToken(String tok) {
        token = tok;
    }

    /******************************************
     * private fields
     ******************************************/

    private String token = null;
}
