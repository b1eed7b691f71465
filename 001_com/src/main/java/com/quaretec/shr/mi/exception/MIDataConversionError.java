/*
 * Exception for data conversion failures. The short constructors supply the code
 * DEFAULT_MI_DATA_CONVERSION_ERROR when none is given, put the caller's text in slot {0} of a
 * fixed template and chain to the four-argument form, which adds the EAI_FRAMEWORK category. The
 * forms that take a category pass every argument straight to the matching EpiException
 * constructor.
 */
package com.quaretec.shr.mi.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class  MIDataConversionError extends EpiException {

/**
 * With only a cause, {0} gets a fixed phrase and ex is attached as the cause.
 */
public MIDataConversionError(Throwable ex) {
  this("DEFAULT_MI_DATA_CONVERSION_ERROR", "Data Conversion Error: {0}", new Object [] { "The following exception occurred" }, ex );
}
public MIDataConversionError(String msg) {
  this("DEFAULT_MI_DATA_CONVERSION_ERROR", "Data Conversion Error: {0}", new Object [] { msg } );
}
/**
 * Takes the "Method Invocation Error: {0}" template under the caller's code.
 */
public MIDataConversionError(String errorCode, String msg) {
  this(errorCode, "Method Invocation Error: {0}", new Object [] { msg });
}

public MIDataConversionError(String msg, Throwable ex, Object[] args) {
  this("DEFAULT_MI_DATA_CONVERSION_ERROR", "Data Conversion Error: {0}", new Object[] { msg }, ex);
}

public MIDataConversionError(String errorCode, String msg, Throwable ex) {
  this(errorCode, "Data Conversion Error: {0}", new Object[] { msg }, ex);
}
public MIDataConversionError(String errorCode, String msg, Object[] args, Throwable ex) {
  this(errorCode, msg, SuggestedCategory.EAI_FRAMEWORK, ex, args);
}

/**
 * Same as the four-argument form with a null cause.
 */
public MIDataConversionError(String errorCode, String msg, Object[] args) {
  this(errorCode, msg, args, null);
}

/**
 * Full form: category and cause come from the caller, and no defaults are applied.
 */
public MIDataConversionError(String p_error_cde, 
                   String p_error_str, 
                   long suggestedCategory,
                   Throwable cause,
                   Object[] errorParameters)
{
    super(p_error_cde, p_error_str, suggestedCategory, cause, errorParameters);
}

public MIDataConversionError(String p_error_cde, 
                           String p_error_str, 
		                 long suggestedCategory,
                           Object[] errorParameters)
{
    super(p_error_cde, p_error_str, suggestedCategory, errorParameters);    
}

public MIDataConversionError(String p_error_cde, 
                           String p_error_str, 
		                 long suggestedCategory) {
    super(p_error_cde, p_error_str, suggestedCategory);
}
public MIDataConversionError(String p_error_cde, 
                   String p_error_str, 
		         long suggestedCategory,
                 Throwable cause)
{
    super(p_error_cde, p_error_str, suggestedCategory, cause);
}
}
