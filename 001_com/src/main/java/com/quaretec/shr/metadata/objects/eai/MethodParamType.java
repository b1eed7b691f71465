/*
 * String constants for the input and output kinds of method parameter.
 */
package com.quaretec.shr.metadata.objects.eai;

public interface MethodParamType
{
    public static final String INPUT_TYPE = "INPUT";
    public static final String OUTPUT_TYPE = "OUTPUT";
}
