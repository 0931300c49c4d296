/* Stand-in for the Linphone media streamer's AndroidVideoWindowImpl (stubs/, not the real library): tells its listener when the
   remote-video and preview surfaces are ready or gone. No video is drawn on this host. */
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
	public interface VideoWindowListener {
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	private SurfaceView video, preview;
	private VideoWindowListener listener;
	private SurfaceHolder.Callback videoCb, previewCb;

	public AndroidVideoWindowImpl(SurfaceView video, SurfaceView preview) {
		this.video = video;
		this.preview = preview;
	}

	public void setListener(VideoWindowListener l) {
		listener = l;
	}

	public void init() {
		video.getHolder().addCallback(videoCb = callback(video, true));
		preview.getHolder().addCallback(previewCb = callback(preview, false));
	}

	public void release() {
		video.getHolder().removeCallback(videoCb);
		preview.getHolder().removeCallback(previewCb);
	}

	private SurfaceHolder.Callback callback(final SurfaceView view, final boolean isVideo) {
		return new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				if (listener == null)
					return;
				if (isVideo)
					listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, view);
				else
					listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, view);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				if (listener == null)
					return;
				if (isVideo)
					listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
				else
					listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
			}
		};
	}
}
