package com.calravio.cs.common.utils;

import com.calravio.cs.sec.crypto.api.SymmetricCipher;

import javax.crypto.SecretKey;

public class CryptoUtil {

	/**
	 * Prints the encrypted product ID.
	 * @param arg arg[0] is the context ID, arg[1] is the product ID
	 */
	public static void main(String[] arg) {
		try {
			System.out
					.println(getEncryptedProductID(arg[0], arg[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getEncryptedProductID(String contextID, String productID)
			throws Exception {

		SymmetricCipher sc = SymmetricCipher.getInstance();
		// The key comes from the context ID, so Utils.getProductIDFromRegistry must use the same
		// context ID and "Normal" to decrypt.
		SecretKey k = sc.generateKey(contextID, "Normal");
		return sc.encrypt(productID, k);
	}
}
