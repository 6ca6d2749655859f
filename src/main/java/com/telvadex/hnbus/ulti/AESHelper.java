package com.telvadex.hnbus.ulti;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the bundled databases' text columns: AES-128 in ECB mode with PKCS5 padding, as
 * Base64 text without line breaks. The key is the first 16 bytes of the SHA-256 of the key text.
 * The same text always encrypts the same way, so rows can be found by their encrypted value.
 * Like DataAdapter, the first call makes the one instance and later key texts are ignored.
 */
public class AESHelper {
	private static AESHelper instance;
	private final SecretKeySpec key;

	private AESHelper(String keyText) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized AESHelper getInstance(String key) {
		if (instance == null) {
			instance = new AESHelper(key);
		}
		return instance;
	}

	public String encrypt(String plainText) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String cipherText) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)),
					"UTF-8");
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
