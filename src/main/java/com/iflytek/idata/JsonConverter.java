/*
 * Converts collector entities to JSON objects with short keys for the cache files, and rebuilds
 * the cache files into one upload package. Each converter returns null on JSONException, and the
 * cache writers skip a null result. buildCachePackage reads the four comma-prefixed cache files
 * through readCacheArray and groups them under boot, close, event and error.
 */
package com.iflytek.idata;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.idata.entity.BootEntity;
import com.iflytek.idata.entity.CloseEntity;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

	/**
	 * sid, id, ts, type and index are put unconditionally, but org.json removes a key put with a
	 * null value, so a null sid or id is absent. Optional strings appear only when non-empty, and
	 * dur only when positive, so a zero-length event carries no dur.
	 */
	public static JSONObject toJson(EventEntity entity) {
		try {
			JSONObject jObj = new JSONObject();

			jObj.put("sid", entity.sid);
			jObj.put("id", entity.idString);
			jObj.put("ts", entity.startTp);
			if (!TextUtils.isEmpty(entity.extString)) {
				jObj.put("ext", entity.extString);
			}

			// udMap is copied key by key into a nested udmap object.
			if (entity.udMap != null) {
				JSONObject dataMapObj = new JSONObject();
				Set<Map.Entry<String, String>> entrySet = entity.udMap
						.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					dataMapObj.put(entry.getKey(), entry.getValue());
				}

				jObj.put("udmap", dataMapObj);
			}

			jObj.put("type", entity.type);
			if (!TextUtils.isEmpty(entity.mid)) {
				jObj.put("mid", entity.mid);
			}
			if (!TextUtils.isEmpty(entity.oid)) {
				jObj.put("oid", entity.oid);
			}
			if (!TextUtils.isEmpty(entity.uid)) {
				jObj.put("uid", entity.uid);
			}
			if (entity.durationLong > 0) {
				jObj.put("dur", entity.durationLong);
			}
			jObj.put("index", entity.index);

			return jObj;
		} catch (JSONException e) {
			Logger.error("Collector", "event format error");
			return null;
		}
	}

	public static JSONObject errorToJson(ErrorEntity entity) {
		try {
			JSONObject jObj = new JSONObject();

			jObj.put("sid", entity.sid);
			jObj.put("ts", entity.startTp);
			jObj.put("msg", entity.msg);
			jObj.put("app_ver", entity.appver);
			jObj.put("type", entity.errorType);
			jObj.put("os_release", entity.apiLevel);
			jObj.put("app_ver_code", entity.appVerCode);
			jObj.put("process", entity.processName);
			if (!TextUtils.isEmpty(entity.uid)) {
				jObj.put("uid", entity.uid);
			}
			if (!TextUtils.isEmpty(entity.errorLabel)) {
				jObj.put("label", entity.errorLabel);
			}
			jObj.put("index", entity.index);

			// Device state is grouped under a nested status object rather than at the top level.
			JSONObject statusObj = new JSONObject();
			statusObj.put("ram", entity.ramSize);
			statusObj.put("rom", entity.romSize);
			statusObj.put("foreground", entity.foreground);
			statusObj.put("network", entity.networkState);

			jObj.put("status", statusObj);

			return jObj;
		} catch (JSONException e) {
			Logger.error("Collector", "convert error to Json error.");
			return null;
		}
	}

	/**
	 * parseParams 解析http头参数 格式为key=value 多个参数由逗号分隔
	 * 
	 * @param params
	 * @return
	 */
	public static Map<String, String> parseParams(String params) {
		// Splits on commas, then splits each piece at its first '='. Pieces without '=' or with an
		// empty key are skipped, and later duplicate keys overwrite earlier ones, so
		// "a=1,b=x=y,=z,c" yields {a=1, b=x=y}. Null input makes split throw, which is caught, and
		// null is returned.
		try {
			Map<String, String> headerParams = new HashMap<String, String>();
			String[] values = params.split(",");
			for (String value : values) {
				int p = value.indexOf("=");
				if (p > 0 && p < value.length()) {
					String key = value.substring(0, p);
					String v = value.substring(p + 1);
					headerParams.put(key, v);
				}
			}

			return headerParams;

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	public static JSONObject closeToJson(CloseEntity entity) {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("sid", entity.sid);
			jObj.put("ts", entity.endTp);
			jObj.put("dur", entity.durationLong);
			return jObj;
		} catch (JSONException e) {
			Logger.error("Collector", "close entity format error");
			return null;
		}
	}

	public static JSONObject bootToJson(BootEntity entity) {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("sid", entity.sidString);
			jObj.put("ts", entity.tsLong);
			jObj.put("lat", entity.lat);
			jObj.put("lng", entity.lng);
			return jObj;
		} catch (JSONException e) {
			Logger.error("Collector", "close entity format error");
			return null;
		}
	}

	public static JSONObject buildCachePackage(Context context) {
		// Only reads the caches and never deletes them.
		JSONObject jObj = new JSONObject();
		JSONArray bootArray = readCacheArray(context,
				CacheFiles.getBootCacheName());
		JSONArray eventArray = readCacheArray(context,
				CacheFiles.getEventCacheName());
		JSONArray closeArray = readCacheArray(context,
				CacheFiles.getCloseCacheName());
		JSONArray errorArray =  readCacheArray(context,
				CacheFiles.getErrorCacheName());
		try {
			if (bootArray != null) {
				jObj.put("boot", bootArray);
			}

			if (closeArray != null) {
				jObj.put("close", closeArray);
			}

			if (eventArray != null) {
				jObj.put("event", eventArray);
			}
			
			if (errorArray != null) {
				jObj.put("error", errorArray);
			}
		} catch (JSONException e) {
			Logger.error("Collector", "package json error!");
			return null;
		}

		// Returns null when no cache held any record, so an empty package is never produced.
		if (jObj.length() == 0) {
			return null;
		} else {
			return jObj;
		}

	}

	/**
	 * readCacheArray 读取缓存中的事件并转化为JSONarray
	 * 
	 * @param context
	 * @param fileName
	 *            缓存文件名
	 */
	private static JSONArray readCacheArray(Context context, String fileName) {
		JSONArray array = null;
		String str;
		try {
			str = CacheFiles.readFile(context, fileName);

			// A file reads as ",{..},{..}", and dropping the first comma and adding brackets gives
			// "[{..},{..}]". A missing file, a lone comma or content that fails to parse leaves
			// the result null, and that section is then left out of the package.
			if (str != null && str.length() > 1) {
				str = '[' + str.substring(1) + ']';
				array = new JSONArray(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}
}
