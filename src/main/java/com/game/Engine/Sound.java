package com.game.Engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Music and jingles: sound id n is the asset sound/n.wav. Loop -1 repeats forever, 1 plays once.
 */
public class Sound {
	private final Context m_context;
	private MediaPlayer m_player;
	private int m_id = -1;
	private int m_loop;
	private int m_volume = 100;
	private boolean m_mute;

	Sound(Context context) {
		m_context = context;
	}

	/** Stops the current track and starts id; id and loop are kept even while muted. */
	public void play(int id, int loop) {
		stopSound();
		m_id = id;
		m_loop = loop;
		start();
	}

	private void start() {
		if (m_mute || m_id < 0)
			return;
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor fd = m_context.getAssets().openFd("sound/" + m_id + ".wav");
			try {
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
			mp.setLooping(m_loop < 0);
			mp.setVolume(m_volume / 100f, m_volume / 100f);
			mp.prepare();
			mp.start();
			m_player = mp;
		} catch (Exception e) {
			// A missing file or a player error plays nothing.
			if (mp != null)
				mp.release();
		}
	}

	public int getSoundId() {
		return m_id;
	}

	/** Stops but keeps id and loop for rePlay. */
	public void stopSound() {
		if (m_player != null) {
			try {
				m_player.stop();
			} catch (Exception e) {
			}
			m_player.release();
			m_player = null;
		}
	}

	public void stopSoundAndReset() {
		stopSound();
		m_id = -1;
	}

	public void rePlay() {
		stopSound();
		start();
	}

	/** Volume 0..100. */
	public void SetVolume(int v) {
		m_volume = v;
		if (m_player != null)
			m_player.setVolume(m_volume / 100f, m_volume / 100f);
	}

	public void setMute(boolean mute) {
		m_mute = mute;
		if (mute)
			stopSound();
	}

	public boolean getMute() {
		return m_mute;
	}
}
