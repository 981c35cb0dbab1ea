package com.braritro.market.view.album;

import android.os.Bundle;

import com.braritro.market.model.Album;

/**
 * The v2 album page's sheet of an album's head (AlbumItemDialog: its copy entries), with the
 * album actions of the page.
 */
public class AlbumBaseDialog extends AlbumItemDialog {
    private AlbumActionService actionService;

    public static AlbumBaseDialog newInstance(Album album, String type) {
        Bundle args = new Bundle();
        args.putParcelable("ALBUM", album);
        args.putString("TYPE", type);
        AlbumBaseDialog dialog = new AlbumBaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setActionService(AlbumActionService actionService) {
        this.actionService = actionService;
    }

    public AlbumActionService getActionService() {
        return actionService;
    }
}
