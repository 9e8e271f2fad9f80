/*
 * Keeps one ToneGenerator for the whole process on the DTMF stream at volume 80, built on first
 * request. getPlayerTools is synchronized so concurrent first calls create only one, and each tone
 * plays for 150 ms.
 */
package com.brisavo.tools.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Keypad tones: playTone takes a ToneGenerator tone (TONE_DTMF_0 to TONE_DTMF_9 are 0 to 9).
 */
public class PlayerTools {

	private static PlayerTools playerTools;
	private ToneGenerator toneGenerator;

	private PlayerTools() {
		toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
	}

	public static synchronized PlayerTools getPlayerTools(Context context) {
		if (playerTools == null) {
			playerTools = new PlayerTools();
		}
		return playerTools;
	}

	public void playTone(int tone) {
		toneGenerator.startTone(tone, 150);
	}
}
