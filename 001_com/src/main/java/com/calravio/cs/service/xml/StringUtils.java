package com.calravio.cs.service.xml;

/**
 * String helpers for target object URIs.
 */
public class StringUtils
{
    /**
     * A full target object URI may carry a fragment after '#'; the target object
     * URI is the part before it. A URI without '#' is returned as it is.
     */
    public static String parseFullTargetObjectURI(String fullTargetObjectURI)
    {
        if (fullTargetObjectURI == null)
        {
            return null;
        }
        int index = fullTargetObjectURI.indexOf('#');
        return (index == -1) ? fullTargetObjectURI : fullTargetObjectURI.substring(0, index);
    }
}
