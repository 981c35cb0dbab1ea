package com.braritro.market.view.feed.pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.SimpleTextWatcher;

/**
 * Picks a node for a post: a topic, an app or a product, found by a keyword (NodePickDataListFragment,
 * or NodePickRecentListFragment for apps and products). The picked entity goes back as "DATA" with
 * its type as "TYPE".
 */
public class NodePickActivity extends BaseActivity {
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    /** The nodes the user took part in lately, shown before a keyword is typed. */
    static final String RECENT_NODES_URL = "#/node/recent";

    /** The picker of nodes of searchType: topic, apk, product or apkAndProduct. */
    public static Intent createIntent(Context context, String searchType) {
        return new Intent(context, NodePickActivity.class).putExtra(EXTRA_SEARCH_TYPE, searchType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_pick_node);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setId(R.id.search_text);
        search.setHint(R.string.str_pick_node_hint);
        search.setSingleLine();
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        if (savedInstanceState == null) search("");
    }

    /** Shows the nodes found by keyword (apps and products in one list), the recent ones for none; a tap picks one. */
    private void search(String keyword) {
        String searchType = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
        Fragment list = "apkAndProduct".equals(searchType)
                ? NodePickRecentListFragment.Companion.newInstance(keyword, RECENT_NODES_URL)
                : NodePickDataListFragment.Companion.newInstance(keyword, searchType, RECENT_NODES_URL);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commitNow();
    }
}
