package com.braritro.market.event;

/**
 * A change of the contacts: whether the uid is now followed.
 */
public class ContactsEvent {
    private final boolean followed;
    private final String uid;

    public ContactsEvent(boolean followed, String uid) {
        this.followed = followed;
        this.uid = uid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getUid() {
        return uid;
    }
}
