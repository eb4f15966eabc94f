package com.dalrevex.atm;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, no padding) with a 24-byte key
 */
public class Des {

	public static byte[] encryptMode(byte[] key, byte[] src) {
		return crypt(Cipher.ENCRYPT_MODE, key, src);
	}

	public static byte[] decryptMode(byte[] key, byte[] src) {
		return crypt(Cipher.DECRYPT_MODE, key, src);
	}

	/**
	 * check value: 8 zero bytes encrypted with key of len 8-byte blocks (1: K1, 2: K1 K2 K1, 3: K1 K2 K3)
	 */
	public static byte[] CalculateCheck(byte[] key, int len) {
		byte[] fullKey = new byte[24];
		// Block j of the 24-byte key is key block j % len, so len 2 gives K1 K2 K1. key needs
		// len*8 bytes, and len 0 divides by zero.
		for (int i = 0; i < 24; i++)
			fullKey[i] = key[(i / 8 % len) * 8 + i % 8];
		return encryptMode(fullKey, new byte[8]);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			// NoPadding needs src to be a multiple of 8 bytes; otherwise this throws
			// IllegalStateException.
			return cipher.doFinal(src);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
