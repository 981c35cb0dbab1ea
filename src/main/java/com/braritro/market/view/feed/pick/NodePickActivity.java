package com.braritro.market.view.feed.pick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.User;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.SimpleTextWatcher;
import com.braritro.market.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Picks a node for a post: a topic, an app, a product or a user, found by a keyword. The picked
 * entity goes back as "DATA" with its type as "TYPE" (a user also as the one-item list "USERS").
 */
public class NodePickActivity extends BaseActivity {
    public static final String EXTRA_SEARCH_TYPE = "search_type";

    private final List<Entity> nodes = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private Subscription subscription;

    /** The picker of nodes of searchType: topic, apk, product, apkAndProduct or user. */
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
        root.addView(search, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(32, 24, 32, 24);
                row.setTextSize(16);
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Entity node = nodes.get(position);
                ((TextView) holder.itemView).setText(node.getTitle());
                holder.itemView.setOnClickListener(v -> pick(node));
            }

            @Override
            public int getItemCount() {
                return nodes.size();
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        search.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        search("");
    }

    private void search(String keyword) {
        RxUtils.unsubscribe(subscription);
        subscription = ApiManager.getInstance()
                .appSearch(getIntent().getStringExtra(EXTRA_SEARCH_TYPE), null, null, keyword, 1, null, null, null)
                .map(RxUtils.<List<Entity>>checkResultToData())
                .compose(RxUtils.<List<Entity>>applyIOSchedulers())
                .subscribe(result -> {
                    nodes.clear();
                    nodes.addAll(result);
                    adapter.notifyDataSetChanged();
                }, error -> Toast.error(this, error));
    }

    private void pick(Entity node) {
        Intent data = new Intent().putExtra("DATA", node).putExtra("TYPE", node.getEntityType());
        if (node instanceof User) {
            ArrayList<Entity> users = new ArrayList<>();
            users.add(node);
            data.putParcelableArrayListExtra("USERS", users);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscription);
    }
}
