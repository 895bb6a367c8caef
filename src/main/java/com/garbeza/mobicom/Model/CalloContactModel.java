/*
 * Groups a contact's id and name with a list of MultipleContactInfo entries.
 */
package com.garbeza.mobicom.Model;

import java.util.ArrayList;

/**
 * A device contact with its phone numbers.
 */
public class CalloContactModel {
    /**
     * Write-only: no getter reads it back.
     */
    private String contactId;
    private String name;
    /**
     * Null until setList is called. getList returns the stored list itself, so changes made
     * through it alter this contact.
     */
    private ArrayList<MultipleContactInfo> list;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MultipleContactInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MultipleContactInfo> list) {
        this.list = list;
    }
}
