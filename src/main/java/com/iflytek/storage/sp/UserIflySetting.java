/*
 * Keeps one process-wide settings store per logged-in account and forwards every ISettings call to
 * a SettingsImpl named after that account. createInstance builds or swaps the shared instance, and
 * getInstance falls back to building one from the first UserInfo row in the default Realm. Only
 * getBoolean(key) and getInt(key, default) check isSetted before reading. Every other read or
 * write goes straight to the wrapped store.
 */
package com.iflytek.storage.sp;

import android.content.Context;

import com.iflytek.App;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

public final class UserIflySetting implements ISettings
{
	/**
	 * The shared instance is replaced, not cleared, when the account changes. Code still holding
	 * an older reference keeps reading and writing the previous account's store.
	 */
	private static UserIflySetting mInstance = null;

	private ISettings mSettings;

	/**
	 * createInstance calls equals on this value, so it must be non-null once an instance exists.
	 */
	private final String mAccount;

	/**
	 * 创建代理对象
	 * @param context
	 */
	private UserIflySetting(Context context,String account)
	{
		// The account string is the store name, so each account gets its own values, separate from
		// the fixed-name store used by IflySetting.
		mSettings=new SettingsImpl(context,account);
		mAccount = account;
	}

	/**
	 * The method is synchronized on the class, so concurrent callers cannot build two instances.
	 * Only the application context is kept, so the instance does not hold the caller's own
	 * context.
	 */
	synchronized static public UserIflySetting createInstance(Context context,String account)
	{
		// A call with another account (the next user's login) replaces the instance.
		if (mInstance == null || !mInstance.mAccount.equals(account))
		{
			mInstance = new UserIflySetting(context.getApplicationContext(), account);
		}
		return mInstance;
	}

	static public UserIflySetting getInstance()
	{
		// 未创建时使用数据库中第一个用户的账号创建
		if(mInstance == null) {
			Realm realm = Realm.getDefaultInstance();
			RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
			// first() fails on an empty result, so at least one UserInfo must be stored before
			// this fallback runs. If it fails, realm.close() below is never reached.
			UserInfo userInfo = results.first();
			// The account is read while the Realm is still open, because a managed UserInfo cannot
			// be accessed after its Realm is closed.
			mInstance = UserIflySetting.createInstance(App.getAppContext(), userInfo.getUserAccount());
			realm.close();
		}
		return mInstance;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#isSetted(java.lang.String)
	 */
	public boolean isSetted(String key)
	{
		return mSettings.isSetted(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#setSetting(java.lang.String,
	 * boolean)
	 */
	public void setSetting(String key, boolean value)
	{
		mSettings.setSetting(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#setSetting(java.lang.String, int)
	 */
	public void setSetting(String key, int value)
	{
		mSettings.setSetting(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#setSetting(java.lang.String, float)
	 */
	public void setSetting(String key, float value)
	{
		mSettings.setSetting(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#setSetting(java.lang.String, long)
	 */
	public void setSetting(String key, long value)
	{
		mSettings.setSetting(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#setSetting(java.lang.String,
	 * java.lang.String)
	 */
	public void setSetting(String key, String value)
	{
		mSettings.setSetting(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getBoolean(java.lang.String)
	 */
	public boolean getBoolean(String key)
	{
		// A missing key yields false without reading the store. For example, an unset "x" gives
		// false.
		return isSetted(key) ? mSettings.getBoolean(key) : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getBoolean(java.lang.String,
	 * boolean)
	 */
	public boolean getBoolean(String key, boolean defaultValue)
	{
		return mSettings.getBoolean(key, defaultValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getInt(java.lang.String)
	 */
	public int getInt(String key)
	{
		// This getter has no isSetted check, so a missing key gives whatever SettingsImpl returns.
		return mSettings.getInt(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getInt(java.lang.String, int)
	 */
	public int getInt(String key, int defaultValue)
	{
		// A missing key returns defaultValue directly. For example, getInt("n", 5) with no "n"
		// stored gives 5.
		return isSetted(key) ? mSettings.getInt(key, defaultValue)
				: defaultValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getFloat(java.lang.String)
	 */
	public float getFloat(String key)
	{
		return mSettings.getFloat(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getFloat(java.lang.String, float)
	 */
	public float getFloat(String key, float defaultValue)
	{
		return mSettings.getFloat(key, defaultValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getLong(java.lang.String)
	 */
	public long getLong(String key)
	{
		return mSettings.getLong(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getLong(java.lang.String, long)
	 */
	public long getLong(String key, long defaultValue)
	{
		return mSettings.getLong(key, defaultValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getString(java.lang.String)
	 */
	public String getString(String key)
	{
		return mSettings.getString(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#getString(java.lang.String,
	 * java.lang.String)
	 */
	public String getString(String key, String defaultValue)
	{
		return mSettings.getString(key, defaultValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#saveObject(java.lang.String,
	 * java.lang.Object)
	 */
	public void saveObject(String key, Object value)
	{
		mSettings.saveObject(key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#readObject(java.lang.String)
	 */
	public Object readObject(String key)
	{
		return mSettings.readObject(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.storage.sp.ISettings#clearObject(java.lang.String)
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
	
	@Override
	public void saveObjectToCache(String key, Object object)
	{
		// Cached objects go to the wrapped store, so they belong to the current account.
		mSettings.saveObjectToCache(key, object);		
	}

	@Override
	public Object getObjectByCache(String key, String cacheName)
	{
		return mSettings.getObjectByCache(key, cacheName);
	}

}
