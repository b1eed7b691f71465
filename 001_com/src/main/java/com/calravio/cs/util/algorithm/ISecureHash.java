package com.calravio.cs.util.algorithm;

import java.security.GeneralSecurityException;

/**
 * Interface that is used for any Secure SSO 
 * hashing calculations.
 *
 */
public interface ISecureHash {
	 /**
     * This function returns the length of the hash 
     * produced by the hashing algorithm.
     * @return The length of the Hash Calculated
     */
	public int getHashLength();
	
    /**
     * This function takes input array which needs to be 
     * hashed and a Secret shared only between the two 
     * entities and returns the hash value.
     * @param a_Input The input on which hashing needs to done
     * @param a_offset The offset into the input
     * @param a_len The number of input bytes to hash
     * @param a_SharedSecret shared Secret.
     * @return Hash value of the input.
     * @exception GeneralSecurityException The hashing failure condition
     */   
	public byte[] secureHash(byte[] a_Input, int a_offset, int a_len, byte[] a_SharedSecret) throws GeneralSecurityException;
}
