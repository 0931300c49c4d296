/*
 * Shows a video call with the remote video on one surface and the camera preview drawn above it on
 * another. Both surfaces go to the shared LinphoneCore through an AndroidVideoWindowImpl, whose
 * listener attaches and detaches them as they are created and destroyed. onCreate turns video on,
 * sets the size, bandwidth and H263 codec, and wires up touch input. onResume and onPause attach
 * and detach the render window around the GL view's own resume and pause, and pinch, double tap
 * and drag change a zoom factor and centre that are sent to the current call through zoomVideo.
 */
package com.cyrerex.livetranslation.ui;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.external.linphone.LinphoneUtils;
import com.external.linphone.compatibility.CompatibilityScaleGestureDetector;
import com.external.linphone.compatibility.CompatibilityScaleGestureListener;
import com.igexin.sdk.PushManager;
import com.kim.util.BaseActivity;
import com.cyrerex.livetranslation.R;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mini.LinphoneMiniManager;

public class CallViewActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, CompatibilityScaleGestureListener {
	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	/**
	 * Current zoom, where 1 means no zoom; onScale keeps it between 0.1 and a fill ratio computed
	 * from the view's size.
	 */
	private float mZoomFactor = 1.f;
	/**
	 * Zoom centre as fractions of the view; onScroll clamps each coordinate to 0..1, and resetZoom
	 * puts both at 0.5.
	 */
	private float mZoomCenterX, mZoomCenterY;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video);

		// igexin 个推
		PushManager.getInstance().initialize(this.getApplicationContext());

		mVideoView = (SurfaceView) findViewById(R.id.videoSurface);
		mCaptureView = (SurfaceView) findViewById(R.id.videoCaptureSurface);
		// The capture surface is marked for push buffers, the surface type that older Android
		// camera previews use.
		mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		fixZOrder(mVideoView, mCaptureView);
		// Pinch, double tap and drag on the remote video reach the gesture callbacks below.
		final GestureDetector gestures = new GestureDetector(this, this);
		final ScaleGestureDetector scales = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return CallViewActivity.this.onScale(new CompatibilityScaleGestureDetector(detector));
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every event, and returning true keeps the rest of the
				// gesture's events coming to this view.
				scales.onTouchEvent(event);
				gestures.onTouchEvent(event);
				return true;
			}
		});

		final LinphoneCore lc = LinphoneMiniManager.getLc();
		lc.enableVideo(true, true);
		try {
			// The first call keeps the initiate policy and forces accept to true, and the second
			// then forces initiate to true and reads back that accept value, so both policies end
			// up true.
			lc.setVideoPolicy(LinphoneMiniManager.getLc().getVideoAutoInitiatePolicy(), true);
			lc.setVideoPolicy(true, LinphoneMiniManager.getLc().getVideoAutoAcceptPolicy());
			// 设置视频大小
			lc.setPreferredVideoSizeByName("cif");
			lc.setUploadBandwidth(512);
			lc.setDownloadBandwidth(512);
		} catch (Exception e) {
			Log.e("debug", e.getMessage());
		}

		// Only the first codec whose MIME type is H263 is enabled; the other video codecs keep
		// their current state.
		for (final PayloadType pt : lc.getVideoCodecs()) {
			if (pt.getMime().equals("H263")) {
				try {
					lc.enablePayloadType(pt, true);
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView);
		androidVideoWindowImpl.setListener(new org.linphone.mediastream.video.AndroidVideoWindowImpl.VideoWindowListener() {

			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				// The field is replaced so that onResume, onPause and the zoom sizing use the
				// surface that is actually rendering.
				mVideoView = surface;
				LinphoneMiniManager.getLc().setVideoWindow(vw);
			}

			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				LinphoneCore lc = LinphoneMiniManager.getLc();
				// The core is checked for null here because this callback can run during teardown.
				if (lc != null) {
					lc.setVideoWindow(null);
				}
			}

			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				mCaptureView = surface;
				LinphoneMiniManager.getLc().setPreviewWindow(mCaptureView);
			}

			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				LinphoneMiniManager.getLc().setPreviewWindow(null);
			}
		});

		// init runs after setListener, so the surface callbacks already have a receiver when they
		// fire.
		androidVideoWindowImpl.init();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The cast requires the layout's video surface to be a GLSurfaceView; the render window is
		// attached only after the GL view has resumed.
		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onResume();
		}

		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				LinphoneMiniManager.getLc().setVideoWindow(androidVideoWindowImpl);
			}
		}
	}

	@Override
	public void onPause() {

		// This mirrors onResume in reverse: the core lets go of the window under the same lock
		// before the GL view pauses.
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				LinphoneMiniManager.getLc().setVideoWindow(null);
			}
		}

		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onPause();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		mCaptureView = null;
		// Removing the touch listener and releasing the window drops the references to the gesture
		// detectors and to native video resources.
		if (mVideoView != null) {
			mVideoView.setOnTouchListener(null);
			mVideoView = null;
		}

		if (androidVideoWindowImpl != null) {
			androidVideoWindowImpl.release();
			androidVideoWindowImpl = null;
		}

		super.onDestroy();
	}

	// Keep the capture preview drawn above the remote video
	private void fixZOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
		preview.setZOrderMediaOverlay(true);
	}

	/* custom gesture detection */

	@Override
	public boolean onScale(CompatibilityScaleGestureDetector detector) {
		// The upper bound is the larger of height over three quarters of width and width over
		// three quarters of height, with integer division first. For example, a 720x1280 view
		// gives 1280/540 ≈ 2.37 and 720/960 = 0.75, so the zoom stays within 0.1..2.37.
		mZoomFactor *= detector.getScaleFactor();
		mZoomFactor = Math.max(0.1f, Math.min(mZoomFactor, Math.max(mVideoView.getHeight()
				/ (float) (mVideoView.getWidth() * 3 / 4), mVideoView.getWidth()
				/ (float) (mVideoView.getHeight() * 3 / 4))));
		LinphoneCall call = LinphoneMiniManager.getLc().getCurrentCall();
		boolean ret = false;
		// Without a current call the factor is still updated, but it is not applied to any call
		// and false is returned.
		if (call != null) {
			ret = true;
			call.zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
		}
		return ret;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean ret = false;
		if (LinphoneUtils.isCallEstablished(LinphoneMiniManager.getLc().getCurrentCall())) {
			ret = true;
			// A double tap toggles between exactly 1 and the fill ratio (≈ 2.37 for 720x1280); any
			// other value, including one reached by pinching, is reset to 1 with the centre at
			// 0.5.
			if (mZoomFactor == 1f) {
				mZoomFactor = Math.max(mVideoView.getHeight() / (float) (mVideoView.getWidth() * 3 / 4),
						mVideoView.getWidth() / (float) (mVideoView.getHeight() * 3 / 4));
			} else {
				resetZoom();
			}
			// This relies on an established call meaning getCurrentCall is non-null.
			LinphoneMiniManager.getLc()
					.getCurrentCall()
					.zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
		}
		return ret;
	}

	private void resetZoom() {
		mZoomFactor = 1f;
		mZoomCenterY = 0.5f;
		mZoomCenterX = 0.5f;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean ret = false;
		// Dragging pans only while zoomed in past 1 during an established call, and each scroll
		// event moves the centre by a fixed 0.01 whatever the distance.
		if (LinphoneUtils.isCallEstablished(LinphoneMiniManager.getLc().getCurrentCall()) && mZoomFactor > 1.f) {
			ret = true;

			if (distanceX > 0 && mZoomCenterX < 1.f) {
				mZoomCenterX += 0.01;
			} else if (distanceX < 0 && mZoomCenterX > 0) {
				mZoomCenterX -= 0.01;
			}

			// mZoomCenterY seems inverted here, but it works this way
			if (distanceY < 0 && mZoomCenterY < 1.f) {
				mZoomCenterY += 0.01;
			} else if (distanceY > 0 && mZoomCenterY > 0) {
				mZoomCenterY -= 0.01;
			}

			// A step can overshoot, for example 0.995 + 0.01, so each coordinate is clamped back
			// into 0..1.
			if (mZoomCenterX > 1.f)
				mZoomCenterX = 1.f;
			if (mZoomCenterX < 0.f)
				mZoomCenterX = 0.f;
			if (mZoomCenterY > 1.f)
				mZoomCenterY = 1.f;
			if (mZoomCenterY < 0.f)
				mZoomCenterY = 0.f;

			LinphoneMiniManager.getLc().getCurrentCall()
					.zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY);
		}
		return ret;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
