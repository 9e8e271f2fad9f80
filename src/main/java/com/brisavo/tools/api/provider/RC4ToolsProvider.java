/*
 * Keeps a single fixed key, and every call rebuilds the cipher state from it, so each message
 * starts from the same keystream.
 */
package com.brisavo.tools.api.provider;

import java.nio.charset.StandardCharsets;

/**
 * RC4 over the UTF-8 bytes, written as lower-case hex; decry_RC4 reverses encry_RC4_string.
 */
public class RC4ToolsProvider {

	private static final byte[] KEY = "pellera.mobile".getBytes(StandardCharsets.UTF_8);

	private static byte[] rc4(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		// Key schedule: swaps driven by the key bytes, repeated cyclically, permute the 256-entry
		// table.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		// Keystream: each output byte is the input byte XOR a table byte, so applying rc4 twice
		// returns the input.
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	public static String encry_RC4_string(final String data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : rc4(data.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decry_RC4(final String ct) {
		// Expects two hex digits per byte. A trailing odd digit is dropped, and a non-hex pair
		// throws NumberFormatException.
		byte[] data = new byte[ct.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(ct.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(rc4(data), StandardCharsets.UTF_8);
	}
}
