/*
 * Turns a string into the lower-case hex form of its SHA-256 digest over its UTF-8 bytes, always
 * 64 characters long.
 */
package com.zalnora.voiceprintlock.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex SHA-256 digest of a string's UTF-8 bytes, in lower case.
 */
public final class HashUtil {
	public static String hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// The mask passes each byte as 0 to 255, so %02x gives two digits: -1 gives ff, 10
				// gives 0a.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
