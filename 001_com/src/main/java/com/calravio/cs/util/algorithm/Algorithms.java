package com.calravio.cs.util.algorithm;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

// general algorithms
public class Algorithms {
    /**
     * Only static helpers; no instances.
     */
    private Algorithms() {
    }

    //
    //*************************************************************
    // Helpful functions
    //*************************************************************
    //

    // arrayMinus provides a way to perform:
    // Vector minus = array1 MINUS array2
    // Results are in a Vector for easy manipulation
    public static Vector arrayMinus(Object[] removeFrom, Object[] diff) {
        // Keeps removeFrom's order and its duplicates, and drops every element that is equal to
        // some element of diff. For example, [a,b,a,c] minus [a] gives [b,c]. A null diff gives a
        // plain copy, and a null removeFrom gives null.
        if (removeFrom == null)
            return null;

        Vector vec = new Vector(removeFrom.length);

        if (diff == null) {
            for (int i = 0; i < removeFrom.length; i++) {
                vec.addElement(removeFrom[i]);
            }
        } else {
            // insert subtractElements into a hashtable
            Hashtable hash = new Hashtable(diff.length);

            for (int i = diff.length - 1; i >= 0; i--) {
                hash.put(diff[i], diff[i]);
            }

            for (int i = 0; i < removeFrom.length; i++) {
                if (!hash.contains(removeFrom[i])) {
                    vec.addElement(removeFrom[i]);
                }
            }
        }

        return vec;
    }


    /**
     * Same rules as the array form, with an ArrayList result.
     */
    public static ArrayList arrayMinus(ArrayList removeFrom, ArrayList diff) {
        if (removeFrom == null)
            return null;

        ArrayList vec = new ArrayList(removeFrom.size());

        if (diff == null) {
            for (int i = 0; i < removeFrom.size(); i++) {
                vec.add(removeFrom.get(i));
            }
        } else {
            // insert subtractElements into a hashtable
            Hashtable hash = new Hashtable(diff.size());

            for (int i = diff.size() - 1; i >= 0; i--) {
                hash.put(diff.get(i), diff.get(i));
            }

            for (int i = 0; i < removeFrom.size(); i++) {
                if (!hash.contains(removeFrom.get(i))) {
                    vec.add(removeFrom.get(i));
                }
            }
        }

        return vec;
    }


    // array plus preserves the elem type
    public static Object arrayPlus(Object[] left, Object[] right, Class resClass) {
        // The result's element type is resClass, which both inputs' elements must fit.
        int totalSize = left.length + right.length;

        Object arr = Algorithms.resizeArray(left, resClass, left.length, totalSize);
        System.arraycopy(right, 0, arr, left.length, right.length);
        return arr;
    }

    public static void reverseVectorInPlace(Vector toReverse) {
        Object trader;

        // Swaps ends moving inward. An odd middle element stays put, and sizes 0 or 1 are left
        // unchanged.
        for (int start = 0, end = toReverse.size() - 1; start < end; start++, end--) {
            trader = toReverse.elementAt(start);
            toReverse.setElementAt(toReverse.elementAt(end), start);
            toReverse.setElementAt(trader, end);
        }
    }

    // dictionaryMerge

    public static Hashtable dictionaryMerge(Dictionary primary, Dictionary secondary) {
        // When secondary has nothing to give, primary is moved into its place so a single copy
        // loop serves. The result is always a new Hashtable and never null, even when both inputs
        // are null or empty.
        if ((secondary == null) || secondary.isEmpty()) {
            if ((primary == null) || primary.isEmpty()) {
                return (new Hashtable(1));
            } else {
                secondary = primary;
                primary = null;
            }
        }

        Hashtable result = new Hashtable(secondary.size());
        Enumeration e = secondary.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            result.put(key, secondary.get(key));
        }

        // primary is copied last, so on a shared key the value from primary wins.
        if (primary != null) {
            Enumeration ee = primary.keys();

            while (ee.hasMoreElements()) {
                Object key = ee.nextElement();
                result.put(key, primary.get(key));
            }
        }

        return (result);
    }

    // creates "first", "second", "third", etc.
    private static final String[] ordinalNames = new String[]
    {"first","second","third","fourth","fifth",
     "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh", "twelfth"};
    /**
     * 1 to 12 get words; anything else gets the number plus "th", so 13 gives "13th" and 0 gives
     * "0th".
     */
    public static String getOrdinal(int i) {
        return (i >= 1 && i <= ordinalNames.length) ? ordinalNames[i-1] :
            new StringBuffer().append(Integer.toString(i)).append("th").toString();
    }

    // Compares two arrays of ints.  Number of elementes, contents of
    // elements must be identical.  Returns true if two arrays are
    // structurally identical.
    public static boolean intArrayEquals(int[] a1, int[] a2)
    {
        if (a1 == null)
            return (a2 == null);

        int len = a1.length;

        if (a2 == null || a2.length != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            if (a1[i] != a2[i])
                return (false);
        }

        return (true);
    } // end of intArrayEquals

    // Compares two arrays of booleans.  Number of elementes, contents of
    // elements must be identical.  Returns true if two arrays are
    // structurally identical.
    public static boolean booleanArrayEquals(boolean[] a1, boolean[] a2)
    {
        if (a1 == null)
            return (a2 == null);

        int len = a1.length;

        if (a2 == null || a2.length != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            if (a1[i] != a2[i])
                return (false);
        }

        return (true);
    } // end of booleanArrayEquals

    // Compares two arrays of bytes.  Number of elementes, contents of
    // elements must be identical.  Returns true if two arrays are
    // structurally identical.
    public static boolean byteArrayEquals(byte[] a1, byte[] a2)
    {
        if (a1 == null)
            return (a2 == null);

        int len = a1.length;

        if (a2 == null || a2.length != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            if (a1[i] != a2[i])
                return (false);
        }

        return (true);
    } // end of byteArrayEquals

    // Compares two arrays of doubles.  Number of elementes, contents of
    // elements must be identical.  Returns true if two arrays are
    // structurally identical.
    public static boolean doubleArrayEquals(double[] a1, double[] a2)
    {
        if (a1 == null)
            return (a2 == null);

        int len = a1.length;

        if (a2 == null || a2.length != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            // Compared with !=, so NaN never matches itself, and 0.0 matches -0.0.
            if (a1[i] != a2[i])
                return (false);
        }

        return (true);
    } // end of doubleArrayEquals

    /**
     *** Compares two arrays of objects, using the equals() method on each object in turn.
     *** null elements are considered equal.
     */
    public static boolean arrayEquals(Object[] a1, Object[] a2)
    {
        if (a1 == null)
            return (a2 == null);

        int len = a1.length;

        if (a2 == null || a2.length != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            if (!safeEquals(a1[i], a2[i]))
                return (false);
        }

        return (true);
    } // end of arrayEquals

    /**
     * numElemsToCopy must not exceed either array's length. elemClass must be the element type,
     * for example int.class for int[], or System.arraycopy throws.
     */
    public static Object resizeArray(Object array, Class elemClass, int numElemsToCopy, int newArraySize) {
        Object newArray = Array.newInstance(elemClass, newArraySize);
        // java.sql.Time[] is class [Ljava.sql.Time;
        // int[] is class [I

        System.arraycopy(array, 0, newArray, 0, numElemsToCopy);
        return newArray;
    }


    public static Object copyArray(Object array, Class elemClass) {
        int size = Array.getLength(array);
        Object newArray = Array.newInstance(elemClass, size);
        System.arraycopy(array, 0, newArray, 0, size);
        return newArray;
    }

    /**
     * Returns a new array one longer; the passed array is not changed. Each call copies the whole
     * array.
     */
    public static Object addToArray(Object array, Class elemClass, Object elem) {
        int size = Array.getLength(array);
        Object res = resizeArray(array, elemClass, size, size + 1);
        Array.set(res, size, elem);
        return res;
    }

    public static Object appendVectorToArray(Object array, Vector newOnes, Class elemClass) {
        int arrSize = Array.getLength(array);
        int vecSize = newOnes.size();
        int newSize = arrSize + vecSize;
        Object res = resizeArray(array, elemClass, arrSize, newSize);
        for (int i = 0; i < vecSize; i++, arrSize++) {
            Array.set(res, arrSize, newOnes.elementAt(i));
        }
        return res;
    }



    // Now, more string functions
    //
    // extractFromString is used to extract components of
    // connect strings.  Given a delimiter, and an integer n, and a string,
    // will return the nth token between substrings.  Note: the
    // delimiter may be a valid part of the substring.
    public static String extractFromString(String s, char cDelim, int n) {

        // n is zero-based: "a,b,c" with ',' and n 1 gives "b", and n 3 gives null. An empty middle
        // field gives "", but an empty field at the very end gives null, because the loop stops at
        // the string's length.
        if (n < 0)
            return null;

        int nDelims = 0;

        for (int i = 0; i < s.length(); i++) {
            if (n == nDelims) {
                // found the string! extract to next delim or end-of-string
                int j = i;

                for (; j < s.length() && s.charAt(j) != cDelim; j++) {

                }
                return s.substring(i, j);
            }
            if (s.charAt(i) == cDelim)
                nDelims++;
        }

        return null; // didn't find enough mention
    }


    /**
     * The count is delimiters plus one, so "" gives 1 and "a,b" gives 2.
     */
    public static int getNumSubstrings(String s, char cDelim) {
        int nDelims = 0;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == cDelim)
                nDelims++;
        }
        return nDelims + 1;
    }


    public static String join(Vector v, String delim) {
        StringBuffer moo = new StringBuffer();
        join(v, delim, moo);
        return moo.toString();
    }



    /**
     * A null or empty list appends nothing, and a null delim acts as "". Null elements append as
     * "null".
     */
    public static void join(List v, String delim, StringBuffer buf) {
        if (v == null)
            return;

        if (v.isEmpty())
            return;


        if (delim == null)
            delim = "";

        int len = v.size();

        buf.append(v.get(0));

        for (int i = 1; i < len; i++) {
            buf.append(delim).append(v.get(i));
        }
    } // end of join

    //
    // Join a list of strings together
    //

    public static String join(String[] a, String delim) {
        StringBuffer moo = new StringBuffer();
        join(a, delim, moo);
        return moo.toString();
    }

    public static void join(String[] a, String delim, StringBuffer buf) {
        if (a == null)
            return;
        if (delim == null)
            delim = "";
        int len = a.length;
        if (len == 0)
            return;
        buf.append(a[0]);
        for (int i = 1; i < len; i++) {
            buf.append(delim).append(a[i]);
        }
    }

    // Safe version of Integer.parseInt
    public static int parseInt(String intString) {
        // The default -1 cannot be told apart from a parsed "-1".
        return (parseInt(intString, -1));
    }

    /**
     * Any parse failure, including null input, returns iDefault.
     */
    public static int parseInt(String intString, int iDefault) {
        try {
            return Integer.parseInt(intString);
        }
        catch (Exception ex)
        {
            return (iDefault);
        }
    }

    public static boolean hashtableEquals(Hashtable h1, Hashtable h2)
    {
        // check identity
        if (h1 == null && h2 == null)
            return (true);
        else if (h1 == null || h2 == null)
            return (false);
        // by now have two hashtables.  check size
        if (h1.size() != h2.size())
            return (false);
        // iterate over keys and match values

        Enumeration e = h1.keys();

        while (e.hasMoreElements())
        {
            Object key = e.nextElement();
            Object value = h1.get(key);

            // Hashtable holds no null values, so value is never null. A key missing from h2 gives
            // null there and fails the test.
            if (!value.equals(h2.get(key)))
                return (false);
        }
        // by now we've validated equality
        return (true);
    } // end of hashtableEquals

    // like arrayEquals
    public static boolean vectorEquals(Vector v1, Vector v2)
    {
        // The same reference, including both null, is equal without looking at elements.
        if (v1 == v2)
            return (true);

        if (v1 == null || v2 == null)
            return (false);

        int len = v1.size();

        if (v2.size() != len)
            return (false);

        for (int i = 0; i < len; i++)
        {
            if (!v1.elementAt(i).equals(v2.elementAt(i)))
                return (false);
        }
        return (true);

    } // end of vectorEquals

    // ignores order
    public static boolean vectorEqualsIgnoreOrder(Vector v1, Vector v2) {
        if (v1 == null || v2 == null) {
            if (v1 == null && v2 == null)
                return (true);
            return (false);
        }

        if (v1.size() != v2.size()) {
            return (false);
        }

        Enumeration e = v1.elements();
        // Works on a clone, so v2 is left unchanged. Each match removes one occurrence, so
        // duplicate counts must also agree: [a,a,b] against [a,b,b] is false.
        Vector other = (Vector)v2.clone();

        while (e.hasMoreElements()) {
            Object current = e.nextElement();

            if (!other.contains(current)) {
                return (false);
            } else {
                other.removeElement(current);
            }
        }

        return (true);
    } // end of vectorEqualsIgnoreOrder

    // like safeEquals
    public static boolean stringEquals(String s1, String s2) {
        if (s1 == null)
            return (s2 == null);

        if (s2 == null)
            return (false);

        return (s1.equals(s2));
    } // end of stringEquals

    public static boolean stringEqualsIgnoreCase(String s1, String s2) {
        if (s1 == null)
            return (s2 == null);

        if (s2 == null)
            return (false);

        return (s1.equalsIgnoreCase(s2));
    } // end of stringEqualsIgnoreCase



    public static Vector tokenizeStringIntoVector(String stringToParse, String token) {
        return tokenizeStringIntoVector(stringToParse, token, false, false); // no backslash escapes
    }

    public static Vector tokenizeStringIntoVector(String stringToParse, String token, boolean backslashEscape,
            boolean trim, boolean lowerCase) {
        Vector tokens = new Vector();

        if (stringToParse == null || token == null)
            return (tokens);

        // In escape mode the backslash joins the delimiter set, and delimiters are returned as
        // tokens so the loop below can see them. Without escapes, runs of delimiters collapse and
        // no empty tokens appear.
        StringTokenizer st =
            new StringTokenizer(stringToParse, backslashEscape ? token + "\\" : token, backslashEscape);

        if (!backslashEscape) {
            while (st.hasMoreTokens()) {
                String nextToken = st.nextToken();
                if (nextToken != null) {
                    if(trim)
                        nextToken = nextToken.trim();
                    if(lowerCase)
                        nextToken = nextToken.toLowerCase();
                    tokens.addElement(nextToken);
                }
            }

            return (tokens);
        }

        // if by now we know we have backslashes to honor.
        // we might have a different delimeter set than a single char mentioned by 'token'
        // so we iterate through and see if the token string passed in contains the token,
        // the previous token string passed in, or a backslash

        String tokenSoFar = "";

        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            if (nextToken == null)
                continue;
            // if nextToken has > 1 char, or it is not contained in the
            // token originally passed in, or it's not a backslash,
            // then just add to the token being strung together
            if (nextToken.length() > 1 || (token.indexOf(nextToken) == -1 && !nextToken.equals("\\"))) {
                tokenSoFar += nextToken;
            }
            // nextToken is either the delimieter or a backslash
            else if (token.indexOf(nextToken) != -1) { // we found delimiter. have a token to add to the vector
                // Consecutive delimiters do not add empty tokens here either.
                if (tokenSoFar.length() > 0) {
                    if(trim)
                        tokenSoFar = tokenSoFar.trim();
                    if(lowerCase)
                        tokenSoFar = tokenSoFar.toLowerCase();
                    tokens.addElement(tokenSoFar);
                    tokenSoFar = "";
                }
            } else { // a backslash. Then the string immediately following must be honored
                String nextNextToken;
                try
                {
                    // The chunk after a backslash is appended verbatim, even if it is a delimiter.
                    // So "a\,b,c" split on "," gives "a,b" and "c". A trailing lone backslash ends
                    // the current token and adds it even when it is empty.
                    nextNextToken = st.nextToken();
                }
                catch (NoSuchElementException e)
                {
                    // we ran out of tokens (token should always be like ',' for this function
                    if(trim)
                        tokenSoFar = tokenSoFar.trim();
                    if(lowerCase)
                        tokenSoFar = tokenSoFar.toLowerCase();
                    tokens.addElement(tokenSoFar);
                    tokenSoFar = "";
                    continue;
                }

                tokenSoFar = tokenSoFar + nextNextToken;
            }
        }

        // if we finished the loop with an unterminated ("dangling") token, then add to vector
        if (tokenSoFar.length() > 0) {
            if(trim)
                tokenSoFar = tokenSoFar.trim();
            if(lowerCase)
                tokenSoFar = tokenSoFar.toLowerCase();
            tokens.addElement(tokenSoFar);
            tokenSoFar = "";
        }

        return (tokens);
    } // end of tokenizeStringIntoVector

    public static Vector tokenizeStringIntoVector(String stringToParse, String token, boolean backslashEscape,
            boolean trim) {
        return tokenizeStringIntoVector(stringToParse, token, backslashEscape, trim, false);
    }

    // like a Math.max for number
    public static Number max(Number n1, Number n2, boolean bAbsolute) {
        if (n1 == null)
            return (n2);

        if (n2 == null)
            return (n1);

        // use only the double for comparison
        double d1 = n1.doubleValue();
        double d2 = n2.doubleValue();

        if (bAbsolute) {
            // using absolute, reverse the sense of negative numbers
            if (d1 < 0)
                d1 = -d1;

            if (d2 < 0)
                d2 = -d2;
        }
        // Ties return n1. With bAbsolute, magnitudes are compared but the original value is
        // returned, so max(-5, 3, true) gives -5. Comparing by double can make longs beyond 2^53
        // compare equal.
        return (d1 < d2 ? n2 : n1);
    } // end of max

    // min
    public static Number min(Number n1, Number n2, boolean bAbsolute) {
        if (n1 == null)
            return (n2);

        if (n2 == null)
            return (n1);

        // use only the double for comparison
        double d1 = n1.doubleValue();
        double d2 = n2.doubleValue();

        if (bAbsolute) {
            // using absolute, reverse the sense of negative numbers
            if (d1 < 0)
                d1 = -d1;

            if (d2 < 0)
                d2 = -d2;
        }
        // Ties return n1, and the original signed value is returned, as in max.
        return (d1 > d2 ? n2 : n1);
    } // end of min

    // min
    public static int min(int first, int second) {
        return first < second ? first : second;
    }

    // max
    public static int max(int first, int second) {
        return first > second ? first : second;
    }

    public static Number max(Number n1, Number n2) {
        return (max(n1, n2, false)); // standard comparison
    }

    public static String stringReplace(String src, String toFindAndReplace, String replacement) {
        return stringReplace(src, toFindAndReplace, replacement, true);
    } // end of stringReplace

    /**
     * Matches are non-overlapping and taken left to right, and the inserted replacement is not
     * searched again. So "aaa" with "aa" replaced by "b" gives "ba". When nothing matches, src
     * itself is returned.
     */
    public static String stringReplace(String src, String toFindAndReplace, String replacement, boolean caseCompare) {
        int srcLength = src.length();

        if(srcLength == 0)
            return src;
        int toFindAndReplaceLen = toFindAndReplace.length();
        if(toFindAndReplaceLen == 0) // nothing to find
            return src;
        StringBuffer res = null;
        int index = 0; // where to start the search
        String srcToCompare = caseCompare ? src : src.toLowerCase();
        String toFindAndReplaceToCompare = caseCompare ? toFindAndReplace : toFindAndReplace.toLowerCase();

        while (true) {
            int found = srcToCompare.indexOf(toFindAndReplaceToCompare, index);
            if (found == -1) { // done
                if(index == 0) // no changes
                    return src;
                res.append(src.substring(index)); // from last index to end of string
                return res.toString();
            } else {
                if(res == null)
                    res = new StringBuffer(srcLength);
                res.append(src.substring(index, found)); // from previous index up to the found index
                res.append(replacement);
                index = found + toFindAndReplaceLen; // continue from after toFindAndReplace string
            }
        }
    } // end of stringReplace

    /**
     * Uses up the tokenizer and returns null when no tokens remain.
     */
    public static String getLastToken(StringTokenizer tokenizer)
    {
        String tok = null;
        while(tokenizer.hasMoreTokens())
			tok = tokenizer.nextToken();
        return tok;
    } // end of getLastToken


    //
    //
    // findInArray finds the index of valToMatch in arrayToSearch
    // or it returns -1 if not found.
    // The array is searched using the equality operator
    //
    public static int findInArray(int[] array, int valToMatch)
    {
        int length = array.length;
        for (int i=0;i<length;i++)
        {
            if (array[i] == valToMatch)
                return i;
        }
        return -1;
    }

    /**
     * valToMatch must be non-null. Null slots never match.
     */
    public static int findInArrayCaseInsensitive(String[] array, String valToMatch)
    {
        int length = array.length;
        for (int i=0;i<length;i++)
        {
            if (valToMatch.equalsIgnoreCase(array[i]))
                return i;
        }
        return -1;
    }


    public static int findInArray(char[] array, char valToMatch)
    {
        int length = array.length;
        for (int i=0;i<length;i++)
        {
            if (array[i] == valToMatch)
                return i;
        }
        return -1;
    }


    /**
     * valToMatch must be non-null. Null slots never match.
     */
    public static int findInArrayUsingDotEquals(Object[] array, Object valToMatch)
    {
        int length = array.length;

        for (int i=0;i<length;i++)
        {
            if (valToMatch.equals(array[i]))
                return i;
        }

        return -1;
    }

    /**
     * Matches by reference, not equals.
     */
    public static int findInArray(Object[] array, Object valToMatch)
    {
        int length = array.length;

        for (int i=0;i<length;i++)
        {
            if (array[i] == valToMatch)
                return i;
        }

        return -1;
    }
    //
    //
    // findInArray finds the index of valToMatch in arrayToSearch
    // or it returns -1 if not found.
    // The array is searched using the given comparison function
    //
    public static int findInArray(Object[] array, Object valToMatch,IComparisonFunction comparisonFunction)
    {
        int length = array.length;

        for (int i=0;i<length;i++)
        {
            if(comparisonFunction.compare(array[i], valToMatch) == 0)
                return i;
        }

        return -1;
    }

    //
    //
    // findInArray finds the index of valToMatch in arrayToSearch
    // or it returns -1 if not found.
    // The array is searched using safeEquals
    //
    public static int findInArray(String[] array, String valToMatch)
    {
        // A null valToMatch matches the first null slot.
        int length = array.length;

        for (int i=0;i<length;i++)
        {
            if (safeEquals(array[i], valToMatch))
                return i;
        }

        return -1;
    }

    /**
     * Right-pads with spaces; a string already at least length long is returned unchanged, never
     * cut.
     */
    public static String padString(String s, int length) {
        int slen = s.length();
        int paddingRequired = length - slen;
        if (paddingRequired <= 0) return s;
        char[] c = new char[paddingRequired];
        Algorithms.clearArray(c, ' ');
        StringBuffer buf = new StringBuffer(slen + paddingRequired);
        buf.append(s).append(c);
        return buf.toString();
    }

    public static String leftPadString(String s, int length) {
        int slen = s.length();
        int paddingRequired = length - slen;
        if (paddingRequired <= 0) return s;
        char[] c = new char[paddingRequired];
        Algorithms.clearArray(c, ' ');
        StringBuffer buf = new StringBuffer(slen + paddingRequired);
        buf.append(c).append(s);
        return buf.toString();
    }


    //
    // Returns a new array with the specified element removed
    //
    public static Object removeFromArray(Object[] arr, int which, Class cls)
    {
        // which must be in 0..length-1. For length 5 and which 2, slots 0..1 are kept and slots
        // 3..4 shift down to 2..3.
        int newSize = arr.length-1;

        Object res = resizeArray(arr,cls, which, newSize);
        System.arraycopy(arr, which+1, res,which,newSize-which);

        return res;
    }

    //
    // Inserts the objec at the "index"-th position in the array
    //
    public static Object insertIntoArray(Object[] arr, Class elemClass, int index, Object o)
    {
        // index may be 0..length, and index equal to length appends. The elements from index on
        // shift up by one.
        Object res = resizeArray(arr, elemClass,index,arr.length+1);

        // use the System.arrayCopy call to do the performance guzzling
        // array manipulation
        System.arraycopy(arr,index,res,index+1,arr.length-index);
        Array.set(res,index,o);

        return res;
    }

    //
    // Pad or Prune the String s to be the length specified
    //
    public static String padOrPruneString(String s, int length, boolean pruneLeft) {
        // Pads with trailing spaces, or cuts to length. A left prune keeps the last characters:
        // "abcdef" with length 4 gives "cdef", and a right prune gives "abcd".
        int slen = s.length();
        int paddingRequired = length - slen;

        if (paddingRequired > 0) {
            char[] c = new char[paddingRequired];
            clearArray(c, ' ');
            StringBuffer buf = new StringBuffer(slen + paddingRequired);
            buf.append(s).append(c);
            return buf.toString();
        } else if (paddingRequired == 0) {
            return s;
        } else { // prune
            if (pruneLeft)
                return s.substring(-1 * paddingRequired);
            else
                return s.substring(0, length); // the first 'length' characters
        }
    }

    // fills the whole array with value, doubling the copied block each pass
    public static void clearArray(char[] array, char value) {
        int len = array.length;

        if (len > 0) {
            array[0] = value;

            // Each pass copies the already-filled prefix onto the next block, so the filled part
            // doubles. For len 5: set [0], then copy 1 to [1], then 2 to [2..3], then min(1,4) = 1
            // to [4]. That is about log2(len) copies instead of len writes.
            for (int i = 1; i < len; i += i) {
                System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
            }
        }
    }

    public static void clearArray(int[] array, int value) {
        int len = array.length;

        if (len > 0) {
            array[0] = value;

            for (int i = 1; i < len; i += i) {
                System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
            }
        }
    }

    public static void clearArray(Object[] array, Object value) {
        int len = array.length;

        if (len > 0) {
            array[0] = value;

            for (int i = 1; i < len; i += i) {
                System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
            }
        }
    }

    public static Vector hashtableKeysToVector(Hashtable h) {
        Vector result = new Vector();

        if (h != null) {
            Enumeration e = h.keys();

            while (e.hasMoreElements()) {
                result.addElement(e.nextElement());
            }
        }

        return (result);
    }

    public static Vector enumerationToVector(Enumeration e) {
        Vector result = new Vector();

        if (e != null) {
            while (e.hasMoreElements()) {
                result.addElement(e.nextElement());
            }
        }

        return (result);
    }

    public static Vector hashtableElementsToVector(Hashtable h) {
        Vector result = new Vector();

        if (h != null) {
            Enumeration e = h.elements();

            while (e.hasMoreElements()) {
                result.addElement(e.nextElement());
            }
        }

        return (result);
    } // end of hashtableElementsToVector

    public static void vectorAppend(Vector v, Vector toAdd)
    {
        // The size is read once before the loop, so appending a vector to itself doubles it once
        // and stops.
        int size = toAdd == null ? 0 : toAdd.size();

        for (int i=0;i<size;i++) {
            v.addElement(toAdd.elementAt(i));
        }
    }

    private static final char[] digits =
    {
        '0' , '1' , '2' , '3' , '4' , '5' ,
        '6' , '7' , '8' , '9' , 'A' , 'B' ,
        'C' , 'D' , 'E' , 'F'
    };

    public static char[] binHex(byte[] bytes)
    {
        if(bytes == null)
            return null;
        return binHex(bytes, bytes.length);
    }

    public static char[] binHex(byte[] bytes, int length)
    {
        if (bytes == null)
            return null;

        char[] chars = new char[2 * length];
        return binHex(bytes, length, chars);
    }

    /**
     * chars must hold at least 2 * length characters and is filled from index 0. Only the first
     * length bytes are read.
     */
    public static char[] binHex(byte[] bytes, int length, char[] chars)
    {
        if (bytes == null)
            return null;

        for (int i = 0, j = 0; i < length; i++)
        {
            // Produces two uppercase hex digits per byte, high nibble first. For byte 0xA7 (-89):
            // b & 0xf gives 7. b >>> 4 sign-extends to 0x0FFFFFFA, the cast keeps 0xFA, and & 0xf
            // gives A, so the output is "A7".
            byte b = bytes[i];
            chars[j+1] = digits[b & 0xf];
            b = (byte)(b >>> 4);           // b /= 16
            chars[j] = digits[b & 0xf];
            j += 2;
        }

        return chars;
    }

    /**
     * Big-endian: bytes[0] is the most significant byte. For example, 0x0102L gives
     * {0,0,0,0,0,0,1,2}.
     */
    public static byte[] getBytes(long longValue)
    {
        byte[] bytes = new byte[8];

        try
        {
            // 8 boolean offset operations to obtain the long bytes.
            bytes[7] = (byte)( (0x00000000000000FFL & longValue)       );
            bytes[6] = (byte)((0x000000000000FF00L & longValue)  >> 8 );
            bytes[5] = (byte)((0x0000000000FF0000L & longValue)  >> 16);
            bytes[4] = (byte)((0x00000000FF000000L & longValue)  >> 24);
            bytes[3] = (byte)((0x000000FF00000000L & longValue)  >> 32);
            bytes[2] = (byte)((0x0000FF0000000000L & longValue)  >> 40);
            bytes[1] = (byte)((0x00FF000000000000L & longValue)  >> 48);
            bytes[0] = (byte)((0xFF00000000000000L & longValue)  >> 56);
        }
        catch (RuntimeException re)
        {
            throw re;
        }
        return bytes;
    }


    // true if s has a character that is not a hex digit
    public static boolean containsNonHexChars(String s)
    {
        int len = s.length();

        for (int i = 0; i < len; i++)
        {
            // The character is uppercased first, so a-f are accepted as well as A-F. An empty
            // string gives false.
            if (findInArray(digits, Character.toUpperCase(s.charAt(i))) == -1)
            {
                return true;
            }
        }
        return false;
    } // end of containsNonHexChars

    /**
     * Passes through only strings of exactly six hex digits; null stays null.
     */
    public static String returnNullIfNotAColor(String s)
    {
        // 6 char

        if (s == null)
        {
            return s;
        }
        if (s.length() != 6)
        {
            return null;
        }
        if (containsNonHexChars(s) )
        {
            return null;
        }
        return s;
    } // end of returnNullIfNotAColor

    // gzip the string and return the compressed bytes as hex text

    public static String zipAndBinHex(String toZip) throws IOException
    {
        // zip back
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        GZIPOutputStream zstream = new GZIPOutputStream(bstream);
        PrintWriter pw = new PrintWriter(zstream);

        pw.print(toZip);

        // Closing the writer flushes it and closes the gzip stream, which writes the gzip trailer.
        // The bytes must be taken only after this, or the output is incomplete. The PrintWriter
        // encodes with the platform default charset.
        pw.close();
        zstream.close();

        byte[] bytes = bstream.toByteArray();
        bstream.close();

        // binhex
        return(new String(binHex(bytes)));
    }

    public static String zipAndBinHexEnc(String toZip, String enc) throws IOException
    {
        // zip back
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        GZIPOutputStream zstream = new GZIPOutputStream(bstream);
        // The charset is named by enc. An unknown name fails here with
        // UnsupportedEncodingException, which is an IOException.
        OutputStreamWriter pw = new OutputStreamWriter(zstream, enc);

        pw.write(toZip, 0, toZip.length());

        pw.close();
        zstream.close();

        byte[] bytes = bstream.toByteArray();
        bstream.close();

        // binhex
        return(new String(binHex(bytes)));
    }

    public static byte[] deBinHex(String s)
    {
        if(s == null)
            return null;
        char[] res = new char[s.length()];
        s.getChars(0, s.length(), res, 0);
        return deBinHex(res);
    }

    /**
     * Exactly 32 hex digits with no separators; null input throws.
     */
    public static boolean isValidGUID(String string)
    {
        // must be 32 bytes of hex representation
        if (string.length() != 32)
        {
            return false;
        }
        for (int i = 0; i < 32; i++)
        {
            if (Character.digit(string.charAt(i), 16) == -1)
            {
                return false;
            }
        }
        return true;
    }

    public static byte[] deBinHex(char[] chars)
    {
        if(chars == null)
            return null;

        // Two characters become one byte. Any character that Character.digit rejects in base 16
        // makes the whole result null, not a partial array.
        int length = chars.length;

        byte[] bytes = new byte[length/2];

        for (int i = 0, j = 0; i <  length; i += 2, j++)
        {
            int left = Character.digit(chars[i], 16);
            int right= Character.digit(chars[i+1], 16);

            if (left == -1 || right == -1)
            {
                return null;
            }

            // Each hex digit gives a nibble, high nibble first: "3F" gives 3 << 4 = 48, plus 15,
            // so 63. Values above 127, such as "FF" (255), wrap to negative bytes when cast.
            int it = (0xffffff & (left << 4)) + right;

            bytes[j] = (byte)it;
        }
        return bytes;
    }

    public static boolean safeEquals(Object one, Object two)
    {
        if(one == null)
            return two == null;
        if(two == null)
            return false;
        return one.equals(two);
    }

    /**
     * low is tested first, so low wins if low > high.
     */
    public static int constrainInclusive(int val, int low, int high)
    {
        if(val < low)
            return low;

        if(val > high)
            return high;

        return val;
    }


    public static String buildSeparatedString(Collection tokens, String separator)
    {
        // The capacity guesses five characters per token; it only sizes the first buffer.
        StringBuffer result = new StringBuffer(tokens.size() * (5+ separator.length()));

        Iterator enumerator = tokens.iterator();

        int i = 0;

        while(enumerator.hasNext()) {
            if(i>0)
                result.append(separator);

            Object o = enumerator.next();
            if(o == null)
                result.append("null");
            else
                result.append(o.toString());
            i++;
        }
        return result.toString();
    }

    /**
     * Returns only 0 or -1, so it serves for equality lookups such as findInArray and not for
     * ordering.
     */
    public static final IComparisonFunction SAFE_EQUALS_CMP_FN = new IComparisonFunction() {
        public int compare(Object o1, Object o2) {
            if (Algorithms.safeEquals(o1, o2))
                return 0;
            return -1;
        }
    };


    //
    // Returns the first element the comparison function matches
    // against valToMatch, or null if there is none.
    //
    public static Object findInEnumeration(Enumeration e,
            Object valToMatch, IComparisonFunction comparisonFn) {
        // Consumes the enumeration up to and including the match.
        if (e == null)
            return (null);

        while (e.hasMoreElements()) {
            Object curObject = e.nextElement();

            if (comparisonFn.compare(curObject, valToMatch) == 0)
                return curObject;
        }

        return (null);
    }

    // merge is a generalization of x || y.
    // Returns a if a wins, else b wins.  For now, this is defined to be a
    // if a non-null and not over-writing. Else b wins

    public static Object merge(Object a, Object b, boolean overwrite) {
        // Returns a when a is non-null, unless overwrite is set and b is non-null. merge(x, null,
        // true) gives x, and merge(null, y, false) gives y.
        return ((a != null) && (!overwrite || (b == null))) ? a : b;
    }

    // Formats a number of seconds as hours:minutes:seconds
    public static String formatHMS(long secs)
    {
        long hours = secs / 3600;
        secs -= hours * 3600;
        long mins = secs / 60;
        secs -= mins * 60;
        // MessageFormat formats the Longs with the default locale's number format. Fields are not
        // zero-padded, so 3661 gives "1:1:1", and hours of 1000 or more get a grouping separator.
        Object[] args = {new Long(hours), new Long(mins), new Long(secs) };
        return MessageFormat.format("{0}:{1}:{2}", args);
    }

    // Converts a vector to an array of element class c
    public static Object convertVectorToArray(Vector contents, Class c)
    {
        // Unlike the ranged overload, this one never returns null; an empty vector gives an empty
        // array of c.
        Object res = convertVectorToArray(contents, c, 0, contents.size());
        return res == null ? Array.newInstance(c, 0) : res;
    }

    //
    // startIndex is the starting index inclusive
    // endIndexPlusOne is the end index non-inclusive
    //
    public static Object convertVectorToArray(Vector contents, Class c, int startIndex, int endIndexPlusOne) {
        // Clamps the range to the vector's bounds. An empty or inverted range returns null rather
        // than an empty array.
        endIndexPlusOne = Math.min(endIndexPlusOne, contents.size());
        startIndex = Math.max(0, startIndex);
        int size = Math.max(endIndexPlusOne-startIndex, 0);

        if (size == 0)
            return null;

        Object arr = Array.newInstance(c, size);
        for (int i = 0; i < size; i++) {
            Array.set(arr, i, contents.elementAt(i+startIndex));
        }
        return arr;
    }

    public static Object convertEnumerationToArray(Enumeration contents, Class c)
    {
        return convertEnumerationToArray(contents, c, 50);
    }

    public static Object convertEnumerationToArray(Enumeration contents, Class c, int estimatedEnumerationLength)
    {
        int numAdded = 0;
        Object arr = Array.newInstance(c, estimatedEnumerationLength);

        while(contents.hasMoreElements()) {
            // The capacity doubles whenever it is full, and the final resize trims it to exactly
            // numAdded elements. estimatedEnumerationLength must be at least 1, because doubling a
            // zero length stays zero.
            if(numAdded == Array.getLength(arr))
                arr = resizeArray(arr, c, numAdded, Array.getLength(arr) * 2);
            Array.set(arr, numAdded, contents.nextElement());
            numAdded++;
        }
        return resizeArray(arr, c, numAdded, numAdded);
    }


    // Number of digits in a number
    public static int numDigits(int number)
    {
        // The sign is not counted: -450 gives 3.
        if(number == 0)
            return 1;

        number = Math.abs(number);

        int result = 0;

        while(number > 0) {
            result++;
            number = number / 10;
        }

        return result;
    }

    public static long convertToLong(String val, long def)
    {
        if (val == null)
        {
            return def;
        }
        try
        {
            return Long.parseLong(val);
        }
        catch (NumberFormatException ex)
        {
        }
        return def;
    }

    /**
     * Java masks int shift counts to 0..31. Example: isBitSet(5, 2) is true. For a negative val,
     * bit 31 reports true.
     */
    public static boolean isBitSet(int val, int whichBit)
    {
        int v = val >> whichBit;
        v = v & 0x01;
        return (v > 0) ? true : false;
    }

    public static String truncate(String s, int n) {
        if(s == null)
            return s;
        if(s.length() <= n)
            return s;
        return s.substring(0,n);
    }

    // converts an array to a vector
    public static Vector arrayToVector(Object[] a) {
        // Ten slots of headroom allow later additions without an immediate regrow.
        Vector res = new Vector(a.length + 10);
        for (int i = 0; i < a.length; i++)
            res.addElement(a[i]);
        return res;
    }

    //
    // writes out an integer using the numDigits specification
    // so that all numbers are exactly numDigits in length
    //
    // side-effects the string buffer
    public static void writeIntegerFixedDigits(int integer, int numDigits, StringBuffer buf)
    {
        // Zero-fills on the left: 42 with numDigits 5 appends "00042". A value wider than
        // numDigits is appended whole.
        int zerosToPrint = numDigits - Algorithms.numDigits(integer);

        for(int i=0; i < zerosToPrint; i++)
            buf.append('0');
        buf.append(integer);
    }

    /**
     * endIndex is exclusive.
     */
    public static Vector subVector(Vector v, int startIndex, int endIndex)
    {
        Vector r = new Vector(endIndex - startIndex);

        while(startIndex < endIndex)
            r.addElement(v.elementAt(startIndex++));
        return r;
    }

    public static int indexOfUpperCase(String s)
    {

        int size = s.length();

        for(int i = 0; i < size; i++){
            if(Character.isUpperCase(s.charAt(i)))
                return i;
        }

        return -1;
    }



    public static int calculateConfidenceCount(int count, int _originalUniverseSampleSize, int _originalUniverseSize, double zValue) {

        if (_originalUniverseSampleSize != 0)
        {
            // The division is done in double before the square root. For count 10, size 100,
            // sample 40 and z 1.96: 10 * 90 / 40 = 22.5, sqrt(22.5) ≈ 4.74, times 1.96 ≈ 9.30,
            // returned as 9.
            double confidenceCount = zValue * Math.sqrt(((double) count * (_originalUniverseSize - count))/
                _originalUniverseSampleSize);

            return (int)confidenceCount;
        }
        else return 0;
    }

    /**
     * contentLength -1 means the length is unknown, and the reader is drained to its end in
     * 4096-character chunks.
     */
    public static char[] getCharsFromReader( Reader reader, int contentLength) throws IOException
    {
        if(contentLength == -1) {
            //
            // Length unknown - need to read until we get a -1
            //
            int numBytesRead;
            char[] tmp = new char[4096];

            // Create a writer so we can easily write the bytes we have read

            CharArrayWriter caw = new CharArrayWriter(4096);

            while((numBytesRead=reader.read(tmp)) != -1) {
                caw.write(tmp, 0, numBytesRead);
            }
            return caw.toCharArray();
        }

        // Known length - read exactly contentLength characters

        char[] charArray = new char[contentLength];
        int err = 0;

        // read may return fewer characters than asked for, so the loop keeps reading until
        // contentLength is reached. If the stream ends first, an EOFException is thrown. Lengths
        // other than -1 that are negative fail when the array is allocated.
        for(int bytes_read = 0; bytes_read < contentLength; bytes_read += err) {
            err = reader.read(charArray, bytes_read, contentLength - bytes_read);
            if(err == -1)
                throw new EOFException("Could not read all posted data (read " + bytes_read + " of " + contentLength+" bytes)");
        }
        return charArray;
    }



    /**
     * Same contract as getCharsFromReader, but for bytes: -1 reads to the end of the stream;
     * otherwise exactly contentLength bytes are read, or an EOFException is thrown.
     */
    public static byte[] getBytesFromStream( InputStream is, int contentLength) throws IOException
    {
        if(contentLength == -1) {
            //
            // Length unknown - need to read until we get a -1
            //
            int numBytesRead;
            byte[] tmp = new byte[4096];

            // Create a writer so we can easily write the bytes we have read

            ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);

            while((numBytesRead=is.read(tmp)) != -1) {
                baos.write(tmp, 0, numBytesRead);
            }
            return baos.toByteArray();
        }

        // Known length - read exactly contentLength bytes

        byte[] dataArray = new byte[contentLength];
        int err = 0;

        for(int bytes_read = 0; bytes_read < contentLength; bytes_read += err) {
            err = is.read(dataArray, bytes_read, contentLength - bytes_read);
            if(err == -1)
                throw new EOFException("Could not read all posted data (read " + bytes_read + " of " + contentLength+" bytes)");
        }
        return dataArray;
    }

    public static Hashtable makeMapToTrueHashtable(Vector keys) {
        int len = (keys == null) ? 0 : keys.size();
        // Capacity 2n+1 keeps n entries at most half full. This is under Hashtable's 0.75 load
        // factor, so the fills below never rehash. Duplicate keys collapse into one entry.
        Hashtable h = new Hashtable(len * 2 + 1); // 50 % fill factor
        for (int i = 0; i < len; i++) {
            h.put(keys.elementAt(i), Boolean.TRUE);
        }
        return h;
    }

    public static Map makeMapToTrueMap(List list) {
        int len = (list == null) ? 0 : list.size();
        Map h = new HashMap(len * 2 + 1); // 50 % fill factor
        for (int i = 0; i < len; i++) {
            h.put(list.get(i), Boolean.TRUE);
        }
        return h;
    }


    public static Hashtable makeMapToTrueHashtable(String[] keys) {
        int len = (keys == null) ? 0 : keys.length;
        Hashtable h = new Hashtable(len * 2 + 1); // 50 % fill factor
        for (int i = 0; i < len; i++) {
            h.put(keys[i], Boolean.TRUE);
        }
        return h;
    }

    public static void toUpperCase(String[] strings) {
        int len = (strings == null) ? 0 : strings.length;
        for (int i = 0; i < len; i++) {
            strings[i] = strings[i].toUpperCase();
        }
    }

    public static void toLowerCase(String[] strings) {
        int len = (strings == null) ? 0 : strings.length;
        for (int i = 0; i < len; i++) {
            strings[i] = strings[i].toLowerCase();
        }
    }

    public static boolean isEmptyOrNull(String s) {
        return ((s == null) || (s.length() == 0));
    }

    public static boolean getBooleanValueFromObjectValue(Object val, boolean def)
    {
        if (val == null)
        {
            return def;
        }
        if (val instanceof Boolean)
        {
            return ((Boolean)val).booleanValue(); 
        }
        else if (val instanceof Number)
        {
            // Numbers go through intValue, so 0.5 becomes 0 and counts as false.
            return (((Number)val).intValue() != 0);
        }
        else if (val instanceof String)
        {
            // Only "true" in any case is true; "yes" or "1" give false. Types that are not handled
            // give false whatever def is.
            return "true".equalsIgnoreCase((String)val);
        }
        return false;
    }
    
    /**
     * Only the package is stripped, so a nested class keeps its outer name, as in "Map$Entry".
     */
    public static String getClassNameNoPackage(Class c)
    {
        String n = c.getName();
        int index = n.lastIndexOf(".");
        if (index == -1 || index == n.length()-1)
            return n;
        return n.substring(index + 1);
    } // end of getClassNameNoPackage    
    
    public static ArrayList arrayIntersection(ArrayList a, ArrayList b) 
    {
        if (a == null || b==null) return null;
        
        ArrayList   intersection    = null;
        ArrayList   min         = null;
        ArrayList   other       = null;
        if(a.size() > b.size())
        {
            intersection    = new ArrayList(b.size());
            min             = b;
            other           = a;                        
        }
        else
        {
            intersection    = new ArrayList(a.size());        
            min             = a;
            other           = b;            
        }  
                
        HashMap otherMap = new HashMap(other.size());
        for(int i=0; i<other.size(); i++) otherMap.put(other.get(i), other.get(i));
        
        // Walks the smaller list and hashes the larger one. The result keeps the smaller list's
        // order and its duplicates. For a=[1,2,2,3] and b=[2,3,4,5,6] the result is [2,2,3]; a
        // counts as smaller on equal sizes.
        for(int i=0; i<min.size(); i++ )
        {
            if(otherMap.containsKey(min.get(i))) 
                intersection.add(min.get(i));
        }     
        otherMap.clear(); otherMap = null;
        return intersection;			
    }
    
    public interface IComparisonFunction {
        int compare(Object o1, Object o2);
    }
    
    /**
     * Pads with nulls up to size; the list never shrinks.
     */
    public static void ensureSize(ArrayList list, int size) 
    {
	    list.ensureCapacity(size);
	    while( list.size() < size ) list.add(null);		
    }
    
    /**
     * Each padded slot gets its own new ArrayList.
     */
    public static void ensureSizeArray(ArrayList list, int size) 
    {
	      list.ensureCapacity(size);
          while( list.size() < size ) list.add(new ArrayList());		
    }
}
