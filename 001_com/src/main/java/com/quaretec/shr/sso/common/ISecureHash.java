/*
 * Declares a hash over message[Start, Start+Len) combined with a seed, and reports the hash's
 * output length.
 */
package com.quaretec.shr.sso.common;

import java.security.GeneralSecurityException;

public interface ISecureHash {
	public int getHashLength();
	public byte[] secureHash(byte[] message, int Start, int Len, byte[] seed) throws java.security.GeneralSecurityException;
}
