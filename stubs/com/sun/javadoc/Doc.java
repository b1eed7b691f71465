// Stand-in for the old javadoc doclet API (com.sun.javadoc, JDK 1.4-8), which JDK 17 no longer
// has: the members the project's doclets call. The implementation over the JDK's
// jdk.javadoc.doclet API is com.sun.tools.doclets.standard.Standard.
package com.sun.javadoc;

public interface Doc
{
    String name();

    /** The block tags of this item's comment named tagname (with or without the leading @). */
    Tag[] tags(String tagname);
}
