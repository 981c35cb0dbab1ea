/*
 * Shows an app's detail page as a short list of card sections inside a RecyclerView that does not
 * scroll on its own. newInstance stores the launching Intent in the arguments. The view is
 * inflated in onCreateView, and initUI runs from onActivityCreated. updateSections rebuilds the
 * shared sections list from the presenter's ServiceApp, refreshes the adapter and swaps the
 * divider decoration. InfoAdapter turns each section's item type into a layout id and a matching
 * view holder. setPresenter must be called before onActivityCreated, because getServiceApp
 * dereferences the presenter.
 */
package com.braritro.market.view.app;

import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.AppViewBaseInfoBinding;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.DeveloperCardViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.SectionedAdapter;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AppViewBaseInfoFragment extends BaseFragment implements ScrollableFragment {

    /**
     * Argument key under which newInstance stores the Intent that onActivityCreated reads back.
     */
    public static final String KEY_INTENT = "INTENT";
    private AppViewBaseInfoBinding binding;
    private FragmentBindingComponent component;
    private InfoAdapter adapter;
    /**
     * Shared with InfoAdapter: each entry is one row, and its item type picks the row's layout and
     * holder.
     */
    private List<SectionedAdapter.Section> sections = new ArrayList<>();
    /**
     * Kept so the next updateSections can remove it before adding a fresh one; otherwise the
     * dividers would stack.
     */
    private VerticalItemDecoration decoration;
    private AppViewContract.Presenter presenter;
    private AppViewViewModel viewModel;

    public static AppViewBaseInfoFragment newInstance(Intent intent) {
        Bundle args = new Bundle();
        AppViewBaseInfoFragment fragment = new AppViewBaseInfoFragment();
        args.putParcelable(KEY_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = new FragmentBindingComponent(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.app_view_base_info, container, false, component);
        // With no item animator, the full notifyDataSetChanged rebuild redraws the rows without
        // change animations.
        binding.recyclerView.setItemAnimator(null);
        // Together with the layout manager's canScrollVertically returning false, this stops the
        // list from scrolling or taking part in nested scrolling by itself.
        binding.recyclerView.setNestedScrollingEnabled(false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is only filled when the fragment was built through newInstance.
        Intent intent = getArguments().getParcelable(KEY_INTENT);
        assert intent != null;
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initUI() {
        adapter = new InfoAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // If the presenter has no app yet, the list stays empty until updateSections is called
        // again.
        if (getServiceApp() != null) updateSections();
    }

    public void updateSections() {
        // Skipped while the fragment is not attached, since getActivity would then give no context
        // for the decoration builder.
        if (!isAdded()) return;
        // Rebuilt from scratch on every call. For example, an app whose developer profile has
        // isFollow 0 and which has two related rows gives four rows: base info, interactive,
        // developer card and related apps. With isFollow -1 and no related rows it gives only the
        // first two.
        sections.clear();
        if (getServiceApp() != null) {
            sections.add(new SectionedAdapter.Section(0, R.layout.item_app_view_base_info, null));
            sections.add(new SectionedAdapter.Section(0, R.layout.item_app_view_interactive, null));

            if (getServiceApp().getDeveloperProfile() != null && getServiceApp().getDeveloperProfile().getIsFollow() != -1) {
                sections.add(new SectionedAdapter.Section(0, R.layout.item_developer_card, null));
            }

            if (CollectionUtils.safeSize(getServiceApp().getRelatedRows()) > 0) {
                sections.add(new SectionedAdapter.Section(0, R.layout.item_relate_app_card, null));
            }
        }

        // adapter is null when this runs before initUI.
        if (adapter != null) adapter.notifyDataSetChanged();

        // When there is no app, no new decoration is built, so the previous one is added back.
        binding.recyclerView.removeItemDecoration(decoration);
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(getActivity());
        if (getServiceApp() != null) {
            // Maps layout ids to divider drawables: most sections get a 10dp divider, the comment
            // title gets a 1dp one, and last sets the drawable used for the final item.
            builder = builder
                    .type(R.layout.item_app_view_base_info, R.drawable.divider_content_background_horizontal_10dp);
            builder.type(R.layout.item_app_view_gift, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_app_view_interactive, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_feed_view, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_app_view_comment_title, R.drawable.divider_content_background_horizontal_1dp)
                    .type(R.layout.item_developer_card, R.drawable.divider_content_background_horizontal_10dp)
                    .type(R.layout.item_relate_app_card, R.drawable.divider_content_background_horizontal_10dp)
                    .last(R.drawable.divider_content_background_horizontal_10dp);
            this.decoration = builder.create();
        }
        binding.recyclerView.addItemDecoration(this.decoration);
    }

    public void setPresenter(AppViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setViewModel(AppViewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private ServiceApp getServiceApp() {
        // Throws a NullPointerException if setPresenter has not been called yet.
        return this.presenter.getServiceApp();
    }

    @Override
    public void scrollToTop(boolean fast) {
        // fast jumps to the top through UiUtils; otherwise the list smooth-scrolls to position 0.
        if (binding.recyclerView != null) {
            if (fast) {
                UiUtils.fastScrollToTop(binding.recyclerView);
            } else {
                binding.recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * One row per section with no per-row data; holders get the view model, presenter and binding
     * component through their constructors.
     */
    private class InfoAdapter extends RecyclerView.Adapter<BindingViewHolder> {

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource id of the section
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // Only the six layout ids in the switch map to a holder.
            BindingViewHolder viewHolder = null;
            switch (viewType) {
                case R.layout.item_app_view_base_info:
                    viewHolder = new AppViewBaseInfoViewHolder(itemView, component, viewModel, presenter);
                    break;
                case R.layout.item_app_view_interactive:
                    viewHolder = new AppViewInteractiveViewHolder(itemView, viewModel, presenter, component);
                    break;
                case R.layout.item_developer_card:
                    viewHolder = new DeveloperCardViewHolder(itemView, viewModel, presenter, component);
                    break;
                case R.layout.item_relate_app_card:
                    viewHolder = new RelateAppViewHolder(itemView, viewModel, component);
                    break;
                case R.layout.item_app_view_comment_title:
                    viewHolder = new AppViewCommentTitleViewHolder(itemView, viewModel, component);
                    break;
                case R.layout.item_app_view_gift:
                    viewHolder = new AppViewGiftViewHolder(itemView, viewModel, new ItemActionHandler() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, View view) {
                            // Ignores clicks from a holder that has no valid adapter position, for
                            // example while the list is being rebuilt.
                            if (UiUtils.isInvalidPosition(holder.getAdapterPosition())) return;
                            if (getServiceApp() == null) return;
                            switch (view.getId()) {
                            }
                        }
                    });
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            // No item is passed, so each holder binds from the objects it was constructed with.
            holder.bindTo(null);
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The section's item type becomes the view type, and onCreateViewHolder inflates it as
            // a layout resource.
            return sections.get(position).getItemType();
        }
    }
}
