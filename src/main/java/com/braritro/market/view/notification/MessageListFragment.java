/*
 * Shows the message list: messages arrive in pages and are merged into the shared data list, with
 * refreshes put at the top and further pages at the bottom. The first and last item keys it
 * reports go into the presenter's message request. A one-minute timer redraws every row. An
 * EventBus subscriber drops messages from a user once that user is blacklisted or ignored. Tapping
 * a row opens the chat and marks the message read by swapping in a copy whose new flag is zero.
 */
package com.braritro.market.view.notification;

import androidx.databinding.DataBindingComponent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.databinding.ItemMessageBinding;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Message;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageListFragment extends SimpleAsyncListFragment<Result<List<Message>>, Message>
        implements MessageContract.View {


    public static MessageListFragment newInstance() {
        // The bundle is empty, but setting it means getArguments() returns a non-null bundle.
        Bundle arguments = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private Subscription updateSubscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));

        VerticalItemDecoration decoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_message, R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());

        // Data is loaded here only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            initData();
        }

        // The first tick comes one minute after subscribing, on the main thread. The subscription
        // is kept until onDestroy, not onDestroyView, and one left from an earlier view is released here.
        if ((updateSubscription != null) && (!updateSubscription.isUnsubscribed())) {
            updateSubscription.unsubscribe();
        }
        updateSubscription = Observable.interval(1, 1, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Rebinds every row each minute, even when the data list has not changed.
                        getAdapter().notifyDataSetChanged();
                    }
                });

        // Registration happens on each onActivityCreated and is undone in onDestroyView, so a
        // recreated view registers again without a duplicate registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile user = event.getUserProfile();
        // Either flag above zero counts as blocked, so an event with both flags at zero returns
        // early and leaves the list as it is.
        boolean isBlocked = user.getIsInBlackList() > 0 || user.getIsInIgnoreList() > 0;
        if (!isBlocked) {
            return;
        }
        List<Message> result = getDataList();
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too: for [A, B, B] and user B, i=1 removes the first B, i returns to 1, and the second B
        // is removed as well.
        for (int i = 0; i < result.size(); i++) {
            Message item = result.get(i);
            if (TextUtils.equals(user.getUid(), item.getMessageUid())) {
                // block user
                result.remove(i);
                i--;
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((updateSubscription != null) && (!updateSubscription.isUnsubscribed())) {
            updateSubscription.unsubscribe();
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(viewType, parent, false);
        final BindingViewHolder viewHolder;
        // Only the message layout is a known view type, and any other type throws.
        switch (viewType) {
            case MessageViewHolder.LAYOUT_ID: {
                // A null action handler is passed because clicks are handled by the holder's own
                // onClick override.
                viewHolder = new MessageViewHolder(view, getComponent(), null);
                break;
            }
            default:
                throw new RuntimeException("unknown viewType");
        }
        return viewHolder;
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Message>> result) {
        // A null or empty page means no more data, and this return value tells the base class
        // whether paging should go on.
        boolean hasMoreData = (result.getData() != null) && (!result.getData().isEmpty());
        if (hasMoreData) {
            EntityUtils.removeReduplicatedEntity(result.getData(), getDataList(), null);
            if (isRefresh) {
                getDataList().addAll(0, result.getData());
                // When UiUtils.canScrollDown reports false, the list smoothly scrolls to position
                // 0 so the newly added items come into view.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                getDataList().addAll(result.getData());
            }
        }
        // Runs even when nothing was added, so the content UI also updates for an empty response.
        updateContentUI();
        return hasMoreData;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable throwable) {
        Toast.error(getActivity(), throwable);
    }

    @Override
    public String findFirstItem() {
        // getItemViewType returns the message layout for every position, so this returns the key
        // at index 0, or null for an empty list.
        for (int i = 0; i < getDataList().size(); i++) {
            if (getItemViewType(i) ==  R.layout.item_message) {
                return getDataList().get(i).getUKey();
            }
        }
        // Returns null when the list is empty.
        return null;
    }

    @Override
    public String findLastItem() {
        for (int i = getDataList().size() - 1; i >= 0; i++) {
            if (getItemViewType(i) ==  R.layout.item_message) {
                return getDataList().get(i).getUKey();
            }
        }
        return null;
    }

    private void setRead(int position) {
        Message message = getDataList().get(position);
        // Auto-notify is off during the swap so that only the single notifyItemChanged fires, and
        // it is switched back on afterwards.
        setAutoNotify(false);
        // The stored message is replaced by a copy with isNew set to 0 instead of being changed in
        // place.
        getDataList().set(position, Message.builder(message).setIsNew(0).build());
        getAdapter().notifyItemChanged(position);
        setAutoNotify(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same layout, which matches the only case in onCreateViewHolder.
        return MessageViewHolder.LAYOUT_ID;
    }

    public class MessageViewHolder extends GenericBindHolder<ItemMessageBinding, Message> {
        public static final int LAYOUT_ID = R.layout.item_message;

        public MessageViewHolder(View itemView, DataBindingComponent dataBindingComponent,
                                 ItemActionHandler actionHandler) {
            super(itemView, dataBindingComponent, actionHandler);
        }

        @Override
        public void bindToContent(Message entity) {
            getBinding().setModel(entity);
            getBinding().setClick(this);
            getBinding().setTransformer(CircleTransform.getInstance(getContext()));
            // Applies the pending bindings at once so the row shows the new model straight away.
            getBinding().executePendingBindings();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Clicks that arrive while the adapter position is invalid are ignored, before the
            // position is used as a list index.
            if (UiUtils.isInvalidPosition(getAdapterPosition())) return;
            int position = getAdapterPosition();
            Message message = getDataList().get(position);
            // A tap on the whole row opens the chat, and a tap on the avatar opens the user's
            // space, as two separate checks on the clicked view.
            if (v == itemView) {
                ActionManager.startChattingActivity(getContext(), message.getMessageUid(), message.getMessageUserName());
                // Only unread messages, those with isNew above zero, are rebuilt and rebound.
                if (message.getIsNew() > 0) {
                    setRead(position);
                }
            }
            if (v.getId() == R.id.user_avatar_view) {
                ActionManager.startUserSpaceActivity(v, message.getMessageUid(), message.getMessageUserAvatar());
            }
        }
    }
}
