/*
 * Carries one voice effect's catalogue entry as a mutable bean with a getter and setter per field;
 * CalloTrendingData keeps lists of these. Every field is a String with no checks, so prices,
 * counts, bounds and flags stay text and any of them may be null.
 */
package com.garbeza.mobicom.Model;

/**
 * A voice effect of the catalogue, as stored in the CalloVoiceData table.
 */
public class CalloVoiceData {
    private String voice_name;
    private String voice_uid;
    /**
     * voice_code and voice_short_code are separate fields; the class does not derive one from the
     * other.
     */
    private String voice_code;
    private String voice_type;
    private String voice_short_code;
    /**
     * Price and currency sit in two text fields that are read together; an unset price is null,
     * not zero.
     */
    private String voice_default_price;
    private String voice_default_price_currency;
    private String voice_default_frequency;
    /**
     * Start and end of the voice's f range, both text; nothing here checks that they parse or that
     * start is below end.
     */
    private String voice_f_range_start;
    private String voice_f_range_end;
    /**
     * The count is text, so string order puts "9" after "10"; parse it before sorting or summing
     * counts.
     */
    private String voice_like_count;
    private String voice_status;
    private String voice_image_url;
    /**
     * Liked state is text, not a boolean; the class does not define its values.
     */
    private String voice_liked;
    private String description;
    /**
     * The sample link is kept apart from voice_image_url; the class has no other audio field for
     * voices.
     */
    private String audioSampleUrl;
    /**
     * Priority is text too, so sorting voices by it as strings gives "10", "2", "9". Parse it to
     * order by number; a null or non-numeric value then needs its own handling.
     */
    private String priority;

    public String getVoice_name() {
        return voice_name;
    }

    public void setVoice_name(String voice_name) {
        this.voice_name = voice_name;
    }

    public String getVoice_uid() {
        return voice_uid;
    }

    public void setVoice_uid(String voice_uid) {
        this.voice_uid = voice_uid;
    }

    public String getVoice_code() {
        return voice_code;
    }

    public void setVoice_code(String voice_code) {
        this.voice_code = voice_code;
    }

    public String getVoice_type() {
        return voice_type;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public String getVoice_short_code() {
        return voice_short_code;
    }

    public void setVoice_short_code(String voice_short_code) {
        this.voice_short_code = voice_short_code;
    }

    public String getVoice_default_price() {
        return voice_default_price;
    }

    public void setVoice_default_price(String voice_default_price) {
        this.voice_default_price = voice_default_price;
    }

    public String getVoice_default_price_currency() {
        return voice_default_price_currency;
    }

    public void setVoice_default_price_currency(String voice_default_price_currency) {
        this.voice_default_price_currency = voice_default_price_currency;
    }

    public String getVoice_default_frequency() {
        return voice_default_frequency;
    }

    public void setVoice_default_frequency(String voice_default_frequency) {
        this.voice_default_frequency = voice_default_frequency;
    }

    public String getVoice_f_range_start() {
        return voice_f_range_start;
    }

    public void setVoice_f_range_start(String voice_f_range_start) {
        this.voice_f_range_start = voice_f_range_start;
    }

    public String getVoice_f_range_end() {
        return voice_f_range_end;
    }

    public void setVoice_f_range_end(String voice_f_range_end) {
        this.voice_f_range_end = voice_f_range_end;
    }

    public String getVoice_like_count() {
        return voice_like_count;
    }

    public void setVoice_like_count(String voice_like_count) {
        this.voice_like_count = voice_like_count;
    }

    public String getVoice_status() {
        return voice_status;
    }

    public void setVoice_status(String voice_status) {
        this.voice_status = voice_status;
    }

    public String getVoice_image_url() {
        return voice_image_url;
    }

    public void setVoice_image_url(String voice_image_url) {
        this.voice_image_url = voice_image_url;
    }

    public String getVoice_liked() {
        return voice_liked;
    }

    public void setVoice_liked(String voice_liked) {
        this.voice_liked = voice_liked;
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
