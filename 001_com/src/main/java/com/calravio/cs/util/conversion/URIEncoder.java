/*
 * Percent-encodes a string by converting it to bytes in a charset and writing each byte either as
 * itself or as %XX in uppercase hex. The choice depends on a set of byte values that are left
 * unescaped. The component set keeps letters, digits and -_.!~*'(), while the URI set also keeps
 * ;/?:@&=+$,# so that URI delimiters survive.
 */
package com.calravio.cs.util.conversion;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URIEncoder
{
	/**
	 * Extra capacity reserved beyond the byte count; the StringBuffer still grows if more escapes
	 * are needed.
	 */
	protected static final int MAX_TYPICAL_INCREASE = 50;

	protected static char[] hexes =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static BitSet unescapedSetURI;
	public static BitSet unescapedSetURIComponent;

	static
	{		
		unescapedSetURIComponent = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++)
		{
			unescapedSetURIComponent.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++)
		{
			unescapedSetURIComponent.set(i);
		}
		for (i = '0'; i <= '9'; i++)
		{
			unescapedSetURIComponent.set(i);
		}
		
		unescapedSetURIComponent.set('-');
		unescapedSetURIComponent.set('_');
		unescapedSetURIComponent.set('.');
		unescapedSetURIComponent.set('!');
		unescapedSetURIComponent.set('~');
		unescapedSetURIComponent.set('*');
		unescapedSetURIComponent.set('\'');
		unescapedSetURIComponent.set('(');
		unescapedSetURIComponent.set(')');

		// The component set is cloned so that adding URI delimiters leaves it unchanged.
		unescapedSetURI = (BitSet) unescapedSetURIComponent.clone();
		
		unescapedSetURI.set(';');
		unescapedSetURI.set('/');
		unescapedSetURI.set('?');
		unescapedSetURI.set(':');
		unescapedSetURI.set('@');
		unescapedSetURI.set('&');
		unescapedSetURI.set('=');
		unescapedSetURI.set('+');
		unescapedSetURI.set('$');
		unescapedSetURI.set(',');
		unescapedSetURI.set('#');		
	}

	private URIEncoder()
	{
		// cannot be instantiated
	}
	
	public static String encodeURIComponent(String s)
	{
		try
		{
			return encode(s, "UTF8", unescapedSetURIComponent);
		}
		catch (UnsupportedEncodingException e) /* this will never happen */
		{
			return null;
		}
	}
	
	public static String encodeURI(String s)
	{
		try
		{
			return encode(s, "UTF8", unescapedSetURI);
		}
		catch (UnsupportedEncodingException e) /* this will never happen */
		{
			return null;
		}
	}
	
	
	public static String encode(String s, String enc, BitSet unescapedSet)
			throws  UnsupportedEncodingException
	{
		if (s == null)
		{
			return null;
		}

		byte[] bytes = null;
		bytes = s.getBytes(enc);

		StringBuffer encoded = new StringBuffer(bytes.length + MAX_TYPICAL_INCREASE);

		for (int i = 0; i < bytes.length; ++i)
		{
			int c = 0;

			// Bytes are signed, so 256 is added to map them to 0..255. For example, é in UTF-8 is
			// C3 A9: byte -61 becomes 195, which splits into hexes[12] and hexes[3] and is written
			// as "%C3".
			if (bytes[i] < 0)
			{
				c = bytes[i] + 256;
			}
			else
			{
				c = bytes[i];
			}

			if (unescapedSet.get(c))
			{
				encoded.append((char) c);
			}
			else
			{
				encoded.append('%');
				encoded.append(hexes[(c >> 4) & 0xf]);
				encoded.append(hexes[c & 0xf]);
			}
		}

		return encoded.toString();
	}
}
