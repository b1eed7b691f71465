package com.quaretec.shr.cm.exception;

/**
 * 
 * This is a RuntimeException, so you can catch it if you really need to,
 * but shouldn't necessarily be required to.
 */
public class PortalException extends RuntimeException
{
}
