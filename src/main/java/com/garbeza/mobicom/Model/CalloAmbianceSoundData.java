/*
 * Carries one ambience sound between DatabaseCommands and the rest of the app. Every field is a
 * plain String, copied to and from a column of the same name with no parsing or validation, so
 * prices, counts and frequencies stay text.
 */
package com.garbeza.mobicom.Model;

/**
 * A background (ambience) sound of the catalogue, as stored in the CalloAmbianceData table.
 */
public class CalloAmbianceSoundData {
    private String ambianceSound_name;
    /**
     * saveUpdateAmbianceLike finds the stored sound by matching this value against the
     * ambianceSound_uid column, so a changed uid detaches the object from its row.
     */
    private String ambianceSound_uid;
    private String ambianceSound_code;
    private String ambianceSound_type;
    private String ambianceSound_short_code;
    /**
     * Kept as text together with its currency field. Nothing here turns it into a number, so any
     * arithmetic or formatting is up to the caller.
     */
    private String ambianceSound_default_price;
    private String ambianceSound_default_price_currency;
    /**
     * updateLike overwrites the stored count with whatever the caller supplies. An object already
     * read keeps its old value until the list is read again.
     */
    private String ambianceSound_like_count;
    private String ambianceSound_status;
    private String ambianceSound_image_url;
    /**
     * Written together with the like count by updateLike. The value is stored as passed and never
     * interpreted here.
     */
    private String ambianceSound_liked;
    /**
     * The sound's own URL, kept apart from audioSampleUrl in a column of its own.
     */
    private String ambianceSound_sound_url;
    /**
     * Text, copied like the other fields. No range or unit is enforced.
     */
    private String ambianceSound_default_frequency;
    /**
     * Stored in the unprefixed audioSampleUrl column, the same column name the voice, trick and
     * intro tables use.
     */
    private String audioSampleUrl;

    public String getAmbianceSound_name() {
        return ambianceSound_name;
    }

    public void setAmbianceSound_name(String ambianceSound_name) {
        this.ambianceSound_name = ambianceSound_name;
    }

    public String getAmbianceSound_uid() {
        return ambianceSound_uid;
    }

    public void setAmbianceSound_uid(String ambianceSound_uid) {
        this.ambianceSound_uid = ambianceSound_uid;
    }

    public String getAmbianceSound_code() {
        return ambianceSound_code;
    }

    public void setAmbianceSound_code(String ambianceSound_code) {
        this.ambianceSound_code = ambianceSound_code;
    }

    public String getAmbianceSound_type() {
        return ambianceSound_type;
    }

    public void setAmbianceSound_type(String ambianceSound_type) {
        this.ambianceSound_type = ambianceSound_type;
    }

    public String getAmbianceSound_short_code() {
        return ambianceSound_short_code;
    }

    public void setAmbianceSound_short_code(String ambianceSound_short_code) {
        this.ambianceSound_short_code = ambianceSound_short_code;
    }

    public String getAmbianceSound_default_price() {
        return ambianceSound_default_price;
    }

    public void setAmbianceSound_default_price(String ambianceSound_default_price) {
        this.ambianceSound_default_price = ambianceSound_default_price;
    }

    public String getAmbianceSound_default_price_currency() {
        return ambianceSound_default_price_currency;
    }

    public void setAmbianceSound_default_price_currency(String ambianceSound_default_price_currency) {
        this.ambianceSound_default_price_currency = ambianceSound_default_price_currency;
    }

    public String getAmbianceSound_like_count() {
        return ambianceSound_like_count;
    }

    public void setAmbianceSound_like_count(String ambianceSound_like_count) {
        this.ambianceSound_like_count = ambianceSound_like_count;
    }

    public String getAmbianceSound_status() {
        return ambianceSound_status;
    }

    public void setAmbianceSound_status(String ambianceSound_status) {
        this.ambianceSound_status = ambianceSound_status;
    }

    public String getAmbianceSound_image_url() {
        return ambianceSound_image_url;
    }

    public void setAmbianceSound_image_url(String ambianceSound_image_url) {
        this.ambianceSound_image_url = ambianceSound_image_url;
    }

    public String getAmbianceSound_liked() {
        return ambianceSound_liked;
    }

    public void setAmbianceSound_liked(String ambianceSound_liked) {
        this.ambianceSound_liked = ambianceSound_liked;
    }

    public String getAmbianceSound_sound_url() {
        return ambianceSound_sound_url;
    }

    public void setAmbianceSound_sound_url(String ambianceSound_sound_url) {
        this.ambianceSound_sound_url = ambianceSound_sound_url;
    }

    public String getAmbianceSound_default_frequency() {
        return ambianceSound_default_frequency;
    }

    public void setAmbianceSound_default_frequency(String ambianceSound_default_frequency) {
        this.ambianceSound_default_frequency = ambianceSound_default_frequency;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public void setAudioSampleUrl(String audioSampleUrl) {
        this.audioSampleUrl = audioSampleUrl;
    }
}
