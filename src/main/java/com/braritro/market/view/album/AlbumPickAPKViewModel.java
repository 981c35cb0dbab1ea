package com.braritro.market.view.album;

import androidx.databinding.BaseObservable;

import com.braritro.market.model.MobileApp;

/**
 * The state of one row of the app picker: the app, whether it is picked, and its note.
 */
public class AlbumPickAPKViewModel extends BaseObservable {
    private MobileApp pickApp;
    private boolean check;
    private String pickAppNote;

    public MobileApp getPickApp() {
        return pickApp;
    }

    public void setPickApp(MobileApp pickApp) {
        this.pickApp = pickApp;
        notifyChange();
    }

    public boolean getIsCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        notifyChange();
    }

    public String getPickAppNote() {
        return pickAppNote;
    }

    public void setPickAppNote(String pickAppNote) {
        this.pickAppNote = pickAppNote;
        notifyChange();
    }
}
