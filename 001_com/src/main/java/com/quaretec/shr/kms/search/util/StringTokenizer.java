package com.quaretec.shr.kms.search.util;

import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.conversion.URIDecoder;

import java.util.Iterator;

/**
 Quasi-tokenizer. Instead of returning one of a set of known tokens, it returns one of a possibly infinite number.
 Useful for separating strings concatenated with &amp;...&amp; ...&amp; pattern.

 @see Iterator
 */
public class StringTokenizer
{
	/**
	 Concatenates the string array into a single String encoded with &amp; chars.

	 @param strs String array to convert into a concatenated string.
	 @return String Amersand separated single String.
	 */
	public static String concatenate(String[] strs)
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < strs.length; i++)
		{
			// Every element, including the last, is followed by '&'. For {"a", "b"} the result is
			// "a&b&", and an empty array gives "". tokenize relies on that trailing '&'.
			sb.append(URIEncoder.encodeURIComponent(strs[i]));
			sb.append('&');
		}

		return sb.toString();
	}

	/**
	 Returns an iterator of tokens from the concatenated string in the order they are concatenated.

	 @param concatenated Amersand separated single String.
	 @return Iterator Iterator of decoded tokens in the order of concatenation.
	 */
	public static Iterator tokenize(final String concatenated)
	{
		return new Iterator()
		{
			private int start, end;

			public Object next()
			{
				// The input must end with '&', as concatenate produces. Otherwise indexOf returns
				// -1 here and substring throws.
				end = concatenated.indexOf('&', start);

				String result = URIDecoder.decode(concatenated.substring(start, end));

				// Skips the '&' so the next token starts just after it.
				end++;
				start = end;

				return result;
			}

			public boolean hasNext()
			{
				// True while unread characters remain. For "a&b&" (length 4), start is 4 after two
				// calls to next. An empty string yields no tokens.
				return (start < concatenated.length());
			}

			public void remove()
			{
				// Tokens come from an immutable String, so removal is not supported.
				throw new UnsupportedOperationException();
			}
		};
	}
}
