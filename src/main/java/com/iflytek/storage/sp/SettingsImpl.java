/*
 * Every setter commits with apply, so the value is visible to later reads at once while the disk
 * write happens in the background. The single-argument getters default to false, 0, 0f, 0L or
 * null. Object methods use Java serialization: saveObject keeps the bytes as Base64 text under the
 * key, and saveObjectToCache writes them to a file named after the key. Failures while serializing
 * or deserializing are printed and swallowed; writes then store nothing, and reads return null.
 */
package com.iflytek.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 设置的真实实现：值存在以 name 命名的 SharedPreferences 中；对象序列化后以 Base64 存入，
 * 文件缓存的对象存在缓存目录下以 name 命名的子目录里。
 */
public class SettingsImpl implements ISettings
{
	private final Context mContext;
	private final String mName;
	private final SharedPreferences mPreferences;

	public SettingsImpl(Context context, String name)
	{
		mContext = context;
		mName = name;
		// MODE_PRIVATE keeps the file readable only by this app.
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean isSetted(String key)
	{
		return mPreferences.contains(key);
	}

	public void setSetting(String key, boolean value)
	{
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public void setSetting(String key, int value)
	{
		mPreferences.edit().putInt(key, value).apply();
	}

	public void setSetting(String key, float value)
	{
		mPreferences.edit().putFloat(key, value).apply();
	}

	public void setSetting(String key, long value)
	{
		mPreferences.edit().putLong(key, value).apply();
	}

	public void setSetting(String key, String value)
	{
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key)
	{
		return mPreferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return mPreferences.getBoolean(key, defaultValue);
	}

	public int getInt(String key)
	{
		return mPreferences.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue)
	{
		return mPreferences.getInt(key, defaultValue);
	}

	public float getFloat(String key)
	{
		return mPreferences.getFloat(key, 0f);
	}

	public float getFloat(String key, float defaultValue)
	{
		return mPreferences.getFloat(key, defaultValue);
	}

	public long getLong(String key)
	{
		return mPreferences.getLong(key, 0L);
	}

	public long getLong(String key, long defaultValue)
	{
		return mPreferences.getLong(key, defaultValue);
	}

	public String getString(String key)
	{
		return mPreferences.getString(key, null);
	}

	public String getString(String key, String defaultValue)
	{
		return mPreferences.getString(key, defaultValue);
	}

	public void saveObject(String key, Object value)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The value must be Serializable; otherwise the exception is caught and any earlier
			// value under the key is kept.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream into bytes, so it must happen before toByteArray
			// is read.
			out.close();
			// The object is stored as an ordinary string, so getString on this key returns the
			// Base64 text.
			setSetting(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Object readObject(String key)
	{
		String value = getString(key);
		if (value == null)
		{
			return null;
		}
		try
		{
			// Corrupt text, or a saved class that no longer deserializes, ends in the catch block
			// and returns null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			try
			{
				return in.readObject();
			} finally
			{
				in.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void clearObject(String key)
	{
		// Objects live in the same preferences as plain values, so clearing one is just removing
		// its key.
		removeSetting(key);
	}

	public void removeSetting(String key)
	{
		mPreferences.edit().remove(key).apply();
	}

	public void saveObjectToCache(String key, Object object)
	{
		// The files live in the app cache directory, which the system may clear; getObjectByCache
		// then returns null.
		File dir = new File(mContext.getCacheDir(), mName);
		dir.mkdirs();
		try
		{
			// The key is used directly as the file name, and a later save under the same key
			// overwrites the file.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			try
			{
				out.writeObject(object);
			} finally
			{
				out.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Object getObjectByCache(String key, String cacheName)
	{
		File file = new File(new File(mContext.getCacheDir(), cacheName), key);
		if (!file.exists())
		{
			return null;
		}
		try
		{
			FileInputStream fileIn = new FileInputStream(file);
			try
			{
				ObjectInputStream in = new ObjectInputStream(fileIn);
				return in.readObject();
			} finally
			{
				// Closing the file stream is enough here because the object stream only reads
				// through it.
				fileIn.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
