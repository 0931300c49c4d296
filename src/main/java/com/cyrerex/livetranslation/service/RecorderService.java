/*
 * Records microphone audio into an AMR-NB file while the service runs. Each start opens one
 * recording, and destroying the service ends it. The file goes into the current user's record
 * directory and is named after the start time and the peer taken from LiveApplication.toJID. If
 * setup fails, the recorder is released and the service stops itself.
 */
package com.cyrerex.livetranslation.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.kim.util.FileUtil;
import com.cyrerex.livetranslation.LiveApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通话接通后录音，挂断时停止。文件为 record/<用户名>/yyyyMMddHHmmss_<对方>.amr，
 * 退款页据此上传录音，登录时清理 20 天前的文件。
 */
public class RecorderService extends Service {
	private MediaRecorder recorder;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start during a recording returns early, so an active recorder is never replaced
		// without being released. With no logged-in user there is no directory name, so nothing is
		// recorded.
		if (recorder != null || LiveApplication.INSTANCE.getUserModel() == null) {
			return START_NOT_STICKY;
		}
		File dir = FileUtil.getDir("record" + File.separator + LiveApplication.INSTANCE.getUserModel().username);
		dir.mkdirs();
		// Keeps the part before '@': a toJID of "1001@host" gives peer "1001". With no toJID, the
		// file name ends in _call.amr.
		String peer = LiveApplication.toJID == null ? "call" : LiveApplication.toJID.split("@")[0];
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + peer + ".amr";
		recorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order: source, output format, encoder, output file, then
			// prepare and start. Reordering the calls throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(dir, name).getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e("RecorderService", "录音失败", e);
			recorder.release();
			recorder = null;
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded yet; the empty file is left as is
				Log.e("RecorderService", "停止录音失败", e);
			}
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
