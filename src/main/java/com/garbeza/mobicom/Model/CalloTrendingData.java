/*
 * Keeps one in-memory set of trending voices, tricks and intros, with their count, the requested
 * language and a pending version, shared by the whole process through getInstance. The eager
 * static instance and the private constructor make every caller see the same object. The list
 * setters store the caller's list itself, so later changes the caller makes to that list show here
 * too.
 */
package com.garbeza.mobicom.Model;

import java.util.ArrayList;

/**
 * Process-wide holder of the trending items that CalloAppDataParser reads from a reply. It lives in
 * memory only.
 */
public class CalloTrendingData {

    private static final CalloTrendingData instance = new CalloTrendingData();

    private boolean trendingItemVisible;
    private String requestedLanguage;
    private int pending_version;
    /**
     * Kept apart from the lists' sizes; setTrendingItemCount does not check it against them.
     */
    private int trendingItemCount;
    /**
     * The lists start empty, so a reader before the first parse sees empty lists rather than null,
     * unless a setter is later given null.
     */
    private ArrayList<CalloVoiceData> mTrendingVoiceList = new ArrayList<>();
    private ArrayList<CalloTricksData> mTrendingTricksList = new ArrayList<>();
    private ArrayList<CalloVoiceIntroData> mTrendingIntrosList = new ArrayList<>();

    private CalloTrendingData() {
    }

    public static CalloTrendingData getInstance() {
        return instance;
    }

    /**
     * While a trending item is on screen, the parser leaves the lists as they are.
     */
    public boolean isTrendingItemVisible() {
        return trendingItemVisible;
    }

    public void setRequestedLanguage(String requestedLanguage) {
        this.requestedLanguage = requestedLanguage;
    }

    public void setPending_version(int pending_version) {
        this.pending_version = pending_version;
    }

    public int getTrendingItemCount() {
        return trendingItemCount;
    }

    public void setTrendingItemCount(int trendingItemCount) {
        this.trendingItemCount = trendingItemCount;
    }

    public void setmTrendingVoiceList(ArrayList<CalloVoiceData> mTrendingVoiceList) {
        this.mTrendingVoiceList = mTrendingVoiceList;
    }

    public void setmTrendingTricksList(ArrayList<CalloTricksData> mTrendingTricksList) {
        this.mTrendingTricksList = mTrendingTricksList;
    }

    public void setmTrendingIntrosList(ArrayList<CalloVoiceIntroData> mTrendingIntrosList) {
        this.mTrendingIntrosList = mTrendingIntrosList;
    }
}
