/*
 * Lets the user pick installed apps to add to an album, then uploads them. The fragment loads a
 * list of MobileApp through its presenter and shows it in a DataAdapter wrapped by TitleAdapter,
 * whose header row toggles system apps. The picks live in appMap, keyed by package name, which the
 * row holders and EditDialog both read and write. onDone turns the picks into AlbumItems and saves
 * missing logos to the cache through checkLogoFile. It then uploads each item, after which order()
 * sends the display order of new and existing items and opens the album editor.
 */
package com.braritro.market.view.album;

import android.app.Dialog;
import androidx.fragment.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.DialogAlbumMobileappNoteBinding;
import com.braritro.market.databinding.ItemAlbumAppSwitchBinding;
import com.braritro.market.databinding.ItemAlbumMobileAppBinding;
import com.braritro.market.event.AlbumaddEvent;
import com.braritro.market.event.AppEvent;
import com.braritro.market.event.Event;
import com.braritro.market.event.MobileAppShowSystemEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.SimpleAlbumItem;
import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;
import com.braritro.market.util.BitmapUtil;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseDialogFragment;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.viewholder.StateViewHolder;
import com.braritro.market.widget.SectionedAdapter;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.google.gson.Gson;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * The picks survive recreation through onSaveInstanceState. The presenter passed to setPresenter
 * must be an AlbumPickPresenter, or the cast there fails.
 */
public class AlbumPickFragment extends AsyncListFragment<List<MobileApp>, MobileApp> implements AlbumPickContract.View {

    private AlbumPickPresenter presenter;
    /**
     * Picked apps, keyed by package name, so a package can be picked only once. It is a
     * LinkedHashMap, so onDone and the saved state see picks in the order they were made.
     */
    private Map<String, AlbumItem> appMap;
    private Album mAlbum;
    private ProgressDialog dialog;
    private TitleAdapter adapter;
    private String id;
    /**
     * Upload list built by onDone; order() later appends the album's existing items to it before
     * numbering.
     */
    final ArrayList<AlbumItem> result = new ArrayList<>();
    /**
     * Payload of order(): one package name and a 1-based display order for each entry of result.
     */
    List<SimpleAlbumItem> newAlbumItems = new ArrayList<>();
    /**
     * Number shown in the progress message. It starts at 1, rises once per returned upload and is
     * reset to 1 when the upload stream ends.
     */
    private AtomicInteger pageCounter = new AtomicInteger(1);

    public AlbumPickFragment() {
    }

    /**
     * The album travels as a parcelable argument so it survives fragment recreation;
     * onActivityCreated reads it back and needs it non-null.
     */
    public static AlbumPickFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("album", album);
        AlbumPickFragment fragment = new AlbumPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnable(false);
        setLoadMoreEnable(false);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration decoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.item_mobile_album_app, R.drawable.divider_content_background_horizontal_1dp)
                .type(R.layout.item_album_app_switch, R.drawable.divider_content_background_horizontal_1dp)
                .last(R.drawable.divider_content_background_horizontal_1dp).create();
        getRecyclerView().addItemDecoration(decoration);
        // Zero change duration, so notifyItemChanged after a check toggle redraws the row without
        // a change animation.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.presenter = (AlbumPickPresenter) presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.title_pick_app));
        setNotifyAdapter(false);
        mAlbum = getArguments().getParcelable("album");
        id = mAlbum.getAlbumId();
        appMap = new LinkedHashMap<>();
        // Restores picks saved by onSaveInstanceState. The list is rekeyed by package name, so a
        // duplicate package keeps its last item.
        if (savedInstanceState != null) {
            List<AlbumItem> albumItems = savedInstanceState.getParcelableArrayList("albumItems");
            if (albumItems != null) {
                for (int i = 0; i < albumItems.size(); i++) {
                    final AlbumItem albumItem = albumItems.get(i);
                    appMap.put(albumItem.getPackageName(), albumItem);
                }
            }
        }
        // The DataAdapter is set first, then read back from the RecyclerView and wrapped by
        // TitleAdapter, so the header sits above the app rows. From here on the RecyclerView holds
        // the wrapper.
        setAdapter(new DataAdapter(this));
        adapter = new TitleAdapter(getRecyclerView().getAdapter());
        getRecyclerView().setAdapter(adapter);
        initData();
        // Paired with the unregister in onDestroyView; EventBus rejects a second registration of
        // the same subscriber, so the two must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (appMap != null) {
            ArrayList<AlbumItem> albumItems = new ArrayList<>(appMap.size());
            albumItems.addAll(appMap.values());
            outState.putParcelableArrayList("albumItems", albumItems);
        }
    }

    /**
     * Checks or unchecks every listed non-system app and leaves system apps as they are. An app
     * already in the requested state is skipped, so a note it carries is kept when checking all.
     */
    public void onSelectAll(boolean check) {
        for (int i = 0; i < getDataList().size(); i++) {
            MobileApp app = getDataList().get(i);
            AlbumItem albumItem = AlbumItem.createNewAlbumItem(app);
            if (check && !appMap.containsKey(albumItem.getPackageName()) && !app.isSystemApp()) {
                appMap.put(albumItem.getPackageName(), albumItem);
                getRecyclerView().getAdapter().notifyItemChanged(i);
            } else if (!check && appMap.containsKey(albumItem.getPackageName()) && !app.isSystemApp()) {
                appMap.remove(albumItem.getPackageName());
                getRecyclerView().getAdapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * With nothing picked, only a tip is shown. Otherwise a non-cancelable spinner stays up until
     * order() finishes or an upload fails.
     */
    public void onDone() {
        if (appMap.isEmpty()) {
            Toast.show(getActivity(), getString(R.string.str_tips_album_pick_empty));
        } else {
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
            result.clear();
            for (Map.Entry<String, AlbumItem> entry : appMap.entrySet()) {
                result.add(appMap.get(entry.getKey()));
            }
            // Locale-aware title order, so the uploaded items, and later their display order,
            // follow the language's collation rather than raw character codes.
            Collections.sort(result, new Comparator<AlbumItem>() {
                @Override
                public int compare(AlbumItem lhs, AlbumItem rhs) {
                    return Collator.getInstance(Locale.getDefault()).compare(lhs.getTitle(), rhs.getTitle());
                }
            });
            // The first item counts as 1; onNext raises the number as each upload returns.
            dialog.setMessage(getString(R.string.str_album_edit_posting, 1));
            // The buffer is sized to the number of picks, so the whole list can wait for flatMap,
            // which starts uploads as items arrive.
            checkLogoFile(result, getActivity(), id)
                    .onBackpressureBuffer(result.size())
                    .flatMap(new Func1<AlbumItem, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(AlbumItem albumItem) {
                            return DataManager.getInstance()
                                    .addApkToAlbum(albumItem, albumItem.getLogoFile())
                                    .map(RxUtils.checkResultToData())
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Integer>>() {
                                        @Override
                                        public Observable<? extends Integer> call(Throwable throwable) {
                                            // A ClientException wrapped in a RuntimeException is
                                            // shown and replaced by 0, so that one app is skipped
                                            // and the rest still upload. Any other error ends the
                                            // stream and reaches onError.
                                            if (throwable instanceof RuntimeException && throwable.getCause() instanceof ClientException) {
                                                ClientException exception = ((ClientException) throwable.getCause());
                                                if (exception != null) {
                                                    Toast.error(getActivity(), exception);
                                                    return Observable.just(0);
                                                }
                                            }
                                            return Observable.error(throwable);
                                        }
                                    });
                        }
                    })
                    .compose(RxUtils.applyIOSchedulers())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            // The display order is sent only after every upload has answered;
                            // order() is what dismisses the dialog on this path.
                            order();
                            pageCounter.set(1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            pageCounter.set(1);
                            Toast.error(getActivity(), e);
                        }

                        @Override
                        public void onNext(Integer integerResult) {
                            // Example: when the first upload returns, the counter goes from 1 to
                            // 2, so the message shows the number of the next item.
                            pageCounter.incrementAndGet();
                            dialog.setMessage(getString(R.string.str_album_edit_posting, (pageCounter.get() > 0 ? pageCounter.get() : 1)));
                        }
                    });
        }
    }

    private void order() {
        // Existing album items go after the new ones. Example: new picks A and B, sorted by title,
        // with existing item C, give A=1, B=2, C=3.
        if (CollectionUtils.safeSize(mAlbum.getAlbumItems()) > 0) {
            result.addAll(mAlbum.getAlbumItems());
        }
        newAlbumItems.clear();
        for (int i = 0; i < result.size(); i++) {
            SimpleAlbumItem newAlbumItem = new SimpleAlbumItem();
            newAlbumItem.setPackageName(result.get(i).getPackageName());
            newAlbumItem.setDisplayOrder(i + 1);
            newAlbumItems.add(newAlbumItem);
        }
        Gson gson = new Gson();
        // Gson writes the list as a JSON array with one object of SimpleAlbumItem fields per
        // entry.
        String displayOrderJson = gson.toJson(newAlbumItems);
        DataManager.getInstance()
                .editApkDisplayOrder(mAlbum.getAlbumId(), displayOrderJson)
                .compose(RxUtils.<Result<String>>applyIOSchedulers())
                .subscribe(new Subscriber<Result<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Toast.error(getActivity(), e);
                    }

                    @Override
                    public void onNext(Result<String> stringResult) {
                        // On success the picker closes and the album editor opens; the
                        // AlbumaddEvent is posted first so its subscribers can refresh.
                        dialog.dismiss();
                        EventBus.getDefault().post(new AlbumaddEvent());
                        getActivity().finish();
                        ActionManager.startAlbumEditActivity(getActivity(), mAlbum);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<MobileApp> mobileApps) {
        // Each response replaces the list instead of appending, since refresh and load more are
        // disabled and one request returns the whole list.
        getDataList().clear();
        getDataList().addAll(mobileApps);
        getRecyclerView().getAdapter().notifyDataSetChanged();
        updateContentUI();
        return false;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        Toast.error(getActivity(), error);
    }

    @Override
    protected boolean shouldShowList() {
        return true;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The rows are the picker's own (DataAdapter, under the header of TitleAdapter).
        return new DataAdapter(this).onCreateViewHolder(parent, viewType);
    }

    /**
     * Any AppEvent reloads the whole list, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventChanged(AppEvent event) {
        reloadData();
    }

    /**
     * Wraps the DataAdapter and adds section header rows, each inflated as the show-system switch.
     */
    private class TitleAdapter extends SectionedAdapter {

        public TitleAdapter(RecyclerView.Adapter mAdapter) {
            super(mAdapter);
        }

        @Override
        public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_app_switch, parent, false);
            return new SwitchViewHolder(view);
        }

        /**
         * The section object itself is handed to the holder, which takes its presenter from it.
         */
        @Override
        public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int sectionedPosition) {
            ((BindingViewHolder) holder).bindTo(getSection(sectionedPosition));
        }
    }


    /**
     * Header row that shows, and sets, whether system apps are listed. bindTo casts the section's
     * object to AlbumPickPresenter, so sections must carry the presenter.
     */
    public static class SwitchViewHolder extends BindingViewHolder implements CompoundButton.OnCheckedChangeListener {

        private static final int LAYOUT_ID = R.layout.item_album_app_switch;

        private AlbumPickPresenter presenter;

        public SwitchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindTo(Object data) {
            SectionedAdapter.Section section = ((SectionedAdapter.Section) data);
            presenter = (AlbumPickPresenter) section.getObject();
            ItemAlbumAppSwitchBinding binding = (ItemAlbumAppSwitchBinding) getBinding();
            binding.setVh(this);
        }

        /**
         * True while the presenter is refreshing or loading more, so the layout can reflect a load
         * in progress.
         */
        @Bindable
        public boolean isLoading() {
            return presenter.isRefreshing() || presenter.isLoadingMore();
        }

        @Bindable
        public boolean isChecked() {
            return presenter.isShowSystem();
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Acts only on a real change, so a switch set to the presenter's current value during
            // binding does not trigger another reload.
            if (presenter.isShowSystem() != isChecked) {
                presenter.setShowSystem(isChecked);
                presenter.reloadData();
                EventBus.getDefault().post(new MobileAppShowSystemEvent(isChecked));
            }
        }
    }

    /**
     * Row for one app with a check box and a note. Its checked state and note come from the
     * enclosing fragment's appMap, which is why the class is not static.
     */
    public class AlbumMobileAPPViewHolder extends StateViewHolder implements CheckBox.OnCheckedChangeListener {

        public static final int LAYOUT_ID = R.layout.item_mobile_album_app;

        private MobileApp app;
        private String appNote;
        private boolean isCheck;
        private String target;
        private boolean hasTarget;
        private AlbumItem albumItem;
        private int position;
        private ItemAlbumMobileAppBinding binding;
        private CheckBox checkBox;
        private AlbumPickAPKViewModel viewModel = new AlbumPickAPKViewModel();

        public AlbumMobileAPPViewHolder(View itemView, DataBindingComponent component, ItemActionHandler onItemClick) {
            super(itemView, component, onItemClick);
        }

        @Override
        public boolean onStateEventChange(Event event) {
            return isEventBelongTo(event, app);
        }


        @Override
        public void bindTo(Object data) {
            this.app = (MobileApp) data;
            viewModel.setPickApp(app);
            binding = (ItemAlbumMobileAppBinding) getBinding();
            checkBox = binding.mobileAppCheckView;
            // The checked state is derived from appMap on each bind, so recycled rows never carry
            // another app's state.
            isCheck = appMap.containsKey(app.getPackageName());
            viewModel.setCheck(isCheck);
            // The listener is this holder, which already points to the new app. If setChecked
            // fires it, the map already agrees and nothing is added or removed.
            checkBox.setChecked(viewModel.getIsCheck());
            checkBox.setOnCheckedChangeListener(this);
            binding.setViewHolder(this);
            binding.setApp(app);
            binding.setViewModel(viewModel);
            if (!appMap.isEmpty() && appMap.containsKey(app.getPackageName())) {
                // A picked app without a stored note shows a default built from a fixed prefix and
                // the app name.
                appNote = TextUtils.isEmpty(appMap.get(app.getPackageName()).getNote()) ? "点评 " + app.getAppName() : appMap.get(app.getPackageName()).getNote();
                viewModel.setPickAppNote(appNote);
            }
            ViewUtil.clickListener(binding.contentView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox = binding.mobileAppCheckView;
                    // Toggling the box runs onCheckedChanged, which updates appMap.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            ViewUtil.clickListener(binding.appEditText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets this row's view model and the shared map, so OK updates
                    // both.
                    EditDialog dialog = EditDialog.newInstance(app);
                    dialog.setAlbumAppViewModel(viewModel);
                    dialog.setMap(appMap);
                    dialog.show(getFragmentManager(), null);
                }
            });
            binding.executePendingBindings();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isCheck = isChecked;
            // Callbacks for a row with no valid adapter position are ignored, for example while it
            // is being removed or rebound.
            if (!UiUtils.isInvalidPosition(getAdapterPosition())) {
                viewModel.setCheck(isChecked);
                // New picks start without a note, with version 0 and display order 1;
                // checkLogoFile later resets the order to 0.
                albumItem = AlbumItem.builder()
                        .setPackageName(app.getPackageName())
                        .setTitle(app.getAppName())
                        .setVersionCode(0)
                        .setDisplayOrder(1)
                        .build();
                target = app.getPackageName();
                hasTarget = appMap.containsKey(target);
                // Only a change of membership touches the map, so an already picked app keeps its
                // stored item and note.
                if (isChecked && !hasTarget) {
                    appMap.put(app.getPackageName(), albumItem);
                } else if (!isChecked && hasTarget) {
                    appMap.remove(app.getPackageName());
                }
                if (!appMap.isEmpty() && appMap.containsKey(app.getPackageName())) {
                    String note = TextUtils.isEmpty(appMap.get(app.getPackageName()).getNote()) ? "点评 " + app.getAppName() : appMap.get(app.getPackageName()).getNote();
                    viewModel.setPickAppNote(note);
                }
            }
        }
    }

    /**
     * Supplies the app rows from getDataList(). Every position uses the same layout, whose id
     * doubles as the view type.
     */
    private class DataAdapter extends RecyclerView.Adapter<BindingViewHolder> {

        private FragmentBindingComponent component;

        public DataAdapter(Fragment fragment) {
            this.component = new FragmentBindingComponent(fragment);
            setHasStableIds(false);
        }

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The view type is the layout resource id returned by getItemViewType.
            int layoutId = viewType;
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new AlbumMobileAPPViewHolder(view, component, new ItemActionHandler() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, View view) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                }

                @Override
                public boolean onItemLongClick(RecyclerView.ViewHolder holder, View view) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return false;
                    }

                    return false;
                }

            });
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            holder.bindTo(getDataList().get(position));
        }

        @Override
        public int getItemCount() {
            return getDataList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return AlbumMobileAPPViewHolder.LAYOUT_ID;
        }

        @Override
        public long getItemId(int position) {
            return getDataList().get(position).getDbId();
        }
    }

    //将logo保存到缓存目录
    public Observable<AlbumItem> checkLogoFile(List<AlbumItem> albumItems, final Context context, final String id) {
        // The mapping runs for each item only when the returned Observable is subscribed, on the
        // subscribing thread. Every item is rebuilt with display order 0.
        return Observable.from(albumItems)
                .map(new Func1<AlbumItem, AlbumItem>() {
                    @Override
                    public AlbumItem call(AlbumItem albumItem) {
                        albumItem = AlbumItem.newBuilder(albumItem).setDisplayOrder(0).build();
                        File cacheDir = null;
                        // The external cache is used when available, falling back to the internal
                        // cache when getExternalCacheDir returns null.
                        File dir = context.getExternalCacheDir();
                        if (dir == null) {
                            dir = context.getCacheDir();
                        }
                        cacheDir = new File(dir.getPath());
                        if (!cacheDir.exists())
                            cacheDir.mkdirs();
                        // Only items without a logo URL get a file. The installed package's icon
                        // is written as "<package>.png", for example com.example.app.png, and its
                        // absolute path becomes the logo URL along with the album id. Items that
                        // already have a URL keep it and get no album id here.
                        if (TextUtils.isEmpty(albumItem.getLogoUrl())) {//在获取到安装应用列表的时候如果logo为空给他设置一个
                            Bitmap bitmap = BitmapUtil.getIconBitmap(context, albumItem.getPackageName());
                            File file = new File(cacheDir, albumItem.getPackageName() + ".png");
                            BitmapUtil.saveBitmapToFile(file, bitmap, true);
                            albumItem = AlbumItem.newBuilder(albumItem).setLogoUrl(file.getAbsolutePath()).setAlbumId(id).build();
                        }
                        return albumItem;
                    }
                });
    }

    /**
     * Edits the note of one app. setMap and setAlbumAppViewModel are called before show, because
     * onCreateDialog reads appMap and the OK button writes to the view model. A dialog that the
     * fragment manager recreates (rotation, restore) has neither: it edits the picker's map, and
     * the picker's rows are bound again from it.
     */
    public static class EditDialog extends BaseDialogFragment implements View.OnClickListener {

        private MobileApp mMobileApp;
        private String mNote;
        private DialogAlbumMobileappNoteBinding binding;
        /**
         * The picker's selection map, given by setMap or, after recreation, taken from the host
         * activity's content fragment.
         */
        private Map<String, AlbumItem> appMap;
        private AlbumItem albumItem;
        /**
         * Null when the dialog was recreated; in that case OK rebinds all rows instead.
         */
        private AlbumPickAPKViewModel viewModel;

        public static EditDialog newInstance(MobileApp app) {
            EditDialog fragment = new EditDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("app", app);
            fragment.setArguments(bundle);
            return fragment;
        }

        public void setMap(Map<String, AlbumItem> appMap) {
            this.appMap = appMap;
        }

        public void setAlbumAppViewModel(AlbumPickAPKViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mMobileApp = getArguments().getParcelable("app");
            if (appMap == null) {
                // The cast means this dialog works only when hosted by an AlbumPickActivity.
                appMap = ((AlbumPickActivity) requireActivity()).getContentFragment().appMap;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.dialog_album_mobileapp_note, null, false);
            binding.setApp(mMobileApp);
            // Only a picked app has an item; an unpicked app opens with an empty field.
            albumItem = appMap.get(mMobileApp.getPackageName());
            if (albumItem != null) {
                binding.apkNoteEditView.setText(TextUtils.isEmpty(albumItem.getNote()) ? "" : appMap.get(mMobileApp.getPackageName()).getNote());
                // Puts the cursor at the end of the prefilled note.
                binding.apkNoteEditView.setSelection(binding.apkNoteEditView.getText().toString().length());
            }
            binding.ok.setTextColor(AppHolder.getAppTheme().getColorAccent());
            ViewUtil.clickListener(binding.ok, this);
            ViewUtil.clickListener(binding.cacel, this);
            return builder.setView(binding.getRoot()).create();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    mNote = binding.apkNoteEditView.getText().toString();
                    if (viewModel != null) {
                        viewModel.setPickAppNote(mNote);
                    }
                    // The replacement item carries only package, title, note, version 0 and order
                    // 1; fields of the stored item not set here are not copied over.
                    AlbumItem tAlbumItem = AlbumItem.builder()
                            .setPackageName(mMobileApp.getPackageName())
                            .setTitle(mMobileApp.getAppName())
                            .setNote(mNote)
                            .setVersionCode(0)
                            .setDisplayOrder(1)
                            .build();
                    // The note is stored only for apps already picked; for an unpicked app the
                    // text reaches just the view model. Removing before putting moves the entry to
                    // the end of the LinkedHashMap's pick order.
                    if (appMap.containsKey(mMobileApp.getPackageName())) {
                        appMap.remove(tAlbumItem.getPackageName());//先remove 再添加
                        appMap.put(tAlbumItem.getPackageName(), tAlbumItem);
                    }
                    // Without a view model, the only way to show the new note is to rebind every
                    // row of the picker from the map.
                    if (viewModel == null) {
                        ((AlbumPickActivity) requireActivity()).getContentFragment().getRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                    dismiss();
                    break;
                case R.id.cacel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
