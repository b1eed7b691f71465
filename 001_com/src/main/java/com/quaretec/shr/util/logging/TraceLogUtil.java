package com.quaretec.shr.util.logging;

import com.quaretec.shr.util.misc.BlankCharacters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* Provides convenience methods for logging within an intermediate object.
*/
public class TraceLogUtil {
    /**
     * Used only by the padding method, for debug output.
     */
    private static ILoggerCategory _logger = LoggerFactory.getInstance(TraceLogUtil.class);

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and three tabs will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose element string representation will be assigned to the specified name (i.e. value string representation)
     */
    public static void appendToBufferWithTripleIndent(StringBuffer buffer, String name, String value) {
        // A null value is printed as the text "null". Example: name "id", value "7" appends
        // "\n\t\t\tid\t7".
        buffer.append("\n\t\t\t").append(name).append("\t").append(value);
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and three tabs will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation (i.e. value string representation)
     */
    public static void appendToBufferWithTripleIndent(StringBuffer buffer, String name, Object value) {
        // A null value is passed on as a null String, printed as "null", so toString is never
        // called on it.
        appendToBufferWithTripleIndent(buffer, name, value != null ? value.toString() : null);
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and two tabs will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose element string representation will be assigned to the specified name (i.e. value string representation)
     */
    public static void appendToBufferWithDoubleIndent(StringBuffer buffer, String name, String value) {
        // Example: name "0", value "x" appends "\n\t\t0\tx".
        buffer.append("\n\t\t").append(name).append("\t").append(value);


    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and two tabs will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation (i.e. value string representation)
     */
    public static void appendToBufferWithDoubleIndent(StringBuffer buffer, String name, Object value) {
        appendToBufferWithDoubleIndent(buffer, name, value != null ? value.toString() : null);
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and a tab will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose element string representation will be assigned to the specified name (i.e. value string representation)
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, String value) {
        // Top-level line. The collection overloads call this with "" to write a header, then add
        // their elements below it at deeper indents.
        buffer.append("\n\t").append(name).append("\t").append(value);
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and a tab will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation (i.e. value string representation)
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, Object value) {
        appendToBufferWithIndent(buffer, name, value != null ? value.toString() : null);
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and a tab will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, int value) {
        appendToBufferWithIndent(buffer, name, String.valueOf(value));
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and a tab will be prepended to the name, and a tab will separate
     * the name from the value.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, boolean value) {
        appendToBufferWithIndent(buffer, name, String.valueOf(value));
    }

    public static void appendToBufferWithIndent(StringBuffer buffer, String name, long value) {
        appendToBufferWithIndent(buffer, name, String.valueOf(value));
    }

    /**
     * Appends the specified name and each entry of the specified map to the specified string buffer.
     * Entries are appended with a double indent; elements of array values with a triple indent.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose string representation
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, HashMap value) {
        // A null map prints "name\tnull". An empty map prints its own toString, "{}", on the name
        // line, unlike an empty array, which prints only an empty header.
        if (value != null) {
            if (!value.isEmpty()) {
                // The header is written before the loop. If a cast inside the loop throws, the
                // buffer keeps the header but none of the entries.
                appendToBufferWithIndent(buffer, name, "");
                StringBuffer logSegmentBuffer = new StringBuffer(1024);
                Set valueSet = value.entrySet();
                Iterator valueSetIterator = valueSet.iterator();
                // Entries come out in HashMap iteration order, not insertion order.
                while (valueSetIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) valueSetIterator.next();
                    // Every key must be a String, or this cast throws ClassCastException.
                    String entryName = (String) entry.getKey();
                    Object entryValue = entry.getValue();
                    // instanceof Object[] also accepts String[] and other reference arrays, but
                    // not primitive arrays such as int[], which take the else branch and print via
                    // toString.
                    if (entryValue != null && entryValue instanceof Object[]) {
                        appendToBufferWithDoubleIndent(logSegmentBuffer, entryName, "");
                        Object[] entryValueArray = (Object[]) entryValue;
                        int ii = 0;
                        int count = entryValueArray.length;
                        for (; ii < count; ii++) {
                            // Example: entry "ids" mapped to {"a","b"} appends "\n\t\tids\t", then
                            // "\n\t\t\t0\ta" and "\n\t\t\t1\tb".
                            appendToBufferWithTripleIndent(logSegmentBuffer, String.valueOf(ii), entryValueArray[ii]);
                        }
                    } else {
                        appendToBufferWithDoubleIndent(logSegmentBuffer, entryName, entryValue);
                    }
                }
                buffer.append(logSegmentBuffer.toString());
            } else {
                appendToBufferWithIndent(buffer, name, value.toString());
            }
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * Appends the specified name and each element of the specified array to the specified string buffer.
     * Each element is appended with a double indent, named by its index.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the value whose element string representation will be assigned to the specified name (i.e. value string representation)
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, Object[] value) {
        // A null array prints "name\tnull". An empty array prints only the header line.
        if (value != null) {
            appendToBufferWithIndent(buffer, name, "");
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int ii = 0;
            int count = value.length;
            for (; ii < count; ii++) {
                // Each element is labelled with its index, e.g. "\n\t\t2\tvalue" for the third
                // element.
                appendToBufferWithDoubleIndent(logSegmentBuffer, String.valueOf(ii), value[ii]);
            }
            buffer.append(logSegmentBuffer.toString());
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * Appends the specified name and specified values to the specified string buffer.
     * Each element is appended with a double indent, named by its concatenated indices.
     *
     * @param buffer the string buffer to which the name and its value(s) will be appended
     * @param name the name that will be displayed in the log
     * @param value the values whose string representations (i.e. value string representation element)
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, Object[][] value) {
        if (value != null) {
            appendToBufferWithIndent(buffer, name, "");
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int iCount = value.length;
            for (int ii = 0; ii < iCount; ii++) {
                // Rows may differ in length, but a null row throws NullPointerException.
                int jCount = value[ii].length;
                for (int jj = 0; jj < jCount; jj++) {
                    // The label is the row index followed directly by the column index, with no
                    // separator: element [1][2] is labelled "12".
                    appendToBufferWithDoubleIndent(logSegmentBuffer, new StringBuffer().append(String.valueOf(ii)).append(String.valueOf(jj)).toString(), value[ii][jj]);
                }
            }
            buffer.append(logSegmentBuffer.toString());
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * For comment, see doc above similar method.
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, String[][] value) {
        if (value != null) {
            appendToBufferWithIndent(buffer, name, "");
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int iCount = value.length;
            for (int ii = 0; ii < iCount; ii++) {
                int jCount = value[ii].length;
                for (int jj = 0; jj < jCount; jj++) {
                    // Same layout as the Object[][] overload: element [0][3] is labelled "03".
                    appendToBufferWithDoubleIndent(logSegmentBuffer, new StringBuffer().append(String.valueOf(ii)).append(String.valueOf(jj)).toString(), value[ii][jj]);
                }
            }
            buffer.append(logSegmentBuffer.toString());
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * For comment, see doc above similar method.
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, String[][][] value) {
        if (value != null) {
            appendToBufferWithIndent(buffer, name, "");
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int iCount = value.length;
            for (int ii = 0; ii < iCount; ii++) {
                int jCount = value[ii].length;
                for (int jj = 0; jj < jCount; jj++) {
                    // A null row or a null inner array throws NullPointerException.
                    int kCount = value[ii][jj].length;
                    for (int kk = 0; kk < kCount; kk++) {
                        // Three indices joined with no separator: element [1][0][2] is labelled
                        // "102".
                        appendToBufferWithDoubleIndent(logSegmentBuffer, new StringBuffer().append(String.valueOf(ii)).append(String.valueOf(jj)).append(String.valueOf(kk)).toString(), value[ii][jj][kk]);
                    }
                }
            }
            buffer.append(logSegmentBuffer.toString());
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * For comment, see doc above similar method.
     */
    public static void appendToBufferWithIndent(StringBuffer buffer, String name, String[] value) {
        if (value != null) {
            appendToBufferWithIndent(buffer, name, "");
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int ii = 0;
            int count = value.length;
            for (; ii < count; ii++) {
                // Null elements are printed as "null".
                appendToBufferWithDoubleIndent(logSegmentBuffer, String.valueOf(ii), value[ii]);
            }
            buffer.append(logSegmentBuffer.toString());
        } else {
            appendToBufferWithIndent(buffer, name, (String) null);
        }
    }

    /**
     * Appends the specified name and specified value to the specified string buffer.
     * A newline and a tab will be prepended to the name, which will be padded
     * with blanks and followed by a tab and the value.
     *
     * @param buffer the string buffer to which the name and its value will be appended
     * @param name the name that will be displayed in the log
     * @param value the value that will be assigned to the specified name (i.e. whose string representation will be the value of the specified name)
     * @param maxNameLength the maximum possible length of any name. Since this may be different from the length of the current name, this parameter is needed to properly justify the values in the log file if/when the log file contains the names of multiple properties that are being listed one after the other.
     */
    public static void appendToBufferWithIndentAndPadding(StringBuffer buffer, Object name, Object value, int maxNameLength) {
        String nameAsString = (name != null) ? name.toString() : BlankCharacters.get(0);
        String valueAsString = (value != null) ? value.toString() : null;
        // The count is maxNameLength - name length + 4, so values line up across lines. Example:
        // maxNameLength 10 and name "id" give 12. The count is negative for names longer than
        // maxNameLength + 4.
        String paddingForName = BlankCharacters.get((maxNameLength - ((nameAsString != null) ? nameAsString.length() : 0)) + 4);
        // A null value is printed as "null".
        buffer.append("\n\t").append(nameAsString).append(paddingForName).append("\t").append(valueAsString);
        // Checking first skips building the String.valueOf arguments when debug logging is off.
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_TRACE_LOGUTIL_APPENDWITHINDENTANDPADDING", "Appending name and value to log segment buffer (maxNameLength, nameLength, name) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf(maxNameLength), String.valueOf(nameAsString.length()), nameAsString);
        }
    }
}
//end class
