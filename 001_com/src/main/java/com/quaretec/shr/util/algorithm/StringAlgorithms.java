package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.file.RemoteZipUtil;

import java.util.Properties;

/**
 * String helpers shared by the configuration, launcher, installer and SQL tools: literal
 * replacement, ${name} property substitution, IN-clause lists and bounded names.
 * <p>
 * The methods are static; getInstance gives an object for templates, which call them through it.
 */
public class StringAlgorithms
{
    private static final StringAlgorithms _instance = new StringAlgorithms();

    /**
     * Characters used for the code that foldAlphaString puts at the end of a shortened name.
     */
    private static final char[] FOLD_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Length of the code that foldAlphaString puts at the end of a shortened name.
     */
    private static final int FOLD_CODE_LENGTH = 4;

    protected StringAlgorithms()
    {
    }

    public static StringAlgorithms getInstance()
    {
        return _instance;
    }

    /**
     * Replaces every occurrence of find in source by replacement, scanning left to right, so the
     * replaced text is never searched again: replace("aaa", "a", "aa") gives "aaaaaa".
     * A null source gives null; a null or empty find, or a null replacement, leaves the source
     * as it is.
     */
    public static String replace(String source, String find, String replacement)
    {
        if (source == null || find == null || find.length() == 0 || replacement == null)
            return source;

        return Algorithms.stringReplace(source, find, replacement);
    }

    /**
     * Substitutes the system properties into value: each delimStart name delimStop (for
     * example ${user.home}) is replaced by the property's value. See the four-argument form.
     */
    public static String doPropertySubstitution(String delimStart, char delimStop, String value)
    {
        return doPropertySubstitution(delimStart, delimStop, value, null);
    }

    /**
     * Substitutes properties into value, as RemoteZipUtil.doPropertySubstitution does: each
     * delimStart name delimStop, for example ${install.root}, is replaced by the value of that
     * name in props, or, when props does not hold it (or is null), by the system property of that
     * name. A name that neither defines is left as written, so a later pass (the launcher's
     * repeated passes, the installer's Namespace, log4j's ${log.dir}) can still resolve it; a
     * substituted value is not substituted again, and an opening delimiter without its closing
     * one throws IllegalArgumentException. A null value gives null.
     */
    public static String doPropertySubstitution(String delimStart, char delimStop, String value, Properties props)
    {
        if (value == null)
            return null;
        return RemoteZipUtil.doPropertySubstitution(delimStart, delimStop, value,
            (props == null) ? System.getProperties() : props);
    }

    /**
     * Lists the elements as SQL string literals for an IN clause: {"a", "b'c"} gives
     * "'a','b''c'". A null array gives "", a null element NULL.
     */
    public static String makeInClause(Object[] elements)
    {
        if (elements == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < elements.length; i++)
        {
            if (i > 0)
                buf.append(',');
            if (elements[i] == null)
                buf.append("NULL");
            else
                buf.append('\'').append(replace(elements[i].toString(), "'", "''")).append('\'');
        }
        return buf.toString();
    }

    /**
     * Text of an array for messages: {"a", null, 3} gives "[a, null, 3]"; null gives "null".
     */
    public static String dump(Object[] array)
    {
        if (array == null)
            return "null";
        StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < array.length; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(String.valueOf(array[i]));
        }
        return buf.append(']').toString();
    }

    /**
     * Bounds a name to maxLength characters. A name that fits is returned as it is. A longer one
     * keeps its first maxLength - 4 characters, followed by a 4-character code of letters and
     * digits computed from the whole name, so two long names that share their beginning still
     * come out different.
     */
    public static String foldAlphaString(String name, int maxLength)
    {
        if (name == null || name.length() <= maxLength)
            return name;
        if (maxLength <= FOLD_CODE_LENGTH)
            return name.substring(0, Math.max(maxLength, 0));

        // A positive value from the name's characters, folded into FOLD_CODE_LENGTH base-36
        // digits.
        long hash = 0;
        for (int i = 0; i < name.length(); i++)
            hash = (hash * 31 + name.charAt(i)) % 2176782336L; // 36^6 keeps it positive
        char[] code = new char[FOLD_CODE_LENGTH];
        for (int i = FOLD_CODE_LENGTH - 1; i >= 0; i--)
        {
            code[i] = FOLD_CHARS[(int) (hash % FOLD_CHARS.length)];
            hash /= FOLD_CHARS.length;
        }
        return name.substring(0, maxLength - FOLD_CODE_LENGTH) + new String(code);
    }
}
