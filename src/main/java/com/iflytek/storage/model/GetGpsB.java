/*
 * Holds one GPS-related record as a Realm object keyed by the string gpsID, with a user id, a
 * validity flag, an update flag and a version, all kept as strings. The getters and setters call
 * the realmGet$ and realmSet$ methods, so a managed proxy instance can send them to the database
 * instead of the fields.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_iflytek_storage_model_GetGpsBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class GetGpsB extends RealmObject implements com_iflytek_storage_model_GetGpsBRealmProxyInterface {
	
	public GetGpsB() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	/**
	 * getId and setId read and write gpsID, which is the primary key; there is no field called id.
	 */
	public String getId() {
		return realmGet$gpsID();
	}
	public void setId(String id) {
		this.realmSet$gpsID(id);
	}
	public String getUserID() {
		return realmGet$userID();
	}
	public void setUserID(String userID) {
		this.realmSet$userID(userID);
	}
	public String getIsValid() {
		return realmGet$isValid();
	}
	public void setIsValid(String isValid) {
		this.realmSet$isValid(isValid);
	}
	public String getNeedUpdate() {
		return realmGet$needUpdate();
	}
	public void setNeedUpdate(String needUpdate) {
		this.realmSet$needUpdate(needUpdate);
	}
	public String getVersion() {
		return realmGet$version();
	}
	public void setVersion(String version) {
		this.realmSet$version(version);
	}
	
	/**
	 * Realm keeps primary keys unique, so two objects saved with the same gpsID can't exist as
	 * separate rows.
	 */
	@PrimaryKey
	private String gpsID;
	private String userID;
	/**
	 * The flags and the version are free-form strings, and nothing here checks their values.
	 */
	private String isValid;
	private String needUpdate;
	private String version;
	@Override
	public String realmGet$gpsID() {
		return gpsID;
	}
	@Override
	public String realmGet$isValid() {
		return isValid;
	}
	@Override
	public String realmGet$needUpdate() {
		return needUpdate;
	}
	@Override
	public String realmGet$userID() {
		return userID;
	}
	@Override
	public String realmGet$version() {
		return version;
	}
	@Override
	public void realmSet$gpsID(String gpsID) {
		this.gpsID=gpsID;
	}
	@Override
	public void realmSet$isValid(String isValid) {
		this.isValid=isValid;
	}
	@Override
	public void realmSet$needUpdate(String needUpdate) {
		this.needUpdate=needUpdate;
	}
	@Override
	public void realmSet$userID(String userID) {
		this.userID=userID;
	}
	@Override
	public void realmSet$version(String version) {
		this.version=version;
		
	}
}
