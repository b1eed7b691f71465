/*
 * Exception that MIQueryStackLevel throws when a query cannot become a DataProviderQBE. Each
 * constructor chains down to the four-argument one, which adds the METHOD_INVOCATION_DP category.
 */
package com.quaretec.shr.mi.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class  CannotCreateDpQBE extends EpiException {

static public String DEFAULT_MI_ERROR = "DEFAULT_MI_ERROR";
static public String DEFAULT_STRING = "Cannot build the QBE because: {0}";

/**
 * Uses the default code and takes msg as the template filled by args. MIQueryStackLevel passes
 * DEFAULT_STRING here, plus a one-element reason for {0}.
 */
public CannotCreateDpQBE(String msg, Object[] args) {
  this(DEFAULT_MI_ERROR, msg, args);
}
public CannotCreateDpQBE(String errorCode, String msg) {
  this(errorCode, DEFAULT_STRING, new Object [] { msg });
}
public CannotCreateDpQBE(String errorCode, String msg, Throwable ex) {
  this(errorCode, DEFAULT_STRING, new Object [] { msg }, ex);
}
public CannotCreateDpQBE(String errorCode, String msg, Object[] args, Throwable ex) {
  super(errorCode, msg, SuggestedCategory.METHOD_INVOCATION_DP, ex, args);
}

public CannotCreateDpQBE(String errorCode, String msg, Object[] args) {
  this(errorCode, msg, args, null);
}

}
