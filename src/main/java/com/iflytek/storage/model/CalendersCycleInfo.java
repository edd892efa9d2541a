/*
 * Stores one integer cycle value under an integer id as a Realm object. The public getter and
 * setter go through the realmGet$ and realmSet$ methods, so on a managed instance the generated
 * proxy reads and writes the database rather than the plain fields.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_iflytek_storage_model_CalendersCycleInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CalendersCycleInfo extends RealmObject
		implements com_iflytek_storage_model_CalendersCycleInfoRealmProxyInterface {
	public int getCycle() {
		return realmGet$Cycle();
	}

	public void setCycle(int cycle) {
		this.realmSet$Cycle(cycle);
	}
	
	
	/**
	 * Realm uses the field name, capital letter included, as the stored column name, so renaming
	 * it changes the schema.
	 */
	private int Cycle;
	
    @PrimaryKey
    private int id;

	public CalendersCycleInfo() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }



	@Override
	public int realmGet$Cycle() {
		return Cycle;
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$Cycle(int Cycle) {
		this.Cycle=Cycle;
	}

	@Override
	public void realmSet$id(int id) {
		this.id=id;
	}
}
