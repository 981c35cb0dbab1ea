/*
 * Shows one conversation between myId and userId as a bottom-anchored list, with the newest
 * message kept at index 0. Pages come from the presenter through onRequestResponse, which merges
 * them and sorts them newest first. Pushed messages arrive through an AppNotification intercept
 * registered in onActivityCreated and pass through onNewMessage into insertMessage, which changes
 * the list only on the main thread and drops duplicate ids. A one-minute timer refreshes the whole
 * adapter, and onDestroy cancels the timer and removes the intercept. setPresenter must run before
 * any load, and the conversation is marked read on each stop.
 */
package com.braritro.market.view.notification;

import androidx.databinding.DataBindingComponent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.ItemChatingMineBinding;
import com.braritro.market.databinding.ItemChatingUserBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.AppNotification;
import com.braritro.market.model.Message;
import com.braritro.market.network.Result;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.message.GlideUrlLoader;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.CoolMarketURLSpan;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * chatting list
 */
public class ChattingFragment extends SimpleAsyncListFragment<Result<List<Message>>, Message> implements ChattingContract.View {


    /**
     * Binds a message received from the other participant: it linkifies the text, restyles web
     * links in the theme accent color and opens a copy dialog on long press.
     */
    public class ChatUserViewHolder extends GenericBindHolder<ItemChatingUserBinding, Message> {

        public static final int LAYOUT_ID = R.layout.item_chating_user;

        public ChatUserViewHolder(View itemView, DataBindingComponent component, ItemActionHandler itemActionHandler) {
            super(itemView, component, itemActionHandler);
            // mutate() gives this row its own drawable state, so the color filter tints only this
            // bubble and not other users of the same resource. SRC_IN fills the shape with the
            // theme's content background color.
            Drawable drawable = ResourceUtils.getDrawable(getActivity(), R.drawable.chatting_corner_rect_bg_4dp).mutate();
            drawable.setColorFilter(AppHolder.getAppTheme().getContentBackgroundColor(), PorterDuff.Mode.SRC_IN);
            getBinding().messageView.setBackground(drawable);
            getBinding().setClick(this);
            getBinding().setTransformer(CircleTransform.getInstance(getContext()));
        }

        @Override
        public void bindToContent(final Message message) {
            // The auto-link mask must be on while the binding sets the text, so the TextView turns
            // links into URLSpans. It is cleared right after so the later setText does not run
            // Linkify again over the swapped spans.
            getBinding().textView.setAutoLinkMask(Linkify.ALL);
            getBinding().setModel(message);
            getBinding().executePendingBindings();
            getBinding().textView.setAutoLinkMask(0);
            CharSequence charSequence = getBinding().textView.getText();
            // Spans are edited in place only when the text view holds a SpannableString; other
            // text types are left as bound.
            if (charSequence instanceof SpannableString) {
                SpannableString spannableString = (SpannableString) charSequence;
                URLSpan[] urlSpans = spannableString.getSpans(0, charSequence.length(), URLSpan.class);
                for (URLSpan urlSpan : urlSpans) {
                    // Only web links are swapped. An address starting with http gets a
                    // CoolMarketURLSpan at the same start, end and flags, while a mailto: or tel:
                    // link keeps its plain URLSpan.
                    if (urlSpan.getURL().startsWith("http")) {
                        int start = spannableString.getSpanStart(urlSpan);
                        int end = spannableString.getSpanEnd(urlSpan);
                        int flag = spannableString.getSpanFlags(urlSpan);
                        spannableString.removeSpan(urlSpan);
                        spannableString.setSpan(new CoolMarketURLSpan(urlSpan.getURL(), AppHolder.getAppTheme().getColorAccent(), true), start, end, flag);
                    }
                }
                // Setting the edited string back makes the TextView redraw with the replaced
                // spans.
                getBinding().textView.setText(spannableString);
            }

            // The listener is set on every bind, so the dialog gets the message now shown in this
            // recycled row along with the link spans from its text. Returning true consumes the
            // long press.
            getBinding().messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChattingItemDialog dialog = new ChattingItemDialog();
                    dialog.setMessage(message);
                    dialog.setSpans(getBinding().textView.getUrls());
                    dialog.show(getActivity().getSupportFragmentManager(), null);
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Only the avatar opens the sender's user space; every click still reaches the base
            // handler first.
            if (view.getId() == R.id.user_avatar_view) {
                Message model = getBinding().getModel();
                ActionManager.startUserSpaceActivity(view, model.getFromUid(), model.getFromUserAvatar());
            }
        }
    }

    /**
     * Works like ChatUserViewHolder but for the user's own messages, except that click and
     * transformer are set on each bind and swapped links get -1 as the color argument.
     */
    public class ChatMineViewHolder extends GenericBindHolder<ItemChatingMineBinding, Message> {

        public static final int LAYOUT_ID = R.layout.item_chating_mine;

        public ChatMineViewHolder(View itemView, DataBindingComponent component, ItemActionHandler itemActionHandler) {
            super(itemView, component, itemActionHandler);
        }

        @Override
        public void bindToContent(final Message message) {
            getBinding().textView.setAutoLinkMask(Linkify.ALL);
            getBinding().setModel(message);
            getBinding().setClick(this);
            getBinding().setTransformer(CircleTransform.getInstance(getContext()));
            getBinding().executePendingBindings();
            getBinding().textView.setAutoLinkMask(0);
            CharSequence charSequence = getBinding().textView.getText();
            if (charSequence instanceof SpannableString) {
                SpannableString spannableString = (SpannableString) charSequence;
                URLSpan[] urlSpans = spannableString.getSpans(0, charSequence.length(), URLSpan.class);
                for (URLSpan urlSpan : urlSpans) {
                    if (urlSpan.getURL().startsWith("http")) {
                        int start = spannableString.getSpanStart(urlSpan);
                        int end = spannableString.getSpanEnd(urlSpan);
                        int flag = spannableString.getSpanFlags(urlSpan);
                        spannableString.removeSpan(urlSpan);
                        spannableString.setSpan(new CoolMarketURLSpan(urlSpan.getURL(), -1, true), start, end, flag);
                    }
                }
                getBinding().textView.setText(spannableString);
            }

            getBinding().messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChattingItemDialog dialog = new ChattingItemDialog();
                    dialog.setMessage(message);
                    dialog.setSpans(getBinding().textView.getUrls());
                    dialog.show(getActivity().getSupportFragmentManager(), null);
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (view.getId() == R.id.user_avatar_view) {
                Message model = getBinding().getModel();
                ActionManager.startUserSpaceActivity(view, model.getFromUid(), model.getFromUserAvatar());
            }
        }
    }

    /**
     * Both ids are stored in the arguments so they survive re-creation; the participant id goes
     * under the key userId, which onActivityCreated reads back.
     */
    public static ChattingFragment newInstance(String myId, String participantId) {
        Bundle args = new Bundle();
        args.putString("myId", myId);
        args.putString("userId", participantId);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by setPresenter; loadLongMessageAndAdd, onStop and the load callbacks dereference it.
     */
    private ChattingContract.Presenter mPresenter;

    private boolean loadingEnabled = true;

    /** Whether chat pictures load on a mobile network too; off, they come only from the cache there. */
    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }
    /**
     * Read from the arguments in onActivityCreated; onNewMessage compares each sender and
     * recipient id against these two.
     */
    private String myId;
    private String userId;
    /**
     * The once-a-minute refresh timer, kept so that a repeated onActivityCreated or onDestroy can
     * cancel it.
     */
    private Subscription updateSubscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myId = getArguments().getString("myId");
        userId = getArguments().getString("userId");
        setAutoUpdateContentUiOnDataChanged(true);
        // Reverse layout draws index 0 at the bottom, so the newest message sits at the bottom and
        // older ones go up the screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        // With clipping off, the 10dp bottom padding leaves space under the newest bubble while
        // rows still scroll through it.
        getRecyclerView().setClipToPadding(false);
        getRecyclerView().setPadding(0, 0, 0, DisplayUtils.dp2px(getActivity(), 10));
        VerticalItemDecoration decoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_message, R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(decoration);
        // A zero change duration keeps the notifyDataSetChanged that runs every minute from
        // cross-fading rows.
        getRecyclerView().getItemAnimator().setChangeDuration(0);

        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getMainBackgroundColor());
        // Data loads here only if the fragment is visible to the user.
        if (getUserVisibleHint()) {
            initData();
        }
        // Cancels any earlier timer, so calling this again does not stack two timers.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
        // The first tick comes after one minute and then every minute after that, delivered on the
        // main thread where the adapter may be touched.
        updateSubscription = Observable.interval(1, 1, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getAdapter().notifyDataSetChanged();
                    }
                });
        AppNotification appNotification = AppHolder.getAppNotification();
        // Removes any earlier intercept before making a new one, so only one intercept from this
        // fragment stays registered.
        if (mPMIntercept != null && appNotification != null) {
            appNotification.removeIntercept(mPMIntercept);
        }
        // requireNonNull throws if no AppNotification exists. PMIntercept is an inner class of it,
        // so an instance is needed to create one, and the intercept's answer is onNewMessage's
        // result.
        mPMIntercept = Objects.requireNonNull(appNotification).new PMIntercept() {
            @Override
            public boolean interceptPM(Message message) {
                return ChattingFragment.this.onNewMessage(message);
            }
        };
        appNotification.addIntercept(mPMIntercept);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter mAdapter) {
        super.setAdapter(mAdapter);
    }

    /**
     * Adds one message at index 0, the newest end; null is ignored.
     */
    public void insertMessage(final Message message) {
        if (message == null) {
            return;
        }
        // Calls from other threads are posted to the RecyclerView and re-enter this method on the
        // main thread, so the list is only changed there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    insertMessage(message);
                }
            });
            return;
        }
        // A message whose id is already listed, such as one that was both pushed and fetched, is
        // dropped.
        if (hasSameMessageIdWith(message)) {
            return;
        }
        getDataList().add(0, message);
        // Scrolls to index 0, the bottom of the reversed list, only while the fragment is visible.
        if (isVisible()) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * Created and registered in onActivityCreated, removed in onDestroy.
     */
    private AppNotification.PMIntercept mPMIntercept;

    /**
     * Routes a pushed message. A message from the participant, or one from myId to the
     * participant, is added; when getIsLong() is above 0, the full text is fetched first. The
     * result is isResumed() for these messages and false for any other conversation. Example:
     * fromUid equal to userId with isLong 1 is fetched by id and then inserted.
     */
    public boolean onNewMessage(final Message message) {
        if (TextUtils.equals(message.getFromUid(), userId)) {
            if (message.getIsLong() != null && message.getIsLong() > 0) {
                loadLongMessageAndAdd(message);
            } else {
                insertMessage(message);
            }
            return isResumed();
        } else if (TextUtils.equals(message.getFromUid(), myId)) {
            if (TextUtils.equals(message.getUid(), userId)) {
                // For the user's own message, the full text is fetched only when the list already
                // holds messages; on an empty list the message is inserted as received.
                if (getDataList().size() > 0) {
                    if (message.getIsLong() != null && message.getIsLong() > 0) {
                        loadLongMessageAndAdd(message);
                    } else {
                        insertMessage(message);
                    }
                } else {
                    insertMessage(message);
                }
                return isResumed();
            }
        }
        return false;
    }

    /**
     * Does a linear scan comparing ids with equals; item1's id must not be null.
     */
    public boolean hasSameMessageIdWith(final Message item1) {
        for (Message item2 : getDataList()) {
            if (item1.getId().equals(item2.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the full message by id on the IO schedulers and inserts it. insertMessage moves to
     * the main thread if needed and ignores a null body, and a failure shows a toast.
     */
    private void loadLongMessageAndAdd(final Message itemRef) {
        Observable<Result<Message>> observable = mPresenter.receiveLongMessage(itemRef.getId()).map(RxUtils.<Message>checkResult()).compose(RxUtils.<Result<Message>>applyIOSchedulers());
        observable.subscribe(new EmptySubscriber<Result<Message>>() {

            @Override
            public void onNext(Result<Message> messageResult) {
                super.onNext(messageResult);
                insertMessage(messageResult.getData());
            }

            @Override
            public void onError(Throwable e) {
                Toast.error(getActivity(), e);
            }
        });
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter mPresenter) {
        // The cast throws ClassCastException unless a ChattingContract.Presenter is passed; the
        // base class receives the presenter too.
        this.mPresenter = (ChattingContract.Presenter) mPresenter;
        super.setPresenter(mPresenter);
    }

    private void sort() {
        // Sorts newest first by dateline. Long.signum takes the sign of the long difference
        // without truncating it to int: m1 at 100 and m2 at 200 gives signum(100) = 1, so m1 goes
        // after m2.
        Collections.sort(getDataList(), new Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                return Long.signum(m2.getDateline() - m1.getDateline());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the conversation read every time the fragment stops.
        mPresenter.markConversationRead();
    }

    /**
     * With the reversed layout, the top of the screen holds the oldest messages. Pull-to-refresh
     * there therefore asks the presenter for loadMore, while the load-more callback calls its
     * reloadData.
     */
    @Override
    protected void onLoadMore() {
        mPresenter.reloadData();
    }

    @Override
    protected void onRefresh() {
        mPresenter.loadMore();
    }

    @Override
    public void reloadData() {
        super.reloadData();
    }

    @Override
    public void onLoadDataReset(boolean checkHasData, boolean hasData, int size) {
        super.onLoadDataReset(checkHasData, hasData, size);
        // When checkHasData is false, the refresh spinner is stopped here.
        if (!checkHasData) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
        if (mPMIntercept != null) {
            AppHolder.getAppNotification().removeIntercept(mPMIntercept);
        }
    }

    /**
     * The view type is the layout id itself, so onCreateViewHolder inflates it directly; a card
     * sent as a message shows as its card.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getDataList().get(position);
        if (!android.text.TextUtils.isEmpty(message.getMessageCard())) {
            return message.isSentFromMe() ? R.layout.item_chating_mine_card : R.layout.item_chating_user_card;
        }
        if (message.isSentFromMe()) {
            return R.layout.item_chating_mine;
        }
        return R.layout.item_chating_user;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly; attachToRoot false leaves
        // adding the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BindingViewHolder holder;
        switch (viewType) {
            case R.layout.item_chating_mine:
                // Text holders get a GlideUrlLoader and card holders do not; every holder gets a
                // null action handler.
                holder = new com.braritro.market.view.message.viewholder.ChatMineViewHolder(view, new GlideUrlLoader(), getComponent(), null);
                break;
            case R.layout.item_chating_user:
                holder = new com.braritro.market.view.message.viewholder.ChatUserViewHolder(view, new GlideUrlLoader(), getComponent(), null);
                break;
            case R.layout.item_chating_mine_card:
                holder = new com.braritro.market.view.message.viewholder.ChatMineCardViewHolder(view, getComponent(), null);
                break;
            case R.layout.item_chating_user_card:
                holder = new com.braritro.market.view.message.viewholder.ChatUserCardViewHolder(view, getComponent(), null);
                break;
            default:
                // Only the chat layouts above (text and card messages) are valid view types.
                throw new RuntimeException("unknown viewType");
        }
        return holder;
    }

    @Override
    protected boolean onRequestResponse(boolean checkHasData, Result<List<Message>> result) {
        // A null or empty page returns false and leaves the list unchanged, but the content UI is
        // still updated.
        boolean hasData = true;

        if (result.getData() == null || result.getData().isEmpty()) {
            hasData = false;
        } else {
            // The page is reversed in place and then merged. With checkHasData it goes in front at
            // index 0; otherwise it is appended after the oldest message.
            Collections.reverse(result.getData());
            if (checkHasData) {
                getDataList().addAll(0, result.getData());
            } else {
                getDataList().addAll(result.getData());
                // If the list cannot scroll further down, it scrolls to the last index, the oldest
                // message at the top of the screen.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(getDataList().size() - 1);
                }
            }
            // The sort then restores newest-first order by dateline, whatever order the page and
            // the merge produced.
            sort();
        }
        updateContentUI();
        return hasData;
    }

    @Override
    protected void onRequestFailure(boolean checkHasData, Throwable e) {
        Toast.error(getActivity(), e);
    }

    @Override
    public String findFirstItem() {
        // Returns the id at index 0, the newest message, or null on an empty list. The presenter
        // sends it together with findLastItem's id as page bounds.
        if (getDataList().size() > 0) {
            return getDataList().get(0).getId();
        }
        return null;
    }

    @Override
    public String findLastItem() {
        // Returns the id at the last index, the oldest message; size - 1 is -1 on an empty list,
        // which gives null.
        int size = getDataList().size() - 1;
        if (size >= 0) {
            return getDataList().get(size).getId();
        }
        return null;
    }
}
