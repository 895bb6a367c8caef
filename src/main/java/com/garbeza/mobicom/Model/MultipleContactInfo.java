/*
 * Pairs one phone number with its type label, both stored as given with no formatting or check, so
 * null, empty and repeated values pass through unchanged.
 */
package com.garbeza.mobicom.Model;

/**
 * One phone number of a contact and its type label.
 */
public class MultipleContactInfo {
    private String number;
    private String numberType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }
}
