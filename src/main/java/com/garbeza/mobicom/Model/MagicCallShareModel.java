/*
 * Collects the share title, message, link and coupon that appData may send, together with a
 * general message. Only setters are offered, so nothing in this class reads the values back.
 */
package com.garbeza.mobicom.Model;

/**
 * The sharing texts that appData may carry.
 */
public class MagicCallShareModel {
    private String message;
    private String shareTitle;
    private String shareMessage;
    private String shareUrl;
    private String coupon;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
