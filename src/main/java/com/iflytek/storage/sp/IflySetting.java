package com.iflytek.storage.sp;

import android.content.Context;

/**
 * 代理设置模块
 */
public final class IflySetting implements ISettings
{
	/**
	 * 单例对象
	 */
	private static IflySetting mInstance = null;
	/**
	 * 真实设置对象
	 */
	private ISettings mSettings;
	
	/**
	 * 创建代理对象
	 * @param context
	 * 上下文
	 */
	private IflySetting(Context context)
	{
		// Every IflySetting shares one store named "iflysse_settings". This is separate from the
		// per-account stores of UserIflySetting.
		mSettings=new SettingsImpl(context, "iflysse_settings");
	}

	/**
	 * @Description : 获取单例
	 * @param context
	 * 上下文
	 * @return
	 * @Exception : 无
	 */
	synchronized static public IflySetting createInstance(Context context)
	{	
		// Only the first call builds the instance, so later calls ignore their context and return
		// the same object. The method is synchronized so two concurrent first calls cannot build
		// two instances.
		if(mInstance == null)
		{
			// The application context is kept so the long-lived singleton does not hold on to an
			// Activity or other short-lived context.
			mInstance = new IflySetting(context.getApplicationContext());
		}
		return mInstance;	
	}
	
	/**
	 * @Description : 获取单例设置对象 (未创建时返回 null)
	 * @return
	 * @Exception : 无
	 */
	static public IflySetting getInstance()
	{	
		// Returns null until createInstance has run at least once, so callers must create the
		// instance first.
		return mInstance;	
		
	}
	/**
	 * 是否设置过
	 * 
	 * @param key
	 *            设置键
	 * @return 是/否
	 */	
	public boolean isSetted(String key)
	{
		return mSettings.isSetted(key);
	}

	/**
	 * 设置设置值
	 * 
	 * @param key
	 *            设置键
	 * @param value
	 *            设置值
	 */
	public void setSetting(String key, boolean value)
	{
		mSettings.setSetting(key, value);
	}

	/**
	 * 设置设置值
	 * 
	 * @param key
	 *            设置键
	 * @param value
	 *            设置值
	 */
	public void setSetting(String key, int value)
	{
		mSettings.setSetting(key, value);
	}

	/**
	 * 设置设置值
	 * 
	 * @param key
	 *            设置键
	 * @param value
	 *            设置值
	 */
	public void setSetting(String key, float value)
	{
		mSettings.setSetting(key, value);
	}

	/**
	 * 设置设置值
	 * 
	 * @param key
	 *            设置键
	 * @param value
	 *            设置值
	 */
	public void setSetting(String key, long value)
	{
		mSettings.setSetting(key, value);
	}

	/**
	 * 设置设置值
	 * 
	 * @param key
	 *            设置键
	 * @param value
	 *            设置值
	 */
	public void setSetting(String key, String value)
	{
		mSettings.setSetting(key, value);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @return 设置值
	 */
	public boolean getBoolean(String key)
	{
		// An unset key yields false here without asking the store.
		return isSetted(key) ? mSettings.getBoolean(key) : false;
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @param defaultValue
	 *            默认值
	 * @return 设置值
	 */
	public boolean getBoolean(String key, boolean defaultValue)
	{
		// Unlike the single-argument form, this goes straight to the store, which applies
		// defaultValue itself.
		return mSettings.getBoolean(key, defaultValue);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @return 设置值
	 */
	public int getInt(String key)
	{
		return mSettings.getInt(key);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @param defaultValue
	 *            默认值
	 * @return 设置值
	 */
	public int getInt(String key, int defaultValue)
	{
		// An unset key returns defaultValue before the store is consulted. A set key still passes
		// defaultValue through to the store.
		return isSetted(key) ? mSettings.getInt(key, defaultValue)
				: defaultValue;
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @return 设置值
	 */
	public float getFloat(String key)
	{
		return mSettings.getFloat(key);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @param defaultValue
	 *            默认值
	 * @return 设置值
	 */
	public float getFloat(String key, float defaultValue)
	{
		return mSettings.getFloat(key, defaultValue);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @return 设置值
	 */
	public long getLong(String key)
	{
		return mSettings.getLong(key);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @param defaultValue
	 *            默认值
	 * @return 设置值
	 */
	public long getLong(String key, long defaultValue)
	{
		return mSettings.getLong(key, defaultValue);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @return 设置值
	 */
	public String getString(String key)
	{
		return mSettings.getString(key);
	}

	/**
	 * 获取设置值
	 * 
	 * @param key
	 *            设置键
	 * @param defaultValue
	 *            默认值
	 * @return 设置值
	 */
	public String getString(String key, String defaultValue)
	{
		return mSettings.getString(key, defaultValue);
	}

	/**
	 * 保存对象
	 * 
	 * @param key
	 *            对象对应键
	 * @param value
	 *            用于保存的对象
	 */
	public void saveObject(String key, Object value)
	{
		mSettings.saveObject(key, value);
	}

	/**
	 * 读取对象
	 * 
	 * @param key
	 *            对象对应键
	 * @return 读取的对象
	 */
	public Object readObject(String key)
	{
		return mSettings.readObject(key);
	}

	/**
	 * 清除对象缓存
	 * 
	 * @param key
	 */
	public void clearObject(String key)
	{
		mSettings.clearObject(key);
	}

	@Override
	public void removeSetting(String key)
	{
		mSettings.removeSetting(key);
	}
	
	/**
	 * 使用文件系统对象缓存
	 * @param key
	 * 缓存键名
	 * @param object
	 * 缓存对象
	 */
	public void saveObjectToCache(String key, Object object)
	{
		mSettings.saveObjectToCache(key, object);
		
	}

	/**
	 * 获取缓存对象
	 * @param key
	 * 缓存键名
	 * @param cacheName
	 * 缓存目录名称
	 * @return 缓存对象
	 */
	public Object getObjectByCache(String key, String cacheName)
	{
		return mSettings.getObjectByCache(key, cacheName);
	}

}
