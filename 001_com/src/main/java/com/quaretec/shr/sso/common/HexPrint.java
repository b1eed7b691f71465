package com.quaretec.shr.sso.common;

import com.quaretec.shr.util.algorithm.HexConverter;

/**
 * Prints byte arrays as hexadecimal text for diagnostics (two upper-case hex digits per byte, as
 * HexConverter writes them).
 */
public class HexPrint
{
	public static String toHexString(byte[] bytes)
	{
		return HexConverter.encode(bytes);
	}
}
