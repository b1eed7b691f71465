package com.quaretec.shr.util.algorithm;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits delimited lists into strings or numbers, and writes string arrays back in quoted form.
 */
public class ListParser {

	public static final char QUOTE = '"';
	public static final char ESCAPE_CHAR = '\\';
	public static final char SPACE = ' ';
	public static final char FORWARDSLASH = '/';
	public static final char BACKSLASH = '\\';
	public static final char HYPHEN = '-';
	public static final char NEWLINE1 = '\n';
	public static final char NEWLINE2 = '\r';

	/**
	 * Parses a string of tokens.  This string has the following restrictions:
	 * 
	 * - Tokens made of letters, digits, '-', '.', '@' and '_' need no quotes; other
	 *   strings, such as those with spaces, must be surrounded by double or single quotes.
	 * - Tokens are separated by whitespace or by any other unquoted character, such as commas.
	 * 
	 * For a list of tokens:
	 * 
	 * "1", "3 4", "20"
	 * 
	 * will return:
	 * 
	 * "1", "3 4", "20"
	 * 
	 * and for:
	 * 
	 * "AccountHolder, Customer", "10039, 0"
	 * 
	 * will return:
	 * 
	 * "AccountHolder, Customer", "10039, 0"
	 */
	public static String[] parse (String strToParse) {

		Vector<String> tokens = new Vector<String>();

		if (strToParse == null) {
			return new String[0];
		}

		try {
			// declare a tokenizer.
			StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(strToParse));
			// resetSyntax makes every character ordinary and turns off number parsing, so digits
			// are read as word characters and tokens come back as strings.
			tokenizer.resetSyntax();
			// a word char is a-z, A-Z, 0-9, and also some non-letter chars.
			tokenizer.wordChars('a', 'z');  
			tokenizer.wordChars('A', 'Z');
			tokenizer.wordChars('0', '9');
			// The range '-' to '.' covers exactly the hyphen and the period.
			tokenizer.wordChars('-', '.');	// allow dash and period
			tokenizer.wordChars('@', '@');  // allow @ sign
			tokenizer.wordChars('_', '_');	// allow underscore
			tokenizer.whitespaceChars(0, ' ');  // whitespace chars are space or less than space
			// Quoted text comes back whole in sval, with StreamTokenizer's backslash escapes
			// applied; an empty pair of quotes yields an empty token.
			tokenizer.quoteChar('"');  // quote chars are " or '
			tokenizer.quoteChar('\'');

			int c = -1;
			while ((c = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
				if (c == StreamTokenizer.TT_NUMBER) {
					tokens.addElement(Double.toString(tokenizer.nval));
				} else if (tokenizer.sval != null) {
					tokens.addElement(tokenizer.sval.trim());
				}
			}
		} catch (IOException ie) {
			// The reader holds the string in memory; on an IOException the trace is printed and
			// the tokens read so far are returned.
			ie.printStackTrace();
		}

		return makeStringArray(tokens);
	}

	/**
	 * Tokenizes a list of unquoted tokens.  Letters, digits and whitespace form the tokens,
	 * which are trimmed; any other character, such as a comma, separates them.  For example
	 * 
	 * ab, c d, d e
	 * 
	 * will return "ab", "c d", "d e".
	 **/
	public static String[] parseNonQuoted (String strToParse) {

		Vector<String> tokens = new Vector<String>();

		if (strToParse == null) {
			return new String[0];
		}

		try {
			// declare a tokenizer.
			StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(strToParse));

			// clear the default syntax
			tokenizer.resetSyntax();

			// Allow letters, digits and whitespace in words; everything else separates tokens
			tokenizer.wordChars('a', 'z');  
			tokenizer.wordChars('A', 'Z');
			tokenizer.wordChars('0', '9');
			// With whitespace as word characters, "c d" stays one token and any other character
			// splits the input. For example, "ab, , d e" gives "ab", "" and "d e".
			tokenizer.wordChars(0, ' ');  // space and control chars are part of words

			int c = -1;
			while ((c = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
				if (c == StreamTokenizer.TT_NUMBER) {
					tokens.addElement(Double.toString(tokenizer.nval));
				} else if (tokenizer.sval != null) {
					tokenizer.sval.trim();
					tokens.addElement(tokenizer.sval.trim());
				}
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return makeStringArray(tokens);
	}

	/**
	 * Parses the numbers in a string and returns them as longs.  All other
	 * characters only separate the numbers.
	 **/
	public static long[] parseIDs (String strToParse) {
		Vector<Double> tokens = new Vector<Double>();

		if (strToParse == null) {
			return new long[0];
		}

		try {
			// declare a tokenizer.
			StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(strToParse));

			// clear the default syntax
			tokenizer.resetSyntax();

			// Only parse numbers
			tokenizer.parseNumbers();

			int c = -1;
			while ((c = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
				if (c == StreamTokenizer.TT_NUMBER) {
					tokens.addElement(new Double(tokenizer.nval));
				} 
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		} 

		long[] retalong;

		// convert the vector of parsed numbers to an array
		retalong = new long[tokens.size()];
		Enumeration<Double> en = tokens.elements();
		int t = 0;
		while (en.hasMoreElements()) {
			// Each value is truncated toward zero, so "3.7" gives 3. Values pass through a double,
			// so IDs above 2^53 may not come back exactly.
			retalong[t] = en.nextElement().longValue();
			t++;
		}

		return retalong;
	}

	/**
	 * Returns a string that can be parsed back into the unparsed form.
	 * Non-empty tokens are output in quotes.
	 */
	public static String unparse (String[] choices) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < choices.length; i++) {
			String choice = choices[i];

			// Each choice is quoted with its double quotes escaped, and choices are joined by
			// single spaces.
			String codedChoice = escapeQuotes(choice);

			if (i > 0) {
				buf.append(' ');
			}
			buf.append(codedChoice);
		}
		return buf.toString();
	}

	public static String[] makeStringArray (Vector vec) {

		String[] retString;

		// convert the vector of token Strings to an array
		retString = new String[vec.size()];
		Enumeration en = vec.elements();
		int t = 0;
		while (en.hasMoreElements()) {
			// Uses each element's toString, so the vector may hold values other than Strings.
			retString[t] = en.nextElement().toString();
			t++;
		}

		return retString;
	}

	public static Vector makeVector (Object[] args) {

		Vector retVect = new Vector();

		// A null array gives an empty vector.
		if (args != null) {
			for (int t = 0; t < args.length; t++) {
				retVect.addElement(args[t]);
			}
		}

		return retVect;
	}

	public static String escapeQuotes (String choice) {
		StringBuffer codedChoice = new StringBuffer();

		int len = choice.length();
		// An empty string stays empty instead of becoming a pair of quotes.
		if (len > 0) {
			codedChoice.append('"');
		}
		char readChar;
		for (int i = 0; i < len; i++) {
			readChar = choice.charAt(i);
			if (readChar == QUOTE || readChar == BACKSLASH) {
				codedChoice.append(ESCAPE_CHAR);
			}
			codedChoice.append(readChar);
		}
		if (len > 0) {
			codedChoice.append('"');
		}
		return codedChoice.toString();
	}

	/**
	 * Escapes double-quotes, forward slashes, hyphens and backslashes and drops newlines.
	 * For example, the string:
	 * 
	 * 16" W/O
	 * 
	 * will return
	 * 
	 * "16\" W\/O"
	 * 
	 * The \ is added before the quotes so that it's not treated as the quotes than encompass the entire string.
	 * 
	 * @param originalString The input string to escape with the backslash characters
	 * 
	 */
	public static String escapeCharacters (String originalString) {

		StringBuffer escapedString = new StringBuffer();

		int len = originalString.length();

		// The quotes depend on the original length, so a string of only newlines becomes two quote
		// characters.
		if (len > 0) {
			escapedString.append(QUOTE);
		}

		char readChar;
		for (int i = 0; i < len; i++) {
			readChar = originalString.charAt(i);
			// Drop newline characters
			if(readChar == NEWLINE1 || readChar == NEWLINE2) {
				continue;
			}
			if (readChar == QUOTE || readChar == FORWARDSLASH || readChar == HYPHEN || readChar == BACKSLASH ) {
				escapedString.append(ESCAPE_CHAR);
			}
			escapedString.append(readChar);
		}
		if (len > 0) {
			escapedString.append(QUOTE);
		}
		return escapedString.toString();
	}


	public static void main (String[] args) {

		// Sample inputs; the results are not printed.
		String s1 = "\"ab\", \"c d\", \"d e\"";
		String s2 = "\"ab\", \"\", \"d e\"";
		String s3 = "ab, c d, d e";
		String s4 = "ab, , d e";
		String s5 = "10023, 10024, 10025";
		String s6 = "";

		parse(s1);

		parse(s2);

		parseNonQuoted(s3);

		parseNonQuoted(s4);

		parseIDs(s5);

		parseIDs(s6);

	}


}
