package com.calravio.dao.security;

/**
 * <code>CryptoException</code> is thrown when the cryptography parameters are
 * missing or invalid, or when a key cannot be generated, read, or used to
 * encrypt or decrypt.
 */
public class CryptoException extends Exception {

	/**
	 * Constructor.
	 * @param message <code>String</code> description of the failure
	 */
	public CryptoException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * @param message <code>String</code> description of the failure
	 * @param cause <code>Throwable</code> the error that caused it
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
