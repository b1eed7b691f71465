package com.quaretec.shr.sso.common;

/**
 * Prints byte arrays as hexadecimal text for diagnostics.
 */
public class HexPrint
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0AFF"; null gives "null".
	 */
	public static String toHexString(byte[] bytes)
	{
		if (bytes == null)
			return "null";
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			buf.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
			buf.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return buf.toString();
	}
}
