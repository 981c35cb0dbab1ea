/*
 * Hosts the album pick fragment under a toolbar, building the fragment and its presenter from the
 * album passed in the launching intent under the key "album". The options menu alternates between
 * selecting and clearing all entries and forwards a done action to the fragment.
 */
package com.braritro.market.view.album;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.braritro.market.R;
import com.braritro.market.model.Album;
import com.braritro.market.view.base.ToolbarActivity;

public class AlbumPickActivity extends ToolbarActivity<AlbumPickFragment> {

    /**
     * True means the next tap selects all; it flips after each tap so the menu title names the
     * opposite action.
     */
    private boolean menuState = true;
    private String id;
    private Album mAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSearchMenu() {

    }

    @Override
    public AlbumPickFragment onCreateFragment() {
        mAlbum = getIntent().getParcelableExtra("album");
        return AlbumPickFragment.newInstance(mAlbum);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album_pick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                // Passes the state before flipping it: the first tap calls onSelectAll(true) and
                // retitles the item to deselect all, and the second calls onSelectAll(false).
                getContentFragment().onSelectAll(menuState);
                menuState = !menuState;
                item.setTitle(menuState ? R.string.str_album_pick_action_select_all : R.string.str_album_pick_action_disselect_all);
                break;
            case R.id.action_done:
                getContentFragment().onDone();
                break;
        }
        // Every item still reaches the base handler, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onFragmentCreated(AlbumPickFragment fragment) {
        // Read here, since a fragment restored after recreation skips onCreateFragment.
        mAlbum = getIntent().getParcelableExtra("album");
        // Requires the intent to carry the album; without it mAlbum is null and getAlbumItems
        // throws.
        fragment.setPresenter(new AlbumPickPresenter(fragment, mAlbum.getAlbumItems()));
    }
}
