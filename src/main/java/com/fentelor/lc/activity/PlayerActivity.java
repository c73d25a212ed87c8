/*
 * Plays one remote video in the layout's VideoView, with a media controller for the user. onCreate
 * attaches the prepared and error listeners before it hands over the uri, so whichever fires sees
 * them in place. The loading tip stays visible until one of them runs: a prepared video hides it
 * and starts, and a failure hides it and shows the error layout with the player's code. Leaving
 * the screen pauses a playing video, and destroying it stops playback.
 */
package com.fentelor.lc.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Plays the company video of the about page, with a loading tip until it starts and an error
 * line when it cannot be played.
 */
@ContentView(R.layout.activity_player_layout)
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

	private static final String VIDEO_URL = "https://m.finance-app.example/pageslc/more/video/company.mp4";

	@ViewInject(R.id.title_text)
	private TextView mTitle;
	@ViewInject(R.id.video_view)
	private VideoView mVideoView;
	@ViewInject(R.id.LayoutTip)
	private View mLoadingTip;
	@ViewInject(R.id.error_layout)
	private View mErrorLayout;
	@ViewInject(R.id.error_info)
	private TextView mErrorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inject sets the content view from @ContentView and fills the @ViewInject fields, so it
		// must run before any of them is used below.
		ViewUtils.inject(this);
		mTitle.setText("视频");
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadingTip.setVisibility(View.GONE);
				// Playback starts only here, once the media is prepared, not when the uri is set.
				mVideoView.start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoadingTip.setVisibility(View.GONE);
				mErrorInfo.setText("视频暂时无法播放（错误码 " + what + "）");
				mErrorLayout.setVisibility(View.VISIBLE);
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		// Set last, so preparation begins with both listeners already attached.
		mVideoView.setVideoURI(Uri.parse(VIDEO_URL));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player held by the view.
		mVideoView.stopPlayback();
	}

	@Override
	@OnClick({ R.id.back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
