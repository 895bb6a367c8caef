/*
 * Carries one voice intro's catalogue entry as a mutable bean with a getter and setter per field,
 * the same shape as the trick entry; CalloTrendingData keeps lists of these. All fields are
 * unchecked Strings, so any may be null and numbers stay text.
 */
package com.garbeza.mobicom.Model;

/**
 * A voice intro of the catalogue, as stored in the CalloVoiceIntroData table.
 */
public class CalloVoiceIntroData {
    private String voiceintro_name;
    private String voiceintro_uid;
    /**
     * Uid and code are separate fields; nothing here ties them together or keeps either unique.
     */
    private String voiceintro_code;
    private String voiceintro_type;
    /**
     * Price, frequency and currency are three text fields. A caller pairs the price with
     * voiceintro_default_price_currency and parses it; an unset price is null, not zero.
     */
    private String voiceintro_default_price;
    private String voiceintro_default_frequency;
    private String voiceintro_default_price_currency;
    /**
     * As text, "9" sorts after "10"; parse before comparing or adding counts.
     */
    private String voiceintro_like_count;
    private String voiceintro_status;
    /**
     * The image link is stored as given; nothing checks that it is a valid URL.
     */
    private String voiceintro_image_url;
    /**
     * Liked state is text rather than a boolean; the class does not define which values mean
     * liked.
     */
    private String voiceintro_liked;
    /**
     * description and audioSampleUrl have the same names as in the trick and voice entries, but
     * each class has its own copies and no common parent.
     */
    private String description;
    private String audioSampleUrl;

    public String getVoiceintro_name() {
        return voiceintro_name;
    }

    public void setVoiceintro_name(String voiceintro_name) {
        this.voiceintro_name = voiceintro_name;
    }

    public String getVoiceintro_uid() {
        return voiceintro_uid;
    }

    public void setVoiceintro_uid(String voiceintro_uid) {
        this.voiceintro_uid = voiceintro_uid;
    }

    public String getVoiceintro_code() {
        return voiceintro_code;
    }

    public void setVoiceintro_code(String voiceintro_code) {
        this.voiceintro_code = voiceintro_code;
    }

    public String getVoiceintro_type() {
        return voiceintro_type;
    }

    public void setVoiceintro_type(String voiceintro_type) {
        this.voiceintro_type = voiceintro_type;
    }

    public String getVoiceintro_default_price() {
        return voiceintro_default_price;
    }

    public void setVoiceintro_default_price(String voiceintro_default_price) {
        this.voiceintro_default_price = voiceintro_default_price;
    }

    public String getVoiceintro_default_frequency() {
        return voiceintro_default_frequency;
    }

    public void setVoiceintro_default_frequency(String voiceintro_default_frequency) {
        this.voiceintro_default_frequency = voiceintro_default_frequency;
    }

    public String getVoiceintro_default_price_currency() {
        return voiceintro_default_price_currency;
    }

    public void setVoiceintro_default_price_currency(String voiceintro_default_price_currency) {
        this.voiceintro_default_price_currency = voiceintro_default_price_currency;
    }

    public String getVoiceintro_like_count() {
        return voiceintro_like_count;
    }

    public void setVoiceintro_like_count(String voiceintro_like_count) {
        this.voiceintro_like_count = voiceintro_like_count;
    }

    public String getVoiceintro_status() {
        return voiceintro_status;
    }

    public void setVoiceintro_status(String voiceintro_status) {
        this.voiceintro_status = voiceintro_status;
    }

    public String getVoiceintro_image_url() {
        return voiceintro_image_url;
    }

    public void setVoiceintro_image_url(String voiceintro_image_url) {
        this.voiceintro_image_url = voiceintro_image_url;
    }

    public String getVoiceintro_liked() {
        return voiceintro_liked;
    }

    public void setVoiceintro_liked(String voiceintro_liked) {
        this.voiceintro_liked = voiceintro_liked;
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
