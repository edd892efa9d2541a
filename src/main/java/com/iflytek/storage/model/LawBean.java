/*
 * Stores one law text as a Realm object keyed by the string lawID, with a title, content, version
 * and update flag, all as strings. Each getter and setter goes through its realmGet$ or realmSet$
 * method, which a managed proxy overrides to read and write the database. Callers must therefore
 * use these methods rather than the fields.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_iflytek_storage_model_LawBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class LawBean extends RealmObject implements com_iflytek_storage_model_LawBeanRealmProxyInterface {
	/**
	 * Only a generated proxy instance has its object context injected. A LawBean created by the
	 * caller stays unmanaged until it is copied into a Realm.
	 */
	public LawBean() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	public String getLawID() {
		return realmGet$lawID();
	}
	public void setLawID(String lawID) {
		realmSet$lawID(lawID);
	}
	public String getTitle() {
		return realmGet$title();
	}
	public void setTitle(String title) {
		realmSet$title(title);
	}
	public String getContent() {
		return realmGet$content();
	}
	public void setContent(String content) {
		realmSet$content(content);
	}
	public String getVersion() {
		return realmGet$version();
	}
	public void setVersion(String version) {
		realmSet$version(version);
	}
	public String getNeedUpdate() {
		return realmGet$needUpdate();
	}
	public void setNeedUpdate(String needUpdate) {
		realmSet$needUpdate(needUpdate);
	}
	/**
	 * Realm keeps this key unique, so lawID is what identifies a stored law.
	 */
	@PrimaryKey
	private String lawID;
	private String title;
	private String content;
	private String version;
	private String needUpdate;
	@Override
	public String realmGet$content() {
		return content;
	}
	@Override
	public String realmGet$lawID() {
		return lawID;
	}
	@Override
	public String realmGet$needUpdate() {
		return needUpdate;
	}
	@Override
	public String realmGet$title() {
		return title;
	}
	@Override
	public String realmGet$version() {
		return version;
	}
	@Override
	public void realmSet$content(String content) {
		this.content=content;
	}
	@Override
	public void realmSet$lawID(String lawID) {
		this.lawID=lawID;
	}
	@Override
	public void realmSet$needUpdate(String needUpdate) {
		this.needUpdate=needUpdate;
	}
	@Override
	public void realmSet$title(String title) {
		this.title=title;
	}
	@Override
	public void realmSet$version(String version) {
		this.version=version;
	}
}
