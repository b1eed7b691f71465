/*
 * Common contract for the validators, which report whether a value is acceptable and use tz where
 * dates matter.
 */
package com.quaretec.shr.util.validation;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.TimeZone;

public interface Validator
{
    public boolean isValid(Object value, TimeZone tz) throws EpiException;
}
