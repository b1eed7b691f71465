// Stand-in for com.sun.tools.doclets.DocletAbortException of the old javadoc doclet API (JDK
// 1.4-8), which JDK 17 no longer has: thrown when a doclet's generation fails.
package com.sun.tools.doclets;

public class DocletAbortException extends RuntimeException
{
    public DocletAbortException()
    {
    }

    public DocletAbortException(String message)
    {
        super(message);
    }
}
