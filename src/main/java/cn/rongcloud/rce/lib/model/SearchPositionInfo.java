/*
 * Groups staff hits under one matched position. Gson fills position, staff count and the match
 * range from the reply. addSearchStaffInfos appends to two lists that are kept side by side.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A position (duty) found by a search, with the staff holding it.
 */
public class SearchPositionInfo {
    @SerializedName("position")
    private String position;
    @SerializedName("staff_count")
    private int staffCount;
    /**
     * Both match fields start at -1 and keep it when the reply omits their keys.
     */
    @SerializedName("position_match_start")
    private int positionMatchStart = -1;
    @SerializedName("position_match_end")
    private int positionMatchEnd = -1;
    private ArrayList<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
    private ArrayList<String> searchStaffIds = new ArrayList<>();

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStaffCount() {
        return staffCount;
    }

    public void setStaffCount(int staffCount) {
        this.staffCount = staffCount;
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

    public ArrayList<SearchStaffInfo> getSearchStaffInfos() {
        return searchStaffInfos;
    }

    public void setSearchStaffInfos(ArrayList<SearchStaffInfo> searchStaffInfos) {
        this.searchStaffInfos = searchStaffInfos;
    }

    public ArrayList<String> getSearchStaffIds() {
        return searchStaffIds;
    }

    public void setSearchStaffIds(ArrayList<String> searchStaffIds) {
        this.searchStaffIds = searchStaffIds;
    }

    /**
     * Each call adds one hit to the info list and its id to the id list, so index i of one matches
     * index i of the other. The setters replace one list without touching the other, which breaks
     * that pairing.
     */
    public void addSearchStaffInfos(SearchStaffInfo searchStaffInfo) {
        searchStaffInfos.add(searchStaffInfo);
        searchStaffIds.add(searchStaffInfo.getId());
    }
}
