/*
 * Exception for method invocation failures. Constructors without an explicit code use
 * DEFAULT_METHOD_INVOCATION_ERROR, and those given a plain message wrap it as {0} of "Method
 * Invocation Error: {0}". All of these chain to the four-argument form, which adds the
 * EAI_FRAMEWORK category. Constructors taking a category forward every argument unchanged to
 * EpiException.
 */
package com.quaretec.shr.mi.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class  MIException extends EpiException {

/**
 * With only a cause, {0} receives a fixed phrase and ex is kept as the cause.
 */
public MIException(Throwable ex) {
  this("DEFAULT_METHOD_INVOCATION_ERROR", "Method Invocation Error: {0}", new Object [] { "The following exception occurred" }, ex );
}
public MIException(String msg) {
  this("DEFAULT_METHOD_INVOCATION_ERROR", "Method Invocation Error: {0}", new Object [] { msg } );
}
public MIException(String errorCode, String msg) {
  this(errorCode, "Method Invocation Error: {0}", new Object [] { msg });
}

/**
 * Uses the default code, wraps msg as {0} and attaches ex.
 */
public MIException(String msg, Throwable ex, Object[] args) {
  this("DEFAULT_METHOD_INVOCATION_ERROR", "Method Invocation Error: {0}", new Object[] { msg }, ex);
}

public MIException(String errorCode, String msg, Throwable ex) {
  this(errorCode, "Method Invocation Error: {0}", new Object[] { msg }, ex);
}
/**
 * Here msg is the template itself and args fill its placeholders; the cause may be null.
 */
public MIException(String errorCode, String msg, Object[] args, Throwable ex) {
  this(errorCode, msg, SuggestedCategory.EAI_FRAMEWORK, ex, args);
}

public MIException(String errorCode, String msg, Object[] args) {
  this(errorCode, msg, args, null);
}

/**
 * Full form with a caller-chosen category and cause.
 */
public MIException(String p_error_cde, 
                   String p_error_str, 
                   long suggestedCategory,
                   Throwable cause,
                   Object[] errorParameters)
{
    super(p_error_cde, p_error_str, suggestedCategory, cause, errorParameters);
}

public MIException(String p_error_cde, 
                           String p_error_str, 
		                 long suggestedCategory,
                           Object[] errorParameters)
{
    super(p_error_cde, p_error_str, suggestedCategory, errorParameters);    
}

public MIException(String p_error_cde, 
                           String p_error_str, 
		                 long suggestedCategory) {
    super(p_error_cde, p_error_str, suggestedCategory);
}
public MIException(String p_error_cde, 
                   String p_error_str, 
		         long suggestedCategory,
                 Throwable cause)
{
    super(p_error_cde, p_error_str, suggestedCategory, cause);
}
}
