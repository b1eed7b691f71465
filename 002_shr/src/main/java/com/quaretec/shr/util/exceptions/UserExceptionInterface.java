package com.quaretec.shr.util.exceptions;

/**
 * The interface indicates that the exception can be shown to the user. So
 * implement it for the exception that you want user to see.
 */

public interface UserExceptionInterface {
}
