/*
 * Stores collector data as files in the app's private files directory and in private
 * SharedPreferences. Each record is a JSON object written with a leading comma and appended to one
 * of four per-kind cache files, so a file reads as ",{...},{...}" and can later become a JSON
 * array by dropping its first character. Adding an event also decides whether to upload at once,
 * running a DataSender on the calling thread. In-progress template events are rewritten to a
 * separate temp file, and on the next start mergeLastSession appends that file onto the event
 * cache and deletes it.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.BootEntity;
import com.iflytek.idata.entity.CloseEntity;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.task.DataSender;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class CacheFiles {

	/**
	 * 保存session相关信息
	 * @param context
	 * @return
	 */
	public static SharedPreferences getStatePrefs(Context context) {
		// Holds runtime state read in this package: last_send_time, last_check_time and the
		// session keys used by the session timer.
		return context.getSharedPreferences("iFlyCollectorState",
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 for a missing file, so an absent cache counts as empty when compared against the
	 * send threshold.
	 */
	public static long getFileSize(Context context, final String fileName) {
		File cacheFile = new File(context.getFilesDir(), fileName);
		if (!cacheFile.exists()) {
			return 0;
		}

		return cacheFile.length();
	}

	public static String getFreeLogCacheName() {
		return "iFlyCollectorFreeLogCache";
	}

	/**
	 * 读取离线日志缓存文件
	 * 
	 * @return
	 */
	public static String readFreeLogCache(Context context) {
		return readFile(context, getFreeLogCacheName());
	}

	/**
	 * Reads the whole file in 1024-char chunks with the platform default charset. Returns null
	 * when the file does not exist or reading fails, and an empty string for an empty file, so
	 * callers must test for both.
	 */
	public static String readFile(Context context, final String fileName) {
		FileInputStream fis = null;
		InputStreamReader reader = null;
		StringWriter stringWriter = null;
		String result = null;
		try {
			fis = context.openFileInput(fileName);
			reader = new InputStreamReader(fis);
			char[] buffer = new char[1024];

			stringWriter = new StringWriter();
			int d = -1;
			while (-1 != (d = reader.read(buffer))) {
				stringWriter.write(buffer, 0, d);
			}

			result = stringWriter.toString();
		} catch (FileNotFoundException e) {
			// 文件不存在时返回null
		} catch (Throwable e) {
			Logger.exception("Collector", "read from local file error. ", e);
		} finally {
			DeviceUtil.closeQuietly(fis);
			DeviceUtil.closeQuietly(reader);
			DeviceUtil.closeQuietly(stringWriter);
		}

		return result;
	}

	/**
	 * 保存字符串至文件
	 * 
	 * @param context
	 * @param str
	 * @param fileName
	 *            文件名
	 * @param append
	 */
	public static void writeToFile(Context context, final String str,
			final String fileName, boolean append) {

		// Null or empty strings are skipped without touching the file. Any failure from
		// writeStringToFile is caught and logged here, so callers never see a write error.
		if (!TextUtils.isEmpty(str)) {
			try {
				File dir = context.getFilesDir();
				File f = new File(dir, fileName);
				writeStringToFile(f, str, append);

				Logger.debug("Collector", "write to file success");
			} catch (Exception e) {
				Logger.error("Collector", "write to file error.");
			}
		}
	}

	public static void deleteFile(Context context, final String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			context.deleteFile(fileName);
		}
	}

	/**
	 * 事件缓存文件名
	 */
	public static String getEventCacheName() {
		return "iFlyCollectorEventCache";
	}

	/**
	 * 将事件加入cache中准备发送
	 */
	public static void cacheEvent(Context context, EventEntity entity) {
		// The shared counter is incremented before serializing, so events and errors cached in
		// this process get consecutive indexes; a counter of 41 gives this event index 42.
		entity.index = ++GlobalConfig.eventIndex;
		JSONObject jObj = JsonConverter.toJson(entity);
		Logger.info("Collector", "add event :" + jObj);
		if (jObj != null) {

			// The leading comma is the record separator, and readCacheArray drops the first one
			// when building the array. A null JSON result is skipped, but the send check below
			// still runs.
			CacheFiles.writeToFile(context, "," + jObj.toString(),
					CacheFiles.getEventCacheName(), true);
		}

		// When a send is due, the upload runs synchronously on the current thread, which is the
		// worker thread when this is reached from CollectorManager's posted tasks.
		if (shouldSendNow(context)) {
			DataSender sender = new DataSender(context);
			sender.run();
		}
	}

	/**
	 * 根据事件数目或者时间，判断是否应该立即发送
	 */
	private static boolean shouldSendNow(Context context) {
		// Either condition triggers a send: the time since last_send_time exceeds sendInterval
		// (tested only when the interval is positive), or the event cache has reached
		// sendThresholdSize bytes. With sendInterval 60000 and a last send 90000 ms ago it returns
		// true whatever the file size. A missing last_send_time reads as 0, so the time test
		// passes on first use.
		boolean ret = false;

		if (GlobalConfig.sendInterval > 0) {
			SharedPreferences prefs = getStatePrefs(context);
			long lastTime = prefs.getLong("last_send_time", 0);
			if ((System.currentTimeMillis() - lastTime) > GlobalConfig.sendInterval) {
				return true;
			}
		}

		if (getFileSize(context, CacheFiles.getEventCacheName()) >= GlobalConfig.sendThresholdSize) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 将boot事件加入cache中准备发送
	 * 
	 * @param entity
	 */
	public static void cacheBootEvent(Context context, BootEntity entity) {
		// Boot and close records are appended without an index and without a send check.
		JSONObject jObj = JsonConverter.bootToJson(entity);
		Logger.info("Collector", "add boot :" + jObj);

		if (jObj != null) {
			CacheFiles.writeToFile(context, "," + jObj.toString(),
					CacheFiles.getBootCacheName(), true);
		}
	}

	/**
	 * 将close事件加入cache中准备发送
	 * 
	 * @param entity
	 */
	public static void cacheCloseEvent(Context context, CloseEntity entity) {
		JSONObject jObj = JsonConverter.closeToJson(entity);
		Logger.info("Collector", "add close :" + jObj);

		if (jObj != null) {
			CacheFiles.writeToFile(context, "," + jObj.toString(),
					CacheFiles.getCloseCacheName(), true);
		}
	}

	public static void cacheErrorEvent(Context context, ErrorEntity entity) {
		// Stamps the error with the session id, the current time, the app version and device state
		// gathered here, then takes its index from the same counter cacheEvent uses. uid is set
		// only when user ids are enabled and one is present.
		entity.sid = GlobalConfig.sessionId;
		entity.startTp = System.currentTimeMillis();
		entity.appver = DeviceUtil.getAppVersionName(context);
		entity.appVerCode = DeviceUtil.getAppVersionCode(context);
		entity.ramSize = DeviceUtil.getRamSize(context);
		entity.romSize = DeviceUtil.getRomSize(context);
		entity.foreground = DeviceUtil.isForeground(context);
		entity.networkState = DeviceUtil.getNetworkState(context);
		entity.apiLevel = Build.VERSION.RELEASE;
		entity.processName = DeviceUtil.getProcessName(context);
		if (GlobalConfig.userIdEnabled && !TextUtils.isEmpty(GlobalConfig.userId)) {
			entity.uid = GlobalConfig.userId;
		}
		entity.index = ++GlobalConfig.eventIndex;
		JSONObject jObj = JsonConverter.errorToJson(entity);
		Logger.info("Collector", "add error :" + jObj);

		if (jObj != null) {
			CacheFiles.writeToFile(context, "," + jObj.toString(),
					CacheFiles.getErrorCacheName(), true);
		}

	}

	public static String getBootCacheName() {
		return "iFlyCollectorBootCache";
	}

	public static String getCloseCacheName() {
		return "iFlyCollectorCloseCache";
	}

	public static String getErrorCacheName() {
		return "iFlyCollectorErrorCache";
	}

	/**
	 * 在线配置文件
	 * 
	 * @param appContext
	 * @return
	 */
	public static SharedPreferences getOnlineConfigPrefs(Context appContext) {
		return appContext.getSharedPreferences("iFlyCollectorOnlineConfig",
				Context.MODE_PRIVATE);
	}

	/**
	 * Deletes the four upload caches; the temp event cache is left in place.
	 */
	public static void clearAllCaches(Context context) {
		CacheFiles.deleteFile(context, CacheFiles.getBootCacheName());
		CacheFiles.deleteFile(context, CacheFiles.getEventCacheName());
		CacheFiles.deleteFile(context, CacheFiles.getErrorCacheName());
		CacheFiles.deleteFile(context, CacheFiles.getCloseCacheName());

	}

	/**
	 * 写数据至文件
	 * 
	 * @param file
	 * @param data
	 * @param append
	 *            true追加，false覆盖
	 */
	private static void writeStringToFile(File file, String data,
			boolean append) {
		// An IOException is wrapped in a RuntimeException so mergeLastSession can detect the
		// failure and keep the temp file.
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(data);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			DeviceUtil.closeQuietly(writer);
		}
	}

	private static final String TEMP_EVENT_CACHE_NAME = "iFlyCollectorTempEventCache";

	private static String getTempEventCacheName() {
		return TEMP_EVENT_CACHE_NAME;
	}

	/**
	 * 获取系统配置prefs
	 */
	public static SharedPreferences getSystemConfigPrefs(Context context) {
		return context.getSharedPreferences("iFlyCollectorSystemConfig",
				Context.MODE_PRIVATE);
	}

	/**
	 * 当前未结束的event加入cache中，防止杀进程
	 */
	public static void cacheTempEvents(Context context,
			Map<String, EventEntity> map) {
		// The temp file is overwritten, not appended, so after a write it holds only the current
		// in-progress set. If every entity fails to serialize, nothing is written and the previous
		// temp file stays.
		if (map != null && !map.isEmpty()) {
			final StringBuilder sb = new StringBuilder();
			final Set<Entry<String, EventEntity>> set = map.entrySet();
			for (Entry<String, EventEntity> e : set) {
				EventEntity entity = e.getValue();
				JSONObject jObj = JsonConverter.toJson(entity);
				if (jObj != null) {
					sb.append(",");
					sb.append(jObj.toString());
				}
			}

			if (sb.length() > 0) {
				CacheFiles.writeToFile(context, sb.toString(),
						CacheFiles.getTempEventCacheName(), false);
			}
		} else {
			// 如果map为空，需要将最后的缓存文件删除防止重复计算
			Logger.debug("Collector", "temp event map is empty, delete cache");
			CacheFiles.deleteFile(context, CacheFiles.getTempEventCacheName());
		}
	}

	/**
	 * merge上次会话中保存中未结束的event，防止应用crash导致事件丢失
	 */
	public static void mergeLastSession(Context context) {
		// The temp content already carries leading commas, so appending it to the event cache
		// keeps the comma-separated record format. The temp file is deleted only after the append
		// succeeds; on failure it is kept and the method returns early.
		String content = CacheFiles.readFile(context,
				CacheFiles.getTempEventCacheName());
		if (!TextUtils.isEmpty(content)) {
			Logger.debug("Collector", "merge unfinished events of last session " + content);
			try {
				writeStringToFile(new File(context.getFilesDir(),
						CacheFiles.getEventCacheName()), content, true);
			} catch (RuntimeException e) {
				Logger.error("Collector", "merge last session error.");
				return;
			}
			CacheFiles.deleteFile(context, CacheFiles.getTempEventCacheName());
		}
	}
}
