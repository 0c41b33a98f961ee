/*
 * Loads the call ring into a single-stream SoundPool and plays or stops it by a local key.
 * playSound saves the returned stream id under that key so stopSound can stop that stream later.
 */
package com.obnotro.lane.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obnotro.lane.R;

import java.util.HashMap;

public class SoundPlayer {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private HashMap<Integer, Integer> streamIds = new HashMap<Integer, Integer>();
	private Context context;

	@SuppressLint("UseSparseArrays")
	public SoundPlayer(Context context) {
		this.context = context;
		// With one stream at most, starting a new sound stops the one already playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		// Key 1 is the only sound loaded; any other key returns null from soundIds and throws on
		// unboxing in play.
		soundIds.put(1, soundPool.load(context, R.raw.call, 1));
	}
	public void playSound(int soundId,int loop){
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamMaxVolumn=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at the music volume as a fraction of its maximum: 7 of 15 gives about 0.47 on both
		// channels.
		streamVolume = streamVolume / streamMaxVolumn;
		// With SoundPool, loop -1 repeats until stopped and 0 plays once.
		int streamId = soundPool.play(soundIds.get(soundId),streamVolume, streamVolume, 1, loop, 1);
		// Only the latest stream per key is kept, so stopSound stops only the most recent play.
		streamIds.put(soundId, streamId);
	}

	public void stopSound(int soundId){
		Integer streamId = streamIds.get(soundId);
		if (streamId != null) {
			soundPool.stop(streamId);
		}
	}

}
