/*
 * Settings contract: typed values stored and read by key, with zero-like defaults when none is
 * given. It also covers single objects stored under a key and a separate object store addressed by
 * both key and cache name.
 */
package com.iflytek.storage.sp;

/**
 * 设置存取接口
 */
public interface ISettings
{
	/**
	 * True when any value, of any type, is stored under the key.
	 */
	boolean isSetted(String key);

	void setSetting(String key, boolean value);

	void setSetting(String key, int value);

	void setSetting(String key, float value);

	void setSetting(String key, long value);

	void setSetting(String key, String value);

	boolean getBoolean(String key);

	boolean getBoolean(String key, boolean defaultValue);

	int getInt(String key);

	int getInt(String key, int defaultValue);

	float getFloat(String key);

	float getFloat(String key, float defaultValue);

	long getLong(String key);

	long getLong(String key, long defaultValue);

	String getString(String key);

	String getString(String key, String defaultValue);

	void saveObject(String key, Object value);

	Object readObject(String key);

	void clearObject(String key);

	void removeSetting(String key);

	void saveObjectToCache(String key, Object object);

	/**
	 * The cache name is passed explicitly. In SettingsImpl it names the cache subdirectory, so it
	 * must match the store that saved the object.
	 */
	Object getObjectByCache(String key, String cacheName);
}
