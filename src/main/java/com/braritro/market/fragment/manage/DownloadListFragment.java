/*
 * Lists downloads from DownloadService's manager as cards grouped under recent, yesterday and
 * early headers, under a header switch bound to the "auto_install_on_downloaded" preference.
 * Service broadcasts either rebuild the list (start), drop one card (remove) or are forwarded to
 * the matching card's download component. A clickable link in the recent header can cancel all
 * downloads, and a long press opens a multi-choice action mode whose delete actions call
 * onSwipeCard on the chosen cards. The adapter keeps the mCardList instance it was built with, so
 * onDataLoad clears and refills that list instead of replacing it.
 */
package com.braritro.market.fragment.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.adapter.SimpleCardArrayMultiChoiceAdapter;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.card.DownloadCard;
import com.braritro.market.card.SimpleListHeaderCard;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.service.DownloadService;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.ClickableURLSpan;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadListFragment extends BaseFragment implements it.gmariotti
        .cardslib.library.internal.Card.OnLongCardClickListener, ClickableURLSpan.OnURLClickListener, SimpleCardArrayMultiChoiceAdapter.OnActionItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Layout for the non-selectable list header that holds the auto-install switch.
     */
    private final static int RESID_HEADER_VIEW = R.layout.view_quick_setting_panel;

    protected Context mContext;

    private SimpleCardArrayMultiChoiceAdapter mAdapter;
    private CardListView mListView;
    private View mAlertLayout;
    private TextView mAlertMessageView;

    /**
     * Handed to the adapter when it is built, so it must be changed in place for the adapter to
     * see the changes.
     */
    private List<Card> mCardList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onDownloadServiceBroadcastReceive sorts these actions: START reloads the list, REMOVE
        // drops one card, and every other action goes to the matching card's component.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.braritro.market.action.DOWNLOAD_START");
        filter.addAction("com.braritro.market.action.DOWNLOAD_STARTED");
        filter.addAction("com.braritro.market.action.DOWNLOAD_LOADING");
        filter.addAction("com.braritro.market.action.DOWNLOAD_CANCELLED");
        filter.addAction("com.braritro.market.action.DOWNLOAD_SUCCESS");
        filter.addAction("com.braritro.market.action.DOWNLOAD_FAILURE");
        filter.addAction("com.braritro.market.action.DOWNLOAD_CHANGED");
        filter.addAction("com.braritro.market.action.DOWNLOAD_REMOVE");
        setServiceBroadcastReceiverIntentFilter(filter);

        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // Only created when missing, so the adapter's reference to this list stays valid.
        if (mCardList == null) {
            mCardList = new ArrayList<>();
        }

        setTitle(R.string.title_download_manager);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, null);
        mListView = (CardListView) view.findViewById(R.id.base_fragment_list);

        // Multiple-modal choice lets the adapter's action mode select several cards at once.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setPadding(0, 0, 0, 0);

        View headerView = View.inflate(mContext, RESID_HEADER_VIEW, null);
        headerView.setBackgroundColor(UiUtils.getActionBarColor(mContext));
        Switch switchButton = (Switch) headerView.findViewById(R.id.quick_setting_switch);
        switchButton.setText(R.string.pref_description_auto_install_on_downloaded);
        switchButton.setChecked(AppPrefs.autoInstallOnDownloaded());
        switchButton.setOnCheckedChangeListener(this);
        // Added with isSelectable false, so the switch row cannot be chosen in choice mode.
        mListView.addHeaderView(headerView, null, false);

        mAlertLayout = view.findViewById(R.id.base_alert_layout);
        mAlertMessageView = (TextView) view.findViewById(R.id.base_alert_message);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.putBoolean("auto_install_on_downloaded", isChecked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view gets the existing adapter back; the adapter is first built in
        // onDataLoad.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.download_manager, menu);
    }

    @Override
    protected void onDataLoad(boolean isForceReload) {
        if (mCardList == null) return;

        mCardList.clear();
        mAlertLayout.setVisibility(View.GONE);

        List<DownloadEntity> entities = DownloadService.getDownloadManager().getDownloadList();
        if (entities.size() > 0) {
            int titleResId = 0;
            int handlerCount = DownloadService.getDownloadManager().getDownloadHandlerCount();
            long nowStamp = DateUtils.getTimestamp();
            long todayStamp = DateUtils.getTodayStamp();
            // If nowStamp is at most 8*60*60 units after todayStamp, recent reaches back that far
            // from now; otherwise it starts at todayStamp. Example: 3*60*60 after todayStamp,
            // recent begins 5*60*60 before todayStamp.
            long recentStamp = nowStamp - todayStamp <= 8 * 60 * 60 ? nowStamp - 8 * 60 * 60 : todayStamp;

            for (DownloadEntity entity : entities) {
                long time = entity.getLastDownloadTime();
                int tempResId;
                if (time >= recentStamp) {
                    tempResId = R.string.title_download_recent;
                } else if (time >= todayStamp - 24 * 60 * 60) {
                    tempResId = R.string.title_download_yesterday;
                } else {
                    tempResId = R.string.title_download_early;
                }

                // A header is added whenever an entity's group differs from the previous one's;
                // titleResId starts at 0, so the first entity always gets a header.
                if (titleResId != tempResId) {
                    titleResId = tempResId;
                    SimpleListHeaderCard headerCard = new SimpleListHeaderCard(mContext);
                    headerCard.setDefaultCardHeader();
                    headerCard.setTitle(titleResId);

                    // The cancel-all link appears only on the recent header and only while the
                    // manager reports at least one download handler.
                    if (titleResId == R.string.title_download_recent && handlerCount > 0) {
                        headerCard.setSecondaryTitle(StringUtils.getClickableText(getString(R.string.download_list_action_header), this));
                    }

                    mCardList.add(headerCard);
                }

                DownloadCard card = new DownloadCard(mContext);
                card.setEntity(entity);
                card.setOnLongClickListener(this);
                mCardList.add(card);
            }
        } else {
            mAlertLayout.setVisibility(View.VISIBLE);
            mAlertMessageView.setText(R.string.msg_no_pending_downloads);
        }

        if (mAdapter == null) {
            mAdapter = new SimpleCardArrayMultiChoiceAdapter(mContext, mCardList, R.menu.download_manager_multichoice);
            // Two inner view types: header cards and download cards.
            mAdapter.setInnerViewTypeCount(2);
            mAdapter.setOnActionItemClickListener(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // A forced reload also jumps the list back to the top.
        if (isForceReload) {
            mListView.setSelection(0);
        }
        super.onDataLoad(isForceReload);
    }

    @Override
    public void onDownloadServiceBroadcastReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the first load built the adapter, or that carry no id, are
        // ignored.
        if (mAdapter == null) return;
        String id = intent.getStringExtra("id");

        if (TextUtils.isEmpty(id)) return;

        String action = intent.getAction();
        if (action.equals("com.braritro.market.action.DOWNLOAD_START")) {
            notifyLoadData(true);
        } else if (action.equals("com.braritro.market.action.DOWNLOAD_REMOVE")) {
            int position = mAdapter.getPosition(id);
            if (position > -1) {
                // Only the download card is removed; its group header stays.
                mCardList.remove(position);

            }
            // More than one entry means at least a header and one card remain. Example: a header
            // plus one card, then that card is removed, leaves size 1, so a refresh rebuilds the
            // list and shows the no-downloads message.
            if (mCardList.size() > 1) {
                mAdapter.notifyDataSetChanged();
            } else {
                notifyRefreshData(true);
            }
        } else {
            DownloadService.DownloadComponent component = mAdapter.getItemAsDownloadComponent(id);
            if (component != null) {
                // Feedback is shown only when the fragment is resumed and visible and that card is
                // on screen; the component still gets every event.
                boolean showFeedback = isResumed() && isVisibleToUser()
                        && mAdapter.isVisibleItem(id);
                component.handleDownloadEvent(context, intent, showFeedback);
            }
        }
    }

    @Override
    public void onURLClick(View widget, ClickableURLSpan clickableURLSpan) {
        String url = clickableURLSpan.getURL();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (StringUtils.isInternalUri(uri)) {
                // Only the internal host "downloadCancelAll" acts; other internal hosts do
                // nothing.
                switch (uri.getHost()) {
                    case "downloadCancelAll":
                        DownloadService.getDownloadManager().cancelDownloadAll();
                        break;
                }
            }
        }
    }


    @Override
    public boolean onLongClick(it.gmariotti.cardslib.library.internal.Card card, View view) {
        // Any long press starts the adapter's action mode; the pressed card and view are not used.
        return mAdapter.startActionMode(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_delete_all:
                // With no cards or no download cards, this returns false without reaching
                // super.onOptionsItemSelected.
                if (mCardList == null || mCardList.size() == 0) return handled;
                ArrayList<Card> cards = new ArrayList<>();
                // Download cards are first copied into their own list, so the loop over mCardList
                // has finished before onSwipeCard is called on any card.
                for (Card c : mCardList) {
                    if (c instanceof DownloadCard) {
                        cards.add(c);
                    }
                }
                if (cards.size() == 0) return handled;
                for (Card c : cards) {
                    c.onSwipeCard();
                }
                break;
            default:
                break;
        }
        // The handled result comes from the base class, even after delete all.
        handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem, List<Card> cards) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete_selected:
                for (Card card : cards) {
                    card.onSwipeCard();
                }
                actionMode.finish();
                break;
            case R.id.action_delete_all:
                // Reuses the options-menu delete-all path, then ends the action mode; the method
                // always returns false.
                onOptionsItemSelected(menuItem);
                actionMode.finish();
                break;
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }
}
