/*
 * Maps refresh states to raw sound resources and plays the one registered for each state that the
 * pull view reports, ignoring the view and the direction. Only one MediaPlayer is ever kept: the
 * previous one is stopped and released before the next is created, and a finished player releases
 * itself.
 */
package com.braviria.view.pulllist.extras;

import java.util.HashMap;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.braviria.view.pulllist.PullToRefreshBase;
import com.braviria.view.pulllist.PullToRefreshBase.Mode;
import com.braviria.view.pulllist.PullToRefreshBase.State;

/**
 * 刷新状态变化时播放声音：用 {@link #addSoundEvent} 为某个状态登记一个 raw 音频资源，进入该状态时用 MediaPlayer 播放。
 * 同一时间只播放一个声音，新的声音会停掉上一个。
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	private final Context mContext;
	/**
	 * One sound per state; adding a sound for the same state again replaces the earlier one.
	 */
	private final HashMap<State, Integer> mSoundMap = new HashMap<State, Integer>();
	private MediaPlayer mCurrentMediaPlayer;

	public SoundPullEventListener(Context context) {
		mContext = context;
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction) {
		Integer soundResId = mSoundMap.get(state);
		if (soundResId != null) {
			playSound(soundResId);
		}
	}

	/** 进入 state 时播放 resId（R.raw.*） */
	public void addSoundEvent(State state, int resId) {
		mSoundMap.put(state, resId);
	}

	private void playSound(int resId) {
		if (mCurrentMediaPlayer != null) {
			// Stops and releases the previous player before a new one is created, so at most one
			// player is held.
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.release();
			mCurrentMediaPlayer = null;
		}
		// 资源无法解码时 create 返回 null，这时不播放
		MediaPlayer player = MediaPlayer.create(mContext, resId);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clears the field only when the finished player is still the current one.
					if (mCurrentMediaPlayer == mp) {
						mCurrentMediaPlayer = null;
					}
				}
			});
			mCurrentMediaPlayer = player;
			player.start();
		}
	}
}
