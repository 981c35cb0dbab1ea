package com.braritro.market.view.album;

/** The note of an album's app, which the note editor shows and changes. */
public interface NoteEditListener {
    String getNote();

    void onNoteChanged(String note);
}
