/*
 * Service that, on its first start command, raises the music stream to its maximum volume and
 * loops the bundled alarm sound. Later start commands leave the playing sound alone. Destroying
 * the service stops and frees the player.
 */
package com.talvirio.preventsteal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.talvirio.preventsteal.R;

/**
 * 以最大音量循环播放警报音，直到服务被停止
 */
public class AlarmSoundService extends Service {
	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player == null) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			player = MediaPlayer.create(this, R.raw.alarm);
			player.setLooping(true);
			player.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			// Clearing the field lets a later start, after destroy, create a new player instead of
			// skipping the setup.
			player = null;
		}
		super.onDestroy();
	}
}
