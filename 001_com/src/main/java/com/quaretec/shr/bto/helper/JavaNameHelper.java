package com.quaretec.shr.bto.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns metadata names (bio, attribute domain and lookup names) into names that are legal for the
 * Java classes the BTO generator writes.
 */
public class JavaNameHelper
{
    private static final Set RESERVED_WORDS = new HashSet(Arrays.asList(new String[] {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
        "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
        "native", "new", "null", "package", "private", "protected", "public", "return", "short",
        "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
        "transient", "true", "try", "void", "volatile", "while"}));

    private JavaNameHelper()
    {
    }

    /**
     * Drops the characters a Java identifier cannot hold, puts 'x' in front of a name that cannot
     * start one, and appends '_' to a reserved word. For example "2nd Day" gives "x2ndDay" and
     * "class" gives "class_". Null or empty input is returned unchanged.
     */
    public static String sanitizeName(String name)
    {
        if (name == null || name.length() == 0)
        {
            return name;
        }
        StringBuffer sb = new StringBuffer(name.length() + 1);
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (sb.length() == 0 && !Character.isJavaIdentifierStart(c))
            {
                sb.append('x');
            }
            if (Character.isJavaIdentifierPart(c))
            {
                sb.append(c);
            }
        }
        String result = sb.toString();
        if (RESERVED_WORDS.contains(result))
        {
            result = result + "_";
        }
        return result;
    }
}
