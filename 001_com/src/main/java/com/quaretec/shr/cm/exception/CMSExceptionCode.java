/*
 * Empty class with no fields or methods.
 */
package com.quaretec.shr.cm.exception;

public class CMSExceptionCode
{
}
