package com.zaltevel.ctcounselor.utils.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Streams one voice clip. While it plays, the trumpet's AnimationDrawable runs and the time view
 * counts down the seconds left; when it ends both show the clip's length again.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private static final String TAG = "AudioPlayer";

	public MediaPlayer mediaPlayer;
	private String url;
	private TextView timeView;
	private ImageView trumpetView;
	private boolean prepared = false;
	private Handler handler = new Handler();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			showSeconds(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
			handler.postDelayed(this, 1000);
		}
	};

	public AudioPlayer(String url, TextView timeView, ImageView trumpetView) {
		this.url = url;
		this.timeView = timeView;
		this.trumpetView = trumpetView;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * Starts streaming; playback begins once the clip is prepared.
	 */
	public void play() {
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "cannot play " + url, e);
		}
	}

	/**
	 * Pauses a playing clip, or resumes a paused or finished one.
	 */
	public void pause() {
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			setPlaying(false);
		} else {
			mediaPlayer.start();
			setPlaying(true);
		}
	}

	public void stop() {
		if (prepared) {
			mediaPlayer.stop();
			prepared = false;
		}
		setPlaying(false);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		setPlaying(true);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlaying(false);
		showSeconds(mp.getDuration());
	}

	private void setPlaying(final boolean playing) {
		handler.removeCallbacks(tick);
		// Posted, so it comes after the animation the adapters start on every tap.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable animation = (AnimationDrawable) trumpetView.getDrawable();
				if (playing) {
					animation.start();
				} else {
					animation.stop();
					animation.selectDrawable(0);
				}
			}
		});
		if (playing) {
			handler.post(tick);
		}
	}

	private void showSeconds(int ms) {
		timeView.setText((ms + 999) / 1000 + "\"");
	}
}
