package com.quaretec.shr.ui.login;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Occurs when the requested user does not exist.
 */
public class UserDoesNotExistException extends EpiException {
    public UserDoesNotExistException() {
        // Takes no arguments, so the message never names the missing user.
        super("EXP_USER_NO_EX_EXP", "user does not exist");
    }
}
