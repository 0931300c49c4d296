/*
 * UTF-8 text file helpers that report failure through their return value instead of throwing.
 */
package com.cyrerex.livetranslation.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文本文件读写 (UTF-8)
 */
public class FileUtils {

	/** 读整个文件, 行之间保留换行; 文件不存在或读失败返回 null */
	public static StringBuilder readFile(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) return null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Separators go only between lines, so the result has no trailing newline and \r\n
				// endings come back as \n. An empty file gives an empty builder, not null.
				if (sb.length() > 0) sb.append("\n");
				sb.append(line);
			}
			return sb;
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) try { reader.close(); } catch (IOException e) { }
		}
	}

	/** 写文件, append 为 true 时追加; 目录不存在时先建 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		// Missing parent directories are created first; if that does not succeed, opening the
		// stream throws and false is returned.
		if (parent != null && !parent.exists()) parent.mkdirs();
		Writer w = null;
		try {
			w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			w.write(content);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closing in finally also flushes the writer's buffered characters to the file.
			if (w != null) try { w.close(); } catch (IOException e) { }
		}
	}
}
