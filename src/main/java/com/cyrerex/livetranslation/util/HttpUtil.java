/*
 * Blocking HTTP POST helpers built on HttpURLConnection. Every request goes through open for its
 * timeouts and method, writes a body of exactly the length it announced, and reads the answer
 * through readAnswer, which turns any non-200 status into null. IOExceptions are printed and also
 * become null, so callers only ever see a body or null.
 */
package com.cyrerex.livetranslation.util;

import android.app.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求: 普通 POST 与 multipart 文件上传 (需在后台线程调用)
 */
public class HttpUtil {

	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** POST 到 url (参数都在 url 中), 返回应答正文, 失败返回 null */
	public static String queryStringForPost(String url) {
		return post(url, null);
	}

	/** POST 表单 (body 为已编码的 a=b&c=d, 可为 null), 返回应答正文, 失败返回 null */
	static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length comes from the UTF-8 bytes, not the characters: "a=中" is 3 characters but
			// 5 bytes, and fixed-length mode needs the byte count.
			byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readAnswer(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * 以 multipart/form-data 上传文件, 表单字段名为 fileField; 返回应答正文, 失败返回 null。
	 * 传入的进度框显示上传百分比, 结束时关闭。
	 */
	public String uploadFile(String filePath, String fileField, String actionUrl, ProgressDialog... dialogs) {
		// A null path becomes an empty one, so the isFile check below returns null instead of
		// failing.
		File file = new File(filePath == null ? "" : filePath);
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			if (!file.isFile()) return null;
			String boundary = "----LiveBoundary" + System.currentTimeMillis();
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			long total = file.length();
			conn = open(actionUrl);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The announced length must equal head plus file plus tail exactly, or the stream
			// throws, so the file must not change size during the upload.
			conn.setFixedLengthStreamingMode(head.length + total + tail.length);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(head);
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			long sent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				sent += n;
				// Percent after each chunk: 8,192 of 20,480 bytes gives 40, and an empty file
				// reports 100.
				for (ProgressDialog d : dialogs)
					d.setProgress(total == 0 ? 100 : (int) (sent * 100 / total));
			}
			out.write(tail);
			out.flush();
			out.close();
			return readAnswer(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
			if (conn != null) conn.disconnect();
			// Dialogs are dismissed on every exit, including failure, but only if they are still
			// showing.
			for (ProgressDialog d : dialogs)
				if (d.isShowing()) d.dismiss();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static String readAnswer(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
		InputStream in = conn.getInputStream();
		// Bytes are gathered first and decoded once, so a multi-byte character split across two
		// 4096-byte reads stays intact.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
		in.close();
		return bos.toString("UTF-8");
	}
}
