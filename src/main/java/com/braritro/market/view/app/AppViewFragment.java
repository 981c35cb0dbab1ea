/*
 * Shows one app's detail page as a single RecyclerView: header sections built from the presenter's
 * ServiceApp (base info, interactive block, optional developer card, related apps, comment title),
 * followed by the presenter's comment feed list. InfoAdapter is a SectionedAdapter that wraps
 * CommentAdapter, so every comment index must be converted with positionToSectionedPosition before
 * notifying the RecyclerView. The presenter and view model are injected through setPresenter and
 * setViewModel and must be set before onActivityCreated, because binding, initUI and the adapters
 * read them. Between onActivityCreated and onDestroyView the fragment is registered on EventBus,
 * and its handlers edit entries in the list returned by getCommentList, the same source
 * CommentAdapter reads, then notify the matching row.
 */
package com.braritro.market.view.app;

import android.content.Intent;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.AppViewRecyclerBinding;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedEditorChoiceEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.model.UserAction;
import com.braritro.market.model.UserProfile;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.OnLoadMoreListener;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.DeveloperCardViewHolder;
import com.braritro.market.viewholder.FeedViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.SectionedAdapter;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppViewFragment extends BaseFragment implements ScrollableFragment {

    /**
     * Argument key under which newInstance stores the Intent and onActivityCreated reads it back.
     */
    public static final String KEY_INTENT = "INTENT";
    private AppViewContract.Presenter presenter;
    private AppViewViewModel viewModel;
    private AppViewRecyclerBinding binding;
    private VerticalItemDecoration decoration;
    private FragmentBindingComponent component;
    private InfoAdapter adapter;

    /**
     * Wraps the Intent in the arguments Bundle so it is kept with the fragment's saved arguments.
     */
    public static AppViewFragment newInstance(Intent extras) {
        Bundle args = new Bundle();
        AppViewFragment fragment = new AppViewFragment();
        args.putParcelable(KEY_INTENT, extras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onCreateView and the view holders need it for data-binding
        // inflation.
        component = new FragmentBindingComponent(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with the fragment's binding component makes the layout's binding adapters
        // resolve against this fragment.
        binding = DataBindingUtil.inflate(inflater, R.layout.app_view_recycler, container, false, component);
        // A zero change duration makes the notifyItemChanged calls from the event handlers redraw
        // a row in place, with no cross-fade.
        binding.recyclerView.getItemAnimator().setChangeDuration(0);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getArguments().getParcelable(AppViewFragment.KEY_INTENT);
        assert intent != null;
        // viewModel must already have been set via setViewModel, otherwise the layout binds to
        // null.
        binding.setViewModel(viewModel);

        initUI();
        // Registered only after initUI, because every handler uses the adapter and binding that
        // initUI sets up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onActivityCreated so no event reaches the fragment after its
        // binding is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initUI() {
        // Header sections come first and the wrapped CommentAdapter's rows follow them.
        adapter = new InfoAdapter(new CommentAdapter());
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.getItemAnimator().setChangeDuration(0);

        // Loads the next comment page only when no request is running and the presenter has not
        // reported the end, so repeated scroll callbacks do not send duplicate requests.
        binding.recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoadMore(int currentPage) {
                if (!presenter.isLoadingComment() && !presenter.isNoMoreComment()) {
                    presenter.loadComment(getServiceApp().getApkId(), null);
                }
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager installed just above in initUI.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == 0) {
                    View v = layoutManager.getChildAt(0);
                    int offsetTop = v.getTop();
                    if (Math.abs(offsetTop) < DisplayUtils.dp2px(getActivity(), 42)) {

                    }
                }
            }
        });

        // Without a ServiceApp the adapter gets no sections here, and stays without them until
        // updateSections is called.
        if (getServiceApp() != null) {
            updateSections();
        }
    }

    /**
     * Rebuilds the header sections and the divider decoration from the current ServiceApp. Each
     * section is keyed by its layout resource, which InfoAdapter receives back as the viewType.
     */
    public void updateSections() {
        // Returns early when the fragment is not attached, since getActivity is needed below to
        // build the decoration.
        if (!isAdded()) return;

        List<SectionedAdapter.Section> sections = new ArrayList<>();
        if (getServiceApp() != null) {
            sections.add(new SectionedAdapter.Section(0, R.layout.item_app_view_base_info, null));
            sections.add(new SectionedAdapter.Section(0, R.layout.item_app_view_interactive, null));
            // The developer card needs a profile whose isFollow is not -1; for example isFollow 0
            // or 1 shows the card and -1 hides it.
            if(getServiceApp().getDeveloperProfile() != null && getServiceApp().getDeveloperProfile().getIsFollow() != -1){
                sections.add(new SectionedAdapter.Section(0, R.layout.item_developer_card, null));
            }
            // The related-app card is added only when the related rows count is above zero.
            if (CollectionUtils.safeSize(getServiceApp().getRelatedRows()) > 0) {
                sections.add(new SectionedAdapter.Section(0, R.layout.item_relate_app_card, null));
            }
            // TextUtils.isEmpty is true for both null and "", so either value leaves out the
            // comment title.
            if (!TextUtils.isEmpty(getServiceApp().getCommentCount())) {
                sections.add(new SectionedAdapter.Section(0, R.layout.item_app_view_comment_title, null));
            }
        }
        adapter.setSections(sections);

        // The previous decoration is removed first so that repeated calls do not stack dividers on
        // top of each other.
        binding.recyclerView.removeItemDecoration(decoration);
        VerticalItemDecoration.Builder decorationBuilder = ItemDecorations.vertical(getActivity());
        if (getServiceApp() != null) {
            // Each type call maps a view type to the divider drawn after it. Most blocks get a
            // 10dp gap, the comment title gets 1dp, and last supplies the divider after the final
            // row.
            decorationBuilder = decorationBuilder.type(R.layout.item_app_view_base_info, R.drawable.divider_content_background_horizontal_10dp);

            decorationBuilder.type(R.layout.item_app_view_gift, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_app_view_interactive, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_feed_view, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_app_view_comment_title, R.drawable.divider_content_background_horizontal_1dp)
                    .type(R.layout.item_developer_card, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_relate_app_card, R.drawable.divider_content_background_horizontal_10dp)
                    .last(R.drawable.divider_content_background_horizontal_10dp);
            decoration = decorationBuilder.create();
        }
        binding.recyclerView.addItemDecoration(decoration);
    }

    /**
     * Refreshes everything, but only once sections exist, so nothing is drawn before
     * updateSections has run.
     */
    public void updateRecyclerView() {
        if (adapter.hasSections()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the comment by id and returns if it is not in the list. Otherwise it rebuilds it with
     * like set to 1 when isLiked is true and 0 when it is false, takes the count and recent likers
     * from the event result, stores the copy and redraws that row.
     */
    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        List<Feed> feeds = presenter.getCommentList();
        int i = FeedUtils.findFeedIndexById(feeds, event.getId());
        if (i < 0) {
            return;
        }
        Feed feed = feeds.get(i);
        Feed.Builder builder = Feed.newBuilder(feed);
        if (event.isLiked()) {
            builder.userAction(UserAction.newBuilder(feed.getUserAction()).like(1).build());
        } else {
            builder.userAction(UserAction.newBuilder(feed.getUserAction()).like(0).build());
        }
        builder.likeNum(event.getResult().getCount());
        builder.recentLikeList(event.getResult().getRecentLikeList());
        feeds.set(i, builder.build());
        // Shifts the list index past the header sections to get the adapter position.
        int sectionPos = adapter.positionToSectionedPosition(i);
        adapter.notifyItemChanged(sectionPos);
    }

    /**
     * Appends the new reply to a copy of the feed's reply rows, treating null as empty, and
     * increments replyNum. For example, replyNum 4 with 2 rows becomes 5 with 3.
     */
    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply reply = event.getFeedReply();
        List<Feed> feeds = presenter.getCommentList();
        int i = FeedUtils.findFeedIndexById(feeds, reply.getFeedId());
        if (i < 0) {
            return;
        }

        Feed feed = feeds.get(i);
        Feed.Builder builder = Feed.newBuilder(feed);
        builder.replyNum(feed.getReplyNum() + 1);
        List<FeedReply> replyList = new ArrayList<>();
        if (feed.getReplyRows() != null) {
            replyList.addAll(feed.getReplyRows());
        }
        replyList.add(reply);
        builder.replyRows(replyList);
        Feed result = builder.build();

        feeds.set(i, result);
        int sectionPos = adapter.positionToSectionedPosition(i);
        // A visible row is updated through its holder directly. When the row is off screen the
        // lookup returns null and the row is just marked changed for its next bind.
        FeedViewHolder feedViewHolder = (FeedViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(sectionPos);
        if (feedViewHolder != null) {
            feedViewHolder.onFeedReply(result);
        } else {
            adapter.notifyItemChanged(sectionPos);
        }
    }

    /**
     * The event builds the updated Feed itself; the fragment only swaps it into the list and
     * redraws that row.
     */
    @Subscribe
    public void onFeedFavoriteChange(FeedFavoriteEvent event) {
        List<Feed> entities = presenter.getCommentList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i < 0) {
            return;
        }

        Feed feed = entities.get(i);
        Feed result = event.handleEvent(feed);
        entities.set(i, result);

        int sectionPos = adapter.positionToSectionedPosition(i);
        adapter.notifyItemChanged(sectionPos);
    }

    /**
     * Same flow as the favorite handler, driven by the editor's-choice event.
     */
    @Subscribe
    public void onFeedRecommendChange(FeedEditorChoiceEvent event) {
        List<Feed> entities = presenter.getCommentList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i < 0) {
            return;
        }

        Feed feed = entities.get(i);
        Feed result = event.handleEvent(feed);
        entities.set(i, result);

        int sectionPos = adapter.positionToSectionedPosition(i);
        adapter.notifyItemChanged(sectionPos);
    }

    /**
     * Removes the comment and animates the removal at its adapter position. Ids that are not found
     * are ignored.
     */
    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event) {
        List<Feed> feeds = presenter.getCommentList();
        int i = FeedUtils.findFeedIndexById(feeds, event.id);
        if (i < 0) {
            return;
        } else {
            feeds.remove(i);
            adapter.notifyItemRemoved(adapter.positionToSectionedPosition(i));
        }
    }

    /**
     * Accepts only feeds of type "comment" whose tid equals this app's target id. The feed is
     * inserted at the head of the list and scrolled to 48dp below the top so the new comment is
     * visible.
     */
    @Subscribe
    public void onFeedPosted(FeedPostEvent event) {
        if (isAdded() && presenter.getServiceApp() != null) {
            if (event.getFeed().getFeedType().equals("comment")
                    && presenter.getServiceApp().getTargetId().equals(event.getFeed().getTid())) {
                List<Feed> feeds = presenter.getCommentList();
                feeds.add(0, event.getFeed());
                adapter.notifyItemInserted(adapter.positionToSectionedPosition(0));
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(adapter.positionToSectionedPosition(0),
                        DisplayUtils.dp2px(getActivity(), 48));
            }
        }
    }

    /**
     * Skips the work while detached or before the app is loaded, then lets the event rebuild the
     * parent feed from which the reply was removed.
     */
    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        if (isAdded() && presenter.getServiceApp() != null) {
            FeedReply reply = event.getFeedReply();
            List<Feed> entities = presenter.getCommentList();
            int i = FeedUtils.findFeedIndexById(entities, reply.getFeedId());
            if (i < 0) {
                return;
            }
            Feed data = entities.get(i);
            Feed result = event.handleEvent(data);
            entities.set(i, result);
            adapter.notifyItemChanged(adapter.positionToSectionedPosition(i));
        }
    }

    /**
     * Acts only when the user is on the black list or the ignore list (either count above 0).
     */
    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        boolean blocked = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (blocked && isAdded() && presenter.getServiceApp() != null) {
            List<Feed> dataList = presenter.getCommentList();
            for (int i = 0; i < dataList.size(); i++) {
                Entity entity = dataList.get(i);
                Feed feed = (Feed) entity;
                // A null result drops the whole feed. A different object replaces it, and the same
                // object means nothing changed. After a removal, i-- revisits the index: in
                // [A,B,C], removing A moves B to index 0, which is checked next.
                Feed result = event.removeFromChildList(feed);
                if (result == null) {
                    dataList.remove(i);
                    adapter.notifyItemRemoved(adapter.positionToSectionedPosition(i));
                    i--;
                } else if (result != feed) {
                    dataList.set(i, result);
                    adapter.notifyItemChanged(adapter.positionToSectionedPosition(i));
                }
            }
        }
    }

    /**
     * Must be called before the view is created, since initUI, the adapters and every handler
     * dereference presenter.
     */
    public void setPresenter(AppViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setViewModel(AppViewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Delegates to the presenter and is null until the app data has loaded.
     */
    private ServiceApp getServiceApp() {
        return presenter.getServiceApp();
    }

    /**
     * Scans the adapter positions for the comment-title view type and scrolls it to the top with
     * no offset. updateSections adds at most one such section.
     */
    public void scrollToComment() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int viewType = adapter.getItemViewType(i);
            if (viewType == R.layout.item_app_view_comment_title) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i, 0);
            }
        }
    }

    @Override
    public void scrollToTop(boolean fast) {
        if (binding.recyclerView != null) {
            if (fast) {
                UiUtils.fastScrollToTop(binding.recyclerView);
            } else {
                binding.recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Builds the header rows. Because section view types are layout ids, the viewType doubles as
     * the layout to inflate.
     */
    private class InfoAdapter extends SectionedAdapter {

        public InfoAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            BindingViewHolder viewHolder = null;
            switch (viewType) {
                case R.layout.item_app_view_base_info:
                    viewHolder = new AppViewBaseInfoViewHolder(v, component, viewModel, presenter);
                    break;
                case R.layout.item_app_view_interactive:
                    viewHolder = new AppViewInteractiveViewHolder(v, viewModel, presenter, component);
                    break;
                case R.layout.item_app_view_gift:
                    // Clicks are ignored when the holder has no valid adapter position or the app
                    // data is absent.
                    viewHolder = new AppViewGiftViewHolder(v, viewModel, new ItemActionHandler() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder viewHolder, View clickedView) {
                            if (UiUtils.isInvalidPosition(viewHolder.getAdapterPosition())) {
                                return;
                            }
                            if (getServiceApp() == null) return;

                            clickedView.getId();
                        }
                    });
                    break;
                case R.layout.item_developer_card:
                    viewHolder = new DeveloperCardViewHolder(v, viewModel, presenter, component);
                    break;
                case R.layout.item_relate_app_card:
                    viewHolder = new RelateAppViewHolder(v, viewModel, component);
                    break;
                case R.layout.item_app_view_comment_title:
                    viewHolder = new AppViewCommentTitleViewHolder(v, viewModel, component);
            }
            return viewHolder;
        }

        @Override
        public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int sectionedPosition) {
            // Section holders are bound with null; they receive the view model and presenter in
            // their constructors instead.
            BindingViewHolder bindingViewHolder = (BindingViewHolder) holder;
            bindingViewHolder.bindTo(null);
        }
    }

    /**
     * Reads the presenter's comment list on every call, so edits made by the event handlers show
     * up on the next bind or notify.
     */
    private class CommentAdapter extends RecyclerView.Adapter<BindingViewHolder> {
        public CommentAdapter() {
            // Stable ids come from getItemId and let RecyclerView match comment rows across full
            // refreshes.
            setHasStableIds(true);
        }

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every comment row inflates item_feed_base and gets no item click handler.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_base, parent, false);
            return new AppViewFeedViewHolder(v, component, null);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            holder.bindTo(presenter.getCommentList().get(position));
        }

        @Override
        public int getItemCount() {
            return presenter.getCommentList().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every comment row reports item_feed_view, which is the type the decoration maps to a
            // 10dp divider.
            return R.layout.item_feed_view;
        }

        @Override
        public long getItemId(int position) {
            // The feed id is converted with Long.valueOf to serve as the stable id.
            return Long.valueOf(presenter.getCommentList().get(position).getId());
        }
    }

    /**
     * Comment row holder that hides fromWhereView after the standard feed binding.
     */
    private class AppViewFeedViewHolder extends FeedViewHolder {

        public AppViewFeedViewHolder(View v, DataBindingComponent bindingComponent, ItemActionHandler onItemClick) {
            super(v, bindingComponent, onItemClick);
        }

        @Override
        protected void onBindToContentView(Feed feed) {
            super.onBindToContentView(feed);
            // Runs after the base binding so the view is hidden again on every rebind.
            getContentBinding().fromWhereView.setVisibility(View.GONE);
        }
    }
}
