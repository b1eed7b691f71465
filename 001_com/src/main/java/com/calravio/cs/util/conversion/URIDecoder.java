/*
 * Reverses percent-encoding: each %XX becomes one byte, every other char becomes one byte, and the
 * collected bytes are decoded in the given charset.
 */
package com.calravio.cs.util.conversion;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class URIDecoder
{
	private URIDecoder()
	{
		// cannot instantiate
	}
	
	public static String decode(String s)
	{
		try
		{
			return decode(s, "UTF8");
		}
		catch (UnsupportedEncodingException unsuppE) /* will never happen */
		{
			return null;
		}
	}

	public static String decode(String s, String enc) throws UnsupportedEncodingException
	{
		if (s == null)
		{
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length();)
		{
			char c = s.charAt(i);
			if (c == '%')
			{
				// For example, "%C3" gives 195, which is written as byte -61. A '%' without two
				// following chars throws StringIndexOutOfBoundsException, and non-hex digits throw
				// NumberFormatException.
				String c_hex = s.substring(i + 1, i + 3);
				int u8_c = Integer.parseInt(c_hex, 16);
				if (u8_c > 127)
				{
					out.write((byte) (u8_c - 256));
				}
				else
				{
					out.write((byte) u8_c);
				}

				i += 3;
			}
			else
			{
				// Each literal char is written as a single byte holding its low eight bits; '+'
				// stays '+'.
				if (c > 127)
				{
					out.write((byte) (c - 256));
				}
				else
				{
					out.write((byte) c);
				}

				++i;
			}
		}

		return out.toString(enc);
	}
}
