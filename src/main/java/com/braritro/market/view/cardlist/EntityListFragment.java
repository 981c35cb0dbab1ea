package com.braritro.market.view.cardlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.util.AdTemplates;
import com.braritro.market.view.ad.EntityAdHelper;
import com.braritro.market.view.ad.EntityDelayLoadADHelper;
import com.braritro.market.view.ad.scope.ScopeAdManager;
import com.braritro.market.model.Entity;
import com.braritro.market.view.base.asynclist.NewAsyncListFragment;
import com.braritro.market.view.cardlist.divider.CardSpanSizeLookup;
import com.braritro.market.viewholder.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * A list of entities loaded in pages (onCreateRequest). The first page loads when the list is
 * first shown; a refresh puts the entities not shown yet on top, a further page adds them at the
 * end. The first and last shown entities are the paging anchors that requests send.
 */
public class EntityListFragment extends NewAsyncListFragment<List<Entity>> {

    private final ObservableArrayList<Entity> mDataList = new ObservableArrayList<>();
    private final OnItemClickListener mEventListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View view) {
            EntityListFragment.this.onItemClick(holder, view);
        }

        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder holder, View view) {
            return EntityListFragment.this.onItemLongClick(holder, view);
        }
    };
    private final EntityListAdapter mAdapter = new EntityListAdapter(mDataList, mEventListener);

    /** The card margins of the rows; a page may say its own (setSpanSizeProvider). */
    private final CardSpanSizeLookup mSpanSizeLookup = new CardSpanSizeLookup();

    /** Shows the interstitial ad card that a page may carry over the list. */
    private final EntityInterstitialAdHelper mInterstitialAdHelper = new EntityInterstitialAdHelper(this);

    /** Loads the ad cards of the list through the page's ad manager as they come near; a card without an ad leaves the list. */
    private EntityDelayLoadADHelper mDelayLoadAdHelper;

    public static EntityListFragment newInstance() {
        EntityListFragment fragment = new EntityListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(mSpanSizeLookup);
        EntityHolders.register(mAdapter, this);
        return view;
    }

    /** The request of a page (page 1 for a refresh): the presenter's, unless a list loads its own. */
    protected Observable<List<Entity>> loadPage(boolean isRefresh, int page) {
        return super.onCreateRequest(isRefresh, page);
    }

    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        return loadPage(isRefresh, page);
    }

    /** The rich text that the list's feed rows show in place of their message; a list that marks words overrides it. */
    public AnnotatedTextFactory getAnnotatedTextFactory() {
        return null;
    }

    @Override
    public EntityListAdapter getAdapter() {
        return mAdapter;
    }

    /** What the rows tell of their clicks and long clicks. */
    public OnItemClickListener getEventListener() {
        return mEventListener;
    }

    public CardSpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private String mRecordId;

    /** The name that the list's statistics are recorded under (its page title). */
    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public ObservableArrayList<Entity> getDataList() {
        return mDataList;
    }

    public EntityListAdapter getEntityAdapter() {
        return mAdapter;
    }

    @Override
    protected boolean shouldShowList() {
        return !mDataList.isEmpty();
    }

    /** Shows a page: a refresh puts its new entities on top, a further page appends them. */
    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> data) {
        if (data == null || data.isEmpty()) return false;
        data = mInterstitialAdHelper.processEntityList(data, isRefresh);
        Set<String> shown = new HashSet<>();
        for (Entity entity : mDataList) shown.add(keyOf(entity));
        List<Entity> fresh = new ArrayList<>();
        for (Entity entity : data) {
            if (keyOf(entity) == null || !shown.contains(keyOf(entity))) fresh.add(entity);
        }
        int top = 0;
        while (isRefresh && top < mDataList.size() && getInsertIndex(mDataList.get(top), top, java.util.Collections.emptyMap()) == -1) top++;
        if (isRefresh) mDataList.addAll(top, fresh);
        else mDataList.addAll(fresh);
        for (Entity entity : fresh) {
            if (AdTemplates.INSTANCE.getSponsorTemplates().contains(entity.getEntityTemplate()) && getRecyclerView() != null) {
                getDelayLoadAdHelper().delayLoadAdCard(entity, (List) mDataList, getRecyclerView());
            }
        }
        updateContentUI();
        return true;
    }

    /** Where a refresh may put new entities before this row: -1 keeps them after it (a list's header). */
    protected int getInsertIndex(Object originData, int index, java.util.Map<String, Object> newDataByCardId) {
        return index;
    }

    private EntityAdHelper mEntityAdHelper;
    private ScopeAdManager mAdManager;

    /** The ads of the list: the page's ad manager, and what its ad cards' holders are told. */
    public EntityAdHelper getEntityAdHelper() {
        if (mEntityAdHelper == null) {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            mAdManager = new ScopeAdManager(scope, requireContext());
            mEntityAdHelper = new EntityAdHelper(scope, mAdManager, position -> {
                if (position < mDataList.size()) mDataList.remove((int) position);
                return kotlin.Unit.INSTANCE;
            });
        }
        return mEntityAdHelper;
    }

    public ScopeAdManager getAdManager() {
        getEntityAdHelper();
        return mAdManager;
    }

    public EntityDelayLoadADHelper getDelayLoadAdHelper() {
        if (mDelayLoadAdHelper == null) {
            EntityAdHelper helper = getEntityAdHelper();
            mDelayLoadAdHelper = new EntityDelayLoadADHelper(helper, LifecycleOwnerKt.getLifecycleScope(this), mAdManager, null);
        }
        return mDelayLoadAdHelper;
    }

    private static String keyOf(Entity entity) {
        String id = entity.getId() != null ? entity.getId() : entity.getEntityId();
        return id == null ? null : entity.getEntityType() + ":" + id;
    }

    /** The first shown entity with an id: the anchor of a refresh. */
    public Entity findFirstEntity() {
        for (Entity entity : mDataList) if (keyOf(entity) != null) return entity;
        return null;
    }

    /** The last shown entity with an id: the anchor of a further page. */
    public Entity findLastEntity() {
        for (int i = mDataList.size() - 1; i >= 0; i--) if (keyOf(mDataList.get(i)) != null) return mDataList.get(i);
        return null;
    }

    /** The shown entity with this id, or null. */
    public Entity findEntity(String id) {
        for (Entity entity : mDataList) if (id != null && (id.equals(entity.getId()) || id.equals(entity.getEntityId()))) return entity;
        return null;
    }

    /** The entity type that the list mainly shows ("apk", "album"...), null for a mixed list. */
    public String getMainEntityType() {
        return null;
    }

    /** The kind of apps or albums that the list asks for (its request's type), null for none. */
    public String getApkType() {
        return null;
    }

    /** The index in the data list of an adapter position; a list that adds rows of its own maps them. */
    protected int getDataIndex(int position) {
        return position;
    }

    /** A tap on the action view (follow) of a child of a grid card at dataIndex. */
    protected void onGridCardActionViewClick(RecyclerView.ViewHolder holder, View view, int dataIndex, int childIndex) {
    }

    /** Whether following the user of a list card's child is under way (its row shows progress). */
    protected boolean isListCardFollowUserRunning(String uid) {
        return false;
    }

    /** Moves the list's tab group card after a refresh puts new entities on top (none by default). */
    protected void changeTabGroupCardIndex() {
    }

    /** A tap on an entity opens its page: its url, titled by its title. */
    public void onItemClick(RecyclerView.ViewHolder holder, View view) {
        int position = getDataIndex(holder.getBindingAdapterPosition());
        if (position < 0 || position >= mDataList.size()) return;
        Entity entity = mDataList.get(position);
        if (!TextUtils.isEmpty(entity.getUrl())) ActionManagerCompat.openUrl(requireActivity(), entity.getUrl(), entity.getTitle());
    }

    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View view) {
        return false;
    }
}
