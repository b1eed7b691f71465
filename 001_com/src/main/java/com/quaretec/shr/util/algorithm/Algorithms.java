package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.qa.Assert;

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

/**
 * This class provides static methods that perform various algorithms such as padding strings, converting values between data types,
 * testing for equality, or manipulating collections. It is meant to be used as a replacement for repetitive local implementations of
 * these algorithms.
 */
public class Algorithms
{
	private Algorithms()
	{ /* defeat instantiation */
	}

	/**
	 * Returns a vector that consists of the elements of <code>removeFrom</code> with the elements of diff removed
	 */
	public static Vector arrayMinus(Object[] removeFrom, Object[] diff)
	{
		if (removeFrom == null)
			return null;
		Vector vec = new Vector(removeFrom.length);

		if (diff == null)
		{
			for (int i = 0; i < removeFrom.length; i++)
				vec.addElement(removeFrom[i]);
		} else
		{
			// Each element of diff is stored as both key and value. Hashtable.contains, used
			// below, tests values, so it finds diff elements here. Hashtable rejects null, so a
			// null in diff, or a null in removeFrom when diff is non-null, throws
			// NullPointerException.
			Hashtable hash = new Hashtable(diff.length);

			for (int i = diff.length - 1; i >= 0; i--)
				hash.put(diff[i], diff[i]);

			// Order and duplicates of removeFrom are kept. Every occurrence of an element that
			// appears in diff is dropped.
			for (int i = 0; i < removeFrom.length; i++)
				if (!hash.contains(removeFrom[i]))
					vec.addElement(removeFrom[i]);
		}
		return vec;
	}

	/**
	 * Returns an arraylist that consists of the elements of <code>removeFrom</code> with the elements of diff removed
	 */
	public static ArrayList arrayMinus(ArrayList removeFrom, ArrayList diff)
	{
		if (removeFrom == null)
			return null;
		ArrayList vec = new ArrayList(removeFrom.size());

		if (diff == null)
		{
			for (int i = 0; i < removeFrom.size(); i++)
				vec.add(removeFrom.get(i));
		} else
		{
			// Same rule as the array version: keys equal values, so contains() finds diff
			// elements, and null elements throw.
			Hashtable hash = new Hashtable(diff.size());

			for (int i = diff.size() - 1; i >= 0; i--)
				hash.put(diff.get(i), diff.get(i));

			for (int i = 0; i < removeFrom.size(); i++)
				if (!hash.contains(removeFrom.get(i)))
					vec.add(removeFrom.get(i));
		}
		return vec;
	}

	/**
	 * Returns an array of class resClass with the contents of left followed by the contents of right (both of which must be of class
	 * resClass).
	 */
	public static java.lang.Object arrayPlus(Object[] left, Object[] right, Class resClass)
	{
		int totalSize = left.length + right.length;
		// resClass must accept the elements of both arrays.
		Object arr = resizeArray(left, resClass, left.length, totalSize);
		System.arraycopy(right, 0, arr, left.length, right.length);
		return arr;
	}
    
	/**
	 * Returns nothing. This method reverses the elements so that the last element becomes the first element and the first element becomes the last element. Other items are swapped appropriately.
	 */
	public static void reverseVectorInPlace(Vector  toReverse)
	{
		int start = 0;
		int end   = toReverse.size() - 1;

		// On an odd size, the middle element stays in place. An empty vector gives end -1, so the
		// loop never runs.
		for(; start < end; start++, end--)
		{
			Object trader = toReverse.elementAt(start);
			toReverse.setElementAt(toReverse.elementAt(end), start);	// place ending element at beginning
			toReverse.setElementAt(trader, end);							// place tempst element at end
		}
	}

	/**
	 * Merge the two dictionaries into one Hashtable. The resulting set of keys are the union of the keys in the two
	 * dictionaries. The resulting values are the values of the keys in the primary dictionary, followed by any values in the secondary dictionary
	 * that is not in the primary dictionary.
	 * @return a new Hashtable.
	 * @param primary There is no changes to the contents of the primary dictionary.
	 * @param secondary There is no changes to the contents of the secondary dictionary.
	 */

	public static Hashtable dictionaryMerge(Dictionary primary, Dictionary secondary)
	{
		if (secondary == null || secondary.isEmpty())
		{
			if (primary == null || primary.isEmpty())
			{
				// Both inputs empty or null still give a new, empty Hashtable, never null.
				return new Hashtable(1);
			} else
			{
				// simply return primary
				// have to create return value since the specification says to return a new Hashtable item not a Dictionary item which primary is
				secondary = primary;
				// After the swap, primary's entries are copied once as the "secondary" pass.
				// Clearing primary skips the second pass.
				primary = null;
			}
		}

		// Secondary is copied first and primary second, so on a shared key the primary value
		// overwrites the secondary one.
		Hashtable result = new Hashtable(secondary.size());

		Enumeration e = secondary.keys();

		while (e.hasMoreElements())
		{
			Object key = e.nextElement();

			result.put(key, secondary.get(key));
		}

		if (primary != null)
		{
			Enumeration ee = primary.keys();

			while (ee.hasMoreElements())
			{
				Object key = ee.nextElement();

				result.put(key, primary.get(key));
			}
		}
		return result;

	}


	//========================================================================================

	private final static String[] ordinalNames = { "first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh", "twelfth" };

	/**  
	 * Request a nominal description of the relative order of an integer within a sequence. <code>i = 1</code> will return <em>first</em>, <code>i = 2</code> will return <em>second</em>, etc.
	 */
	public static String getOrdinal(int i)
	{
		// Outside 1..12 the result is the number plus "th". Examples: 13 gives "13th", 21 gives
		// "21th", and 0 gives "0th".
		if (i >= 1 && i <= ordinalNames.length) // named ordinals only for 1 to 12
			return ordinalNames[i - 1];
		return Integer.toString(i) + "th";
	}
	//========================================================================================
	// Array equality


	/**
	 * Equality comparison of int arrays.
	 */
	public static boolean intArrayEquals(int[] a1, int[] a2)
	{
		if (a1 == null)
			return (a2 == null);
		int len = a1.length;
		if (a2 == null || a2.length != len)
			return false;

		for (int i = 0; i < len; i++)
		{
			if (a1[i] != a2[i])
				return false;
		}
		return true;
	}

	/**
	 * Equality comparison of boolean arrays.
	 */
	public static boolean booleanArrayEquals(boolean[] a1, boolean[] a2)
	{
		if (a1 == null)
			return (a2 == null);
		int len = a1.length;
		if (a2 == null || a2.length != len)
			return false;

		for (int i = 0; i < len; i++)
		{
			if (a1[i] != a2[i])
				return false;
		}
		return true;
	}


	/**
	 * Equality comparison of byte arrays.
	 */
	public static boolean byteArrayEquals(byte[] a1, byte[] a2)
	{
		if (a1 == null)
			return (a2 == null);
		int len = a1.length;
		if (a2 == null || a2.length != len)
			return false;

		for (int i = 0; i < len; i++)
		{
			if (a1[i] != a2[i])
				return false;
		}
		return true;
	}

	/**
	 * Equality comparison of double arrays.
	 */
	public static boolean doubleArrayEquals(double[] a1, double[] a2)
	{
		if (a1 == null)
			return (a2 == null);
		int len = a1.length;
		if (a2 == null || a2.length != len)
			return false;

		for (int i = 0; i < len; i++)
		{
			if (a1[i] != a2[i])
				return false;
		}
		return true;
	}

	public static boolean arrayEquals(Object[] a1, Object[] a2)
	{
		if (a1 == null)
			return (a2 == null);
		int len = a1.length;
		if (a2 == null || a2.length != len)
			return false;

		for (int i = 0; i < len; i++)
		{
			if (!safeEquals(a1[i], a2[i]))
				return false;
		}
		return true;
	}


	//========================================================================================
	// Array utility functions


	/**
	 * Resize the given array to newArraySize. The contents of the current array are copied into the new array.
	 * 
	 * @param array The original array
	 * @param elemClass The class to create the array for
	 * @param numElemsToCopy The number of elements to copy from the old array
	 * @param newArraySize The size of the array to return
	 */
	public static java.lang.Object resizeArray(java.lang.Object array, java.lang.Class elemClass, int numElemsToCopy, int newArraySize)
	{
		Object newArray = Array.newInstance(elemClass, newArraySize);
		// numElemsToCopy must not exceed either array's length. To shrink an array, pass the new
		// size as the count.
		System.arraycopy(array, 0, newArray, 0, numElemsToCopy);
		return newArray;
	}


	/**
	 * Create a copy of the given array
	 * 
	 * @param array The original array
	 * @param elemClass The class to create the array for
	 */
	public static java.lang.Object copyArray(java.lang.Object array, java.lang.Class elemClass)
	{
		int size = Array.getLength(array);
		Object newArray = Array.newInstance(elemClass, size);
		// elemClass may differ from the source type, but each element must be storable in it or
		// arraycopy throws ArrayStoreException.
		System.arraycopy(array, 0, newArray, 0, size);
		return newArray;
	}

	/**
	 * Adds elem to array and returns the new array. New array is of class elemClass, and contains
	 * exactly one more element than the supplied array. (Possible null pointer exception if array==null)
	 * 
	 * @param array The original array
	 * @param elemClass class of array
	 * @param elem new element
	 */
	public static java.lang.Object addToArray(java.lang.Object array, java.lang.Class elemClass, java.lang.Object elem)
	{
		int size = Array.getLength(array);
		Object res = resizeArray(array, elemClass, size, size + 1);
		Array.set(res, size, elem);
		return res;
	}

	/**
	 * Appends the elements of a vector to an array and returns the result. The resulting array is the same class
	 * as the supplied array, and contains newOnes.size() more elements than the supplied array. (Possible null pointer exception if array==null)
	 * 
	 * @param array the initial array
	 * @param newOnes the vector of new objects
	 * @param elemClass the element class of array.
	 */
	public static java.lang.Object appendVectorToArray(java.lang.Object array, Vector newOnes, java.lang.Class elemClass)
	{
		int arrSize = Array.getLength(array);
		int vecSize = newOnes.size();
		int newSize = arrSize + vecSize;

		Object res = resizeArray(array, elemClass, arrSize, newSize);
		for (int i = 0; i < vecSize; i++)
			Array.set(res, arrSize++, newOnes.elementAt(i));
		return res;
	}

	/**
	 * Searches a string for delimiters and returns the nth sub string of a list of substrings 
	 * separated by cDelim (eg: with cDelim '^' and "a^b^c^d", n = 2 returns "c")
	 * 
	 * @param s the string to be searched
	 * @param cDelim the one character delimeter to be searched for 
	 * @param n  the zero-based substring number to be returned; if there is no such substring null is returned
	 * @return the nth substring, or null
	 */
	public static String extractFromString(String s, char cDelim, int n)
	{
		if (n < 0)
			return null;
		int nDelims = 0;


		for (int i = 0; i < s.length(); i++)
			// loop through the string
		{
			// A field between two adjacent delimiters gives "". Example: "a^^b" with n 1. A field
			// after a trailing delimiter, as in "a^" with n 1, is never reached by the loop and
			// gives null.
			if (n == nDelims) // if on target string....

			{
				// loop through to reference to next delimeter or end of string 
				int j;
				for (j = i; j < s.length(); j++)
				{
					//just keep seaching for end of string
					if (s.charAt(j) == cDelim)
					{
						break;
					}
				}

				return (s.substring(i, j));
			} else if (s.charAt(i) == cDelim)
			{
				nDelims++;
			}
		}

		return null; // no such substring
	}

	/**
	 * Returns the number of substrings separated by cDelim in a string
	 * (the number of delimeters +1), as used by extractFromString()
	 * 
	 * @param s the string to be searched
	 * @param cDelim the one character delimeter to be searched for 
	 * @return the number of substrings
	 */
	public static int getNumSubstrings(String s, char cDelim)
	{
		int nDelims = 0;

		for (int i = 0; i < s.length(); i++)
			// loop through the string
		{
			if (s.charAt(i) == cDelim)
			{
				nDelims++;
			}
		}
		// An empty string counts as one substring, and each delimiter adds one.
		return (nDelims + 1);
	}


	/** join elements v using delim */
	public static String join(java.util.Vector v, java.lang.String delim)
	{
		StringBuffer moo = new StringBuffer();
		join(v, delim, moo);
		return moo.toString();
	}

	/** join elements v using delim */
	public static void join(java.util.List v, java.lang.String delim, StringBuffer buf)
	{
		if (v == null || v.isEmpty())
			return;

		if (delim == null)
			delim = "";

		int len = v.size();
		// A null element is appended as "null", and a null delim acts as "". An empty or null list
		// appends nothing.
		buf.append(v.get(0));
		for (int i = 1; i < len; i++)
			buf.append(delim).append(v.get(i));
	}

	public static String join(String[] a, String delim)
	{
		StringBuffer moo = new StringBuffer();
		join(a, delim, moo);
		return moo.toString();
	}

	/** join elements a using delim */
	public static void join(String[] a, String delim, StringBuffer buf)
	{
		if (a == null)
			return;

		if (delim == null)
			delim = "";

		int len = a.length;
		// An empty array appends nothing, so the String overload returns "".
		if (len == 0)
			return;

		buf.append(a[0]);
		for (int i = 1; i < len; i++)
			buf.append(delim).append(a[i]);
	}

	public static int parseInt(String intString)
	{
		return parseInt(intString, -1);
	}

	public static int parseInt(String intString, int iDefault)
	{
		int result = iDefault;
		try
		{
			result = Integer.parseInt(intString);
		} catch (Exception ex)
		{
			// Swallow it.
		}
		// Null or unparsable input returns iDefault, which is -1 for the one-argument overload.
		return result;
	}

	public static boolean hashtableEquals(Hashtable h1, Hashtable h2)
	{
		if (h1 == null)
			return (h2 == null);
		if (h2 == null)
			return false;

		int size = h1.size();
		if (size != h2.size())
			return false;

		Enumeration e = h1.keys();
		Object key, value;
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			value = h1.get(key);
			// Hashtable holds no null values, so value is non-null here. Equal sizes plus a
			// matching value for every key of h1 mean the tables are equal.
			if (!value.equals(h2.get(key)))
				return false;
		}
		return true;
	}

	public static boolean vectorEquals(Vector v1, Vector v2)
	{
		if (v1 == v2)
			return true;


		if (v1 == null || v2 == null)
			return false;

		int len = v1.size();
		if (v2.size() != len)
			return false;

		for (int i = 0; i < len; i++)
			if (!v1.elementAt(i).equals(v2.elementAt(i)))
				return false;
		return true;
	}

	/**
	 * <p>Tests to ensure that <b>v1 and v2 have the same elements</b> (i.e., that each element in v1 is also in v2, and vice versa)
	 * <p> Differs from vectorEquals in that the items need not be in the same order
	 * 
	 * @param v1 the first Vector
	 * @param v2 the second Vector
	 * @return Whether or not each has the same elements as each other
	 */
	public static boolean vectorEqualsIgnoreOrder(Vector v1, Vector v2)
	{
		if (v1 == null || v2 == null)
		{
			if (v1 == null && v2 == null)
			{
				return true;
			} else
			{
				return false;
			}
		}

		if (v1.size() != v2.size())
		{
			return false;
		}

		Object currentElement;
		Enumeration v1Enum = v1.elements();
		Vector v2Clone = (Vector) v2.clone();
		while (v1Enum.hasMoreElements())
		{
			currentElement = v1Enum.nextElement();
			if (!v2Clone.contains(currentElement))
			{
				return false;
			}

			// removeElement drops one occurrence only, so the counts of repeated elements must
			// match too. Example: [a,a,b] against [a,b,b] is false. The clone keeps v2 unchanged.
			v2Clone.removeElement(currentElement);
		}

		return true;
	}

	public static boolean stringEquals(String s1, String s2)
	{
		if (s1 == null)
			return s2 == null;
		if (s2 == null)
			return false;

		return s1.equals(s2);
	}

	public static boolean stringEqualsIgnoreCase(String s1, String s2)
	{
		if (s1 == null)
			return s2 == null;
		if (s2 == null)
			return false;

		return s1.equalsIgnoreCase(s2);
	}

	    /**
	     * .NET-like split function that takes a string and
	     * splits it by <code>delim</code> to fill up an array of
	     * strings.
	     * 
	     * Example strings:
	     *  ",,"
	     *  "22,"
	     *  ",22"
	     *  "22,33"
	     *  "22,,"
	     *  ",22,"
	     *  ",,22"
	     *  
	     * @param str The string to split
	     * @param delim The delimiter to split on
	     * @param empty What to put in a non-existant space
	     * @return An array of strings
	     */
		private static final String[] EMPTY_STRING_ARRAY = new String[0];
	    public static String[] split(String str, String delim, String empty)
	    {
	    	if (str == null || delim == null)
	    	{
	    		return EMPTY_STRING_ARRAY;
	    	}
	        List ret = new ArrayList();
	        
	        // Delimiters are returned as tokens so that an empty field can be seen. A delimiter
	        // met where a value was expected stands for an empty slot and adds `empty`. After a
	        // value, the delimiter that follows it is consumed. Example with "," and empty "x":
	        // ",22" gives ["x","22"], "22,33" gives ["22","33"], ",," gives ["x","x"], and "22,"
	        // gives ["22"].
	        StringTokenizer tokenizer = new StringTokenizer(str, delim, true);
	        while (tokenizer.hasMoreTokens())
	        {
	        	String val = tokenizer.nextToken();
	            // The match is against the whole delim string, while StringTokenizer returns each
	            // delimiter character as its own token.
	            if (delim.equals(val))
	            {
	                ret.add(empty);
	            } else {
	            	ret.add(val);
	            	// skip the delimeter
	            	if (tokenizer.hasMoreTokens())
	            		tokenizer.nextToken();
	            }
	        }
	        return (String[]) ret.toArray(EMPTY_STRING_ARRAY);
	    }    
	
	 
	/**
	 * <p>Parses the String <b>stringToParse</b> into a vector of tokens using as a separator the <b>token</b> String </p>
	 * <p><b>Note 1:</b> This method ignores the actual delimeter used (if 2 or more delimeters are used, this will
	 * treat the string as though only 1 is present on in between tokens). </p>
	 * <p><b>Note 2:</b> A null String will result in an empty vector </p>
	 * @param stringToParse The String to parse
	 * @param token The delimiter characters, e.g. a space, comma etc.
	 * @return Vector with the tokens in order
	 * 
	 */
	public static Vector tokenizeStringIntoVector(String stringToParse, String token)
	{
		return tokenizeStringIntoVector(stringToParse, token, false, false);
	}

	/**
	 * <p>Parses the String <b>stringToParse</b> into a vector of tokens using as a separator the <b>token</b> String </p>
	 * <p><b>Note 1:</b> This method ignores the actual delimeter used (if 2 or more delimeters are used, this will
	 * treat the string as though only 1 is present on in between tokens). </p>
	 * <p><b>Note 2:</b> A null String will result in an empty vector </p>
	 * 
	 * @param stringToParse The String to parse
	 * @param token The delimiter characters, e.g. a space, comma etc.
	 * @param backslashEscape Check for backslashes before delimiters such that a backslash before a delimiter 
	 *  	makes it part of the current token
	 * @param trim Whether to trim the items of the tokens
	 * @return Vector with the tokens in order
	 * 
	 */
	public static Vector tokenizeStringIntoVector(String stringToParse, String token, boolean backslashEscape, boolean trim)
	{
		return tokenizeStringIntoVector(stringToParse, token, backslashEscape, trim, false);
	}

	/**
	 * <p>Parses the String <b>stringToParse</b> into a vector of tokens using as 
	 *    a separator the <b>token</b> String </p>
	 *    
	 * <p><b>Note 1:</b> This method ignores the actual delimeter used (if 2 or more delimeters are used, this will
	 * treat the string as though only 1 is present on in between tokens). </p>
	 * 
	 * <p>NOTE: A null String will result in an empty vector </p>
	 * 
	 * @param stringToParse The String to parse
	 * @param token The delimiter characters, e.g. a space, comma etc.
	 * @param backslashEscape Check for backslashes before delimiters such that a backslash before a delimiter 
	 *      makes it part of the current token
	 * @param trim Whether to trim the items of the tokens
	 * @param lowerCase Whether to toLowerCase() the items
	 * 
	 * @return String Vector with the tokens in order. 
	 * 
	 */
	public static Vector tokenizeStringIntoVector(String stringToParse, String token, boolean backslashEscape, boolean trim, boolean lowerCase)
	{
		Vector tokens = new Vector();

		if (stringToParse != null && token != null)
		{
			// With backslashEscape the backslash is added to the delimiters and delimiters come
			// back as tokens. That lets the loop below see each delimiter and each backslash as a
			// separate one-character token.
			StringTokenizer st = new StringTokenizer(stringToParse, backslashEscape ? (token + "\\") : token, backslashEscape);

			// Without escaping, StringTokenizer already merges runs of delimiters, so "a,,b" gives
			// "a" and "b".
			if (!backslashEscape)
			{
				while (st.hasMoreTokens())
				{
					String nextToken = st.nextToken();
					if (nextToken != null)
					{
						if (trim)
							nextToken = nextToken.trim();
						if (lowerCase)
							nextToken = nextToken.toLowerCase();
						tokens.addElement(nextToken);
					}
				}
			} else
			{
				String tokenSoFar = "";

				while (st.hasMoreTokens())
				{
					String nextToken = st.nextToken();

					if (nextToken == null)
						continue;

					// Only one-character tokens can be a delimiter or a backslash. Longer tokens
					// are always content.
					if (nextToken.length() <= 1 && (token.indexOf(nextToken) != -1 || nextToken.equals("\\")))
					{
						// A delimiter ends the current token, a backslash escapes the following token

						if (token.indexOf(nextToken) != -1)
						{
							// Consecutive delimiters produce no empty tokens, because an empty
							// tokenSoFar is never added here.
							if (tokenSoFar.length() > 0)
							{
								if (trim)
									tokenSoFar = tokenSoFar.trim();
								if (lowerCase)
									tokenSoFar = tokenSoFar.toLowerCase();
								tokens.addElement(tokenSoFar);
								tokenSoFar = "";
							}
						} else
						{
							String nextNextToken;

							// Whatever token follows a backslash is kept literally and the
							// backslash itself is dropped. Example: with "," the input "a\,b,c"
							// gives "a,b" and "c", and "\x" gives "x". A backslash at the very end
							// adds the pending token even when it is empty.
							try
							{
								nextNextToken = st.nextToken(); // Escaped token, add to tokenSoFar
							} catch (NoSuchElementException e)
							{
								if (trim)
									tokenSoFar = tokenSoFar.trim();
								if (lowerCase)
									tokenSoFar = tokenSoFar.toLowerCase();
								tokens.addElement(tokenSoFar);
								tokenSoFar = "";
								continue;
							}
							tokenSoFar += nextNextToken;
						}
					} else
					{
						tokenSoFar += nextToken; // append the token to the current token so far
					}
				}

				if (tokenSoFar.length() > 0)
				{
					if (trim)
						tokenSoFar = tokenSoFar.trim();
					if (lowerCase)
						tokenSoFar = tokenSoFar.toLowerCase();
					tokens.addElement(tokenSoFar);
					tokenSoFar = "";
				}
			}
		}

		return tokens;
	}


	public static Number max(Number n1, Number n2, boolean bAbsolute)
	{

		if (n1 == null)
			return n2;
		if (n2 == null)
			return n1;

		double d1 = n1.doubleValue();
		double d2 = n2.doubleValue();

		if (bAbsolute)
		{
			if (d1 < 0)
				d1 = -d1;
			if (d2 < 0)
				d2 = -d2;
		}

		// Ties return n1. With bAbsolute, magnitudes are compared but the original signed Number
		// is returned. Example: max(-5, 3, true) returns -5.
		return (d1 < d2) ? n2 : n1;
	}

	public static Number min(Number n1, Number n2, boolean bAbsolute)
	{

		if (n1 == null)
			return n2;
		if (n2 == null)
			return n1;

		double d1 = n1.doubleValue();
		double d2 = n2.doubleValue();

		if (bAbsolute)
		{
			if (d1 < 0)
				d1 = -d1;
			if (d2 < 0)
				d2 = -d2;
		}

		// Ties return n1. With bAbsolute, the signed original of the smaller magnitude is
		// returned.
		return (d1 > d2) ? n2 : n1;
	}

	public static int min(int first, int second)
	{
		return first < second ? first : second;
	}

	public static int max(int first, int second)
	{
		return first > second ? first : second;
	}

	public static Number max(Number n1, Number n2)
	{
		return max(n1, n2, false);
	}

	public static String stringReplace(String src, String toFindAndReplace, String replacement)
	{
		return stringReplace(src, toFindAndReplace, replacement, true);
	}

	/**
	 * The <code>stringReplace</code> method searches a target string and replaces a corresponding sub string with another sub string.
	 *
	 * @param src The target string to search.
	 * @param toFindAndReplace The string to find and replace.
	 * @param replacement The string to replace targeted substring.
	 * @param caseCompare Whether the search is case sensitive.
	 * @return The string with all the successful replacements of substring.
	 */
	public static String stringReplace(String src, String toFindAndReplace, String replacement, boolean caseCompare)
	{
		int srcLength = src.length();
		//if length is 0 then just return input string
		if (srcLength == 0)
			return src;

		int toFindAndReplaceLen = toFindAndReplace.length();
		// an empty search string would never advance the search
		if (toFindAndReplaceLen == 0)
			return src;
		StringBuffer res = null;

		int index = 0;
		int found;
		// For a case-insensitive search, both strings are lower-cased, but the text that is copied
		// comes from the original src.
		String srcToCompare = caseCompare ? src : src.toLowerCase();
		String toFindAndReplaceToCompare = caseCompare ? toFindAndReplace : toFindAndReplace.toLowerCase();
		while (true)
		{
			found = srcToCompare.indexOf(toFindAndReplaceToCompare, index);

			if (found == -1)
			{
				// If the first search fails, index is still 0, nothing was replaced and res is
				// still null. The original src instance is returned.
				if (index == 0)
					return src;

				// append the remainder of the src string
				res.append(src.substring(index));
				break;
			}
			if (res == null)
				res = new StringBuffer(srcLength);

			// append the substring of src string
			res.append(src.substring(index, found));
			// append the replacement string
			res.append(replacement);

			// The search continues after the replaced text, so matches never overlap. Example:
			// replacing "aa" in "aaa" gives one replacement followed by "a".
			index = found + toFindAndReplaceLen;
		}

		return res.toString();
	}

	public static String getLastToken(StringTokenizer tokenizer)
	{
		String tok = null;
		// Consumes the tokenizer. Returns null when there are no tokens.
		while (tokenizer.hasMoreTokens())
			tok = tokenizer.nextToken();
		return tok;
	}

	public static int findInArray(int[] array, int valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (array[i] == valToMatch)
				return i;
		return -1;
	}

	public static int findInArrayCaseInsensitive(String[] array, String valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (valToMatch.equalsIgnoreCase(array[i]))
				return i;
		return -1;
	}

	public static int findInArray(char[] array, char valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (array[i] == valToMatch)
				return i;
		return -1;
	}

	public static int findInArrayUsingDotEquals(Object[] array, Object valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (valToMatch.equals(array[i]))
				return i;
		return -1;
	}

	/**
	 * Compares by identity (==), unlike findInArrayUsingDotEquals and the String overload.
	 */
	public static int findInArray(Object[] array, Object valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (array[i] == valToMatch)
				return i;
		return -1;
	}

	public static int findInArray(Object[] array, Object valToMatch, IComparisonFunction comparisonFunction)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
		{
			if (comparisonFunction.compare(array[i], valToMatch) == 0)
				return i;
		}
		return -1;
	}

	/**
	 * safeEquals lets both the array and valToMatch hold null.
	 */
	public static int findInArray(String[] array, String valToMatch)
	{
		int length = array.length;
		for (int i = 0; i < length; i++)
			if (safeEquals(array[i], valToMatch))
				return i;
		return -1;
	}

	/**
	 * Pads a string with the blank character
	 *
	 * @param s the string to be padded
	 * @param length the required length of the padded string
	 * @return a padded string
	 */
	public static String padString(String s, int length)
	{
		int slen = s.length();
		int paddingRequired = length - slen;
		if (paddingRequired <= 0)
			return s;

		char[] c = new char[paddingRequired];
		clearArray(c, ' ');
		StringBuffer buf = new StringBuffer(slen + paddingRequired);
		buf.append(s).append(c);

		return buf.toString();
	}


	/**
	 * Left pads a string with the blank character
	 *
	 * @param s the string to be padded
	 * @param length the required length of the padded string
	 * @return a padded string
	 */
	public static String leftPadString(String s, int length)
	{
		int slen = s.length();
		int paddingRequired = length - slen;
		if (paddingRequired <= 0)
			return s;

		char[] c = new char[paddingRequired];
		clearArray(c, ' ');
		StringBuffer buf = new StringBuffer(slen + paddingRequired);
		buf.append(c).append(s);

		return buf.toString();
	}

	public static Object removeFromArray(Object[] arr, int which, Class cls)
	{
		int newSize = arr.length - 1;
		Object res = resizeArray(arr, cls, which, newSize);
		// Elements after `which` move down by one. Example: length 5 and which 2 copies arr[0..1],
		// then arr[3..4] into res[2..3], a count of newSize - which = 2. `which` must be in
		// 0..length-1.
		System.arraycopy(arr, which + 1, res, which, newSize - which);
		return res;
	}

	public static Object insertIntoArray(Object[] arr, Class elemClass, int index, Object o)
	{
		// index may range from 0 to arr.length. index == arr.length appends at the end.
		Object res = resizeArray(arr, elemClass, index, arr.length + 1);
		// shift the elements from index on up by one
		System.arraycopy(arr, index, res, index + 1, arr.length - index);
		Array.set(res, index, o);
		return res;
	}
	/**
	 * Pads or prunes a string to a minimum or maximum length, respetively
	 *
	 * @param s the string to be padded
	 * @param length the required length of the padded string
	 * @param pruneLeft if string is too long:  true = prune from left, (false) = prune from right
	 * @return a padded string
	 */
	public static String padOrPruneString(String s, int length, boolean pruneLeft)
	{
		int slen = s.length();
		int paddingRequired = length - slen;
		if (paddingRequired > 0)
		{		// padding
			char[] c = new char[paddingRequired];
			clearArray(c, ' ');
			StringBuffer buf = new StringBuffer(slen + paddingRequired);

			buf.append(s).append(c);
			return buf.toString();
		} else if (paddingRequired == 0)
		{
			// do nothing
			return s;
		} else
		{		// prune
			if (pruneLeft)
			{		// prune left (always slices from front)
				// pruneLeft keeps the last `length` characters. Example: "abcdef" with length 4
				// gives "cdef" here and "abcd" when pruning right.
				return s.substring(-1 * paddingRequired);
			} else
			{
				// prune right (keeps the front)
				return s.substring(0, length);
			}
		}
	}
	//========================================================================================
	// Efficient clearArray functions.  Uses a pure memory copy algorithm.

	public static void clearArray(char[] array, char value)
	{
		int len = array.length;
		if (len <= 0)
			return;

		// Index 0 seeds the doubling copy below, so it must be set before the loop.
		array[0] = value;
		// Each pass copies the part already filled onto the next part of the same size, so the
		// filled prefix doubles each time. Example: len 5 fills [0], then [1], then [2..3], then
		// [4], where the last copy is cut to len - i = 1.
		for (int i = 1; i < len; i += i)
			System.arraycopy(array, 0, array, i, (len - i) < i ? (len - i) : i);
	}

	public static void clearArray(int[] array, int value)
	{
		int len = array.length;
		if (len <= 0)
			return;

		array[0] = value;
		for (int i = 1; i < len; i += i)
			System.arraycopy(array, 0, array, i, (len - i) < i ? (len - i) : i);
	}

	public static void clearArray(Object[] array, Object value)
	{
		int len = array.length;
		if (len <= 0)
			return;

		array[0] = value;
		for (int i = 1; i < len; i += i)
			System.arraycopy(array, 0, array, i, (len - i) < i ? (len - i) : i);
	}


	public static java.util.Vector hashtableKeysToVector(Hashtable h)
	{
		Vector result = new Vector();
		if (h != null)
		{
			Enumeration e = h.keys();
			while (e.hasMoreElements())
				result.addElement(e.nextElement());
		}
		return result;
	}

	public static java.util.Vector enumerationToVector(Enumeration e)
	{
		Vector result = new Vector();
		if (e != null)
		{
			while (e.hasMoreElements())
				result.addElement(e.nextElement());
		}
		return result;
	}

	public static java.util.Vector hashtableElementsToVector(Hashtable h)
	{
		Vector result = new Vector();
		if (h != null)
		{
			Enumeration e = h.elements();
			while (e.hasMoreElements())
				result.addElement(e.nextElement());
		}
		return result;
	}

	public static void vectorAppend(Vector v, java.util.Vector toAdd)
	{
		// A null toAdd adds nothing.
		int size = (toAdd == null) ? 0 : toAdd.size();
		for (int i = 0; i < size; i++)
			v.addElement(toAdd.elementAt(i));
	}

	//================================================================================
	// Binary to hex conversion of byte arrays

	private static final char[] digits =
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F' };

	public static char[] binHex(byte[] bytes)
	{
		if (bytes == null)
			return null;

		return binHex(bytes, bytes.length);
	}

	public static char[] binHex(byte[] bytes, int length)
	{
		if (bytes == null)
			return null;

		char[] chars = new char[length * 2];
		return binHex(bytes, length, chars);
	}

	public static char[] binHex(byte[] bytes, int length, char[] chars)
	{
		if (bytes == null)
			return null;

		// The caller must supply chars with room for 2 * length entries. The high nibble goes to
		// chars[j] and the low nibble to chars[j + 1], so output is always upper-case and two
		// characters per byte.
		for (int i = 0, j = 0; i < length; i++)
		{
			byte b = bytes[i];

			chars[j + 1] = digits[b & 0xf];
			// The byte is widened with its sign before the shift and narrowed again after, but
			// masking with 0xf still leaves only the high nibble. Example: 0xAB (-85) becomes
			// 0x0FFFFFFA, then 0xFA as a byte, and 0xA after the mask, so 0xAB prints as "AB".
			b >>>= 4;
			chars[j] = digits[b & 0xf];
			j += 2;
		}

		return chars;
	}

	/**
	 * Returns the 8 bytes of a long, most significant byte first.
	 */
	public static byte[] getBytes(long longValue)
	{
		byte[] bytes = new byte[8]; // 8 bytes (64 bits) make a long

		try
		{
			// Most significant byte first. Example: 258 gives 0x01 in bytes[6] and 0x02 in
			// bytes[7], with all other bytes 0.
			bytes[7] = (byte) ((longValue >> 0) & 0xFF);
			bytes[6] = (byte) ((longValue >> 8) & 0xFF);
			bytes[5] = (byte) ((longValue >> 16) & 0xFF);
			bytes[4] = (byte) ((longValue >> 24) & 0xFF);
			bytes[3] = (byte) ((longValue >> 32) & 0xFF);
			bytes[2] = (byte) ((longValue >> 40) & 0xFF);
			bytes[1] = (byte) ((longValue >> 48) & 0xFF);
			bytes[0] = (byte) ((longValue >> 56) & 0xFF);

			return bytes;
		} catch (RuntimeException re)
		{
			throw re;
		}
	}

	/**
	 * @return whether a String contains chars not in the set "0-9ABCDEF" (specifically, after converting to capitals)
	 */
	public static boolean containsNonHexChars(String s)
	{
		// An empty string has no non-hex characters, so it gives false.
		for (int i = 0, len = s.length(); i < len; i++)
			if (findInArray(digits, Character.toUpperCase(s.charAt(i))) == -1)
				return true;

		return false;
	}

	/**
	 * If s is not a 6-character string that contains no non-hex characters, return null;
	 */
	public static String returnNullIfNotAColor(String s)
	{
		// Null is passed through unchanged, not treated as an invalid colour.
		if (s == null)
			return s;

		if (s.length() != 6)
			return null;

		if (containsNonHexChars(s))
			return null;

		return s;
	}

	//=====================================================================
	// GZIP and hex conversion

	/**
	 * Condenses a string with GZIP and translates it into an ASCII hex-based coding.
	 */
	public static String zipAndBinHex(String toZip) throws IOException
	{
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		GZIPOutputStream zstream = new GZIPOutputStream(bstream);
		PrintWriter pw = new PrintWriter(zstream);

		pw.print(toZip);
		// Closing the writer also closes the gzip stream, which writes the trailer. toByteArray
		// must come after that, or the data is incomplete. PrintWriter encodes with the platform
		// default charset.
		pw.close();
		zstream.close();
		byte[] bytes = bstream.toByteArray();
		bstream.close();

		return new String(binHex(bytes));
	}

	public static String zipAndBinHexEnc(String toZip, String enc) throws IOException
	{
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		GZIPOutputStream zstream = new GZIPOutputStream(bstream);
		// enc is a charset name. An unsupported one throws UnsupportedEncodingException, which is
		// an IOException.
		OutputStreamWriter pw = new OutputStreamWriter(zstream, enc);

		pw.write(toZip, 0, toZip.length());
		pw.close();
		zstream.close();
		byte[] bytes = bstream.toByteArray();
		bstream.close();

		return new String(binHex(bytes));
	}

	/**
	 * Converts a hex-based representation of an array of bytes (probably a compressed string) into the array it represents.
	 */
	public static byte[] deBinHex(String s)
	{
		if (s == null)
			return null;
		char[] res = new char[s.length()];
		s.getChars(0, s.length(), res, 0);

		return deBinHex(res);
	}
	/**
	 * check to see if string is valid GUID (32 hex digits).
	 */

	public static boolean isValidGUID(String string)
	{
		if (string.length() != 32)
			return false;
		for (int i = 0; i < 32; i++)
		{
			// Either case is accepted, and any character outside the hex digits fails. Dashes are
			// not allowed.
			int x = Character.digit(string.charAt(i), 16);
			if (x == -1)
				return false;
		}
		return true;
	}
	/**
	 * Converts a hex-based representation of an array of bytes (probably a compressed string) into the array it represents.
	 */
	public static byte[] deBinHex(char[] chars)
	{
		if (chars == null)
			return null;

		int length = chars.length;
		byte[] bytes = new byte[length / 2];
		for (int i = 0, j = 0; i < length; i++)
		{
			// Two characters are consumed per byte, since i advances again below. Any non-hex
			// character makes the whole result null. Both upper and lower case are accepted.
			int left = Character.digit(chars[i], 16), right = Character.digit(chars[i + 1], 16);
			if (left == -1 || right == -1)
				return null;

			int it = (left << 4) + right;
			bytes[j] = (byte) it;

			i++;
			j++;
		}

		return bytes;
	}

	public static boolean safeEquals(Object one, Object two)
	{
		if (one == null)
			return (two == null);
		else
			return (two == null) ? false: one.equals(two);
	}


	/**
	 *  This method uses the constraint function f(domainValue) where the domain low and high are inclusive.
	 *   
	 *  0 <= a <= 50 f(20) = 20
	 *  0 <= a <= 50 f(-1) = 0
	 *  0 <= a <= 50 f(99) = 50 
	 */
	public static int constrainInclusive(int val, int low, int high)
	{
		if (val < low)
			return low;
		else if (val > high)
			return high;
		else
			return val;
	}

	/**
	 * Builds a string representation of the elements of <b>tokens</b>, separated by 
	 * <b>separator</b>.  The string arrangement is token-separator-token-... and no trailing separator is present.  If the collection is empty, the empty string is 
	 * returned. 
	 */
	public static String buildSeparatedString(Collection tokens, String separator)
	{
		Assert.assertCondition(tokens != null);
		Assert.assertCondition(separator != null);

		// The capacity assumes about five characters per token. A null element is written as
		// "null".
		StringBuffer result = new StringBuffer(tokens.size() * (5 + separator.length()));

		Iterator en = tokens.iterator();
		int i = 0;
		while (en.hasNext())
		{
			// The separator goes before every token except the first, so there is never a trailing
			// separator.
			if (i > 0) result.append(separator);

			Object o = en.next();
			if (o == null)
				result.append("null");
			else
				result.append(o.toString());
			i++;
		}

		return result.toString();
	}

	public static interface IComparisonFunction
	{
		public int compare(Object a, Object b);
	}

	/**
	 * Returns -1 for any unequal pair, so it is only fit for equality searches, not for ordering.
	 */
	public final static IComparisonFunction SAFE_EQUALS_CMP_FN = new IComparisonFunction()
	{
		public int compare(Object o1, Object o2)
		{
			if (Algorithms.safeEquals(o1, o2))
				return 0;
			else
				return -1;
		}
	};

	public static Object findInEnumeration(final java.util.Enumeration e, final Object o, final IComparisonFunction comparisonFn)
	{
		if (e == null)
			return null;

		while (e.hasMoreElements())
		{
			Object curObject = e.nextElement();
			// The enumeration is consumed up to the match. Null means either no match or a
			// matching null element.
			if (comparisonFn.compare(curObject, o) == 0)
				return curObject;
		}
		return null;
	}

	public static Object merge(final Object a, final Object b, final boolean overwrite)
	{
		// With overwrite, b wins unless it is null. Without overwrite, a wins unless it is null.
		if (a == null || (overwrite && b != null))
			return b;
		else
			return a;
	}

	/**
	 * Given a number of seconds, return a formatted string
	 * in hours/mins/seconds.  Example, "75" returns "0:1:15".
	 * 
	 * @param secs Number of seconds
	 * @return Formatted string
	 */
	public static String formatHMS(long secs)
	{
		long hours = secs / 3600;
		secs -= hours * 3600;
		long mins = secs / 60;
		secs -= mins * 60;

		Object[] args = { new Long(hours), new Long(mins), new Long(secs)};

		// MessageFormat formats the numbers with locale grouping and no zero padding. Example: 75
		// gives "0:1:15", 3725 gives "1:2:5", and 3600000 seconds gives "1,000:0:0" in an English
		// locale.
		return MessageFormat.format("{0}:{1}:{2}", args);	
	}

	/** 
	 * Creates a new array of element class c with the contents of the vector.
	 * An empty vector gives an empty array.
	 * 
	 * @param contents The contents to put into the new array
	 * @param c The class to declare the new array as
	 */
	public static Object convertVectorToArray(final java.util.Vector contents, final java.lang.Class c)
	{
		Object res = convertVectorToArray(contents, c, 0, contents.size());
		if (res == null)
			res = Array.newInstance(c, 0);
		return res;
	}

	/**
	 * Creates a new array of element class c with the vector's elements
	 * startIndex...endIndexPlusOne-1, or null if that range is empty.
	 * 
	 */
	public static Object convertVectorToArray(final java.util.Vector contents, final java.lang.Class c, int startIndex, int endIndexPlusOne)
	{
		// The range is clamped to the vector. Example: size 3 with start -2 and end 10 copies
		// elements 0..2.
		endIndexPlusOne = Math.min(endIndexPlusOne, contents.size());
		startIndex = Math.max(0, startIndex);
		int size = Math.max(endIndexPlusOne - startIndex, 0);
		// An empty range gives null here. The two-argument overload turns that into an empty
		// array.
		if (size == 0)
			return null;

		Object arr = Array.newInstance(c, size);
		for (int i = 0; i < size; i++)
			Array.set(arr, i, contents.elementAt(i + startIndex));
		return arr;
	}
	/** 
	 * Creates a new array of element class c with the contents of the enumeration.
	 * The working array doubles in size whenever it is full.
	 */
	public static Object convertEnumerationToArray(final java.util.Enumeration contents, final java.lang.Class c)
	{
		return convertEnumerationToArray(contents, c, 50);
	}

	public static Object convertEnumerationToArray(final java.util.Enumeration contents, final java.lang.Class c, int estimatedEnumerationLength)
	{
		Object arr = Array.newInstance(c, estimatedEnumerationLength);

		int numAdded = 0;

		while (contents.hasMoreElements())
		{
			// The working array doubles when full, so the default estimate grows 50, 100, 200. The
			// final resize trims the result to exactly numAdded elements.
			if (numAdded == Array.getLength(arr))
				arr = resizeArray(arr, c, numAdded, Array.getLength(arr) * 2);

			Array.set(arr, numAdded, contents.nextElement());
			numAdded++;
		}
		return resizeArray(arr, c, numAdded, numAdded);
	}
	/**  
	 * Number of decimal digits in an integer
	 */
	public static int numDigits(int number)
	{
		if (number == 0)
			return 1;

		int result;
		number = java.lang.Math.abs(number);

		// The sign is not counted. Example: -123 gives 3.
		for (result = 0; number > 0; number = number / 10)
			result++;

		return result;
	}
	/**
	 * Converts a string to a long. If the string doesn't represent a long, the default is returned.
	 */
	public static long convertToLong(final String val, final long def)
	{
		if (val == null)
			return def;
		try
		{
			return Long.parseLong(val);
		} catch (NumberFormatException ex)
		{
			return def;
		}
	}
	/**
	 * Given an integer representing a bitflag, returns true or false for a particular bit.  
	 * The bit definition follows that of Java, left to right in significance.
	 * 
	 * @param val The integer value containing the bit
	 * @param whichBit The bit to check, [0,31].
	 */
	public static boolean isBitSet(int val, int whichBit)
	{
		// Bit 0 is the least significant. Java masks an int shift count to 5 bits, so whichBit 32
		// tests bit 0 again.
		int v = val >> whichBit;

		v = v & 1;
		return v > 0 ? true : false;
	}


	/**
	 * If s is non-null and s.length() > n, then return s.substring(0,n).
	 * Otherwise return s.
	 */
	public static String truncate(final String s, final int n)
	{
		if (s == null)
			return s;
		if (s.length() <= n)
			return s;
		return s.substring(0, n);
	}

	/**
	 * Does what it says
	 */
	public static Vector arrayToVector(Object[] a)
	{
		Vector res = new Vector(a.length + 10);
		for (int i = 0; i < a.length; i++)
			res.addElement(a[i]);
		return res;
	}

	public static void writeIntegerFixedDigits(int integer, int numDigits, StringBuffer buf)
	{
		// If the number already has numDigits digits or more, no zeros are added. Example: 42 with
		// 5 digits gives "00042".
		int zerosToPrint = numDigits - numDigits(integer);
		for (int i = 0; i < zerosToPrint; i++)
			buf.append('0');
		buf.append(integer);
	}

	/**
	 * Converts a sub vector out of a vector of objects. The new vector will have size = endIndex - startIndex.
	 */
	public static Vector subVector(Vector v, int startIndex, int endIndex)
	{
		// endIndex is exclusive.
		Vector r = new Vector(endIndex - startIndex);
		for (int i = startIndex; i < endIndex; i++)
			r.addElement(v.elementAt(i));
		return r;
	}

	/**
	 * Returns index of the first upppercase character in the String, or -1 if none found.
	 */
	public static int indexOfUpperCase(String s)
	{
		int size = s.length();
		for (int i = 0; i < size; i++)
		{
			if (Character.isUpperCase(s.charAt(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Multiplies the z table value by the square root of count * (universe size - count) / sample size.
	 * Returns 0 if the sample size is 0.
	 */
	public static int calculateConfidenceCount(int count, int _originalUniverseSampleSize, int _originalUniverseSize, double zValue)
	{
		if (_originalUniverseSampleSize != 0)
		{

			// The quotient is computed in double before the square root, and the cast
			// truncates. Example: count 100, universe 1000, sample 400, z 1.96 gives 90000 / 400 =
			// 225, sqrt 15, 29.4, so 29.
			double confidenceCount = zValue * Math.sqrt(((double) count * (_originalUniverseSize - count)) / _originalUniverseSampleSize);
			return (int) confidenceCount;
		}
		return 0;
	}

	/**
	 * Reads contentLength chars from the reader, or everything up to the end of the stream
	 * if contentLength is -1.
	 */
	public static char[] getCharsFromReader(Reader reader, int contentLength)
		throws IOException
	{
		char[] charArray;

		if(contentLength == -1)
		{
			char[] tmp = new char[4096];
			CharArrayWriter caw = new CharArrayWriter(4096);
			while(true)
			{
				int numBytesRead = reader.read(tmp);

				if(numBytesRead == -1)
					break;

				caw.write(tmp,0,numBytesRead);
			}
			charArray = caw.toCharArray();
		}
		else
		{
			charArray = new char[contentLength];
			int err, bytes_read;
			// read may return fewer characters than requested, so reading repeats until
			// contentLength is reached. An early end of stream throws EOFException. A
			// contentLength of -1 reads everything instead.
			for(err = bytes_read = 0; bytes_read < contentLength; bytes_read += err)
			{
				err = reader.read(charArray,bytes_read,contentLength-bytes_read);
				if(err == -1)
					throw new EOFException("Could not read all posted data (read "+bytes_read+" of "+contentLength+" bytes)");
			}
		}
		return charArray;
	}

	public static byte[] getBytesFromStream(InputStream is, int contentLength)
		throws IOException
	{
		byte[] dataArray;

		if(contentLength == -1)
		{
			byte[] tmp = new byte[4096];
			ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
			while(true)
			{
				int numBytesRead = is.read(tmp);

				if(numBytesRead == -1)
					break;

				baos.write(tmp,0,numBytesRead);
			}
			dataArray = baos.toByteArray();
		}
		else
		{
			dataArray = new byte[contentLength];
			int err, bytes_read;
			// Same loop for bytes: partial reads repeat, and an early end of stream throws
			// EOFException.
			for(err = bytes_read = 0; bytes_read < contentLength; bytes_read += err)
			{
				err = is.read(dataArray,bytes_read,contentLength-bytes_read);
				if(err == -1)
					throw new EOFException("Could not read all posted data (read "+bytes_read+" of "+contentLength+" bytes)");
			}
		}
		return dataArray;
	}
	/** Given a Vector of keys, create a Hashtable that maps those keys to "true".  Useful when
	 * the "keys" are sets. 
	 */
	public static Hashtable makeMapToTrueHashtable(Vector keys)
	{
		int len = keys == null ? 0 : keys.size();
		// Hashtable rejects null keys, so a null element throws NullPointerException.
		// makeMapToTrueMap's HashMap accepts null.
		Hashtable h = new Hashtable(len*2+1);
		for (int i=0; i<len; i++)
			h.put(keys.elementAt(i), Boolean.TRUE);
		
		return h;
	}
	public static Map makeMapToTrueMap(List list)
	{
		int len = list == null ? 0 : list.size();
		Map h = new HashMap(len*2+1);
		for (int i=0; i<len; i++)
			h.put(list.get(i), Boolean.TRUE);
		
		return h;
	}
	public static Hashtable makeMapToTrueHashtable(String[] keys)
	{
		int len = keys == null ? 0 : keys.length;
		Hashtable h = new Hashtable(len*2+1);
		for (int i=0; i<len; i++)
			h.put(keys[i], Boolean.TRUE);
		
		return h;
	}
	public static void toUpperCase(String[] strings)
	{
		int len = strings == null ? 0 : strings.length;
		
		for (int i = 0 ; i < len; i++)
		{
			strings[i] = strings[i].toUpperCase();
		}	
	}
	public static void toLowerCase(String[] strings)
	{
		int len = strings == null ? 0 : strings.length;
		
		for (int i = 0 ; i < len; i++)
		{
			strings[i] = strings[i].toLowerCase();
		}	
	}
  public static boolean isEmptyOrNull(String s)
  {
      return ((s == null) || (s.length() == 0));
  }
	//converts a Boolean, Number or (boolean) String value; null gives the def value, other types fail an assertion and give false
  public static boolean getBooleanValueFromObjectValue(Object val, boolean def)
  {
  	boolean res = def;

   if(val != null)
   {
   	if(val instanceof Boolean)
   	{
   		res = ((Boolean) val).booleanValue();
   	}
   	else if(val instanceof Number)
   	{
   		// intValue truncates, so 0.5 counts as false.
   		res = ((Number) val).intValue() != 0;
   	}
   	else if(val instanceof String)
   	{
   		// Only "true", in any case, is true. Strings such as "yes" or "1" give false.
   		res = "true".equalsIgnoreCase((String) val);
   	}
   	else
   	{
      // An unsupported type fails the assertion and yields false, not def.
      Assert.assertCondition(false, "Invalid type for boolean value.  Type is : "+val.getClass().getName());
      res = false;
   	}
   }
  	return res;
  }
  
  public static java.lang.String getClassNameNoPackage(final java.lang.Class c)	
  {
  	final String n = c.getName();
		
  	final int index = n.lastIndexOf(".");	
		// A name ending in "." is returned whole. A nested class keeps its "$" part, as in "B$C".
		if(index == -1 || index == n.length() - 1)
			return n;
		
		return n.substring(index+1);
  }
  
	public static ArrayList arrayIntersection(ArrayList a, ArrayList b)
	{
		if (a == null || b == null)
			return null;
		
		ArrayList intersection = null;
		ArrayList min = null, other = null;
		// The smaller list drives the result, so its order and duplicates are kept. On equal
		// sizes, a is used.
		if (a.size() > b.size())
		{
			intersection = new ArrayList(b.size());
			min = b;
			other = a;
		}
		else
		{
			intersection = new ArrayList(a.size());
			min = a;
			other = b;
		}
		
		HashMap otherMap = new HashMap(other.size());
		for (int i = 0; i < other.size(); i++)
			otherMap.put(other.get(i), other.get(i));
		for (int i = 0; i < min.size(); i++)
		{
			if (otherMap.containsKey(min.get(i)))
				intersection.add(min.get(i));
		}
		
		otherMap.clear();
		otherMap = null;
		return intersection;
	}
	
	public static void ensureSize(ArrayList list, int size)
	{
		list.ensureCapacity(size);
		// Pads with nulls and never shrinks the list.
		while (list.size() < size)
			list.add(null);
	}

	
	public static void ensureSizeArray(ArrayList list, int size)
	{
		list.ensureCapacity(size);
		// Each missing slot gets its own new ArrayList, never a shared one.
		while (list.size() < size)
			list.add(new ArrayList());
	}

}
