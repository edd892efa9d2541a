/*
 * Carries one staff hit from a search reply, and Gson fills each field from the key named beside
 * it. Three match ranges cover name, alias and position. Each start and end is -1 at construction
 * and keeps that value when the reply leaves the key out, since Gson keeps initializers when it
 * uses the implicit no-argument constructor. The text fields have no default and are null when
 * their keys are missing. The setters let code fill any field, the ranges included.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member found by a search, with where the keyword matched (-1 for no match).
 */
public class SearchStaffInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * alias is null when the reply has none, while the alias range still reads -1.
     */
    @SerializedName("alias")
    private String alias;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("depart_name")
    private String departName;
    @SerializedName("position")
    private String position;
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * executive and count are primitives, so a missing key gives false and 0, which look the same
     * as a real false or zero.
     */
    @SerializedName("executive")
    private boolean executive;
    @SerializedName("count")
    private int count;
    /**
     * Start and end come from separate keys, so one can be set while the other stays -1; read them
     * as a pair.
     */
    @SerializedName("name_match_start")
    private int nameMatchStart = -1;
    @SerializedName("name_match_end")
    private int nameMatchEnd = -1;
    /**
     * The alias range is kept apart from the name range, so a hit can match on name, alias,
     * position or any mix of them.
     */
    @SerializedName("alias_match_start")
    private int aliasMatchStart = -1;
    @SerializedName("alias_match_end")
    private int aliasMatchEnd = -1;
    @SerializedName("position_match_start")
    private int positionMatchStart = -1;
    @SerializedName("position_match_end")
    private int positionMatchEnd = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    public int getAliasMatchStart() {
        return aliasMatchStart;
    }

    public void setAliasMatchStart(int aliasMatchStart) {
        this.aliasMatchStart = aliasMatchStart;
    }

    public int getAliasMatchEnd() {
        return aliasMatchEnd;
    }

    public void setAliasMatchEnd(int aliasMatchEnd) {
        this.aliasMatchEnd = aliasMatchEnd;
    }

    public int getPositionMatchStart() {
        return positionMatchStart;
    }

    public void setPositionMatchStart(int positionMatchStart) {
        this.positionMatchStart = positionMatchStart;
    }

    public int getPositionMatchEnd() {
        return positionMatchEnd;
    }

    public void setPositionMatchEnd(int positionMatchEnd) {
        this.positionMatchEnd = positionMatchEnd;
    }
}
