/*
 * Carries the named arguments, category and state that an evaluator reads while it runs; three
 * PARAM_ constants name particular arguments.
 */
package com.quaretec.shr.dbl;

import java.util.Map;

public interface DBL2Context {

    public static final String PARAM_IN_FOCUS_BIO = "ParamInFocusBio";
    public static final String PARAM_EPNY_SERVICE_CONTEXT = "ParamEpnyServiceContext";
    public static final String PARAM_EXTENSION = "ParamExtension";

    public java.lang.Object getArgument(java.lang.String argName);

    public Map getArgs();

    public DBL2Category getCategory();

    public DBL2ContextState getState();
}
