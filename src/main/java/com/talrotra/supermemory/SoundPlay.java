package com.talrotra.supermemory;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlay {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	int streamVolume;

	/**
	 * Call before loadSfx or play. Volume is read only once here, so later changes are ignored.
	 * A second call lets the sounds of the first go.
	 */
	public void initSounds(Context theContext) {
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();

		AudioManager mgr = (AudioManager) theContext
				.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(Context theContext, int raw, int ID) {
		soundPoolMap.put(ID, soundPool.load(theContext, raw, 1));
	}

	/**
	 * sound must be an ID given to loadSfx first; otherwise unboxing the null lookup throws.
	 */
	public int play(int sound, int uLoop) {
		return soundPool.play(soundPoolMap.get(sound), streamVolume,
				streamVolume, 1, uLoop, 1.0f);
	}

	public void stop(int streamID) {
		soundPool.stop(streamID);
	}

}
