package com.elvelio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

/***
 * 日志工具
 */
public class AppLog {

	private static final boolean IS_DEBUG = false;
	private static String path;
	private static String fileName = "logfile.log";
	private static PrintStream printStream;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static boolean haveSD;
	/**
	 * Picks the log directory: the elvelio folder on external storage, or the app files directory
	 * when no storage is mounted or that lookup throws.
	 */
	public static void init(final Context ct) {
		//路径中先判断是否有SD卡存在
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				throw new IllegalStateException("no SD card mounted");
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "elvelio";
			haveSD = true;
		} catch(Exception e) {
			haveSD = false;
			path = ct.getApplicationContext().getFilesDir().getAbsolutePath();
		}
	}
	
	public synchronized static void i(String msg) {
	}

	/**
	 * Null until init has run.
	 */
	public static String getPath() {
		return path;
	}
	
	public static boolean isHaveSD() {
		return haveSD;
	}
}
