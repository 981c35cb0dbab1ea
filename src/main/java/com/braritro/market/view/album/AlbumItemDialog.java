/*
 * Builds a list dialog for one album from its fragment arguments. newInstance stores the album
 * under "ALBUM" and the sheet type under "TYPE", and onCreateDialog reads them back, so the
 * arguments must be set before the dialog is created. A type of "admin" gives a single entry that
 * opens the admin web page. Any other type, null included, gives the three copy entries.
 */
package com.braritro.market.view.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.util.UriUtils;
import com.braritro.market.view.base.BaseDialogFragment;
import com.braritro.market.widget.Toast;

/**
 * The sheet of an album's "copy" entries (its title, description or address to the clipboard) or
 * of its "admin" entry (the moderators' page of the album).
 */
public class AlbumItemDialog extends BaseDialogFragment {

    public static AlbumItemDialog newInstance(Album album, String type) {
        Bundle args = new Bundle();
        args.putParcelable("ALBUM", album);
        args.putString("TYPE", type);
        AlbumItemDialog dialog = new AlbumItemDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Album album = requireArguments().getParcelable("ALBUM");
        final boolean admin = "admin".equals(requireArguments().getString("TYPE"));
        String[] items = admin
                ? new String[]{getString(R.string.album_item_admin)}
                : new String[]{getString(R.string.album_item_copy_title), getString(R.string.album_item_copy_description),
                getString(R.string.album_item_copy_url)};
        return new AlertDialog.Builder(getActivity()).setItems(items, (dialog, which) -> {
            // The album's web address is built on every tap, but only the third copy entry uses
            // it.
            String url = UriUtils.WEB_HOST + "/album/" + album.getAlbumId();
            if (admin) {
                ActionManager.startWebViewActivity(getActivity(), UriUtils.WEB_HOST + "/mp/admin/album?id=" + album.getAlbumId());
                return;
            }
            // which is the tapped index: 0 copies the title, 1 the description, and any other
            // index (2) the web address. A toast then confirms the copy.
            ClipboardUtils.copyText(getActivity(), which == 0 ? album.getTitle() : which == 1 ? album.getIntroduce() : url);
            Toast.show(getActivity(), R.string.album_item_copied);
        }).create();
    }
}
