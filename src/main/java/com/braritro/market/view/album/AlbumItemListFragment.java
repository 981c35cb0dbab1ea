/*
 * Shows one album as a single list: the album header at position 0, then its app items, then a
 * reply-title row when the album has replies, then the replies themselves. Rows come from the
 * AlbumDataProvider in onLoadData; more replies are appended by a scroll listener, with
 * removeDuplicateReplies dropping any already shown. The album owner can long-press an app row to
 * drag it into a new order, and the move is applied to both dataList and albumItems. EventBus
 * events, some posted by the nested EditDialog and DeleteDialog, update the header, remove rows or
 * close the screen. setDataProvider must be called before loading or scrolling, because
 * onLoadData, getAlbum and the load-more listener read the provider.
 */
package com.braritro.market.view.album;

import android.app.Dialog;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppContext;
import com.braritro.market.R;
import com.braritro.market.databinding.DialogAlbumItemNoteBinding;
import com.braritro.market.databinding.ItemAlbumAppBinding;
import com.braritro.market.event.AlbumAddedEvent;
import com.braritro.market.event.AlbumDeletedEvent;
import com.braritro.market.event.AlbumFavoriteEvent;
import com.braritro.market.event.AlbumItemDelEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.LikeChangeEvent;
import com.braritro.market.viewholder.AlbumAppViewHolder;
import com.braritro.market.viewholder.AlbumBaseInfoViewHolder;
import com.braritro.market.viewholder.AlbumReplyTitleViewHolder;
import com.braritro.market.viewholder.DataBindingViewHolder;
import com.braritro.market.viewholder.FeedReplyViewHolder2;
import com.braritro.market.viewholder.OnItemClickListener;
import com.braritro.market.image.FragmentImageRequester;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.ClickInfo;
import com.braritro.market.model.Entity;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.UpgradeInfo;
import com.braritro.market.model.UserAction;
import com.braritro.market.network.Result;
import com.braritro.market.util.ClickBinder;
import com.braritro.market.util.DimenHelper;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.ErrorUtils;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.util.StateUtils;
import com.braritro.market.view.album.AlbumDetailContract.AlbumDataProvider;
import com.braritro.market.view.album.drag.DragAdapter;
import com.braritro.market.view.album.drag.DragCallback;
import com.braritro.market.view.base.BaseDialogFragment;
import com.braritro.market.view.base.OnLoadMoreListener;
import com.braritro.market.view.base.StateEventListFragment;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.widget.ActionButtonFrameLayout;
import com.braritro.market.widget.ToastUtils;
import com.braritro.market.widget.decoration.DividerDecorationBuilder;
import com.braritro.market.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class AlbumItemListFragment extends StateEventListFragment<List<AlbumItem>, Entity> implements AlbumItemListContract.ItemListView {

    /**
     * The album passed in the arguments; like and favorite events replace it with rebuilt copies,
     * and each new copy is also put back at position 0.
     */
    private Album album;
    /**
     * Uid of the album's creator, compared with the logged-in uid to decide whether drag
     * reordering is enabled.
     */
    private String ownerUid;

    /**
     * Only the app items, in display order, shared with each AlbumAppViewHolder; onItemMove swaps
     * it in step with dataList.
     */
    public final ObservableArrayList<AlbumItem> albumItems = new ObservableArrayList<>();
    /**
     * Built in onActivityCreated with long-press dragging turned off, so a drag starts only
     * through AlbumAdapter.startDrag.
     */
    private ItemTouchHelper.Callback dragCallback;
    /**
     * Non-null only for the album owner; it is never used for other users because startDrag is
     * reached only after the same uid check.
     */
    private ItemTouchHelper itemTouchHelper;
    private LinearLayoutManager layoutManager;

    private AlbumAdapter adapter;
    private AlbumHeaderPresenter albumListener;
    private ItemListBinder asyncListCallback;
    private AlbumDataProvider dataProvider;
    private AlbumActionService albumHelper;
    /**
     * Replies already added to the list, used as the "seen" set when the load-more listener
     * removes duplicates.
     */
    private List<FeedReply> replies = new ArrayList<>();
    /**
     * Replies gathered by the load-more listener; it filters them against replies before appending
     * them to dataList.
     */
    public final ObservableArrayList<FeedReply> feedReplies = new ObservableArrayList<>();

    /**
     * Passes the album through the arguments bundle under "ALBUM", so onViewCreated can read it
     * back after the fragment is recreated.
     */
    public static AlbumItemListFragment newInstance(Album album) {
        Bundle args = new Bundle();
        AlbumItemListFragment fragment = new AlbumItemListFragment();
        args.putParcelable("ALBUM", album);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reserves and paints a gap below a row whose view type is in dividerAfterTypes whenever the
     * next row has a different type. This marks the end of a run, such as the last app before the
     * reply title.
     */
    public static class ItemDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * View types, which are layout ids, that get a gap after the last row of a run.
         */
        private final int[] dividerAfterTypes;
        /**
         * If the following row has one of these types, no gap is added.
         */
        private final int[] excludedTypes;
        private GradientDrawable divider;

        public ItemDividerDecoration(Context context, int[] dividerAfterTypes, int[] excludedTypes) {
            divider = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.divider_content_background_horizontal_10dp);
            // Height is forced to 9dp, so getIntrinsicHeight gives the same value for the offset
            // and for the drawn bounds.
            divider.setSize(0,DimenHelper.dpToPx(context,9));
            this.dividerAfterTypes = dividerAfterTypes;
            this.excludedTypes = excludedTypes;
        }

        /**
         * Sets outRect.bottom to the divider height for a row that ends a run. Example with types
         * [base, app, app, title]: position 1 gets nothing because the next row is also an app,
         * and position 2 gets the 9dp gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            // The last adapter row has no next row to compare with, so it never gets a gap.
            if (position >= parent.getAdapter().getItemCount() - 1) {
                return;
            }
            int viewType = parent.getLayoutManager().getItemViewType(view);
            // The current row's type comes from its view, but the next row may not be laid out
            // yet, so its type is asked from the adapter.
            int nextViewType = parent.getAdapter().getItemViewType(position + 1);
            if (excludedTypes != null) {
                for (int type : excludedTypes) {
                    if (nextViewType == type) {
                        return;
                    }
                }
            }
            if (dividerAfterTypes != null) {
                for (int type : dividerAfterTypes) {
                    if (viewType == type && nextViewType != type) {
                        outRect.bottom = divider.getIntrinsicHeight();
                    }
                }
            }
        }

        /**
         * Paints the divider inside the space reserved by getItemOffsets, from the child's bottom
         * margin downward, across the list's inner width.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                // Positions are adapter positions, so the same end-of-list check as in
                // getItemOffsets applies.
                int position = parent.getChildAdapterPosition(child);
                if (position >= parent.getAdapter().getItemCount() - 1) {
                    return;
                }
                int viewType = parent.getLayoutManager().getItemViewType(child);
                int nextViewType = parent.getAdapter().getItemViewType(position + 1);
                if (excludedTypes != null) {
                    for (int type : excludedTypes) {
                        if (nextViewType == type) {
                            break;
                        }
                    }
                }
                if (dividerAfterTypes != null) {
                    for (int type : dividerAfterTypes) {
                        if (viewType == type && nextViewType != type) {
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                            // Starts below the child's bottom margin, which is where the reserved
                            // bottom offset begins.
                            int top = child.getBottom() + params.bottomMargin;
                            int bottom = top + divider.getIntrinsicHeight();
                            divider.setBounds(left, top, right, bottom);
                            divider.draw(c);
                        }
                    }
                }

            }
        }
    }

    /**
     * Sets up the adapter, layout manager, decorations and scroll listeners. It reads the album
     * from the arguments, so newInstance must have been used to create the fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyData(getString(R.string.str_empty_data), 0);
        album = getArguments().getParcelable("ALBUM");
        // Captured once here, so the owner check uses the uid of the album as it was passed in.
        ownerUid = album.getUid();
        adapter = new AlbumAdapter(this);
        setListAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        setLayoutManager(layoutManager);

        // Registers a 1dp divider drawable for each of the four row layouts; it is added after the
        // 9dp app gap decoration.
        DividerItemDecoration decoration = DividerDecorationBuilder.with(getActivity())
                .addDivider(R.layout.album_item_base_info, R.drawable.divider_content_background_horizontal_1dp)
                .addDivider(R.layout.item_album_app, R.drawable.divider_content_background_horizontal_1dp)
                .addDivider(R.layout.item_album_reply_title, R.drawable.divider_content_background_horizontal_1dp)
                .addDivider(R.layout.item_feed_reply, R.drawable.divider_content_background_horizontal_1dp)
                .build();
        getRecyclerView().addItemDecoration(new ItemDividerDecoration(getActivity(),new int[]{R.layout.item_album_app,R.layout.item_album_app},null));
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // A zero change duration lets notifyItemChanged(0), used by the like and favorite
        // handlers, redraw the header without a cross-fade.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppContext.getAppTheme().getContentBackgroundColor());
        // Pull-to-refresh and the base class's load-more are turned off; reply paging goes through
        // the OnLoadMoreListener below instead.
        setRefreshEnable(false);
        setLoadMoreEnable(false);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        getRecyclerView().addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoadMore(int loadPageCount) {
                // Asks for more replies only while the provider is idle and has not reported the
                // end, so fast scrolling does not send overlapping requests.
                if (!dataProvider.isLoading() && !dataProvider.isLoadFinished()) {
                    dataProvider.loadReplies(getAlbum().getAlbumId(),true);
                    // Adds the previous page to the seen set before the new page is merged, so
                    // removeDuplicateReplies drops replies that are already on screen.
                    replies.addAll(feedReplies);
                    feedReplies.addAll(dataProvider.getReplies());
                    removeDuplicateReplies(replies,feedReplies);
                    dataList.addAll(feedReplies);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides content until data arrives, loads only when the fragment is visible to the user, sets
     * up owner-only dragging and registers for EventBus events.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentShown(false);
        albumHelper = new AlbumActionService();
        // If the fragment is not visible yet, this call is skipped.
        if (getUserVisibleHint()) {
            reloadData();
        }
        // Long-press dragging is turned off here because the app row's own long-click handler
        // calls startDrag after checking ownership.
        dragCallback = new DragCallback(adapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        if (TextUtils.equals(AccountManager.getInstance().getLoginSession().getUid(),ownerUid)){
            //如果是自己的,拖着排序
            itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(getRecyclerView());
        }
        // Registered here and unregistered in onDestroyView; these two calls are paired, so
        // registering elsewhere would subscribe twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isDataLoaded() {
        return dataList.size() >= 0;
    }

    /**
     * Builds the rows in a fixed order: the album header, then the items, then the reply title if
     * replyNum > 0, then the provider's replies. Example: 2 items, replyNum 3 and 3 replies give
     * [album, i1, i2, holder, r1, r2, r3], 7 rows.
     */
    @Override
    protected boolean onLoadData(boolean isReload, List<AlbumItem> data) {
        // Position 0 is always the header; onItemMove's index shift and the event handlers that
        // call set(0, album) depend on this.
        dataList.add(0, album);

        // With no items only the header is shown and paging is marked finished, so the reply title
        // and replies are not added either.
        if (data.size() == 0) {
            setNoMoreData(true);

        } else {
            setNoMoreData(false);
            dataList.addAll(data);
            // The HolderItem with type "holder_reply" is what getItemViewType maps to the reply
            // title layout.
            if (album.getReplyNum()>0)
                dataList.add( HolderItem.newBuilder()
                            .entityType("holder_reply")
                            .build());
            dataList.addAll(dataProvider.getReplies());
            // Seeds the seen set so the first load-more page does not repeat these replies.
            replies.addAll(dataProvider.getReplies());
            albumItems.addAll(data);
        }
        adapter.notifyDataSetChanged();
        updateContentUi();
        return false;
    }
        /**
         * Scrolls the reply title row near the top, offset by 33dp plus 16sp converted to pixels.
         * If there is no reply title row, nothing scrolls.
         */
        public void scrollToReplyTitle() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == R.layout.item_album_reply_title) {
                ((LinearLayoutManager) getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(i,
                        DimenHelper.dpToPx(getActivity(),33)+DimenHelper.spToPx(getActivity(),16) );
            }
        }
    }

    @Override
    protected void onLoadError(boolean isReload, Throwable throwable) {

    }

    /**
     * Passed to the AlbumBaseInfoViewHolder when the header row is created, so it must be set
     * before the first layout.
     */
    public void setAlbumListener(AlbumHeaderPresenter albumListener) {
        this.albumListener = albumListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * isAdded guards the inflate so the album menu is only added while the fragment is attached.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isAdded()) {
            inflater.inflate(R.menu.album_detail, menu);
        }
    }

    /**
     * Removes a deleted item after DeleteDialog's request succeeds. Items are matched by equals
     * through indexOf, and an unknown item is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumItemDelEventChanged(AlbumItemDelEvent mEvent) {
        int index = dataList.indexOf(mEvent.getAlbumItem());
        if (index < 0) {
            return;
        }
        // Removes the row from both lists so albumItems keeps matching the app rows and later drag
        // swaps use the right indexes.
        dataList.remove(index);
        albumItems.remove(mEvent.getAlbumItem());
        adapter.notifyItemRemoved(index);
    }

    /**
     * Closes the host activity whenever any AlbumAddedEvent arrives; the album id is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumaddEventChanged(AlbumAddedEvent mEvent) {
       getActivity().finish();
    }

    /**
     * Dialog that edits the note of one album item and can hand off to DeleteDialog. setListener
     * must be called before it is shown, because onCreateDialog reads the current note from the
     * listener.
     */
    public static class EditDialog extends BaseDialogFragment implements View.OnClickListener {
        private DialogAlbumItemNoteBinding binding;
        private String note;
        private NoteEditListener listener;
        private AlbumItem albumItem;

        /**
         * The item travels in the arguments under "ALBUMITEM"; the listener does not, so it must
         * be set again on every new instance.
         */
        public static EditDialog newInstance(AlbumItem albumItem) {

            EditDialog dialog = new EditDialog();

            Bundle args = new Bundle();
            args.putParcelable("ALBUMITEM", albumItem);
            dialog.setArguments(args);

            return dialog;

        }

        public void setListener(NoteEditListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            albumItem = getArguments().getParcelable("ALBUMITEM");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_albumitem_note, null, false);
            binding.titleView.setText(albumItem.getTitle());
            // The starting text comes from the listener, not from albumItem, so the field shows
            // whatever note the caller holds.
            binding.noteView.setText(listener.getNote());
            // Puts the cursor at the end of the existing note.
            binding.noteView.setSelection(binding.noteView.getText().toString().length());
            binding.ok.setTextColor(AppContext.getAppTheme().getColorAccent(getActivity()));
            AppContext.getImageLoader().displayImage(this, albumItem.getLogoUrl(), binding.logoView, R.drawable.ic_about_logo);
            ClickBinder.bind(binding.del, this);
            ClickBinder.bind(binding.ok, this);
            ClickBinder.bind(binding.cacel, this);
            return builder.setView(binding.getRoot()).create();
        }

        /**
         * Handles three buttons: cancel only dismisses, ok saves the note and delete opens the
         * delete confirmation.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cacel:
                    dismiss();
                    break;
                case R.id.ok:
                    note = binding.noteView.getText().toString();
                    // The listener gets the new note at once, before the server replies, so the
                    // caller's copy changes even if the request later fails.
                    listener.onNoteChanged(note);
                    AlbumItem oldItem = albumItem;
                    // Builds a copy of the item with only the note changed, so the request sends
                    // every other field as it was.
                    AlbumItem editItem = AlbumItem.newBuilder(oldItem).setNote(note).build();
                    // This dialog closes before the result arrives, so the toasts use the app's
                    // context.
                    final Context appContext = getActivity().getApplicationContext();
                    AccountManager.getInstance().editAlbumItem(editItem.getAlbumId(), editItem.getPackageName(), editItem.getTitle(), editItem.getUrl(),
                                editItem.getNote(), editItem.getDisplayOrder(), editItem.getLogoUrl())
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showError(appContext, e);
                                    }

                                    @Override
                                    public void onNext(Object result) {
                                        handleResult((Result) result);
                                    }

                                    private void handleResult(Result<Integer> result) {
                                        if (result.getData() != null) {
                                            ToastUtils.show(appContext, R.string.str_tips_comment_has_been_updated);
                                        }
                                    }
                                });
                    // Dismisses right after subscribing; the result arrives later and is shown
                    // only as a toast.
                    dismiss();
                    break;
                case R.id.del:
                    // Shown on the same fragment manager before this dialog closes, so the user
                    // goes straight to the confirmation.
                    DeleteDialog de = DeleteDialog.newInstance(albumItem);
                    de.show(getFragmentManager(), "DELETEDIALOG");
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Confirmation dialog for removing one app from the album. On success it posts
     * AlbumItemDelEvent, which AlbumItemListFragment handles by removing the row.
     */
    public static class DeleteDialog extends BaseDialogFragment {

        public static DeleteDialog newInstance(AlbumItem mAlbumItem) {

            DeleteDialog dialog = new DeleteDialog();

            Bundle args = new Bundle();
            args.putParcelable("ALBUMITEM", mAlbumItem);
            dialog.setArguments(args);

            return dialog;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlbumItem albumItem = getArguments().getParcelable("ALBUMITEM");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The message shows the item's title and package name on two lines. The negative
            // button has no listener, so it only closes the dialog.
            builder.setTitle(getActivity().getString(R.string.str_dialog_tips_delete_app))
                    .setMessage(albumItem.getTitle() + "\n" + albumItem.getPackageName())
                    .setPositiveButton(getActivity().getString(R.string.str_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete request runs through RxSchedulers.applySchedulers. Errors
                            // go to ErrorUtils, and a result with data is treated as success.
                            AccountManager.getInstance().deleteAlbumItem(albumItem.getAlbumId(), albumItem.getPackageName())
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ErrorUtils.handle(e);
                                        }

                                        @Override
                                        public void onNext(Object result) {
                                            handleResult((Result) result);
                                        }

                                        private void handleResult(Result<String> result) {
                                            // No row is removed when the result data is null, so
                                            // the list only changes after a confirmed delete.
                                            if (result.getData() != null) {
                                                EventBus.getDefault().post(new AlbumItemDelEvent(albumItem));
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(getActivity().getString(R.string.str_dialog_cancel), null);
            return builder.create();
        }
    }

    /**
     * Must be called before data loads: getAlbum, onLoadData and the load-more listener all read
     * this provider.
     */
    public void setDataProvider(AlbumDataProvider dataProvider) {
        this.dataProvider = dataProvider;

    }

    /**
     * Keeps the presenter as an ItemListBinder too; a presenter of any other type makes this cast
     * throw ClassCastException.
     */
    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.asyncListCallback = (ItemListBinder) presenter;
    }

    /**
     * Adapter over dataList whose view types are layout resource ids, so createItemHolder can
     * inflate the type directly. It also implements DragAdapter to move app rows.
     */
    private class AlbumAdapter extends RecyclerView.Adapter implements DragAdapter {
        private List<String> pendingKeys = new ArrayList<>();
        /**
         * Held during onItemMove so the two list swaps happen together.
         */
        private final Object lock = new Object();
        /**
         * One image requester tied to this fragment, shared by every view holder that loads
         * images.
         */
        private FragmentImageRequester requester;

        public AlbumAdapter(Fragment fragment) {
            requester = new FragmentImageRequester(fragment);
        }

        /**
         * Inflates the layout whose id is the view type, then wraps it in the matching holder.
         * Types not listed return null, but getItemViewType throws before that can happen.
         */
        public DataBindingViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            DataBindingViewHolder holder = null;
            switch (viewType) {
                case R.layout.album_item_base_info:
                    holder =  new AlbumBaseInfoViewHolder(albumHelper, albumListener, getFragmentManager(),
                            view, requester, new OnItemClickListener() {
                        @Override
                        public boolean onItemLongClick(final RecyclerView.ViewHolder holder, View targetView) {
                            // NO_POSITION means the holder is being removed or is not bound yet,
                            // so the long click is ignored.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return false;
                            }
                            // Opens the album options dialog for the current album, preferring the
                            // provider's copy, with albumHelper as its action service.
                            AlbumBaseDialog dialog = AlbumBaseDialog.newInstance(getAlbum(),null);
                            dialog.setActionService(albumHelper);
                            dialog.show(getFragmentManager(), null);
                            return true;
                        }
                    });
                    break;
                case R.layout.item_album_app:
                    holder =  new AlbumAppViewHolder(getAlbum(),albumItems, getFragmentManager(),
                            view, requester, new OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, View targetView) {
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The row is read again by adapter position at click time, so clicks
                            // after a drag act on the moved item.
                            AlbumItem item = (AlbumItem) getDataList().get(holder.getAdapterPosition());

                            switch (targetView.getId()) {
                                case R.id.album_app_view:
                                    // Items whose apk id equals "0" open their source URL; the
                                    // others open the in-app detail page, with the row icon used
                                    // as the shared view.
                                    if (!TextUtils.equals(item.getApkId(), "0")) {
                                        ItemAlbumAppBinding binding = (ItemAlbumAppBinding) ((DataBindingViewHolder) holder).getBinding();
                                        ActionManager.startAppViewActivity(getActivity(), binding.iconView, item.getPackageName(),
                                                item.getLogoUrl(), item.getPackageName());
                                    } else {
                                        ActionManager.openSourceUrl(getActivity(), item.getUrl(),item.getSourceName(),item.getPackageName());
                                    }
                                    break;
                                case R.id.action_container:
                                    if (!TextUtils.equals(item.getApkId(), "0")) {
                                        MobileApp app = AccountManager.getInstance().getMobileApp(item.getPackageName());
                                        UpgradeInfo upgradeInfo = app != null ? app.getUpgradeInfo() : null;
                                        // The download click includes the item's own MD5 key and,
                                        // when the app is installed and has upgrade info, the
                                        // upgrade MD5 keys at indexes 0 and 1; otherwise those two
                                        // are null.
                                        ClickInfo downloadApp = ClickInfo.newBuilder(item)
                                                .packageName(item.getPackageName())
                                                .targetUrl(item.getDownloadUrl())
                                                .downloadKeys(item.getDownloadUrlMd5(),
                                                        upgradeInfo != null ? upgradeInfo.getDownloadUrlMd5(0) : null,
                                                        upgradeInfo != null ? upgradeInfo.getDownloadUrlMd5(1) : null)
                                                .build();

                                        // The cast relies on the action_container view being an
                                        // ActionButtonFrameLayout.
                                        ActionButtonFrameLayout button = (ActionButtonFrameLayout) targetView;
                                        StateUtils.handleClick(getActivity(), downloadApp, button);
                                    } else {
                                        ActionManager.openSourceUrl(getActivity(), item.getUrl(),item.getSourceName(),item.getPackageName());
                                    }
                                    break;
                            }
                        }

                        @Override
                        public boolean onItemLongClick(RecyclerView.ViewHolder holder, View targetView) {
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return false;
                            } else {
                                AlbumItem item = (AlbumItem) getDataList().get(holder.getAdapterPosition());
                                // Only the album owner can start a drag; others still consume the
                                // long press because the method returns true either way.
                                if (TextUtils.equals(AccountManager.getInstance().getLoginSession().getUid(),ownerUid)) {
                                    //如果是自己的,拖着排序
                                    AlbumItemListFragment.AlbumAdapter.this.startDrag(holder);
                                }
                                return true;
                            }
                        }
                    });
                    break;
                case R.layout.item_album_reply_title:
                    // Reply title and reply holders get no click listener here.
                    holder =  new AlbumReplyTitleViewHolder(view, getAlbum(),null);
                    break;
                case R.layout.item_feed_reply:
                    holder =  new FeedReplyViewHolder2(view,requester, null,albumHelper);
                    break;
            }
            return holder;
        }

        /**
         * Binds the entity at the same position in dataList; AlbumAdapter reads its rows only from
         * dataList.
         */
        public void bindItemHolder(DataBindingViewHolder holder, int position) {
            holder.bindTo(dataList.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((DataBindingViewHolder)holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Counts every row, including the header and the reply title, not only album items.
         */
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Maps each entity to a layout id, checking the album entity type first. Example: [album,
         * item, holder_reply, reply] gives base info, app, reply title and feed reply.
         */
        @Override
        public int getItemViewType(int position) {
            int result = 0;
            Entity entity =  dataList.get(position);
                if(EntityUtils.isAlbumType(entity.getEntityType())) {
                    result = R.layout.album_item_base_info;
                } else if (entity instanceof AlbumItem) {
                    result = R.layout.item_album_app;
                } else if (entity instanceof HolderItem && entity.getEntityType().equals("holder_reply")){
                    result = R.layout.item_album_reply_title;
                } else if (entity instanceof  FeedReply) {
                    result = R.layout.item_feed_reply;
                } else {
                    // Any other entity in dataList fails fast here, so new row kinds need a branch
                    // both here and in createItemHolder.
                    throw new RuntimeException("unknown viewType :" + entity.getEntityType());
                }
                return result;
            }

        /**
         * Swaps the rows in dataList and the same two entries in albumItems, then animates the
         * move. The new order is kept only in these lists; nothing here sends it to the server.
         */
        @Override
        public boolean onItemMove(int from, int to) {
            synchronized (lock) {
                Collections.swap(dataList, from , to );
                // the album header occupies position 0, so album items are shifted by one
                Collections.swap(albumItems, from - 1, to - 1);

            }
            // Called outside the lock; it only tells RecyclerView about the move after both lists
            // are updated.
            notifyItemMoved(from, to);
            return true;
        }

        /**
         * Swipe-to-dismiss is turned off for every row.
         */
        @Override
        public boolean canSwipe(int fromPosition) {
            return false;
        }
        /**
         * Returns true only when the row at the given position is an app row.
         */
        @Override
        public boolean canDrag(int toPosition) {
            return adapter.getItemViewType(toPosition) == R.layout.item_album_app;
        }

        /**
         * Relies on itemTouchHelper being set, which happens only for the owner; the single caller
         * checks ownership first.
         */
        public void startDrag(RecyclerView.ViewHolder holder) {
            itemTouchHelper.startDrag(holder);
        }
    }

    /**
     * Prefers the provider's album, which may be fresher, and falls back to the argument album; it
     * throws if setDataProvider was not called.
     */
    public Album getAlbum() {
        return dataProvider.getAlbum() != null ? dataProvider.getAlbum() : album;
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread. For a matching album id it
     * applies the event, replaces the header at position 0 and rebinds only that row.
     */
    @Subscribe
    public void onAlbumFavoriteChagne(AlbumFavoriteEvent albumFavoriteEvent) {
        if (albumFavoriteEvent.getAlbumId().equals(album.getAlbumId())) {
            album = albumFavoriteEvent.applyTo(album);
            getDataList().set(0,album);
            setContentShown(true);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Rebuilds the album with the like flag set to 1 or 0 and the like count taken from the
     * event's result, then replaces the header row and rebinds it.
     */
    @Subscribe
    public void onLikeChange(LikeChangeEvent event) {
        if (event.getTargetId().equals(album.getAlbumId())) {
            Album oldAlbum = album;
            Album.Builder builder = Album.newBuilder(oldAlbum);
            if (event.isLiked()) {
                builder.userAction(UserAction.newBuilder(oldAlbum.getUserAction()).like(1).build());
            } else {
                builder.userAction(UserAction.newBuilder(oldAlbum.getUserAction()).like(0).build());
            }
            builder.likeNum(event.getLikeResult().getCount());
            setContentShown(false);
            album = builder.build();
            getDataList().set(0,album);
            setContentShown(true);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Removes every reply row whose id equals the deleted reply's id, then refreshes the whole
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedReplyDelete(FeedReplyDeleteEvent mEvent) {
        List mList = dataList;
        for (int i = 0;i < mList.size(); i ++) {
            Entity entity = (Entity) mList.get(i);
            if (entity instanceof FeedReply) {
                if (((FeedReply) entity).getId().equals(mEvent.getFeedReply().getId())){
                    dataList.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Closes the host activity only when the deleted album is the one shown here; a null album is
     * skipped.
     */
    @Subscribe
    public void onAlbumDeleted(AlbumDeletedEvent albumDeletedEvent) {
        if (album != null && album.getAlbumId().equals(albumDeletedEvent.albumId)) {
            getActivity().finish();
        }
    }

    /**
     * Removes from feedReplies every element equal to one in replies; replies itself is unchanged.
     * Example: replies [a, b] and feedReplies [b, c] leave feedReplies as [c].
     */
    public static void removeDuplicateReplies(List<FeedReply> replies,List<FeedReply> feedReplies){
        for (int i = 0; i < replies.size(); i++) {
            for (int j = 0; j < feedReplies.size(); j++) {
                // List.remove(Object) removes one copy per call; the inner loop repeats the check,
                // so copies that appear more than once are removed too.
                if (feedReplies.contains(replies.get(i))) {
                    feedReplies.remove(replies.get(i));
                }
            }
        }
    }

}
