// Stand-in for Vitamio's VideoView (a native renderer that can't run here). It decodes and draws nothing;
// it keeps the URI and the play state: setVideoURI reports onPrepared (a start() asked for before it takes effect then) and then a buffering
// start and end on the main looper, the position moves
// with the clock while playing, and the duration is a nominal 2 hours while a URI is set; reaching its end while playing
// stops and reports onCompletion.
// hasVideoURI/setIsListen were additions in the app's patched copy of Vitamio.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	public static final int VIDEO_LAYOUT_SCALE = 1;
	/** 无媒体可量，给个名义时长：2 小时 */
	private static final long NOMINAL_DURATION = 2 * 60 * 60 * 1000L;

	private Uri mUri;
	private boolean mPlaying, mPrepared, mStartWhenPrepared;
	private long mPosition, mStartedAt;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private boolean mIsListen;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying) return;
			if (getCurrentPosition() < getDuration()) {
				scheduleEnd();
				return;
			}
			pause();
			if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(null);
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoURI(final Uri uri) {
		mUri = uri;
		mPlaying = mPrepared = mStartWhenPrepared = false;
		mPosition = 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (uri != mUri) return;
				mPrepared = true;
				if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(null);
				// A start() asked for before this point takes effect now, as a player's does.
				if (mStartWhenPrepared) start();
				// A stream buffers once it is prepared, and says so as a player does.
				if (uri == mUri && mOnInfoListener != null) {
					mOnInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
					mOnInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
	}

	public boolean hasVideoURI() {
		return mUri != null;
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public void start() {
		if (mUri == null || mPlaying) return;
		if (!mPrepared) {
			mStartWhenPrepared = true;
			return;
		}
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
		scheduleEnd();
	}

	/** The end of playback falls due when the rest of the duration has played. */
	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mPlaying) mHandler.postDelayed(mEnd, getDuration() - getCurrentPosition());
	}

	public void pause() {
		mStartWhenPrepared = false;
		mPosition = getCurrentPosition();
		mPlaying = false;
	}

	public void resume() {
		start();
	}

	public void stopPlayback() {
		mUri = null;
		mPlaying = false;
		mPosition = 0;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * Takes effect in any state here, even before onPrepared, and with no URI the position clamps
	 * to 0; Vitamio seeks only once prepared and otherwise keeps the seek for later.
	 */
	public void seekTo(long msec) {
		mPosition = Math.max(0, Math.min(msec, getDuration()));
		mStartedAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public long getCurrentPosition() {
		long pos = mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
		return Math.min(pos, getDuration());
	}

	/**
	 * Gives the nominal duration as soon as a URI is set, even before onPrepared, while Vitamio
	 * answers -1 until the player is prepared.
	 */
	public long getDuration() {
		return mUri == null ? 0 : NOMINAL_DURATION;
	}

	/**
	 * Only records the layout and ignores aspectRatio, so nothing is resized, unlike Vitamio,
	 * which sizes the surface to the layout and ratio.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
	}

	public int getVideoLayout() {
		return mVideoLayout;
	}

	public void setIsListen(boolean isListen) {
		mIsListen = isListen;
	}

	public boolean isListen() {
		return mIsListen;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}
}
