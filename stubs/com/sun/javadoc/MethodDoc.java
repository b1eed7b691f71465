// Stand-in for the old javadoc doclet API (com.sun.javadoc, JDK 1.4-8), which JDK 17 no longer
// has: the members the project's doclets call. The implementation over the JDK's
// jdk.javadoc.doclet API is com.sun.tools.doclets.standard.Standard.
package com.sun.javadoc;

public interface MethodDoc extends ProgramElementDoc
{
}
