package com.quaretec.shr.ui.login;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Occurs when the security token from the server is not accepted.
 */
public class TokenInvalidException extends EpiException {
    public TokenInvalidException() {
        // Takes no arguments, so the message never names the rejected token.
        super("EXP_TOKEN_INVALID_EX", "invalid token");
    }
}
