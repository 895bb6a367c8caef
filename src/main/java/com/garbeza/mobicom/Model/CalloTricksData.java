/*
 * Carries one trick's catalogue entry (name, ids, price, like state, image and audio links) as a
 * mutable bean with a getter and setter per field; CalloTrendingData keeps lists of these. Every
 * field is a String and none is checked, so numbers and flags arrive as text and any field may be
 * null.
 */
package com.garbeza.mobicom.Model;

/**
 * A prank of the catalogue, as stored in the CalloTricksData table.
 */
public class CalloTricksData {
    private String trick_name;
    /**
     * Uid and code are separate fields; nothing here ties one to the other or makes either unique.
     */
    private String trick_uid;
    private String trick_code;
    private String trick_type;
    /**
     * The price and its currency are two text fields, so a price is read together with
     * trick_default_price_currency and parsed by the caller; an unset price is null, not zero.
     */
    private String trick_default_price;
    private String trick_default_frequency;
    private String trick_default_price_currency;
    /**
     * The count is text, so comparing two counts as strings puts "9" after "10"; parse them before
     * sorting or adding.
     */
    private String trick_like_count;
    private String trick_status;
    private String trick_image_url;
    /**
     * Liked state is text, not a boolean; the class does not say which values mean yes.
     */
    private String trick_liked;
    /**
     * Two audio links are kept, this one and audioSampleUrl; the class treats them alike and never
     * falls back from one to the other.
     */
    private String trick_audio_url;
    private String description;
    private String audioSampleUrl;

    public String getTrick_name() {
        return trick_name;
    }

    public void setTrick_name(String trick_name) {
        this.trick_name = trick_name;
    }

    public String getTrick_uid() {
        return trick_uid;
    }

    public void setTrick_uid(String trick_uid) {
        this.trick_uid = trick_uid;
    }

    public String getTrick_code() {
        return trick_code;
    }

    public void setTrick_code(String trick_code) {
        this.trick_code = trick_code;
    }

    public String getTrick_type() {
        return trick_type;
    }

    public void setTrick_type(String trick_type) {
        this.trick_type = trick_type;
    }

    public String getTrick_default_price() {
        return trick_default_price;
    }

    public void setTrick_default_price(String trick_default_price) {
        this.trick_default_price = trick_default_price;
    }

    public String getTrick_default_frequency() {
        return trick_default_frequency;
    }

    public void setTrick_default_frequency(String trick_default_frequency) {
        this.trick_default_frequency = trick_default_frequency;
    }

    public String getTrick_default_price_currency() {
        return trick_default_price_currency;
    }

    public void setTrick_default_price_currency(String trick_default_price_currency) {
        this.trick_default_price_currency = trick_default_price_currency;
    }

    public String getTrick_like_count() {
        return trick_like_count;
    }

    public void setTrick_like_count(String trick_like_count) {
        this.trick_like_count = trick_like_count;
    }

    public String getTrick_status() {
        return trick_status;
    }

    public void setTrick_status(String trick_status) {
        this.trick_status = trick_status;
    }

    public String getTrick_image_url() {
        return trick_image_url;
    }

    public void setTrick_image_url(String trick_image_url) {
        this.trick_image_url = trick_image_url;
    }

    public String getTrick_liked() {
        return trick_liked;
    }

    public void setTrick_liked(String trick_liked) {
        this.trick_liked = trick_liked;
    }

    public String getTrick_audio_url() {
        return trick_audio_url;
    }

    public void setTrick_audio_url(String trick_audio_url) {
        this.trick_audio_url = trick_audio_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public void setAudioSampleUrl(String audioSampleUrl) {
        this.audioSampleUrl = audioSampleUrl;
    }
}
