/*
 * String constants naming three parameter translation kinds: direct mapped, param translator and
 * Java class mapped.
 */
package com.quaretec.shr.metadata.objects.eai;

public interface ParamTranslationType
{
    public static final String DIRECT_MAPPED = "DIRECT_MAPPED";
    public static final String PARAM_TRANSLATOR = "PARAM_TRANSLATOR";
    public static final String JAVA_CLASS_MAPPED = "JAVA_CLASS_MAPPED";

}
