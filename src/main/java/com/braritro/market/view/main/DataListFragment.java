package com.braritro.market.view.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.view.cardlist.EntityListFragment;
import com.braritro.market.viewholder.AppEventViewHolder;
import com.braritro.market.viewholder.IconMiniScrollCardViewHolder;
import com.braritro.market.viewholder.SmallScrollCardViewHolderCallback;
import com.braritro.market.viewholder.TitleRecycleViewCardViewHolder;

import java.util.List;

import list.ListViewModel;

import adapter.EntityItemFactory;
import rx.Observable;

/**
 * The list of a config page of the API, named by its url (e.g. "V8_CHANNEL_SHIPIN"), with the
 * page's title and subtitle.
 */
public class DataListFragment extends EntityListFragment {
    public static final String KEY_URL = "URL";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_SUBTITLE = "SUBTITLE";
    public static final String KEY_SELECTED_TAB = "SELECTED_TAB";

    public static Bundle createArguments(String url) {
        return createArguments(url, null, null);
    }

    public static Bundle createArguments(String url, String title, String subTitle) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUBTITLE, subTitle);
        return args;
    }

    /** The arguments with the tab of the page to open first (-1: its default). */
    public static Bundle createArguments(String url, String title, String subTitle, int selectedTab) {
        Bundle args = createArguments(url, title, subTitle);
        args.putInt(KEY_SELECTED_TAB, selectedTab);
        return args;
    }

    public static DataListFragment newInstance(String url) {
        return newInstance(url, null, null);
    }

    public static DataListFragment newInstance(String url, String title) {
        return newInstance(url, title, null);
    }

    public static DataListFragment newInstance(String url, String title, String subTitle) {
        DataListFragment fragment = new DataListFragment();
        fragment.setArguments(createArguments(url, title, subTitle));
        return fragment;
    }

    public String getUrl() {
        return requireArguments().getString(KEY_URL);
    }

    public String getTitle() {
        return requireArguments().getString(KEY_TITLE);
    }

    /** A page's apps with their events (the "apkEvent" template) show as app event cards; its small and icon mini scroll cards as such. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentBindingComponent component = new FragmentBindingComponent(this);
        getEntityAdapter().register(EntityItemFactory.newBuilder(R.layout.item_app_event_child).type("apk")
                .filter(item -> "apkEvent".equals(((Entity) item).getEntityTemplate()))
                .holder(view -> new AppEventViewHolder(view, component)).build());
        // A card of a title over a row of small items (apps, events, links).
        getEntityAdapter().register(EntityItemFactory.newBuilder(R.layout.item_title_recycle_card).type("iconScrollCard")
                .holder(view -> new TitleRecycleViewCardViewHolder(view, component, null,
                        new SmallScrollCardViewHolderCallback(component))).build());
        getEntityAdapter().register(EntityItemFactory.newBuilder(R.layout.item_icon_mini_scroll_card).type("iconMiniScrollCard")
                .holder(view -> new IconMiniScrollCardViewHolder(view, component)).build());
    }

    /** The list settings of the page (its spacing), which it applies to its list. */
    public ListViewModel createListViewModel() {
        return new ViewModelProvider(this).get(ListViewModel.class);
    }

    /** The binding component of the page's holders, the recommendation rows' too. */
    public DataBindingComponent getRecommendCallback() {
        return getComponent();
    }

    /** Whether the rows of different kinds are set apart as sections (a gap between them). */
    protected boolean isSectionEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createListViewModel().getSpacing().observe(getViewLifecycleOwner(), spacing -> getRecyclerView().addItemDecoration(spacing.decoration()));
        if (isSectionEnabled()) {
            final int gap = getResources().getDimensionPixelSize(R.dimen.mainpages_section_gap);
            getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(child);
                    if (position > 0 && position < getDataList().size()
                            && !String.valueOf(getDataList().get(position).getEntityType()).equals(getDataList().get(position - 1).getEntityType())) {
                        outRect.top = gap;
                    }
                }
            });
        }
    }

    /** Shows a loaded page (as the entity list does); returns whether it brought data. */
    protected boolean onDataLoaded(boolean isRefresh, List<Entity> data) {
        return super.onRequestResponse(isRefresh, data);
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> data) {
        return onDataLoaded(isRefresh, data);
    }

    /** A refresh sends the first shown entity as anchor, a further page the last. */
    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        Entity anchor = isRefresh ? findFirstEntity() : findLastEntity();
        String anchorId = anchor == null ? null : anchor.getId();
        return ApiManager.getInstance().getDataList(getUrl(), getTitle(), page,
                isRefresh ? anchorId : null, isRefresh ? null : anchorId);
    }
}
