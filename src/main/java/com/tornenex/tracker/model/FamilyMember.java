/*
 * Value holder whose fields are set only in the constructor and read through getters; it has no
 * setters.
 */
package com.tornenex.tracker.model;

/**
 * One of the six family slots of a device: its role (1 to 6), the phone number bound to it (not
 * 11 digits when the slot is empty) and whether it is the device's admin.
 */
public final class FamilyMember {
    private int role;
    private String phoneNumber;
    private boolean admin;

    public FamilyMember(int role, String phoneNumber, boolean admin) {
        this.role = role;
        this.phoneNumber = phoneNumber;
        this.admin = admin;
    }

    public final int getRole() {
        return role;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final boolean isAdmin() {
        return admin;
    }
}
