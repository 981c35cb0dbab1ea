/*
 * Hosts the screen for writing and posting a feed entry. It reads a FeedDraft and an optional
 * image Uri from its arguments, picks a view model by the draft's type string, and binds the text
 * box, the picked-photo grid, the single large-image view and the picture-category chips.
 * postNewFeed runs one Rx chain that uploads images, submits the feed and handles the result,
 * while onPause saves the current text and images back as a draft. The inner KeyBoardHelper
 * handles switching between the soft keyboard and the emotion panel, back-key handling, clicks and
 * picker results. Setup order matters: onCreate builds the helper, onCreateView inflates the
 * binding, and onActivityCreated then creates the view model, the adapter and the bound data, in
 * that sequence, because each step uses fields the previous one set.
 */
package com.braritro.market.view.feed.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.NewFeedBinding;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.model.MobileApp;
import com.braritro.market.network.Result;
import com.braritro.market.util.BitmapUtil;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.CoolFileUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.PhotoUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.TipsUtil;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.feed.CommentHelper;
import com.braritro.market.viewholder.FeedSourceViewPart;
import com.braritro.market.widget.OnKeyBoardEventAdapter;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.emotion.EmotionPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Composer fragment that is also its own click and back-press listener. Clicks it does not handle
 * itself, and all back presses, are passed on to KeyBoardHelper.
 */
public class NewFeedFragment extends BaseFragment implements View.OnClickListener, BaseActivity.OnBackPressListener {

    /**
     * Intent extra under which a successfully posted Feed is returned to the calling activity with
     * RESULT_OK.
     */
    public static final String EXTRA_RESULT_FEED = "extra_result_feed";
    /**
     * Argument keys for the draft and the optional external image Uri that the newInstance
     * factories write and initViewModel reads.
     */
    public static final String EXTRA_FEED_DRAFT = "extra_feed_draft";
    public static final String EXTRA_URI = "extra_uri";
    /**
     * Labels for the eight picture-category chips. The position in this array is the value kept in
     * checkIndex, so textview1..textview8 map to indexes 0..7.
     */
    private static final String[] categoryList = new String[]{"#美女#", "#风景#", "#二次元#", "#生活#", "#艺术#", "#小清新#", "#运动#", "#萌宠#"};
    /**
     * Current draft. It is mostly replaced with builder copies, but its image list is changed in
     * place. It is set to null after a successful post so that onPause no longer saves it.
     */
    private FeedDraft mFeedDraft;
    /**
     * Grid adapter for multi-photo mode. Its image list replaces the draft's list when posting or
     * saving, unless the large-photo view is in use.
     */
    private PickPhotoAdapter mDataAdapter;
    private KeyBoardHelper mKeyBoardHelper;
    /**
     * Chosen in initViewModel from the draft type. It decides title, hint, photo mode and how
     * images and the feed are submitted.
     */
    private FeedBaseViewModel mViewModel;
    private NewFeedBinding mBinding;
    private FragmentBindingComponent mComponent;
    /**
     * Image handed in from outside. When it is non-null the screen counts as external, and
     * initShareFeedDraft loads the image into the draft.
     */
    private Uri uri;
    /**
     * Size string measured from the current large image. isWallpaperSize is derived from it, and
     * postNewFeed requires it before posting in picture mode.
     */
    private String imageSize;
    private boolean isWallpaperSize;
    /**
     * When true, initData skips the view model's checkDraft, so the draft passed in is used as it
     * is.
     */
    private boolean isExternal;
    /**
     * Index into categoryList of the selected chip, or -1 when none is selected. Picture posts are
     * refused while it is -1.
     */
    private int checkIndex = -1;

    /**
     * Factory for a plain draft with no external image. A null draft is allowed because
     * initViewModel replaces it with a new_feed draft.
     */
    public static NewFeedFragment newInstance(FeedDraft draft) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FEED_DRAFT, draft);
        NewFeedFragment fragment = new NewFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-argument factory, but also stores an image Uri that marks the screen as
     * external and is loaded as the post's image.
     */
    public static NewFeedFragment newInstance(FeedDraft draft, Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FEED_DRAFT, draft);
        args.putParcelable(EXTRA_URI, uri);
        NewFeedFragment fragment = new NewFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments and builds the view model that matches the draft type. It must run
     * before initData and before the adapter is created, since both use mViewModel. An unknown
     * type throws, so every type string used by callers needs a case here.
     */
    private void initViewModel() {
        mFeedDraft = getArguments().getParcelable(EXTRA_FEED_DRAFT);
        uri = getArguments().<Uri>getParcelable(EXTRA_URI);
        // With no draft argument the screen behaves as a fresh new_feed post.
        if (mFeedDraft == null) {
            mFeedDraft = FeedDraft.builder().setType("new_feed").build();
        }
        if (uri!=null) {
            isExternal=true;
        }
        switch (mFeedDraft.getType()) {
            case "new_feed":
                mViewModel = new NewFeedViewModel();
                break;
            case "share_feed":
                ShareFeedViewModel shareFeedViewModel = new ShareFeedViewModel();
                shareFeedViewModel.setInfo(mFeedDraft.getShareFeedInfo());
                mViewModel = shareFeedViewModel;
                break;

            // When the feed being forwarded is itself a forward, the view model gets the feed it
            // points to. For example, forwarding B where B forwards A passes A to the view model.
            case "forward":
                ForwardFeedViewModel forwardFeedViewModel = new ForwardFeedViewModel();
                Feed data = mFeedDraft.getSourceFeed();
                if (data.getSourceFeed() != null) {
                    forwardFeedViewModel.setFeed(data.getSourceFeed());
                } else {
                    forwardFeedViewModel.setFeed(data);
                }
                mViewModel = forwardFeedViewModel;
                break;
            case "topic":
                mViewModel = new TopicViewModel();
                break;
            case "app_forum":
                mViewModel = new AppForumViewModel();
                break;
            case "apk_comment":
                mViewModel = new ApkCommentViewModel();
                break;
            // Looks up the app by the draft's extra id from DataManager and hands it to a share
            // view model together with the draft's share info.
            case "discovery_from_mobile_app":

                ShareFeedViewModel viewModel = new ShareFeedViewModel();
                MobileApp app = DataManager.getInstance().getMobileApp(mFeedDraft.getExtraId());
                viewModel.setMobileApp(app);
                viewModel.setInfo(mFeedDraft.getShareFeedInfo());
                mViewModel = viewModel;
                break;
            case "discovery_from_net":
                ShareFeedViewModel netShareViewModel = new ShareFeedViewModel();
                netShareViewModel.setInfo(mFeedDraft.getShareFeedInfo());
                mViewModel = netShareViewModel;
                break;
            case "picture":
                mViewModel = new PictureViewModel();
                break;
            default:
                throw new RuntimeException("unsupported...");
        }
    }

    /**
     * Binds the view model and the draft to the views. It needs mViewModel, mBinding and
     * mDataAdapter already set, which is why onActivityCreated calls it last. It also sets up the
     * type-specific extras for picture, forward and share drafts.
     */
    private void initData() {
        mViewModel.setContext(getActivity());
        if (!isExternal) {
            // checkDraft may return a different draft, which replaces the one passed in. External
            // launches keep their own draft.
            mFeedDraft = mViewModel.checkDraft(mFeedDraft);
        }
        getActivity().setTitle(mViewModel.getTitle(mFeedDraft));

        mBinding.setViewModel(mViewModel);
        mBinding.editText.setHint(mViewModel.getHint(mFeedDraft));
        initCategory();
        mBinding.setTransformer(CircleTransform.getInstance(getActivity()));
        // Flushes the bindings now so the layout is filled before the adapter and the edit text
        // are touched below.
        mBinding.executePendingBindings();

        mDataAdapter.setInitList(mFeedDraft.getImageUriList());
        mDataAdapter.setEditTable(mViewModel.isPhotoEditable());

        // The text is appended rather than set, so the text watchers added in setupKeyBoardView
        // also process the saved message.
        if (!TextUtils.isEmpty(mFeedDraft.getMessage())) {
            mBinding.editText.getText().append(mFeedDraft.getMessage());
        }
        // A share draft whose view model has no logo shows a link placeholder image instead.
        if (mFeedDraft.getType().equals("share_feed") && TextUtils.isEmpty(mViewModel.getExtraLogo())) {
            mBinding.imageView3.setImageResource(R.drawable.ic_image_link_placeholder_64dp);
        }

        if (mFeedDraft.getType().equals("discovery_from_net") || mFeedDraft.getType().equals("forward")) {
            // Puts the cursor before any prefilled text so the user's own words go in front of the
            // quoted content.
            mBinding.editText.setSelection(0);
        }

        if ("picture".equals(mFeedDraft.getType())) {
            // In picture mode a long press removes the chosen image from the draft and hides the
            // preview. isWallpaperSize keeps its last value until another image is chosen.
            mBinding.largeImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mFeedDraft.getImageUriList().clear();
                    mBinding.largeImage.setImageBitmap(null);
                    mBinding.largeImage.setVisibility(View.GONE);
                    return true;
                }
            });
            if (!mFeedDraft.getImageUriList().isEmpty()) {
                mBinding.largeImage.setVisibility(View.VISIBLE);
                ImageUrl imageUrl = mFeedDraft.getImageUriList().get(0);
                // Measures the source file for the size check but displays the compressed copy.
                imageSize = BitmapUtil.getImageSize(getActivity(), CoolFileUtils.wrap(imageUrl.getSourceUrl()));
                isWallpaperSize = PhotoUtils.isWallpaperSize(imageSize);
                AppHolder.getFragmentImageLoader().displayImage(getFragment(), CoolFileUtils.wrap(imageUrl.getCompressedUrl()), mBinding.largeImage);
            }
        }


        if ("forward".equals(mFeedDraft.getType())) {
            mBinding.checkBox.setVisibility(View.VISIBLE);
            // The forward checkbox is stored on the draft as intValue: 1 when checked and 0 when
            // not. Any positive stored value shows it as checked.
            mBinding.checkBox.setChecked(mFeedDraft.getIntValue() > 0);
            mBinding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mFeedDraft = FeedDraft.builder(mFeedDraft).setIntValue(isChecked ? 1 : 0).build();
                }
            });

            // Replaces extraView with a FeedSourceViewPart at the same child index, so the quoted
            // feed appears where the share preview would be.
            ViewGroup parent = (ViewGroup) mBinding.extraView.getParent();
            int index = parent.indexOfChild(mBinding.extraView);
            parent.removeView(mBinding.extraView);
            FeedSourceViewPart viewModel = FeedSourceViewPart.newInstance(parent,mComponent);

            Feed sourceFeed = mFeedDraft.getSourceFeed();
            // A feed that is not itself a forward is copied with itself as its source and its own
            // id as sourceId, so the view part renders it as the quoted original.
            if (sourceFeed.getSourceFeed()==null){
                sourceFeed = Feed.newBuilder(sourceFeed).sourceFeed(sourceFeed).sourceId(sourceFeed.getId()).build();
            }
            viewModel.bindToContent(sourceFeed);
            View root = viewModel.getView();
            ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).bottomMargin = 0;
            parent.addView(root, index);
            // The outer margins are cleared above and 12dp of bottom padding is added instead.
            // Forwards show no photo grid.
            int padding = DisplayUtils.dp2px(getActivity(), 12);
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), padding);
            mBinding.recyclerView.setVisibility(View.GONE);
        }

        if (mViewModel instanceof ShareFeedViewModel) {
            // The link tip is shown once: the flag is saved before showing, and the call is posted
            // so it runs after extraView has been laid out.
            boolean tipsShow = TipsUtil.getKeyTipsSign("TIP_LINK_SHOW");
            if (!tipsShow) {
                TipsUtil.tipSign("TIP_LINK_SHOW", true);
                mBinding.extraView.post(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtil.showLink(getActivity(), mBinding.extraView);
                    }
                });
            }

        }
    }

    /**
     * Loads the external image into the draft. onActivityCreated calls it only when uri is
     * non-null and after initData. For new_feed the path first goes to the grid adapter, and both
     * new_feed and picture then reach the large-image block below. Other types return without
     * using the image.
     */
    private void initShareFeedDraft() {
        String type = mFeedDraft.getType();
        switch (type) {
            case "new_feed":
                if (uri != null) {
                    isExternal=true;
                    String path = BitmapUtil.getPath(getActivity(), uri);
                    // A Uri that cannot be resolved to a file path shows a toast and stops here.
                    if (TextUtils.isEmpty(path)) {
                        Toast.show(getActivity(), "无法读取图片");
                        return;
                    }
                    List<String> paths = new ArrayList<>();
                    paths.add(path);
                    mDataAdapter.onPickedImageChange(paths);
                }else{
                    // With no uri, external status depends only on whether the draft already has a
                    // message.
                    isExternal=!TextUtils.isEmpty(mFeedDraft.getMessage());
                }
                break;
            case "picture":
                break;
            default:
                return;
        }
        if (uri != null) {
            isExternal=true;
            String path = BitmapUtil.getPath(getActivity(), uri);
            if (TextUtils.isEmpty(path)) {
                Toast.show(getActivity(), "无法读取图片");
                return;
            }
            // Starts the compression in the background and measures the original file now. The
            // draft list is only updated when the compressed result arrives.
            setLargeImageView(path);
            imageSize = BitmapUtil.getImageSize(getActivity(), CoolFileUtils.wrap(path));
            isWallpaperSize = PhotoUtils.isWallpaperSize(imageSize);
        }
        // Shows the first image already in the draft. Because setLargeImageView completes later,
        // this sees the list as it was before the new compressed image was added.
        if (mFeedDraft.getImageUriList().size() > 0) {
            imageSize = BitmapUtil.getImageSize(getActivity(), CoolFileUtils.wrap(mFeedDraft.getImageUriList().get(0).getSourceUrl()));
            isWallpaperSize = PhotoUtils.isWallpaperSize(imageSize);
            mBinding.largeImage.setVisibility(View.VISIBLE);
            AppHolder.getFragmentImageLoader().displayImage(getFragment(), CoolFileUtils.wrap(mFeedDraft.getImageUriList().get(0).getCompressedUrl()), mBinding.largeImage);
        }
    }


    /**
     * Validates the input, updates the draft from the views, then uploads images and submits the
     * feed in one chain. The isPosting flag, set in doOnSubscribe and cleared in doOnTerminate,
     * makes repeated taps return here while a post is running.
     */
    private void postNewFeed() {
        if (mViewModel.isPosting()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String content = mBinding.editText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            Toast.show(mBinding.getRoot(), R.string.str_feed_input_nothing);
            return;
        }
        // Picture posts need a category chip to be selected before anything else is checked.
        if (mViewModel instanceof PictureViewModel&&checkIndex==-1){
            Toast.show(getActivity(),"请选择一个酷图分类！");
            return;
        }

        // The selected category label travels as the draft's extra data.
        if (!TextUtils.isEmpty(getCategory())){
            mFeedDraft = FeedDraft.builder(mFeedDraft).setExtraData(getCategory()).build();
        }

        mFeedDraft = FeedDraft.builder(mFeedDraft).setMessage(content.trim()).build();
        // In multi-photo mode the grid is the source of truth. In large-photo mode the list
        // written by setLargeImageView is kept.
        if (!mViewModel.isLargePhotoVisible()) {
            mFeedDraft.getImageUriList().clear();
            mFeedDraft.getImageUriList().addAll(mDataAdapter.getImageUrls());
        }

        if (!mViewModel.checkPushable(mFeedDraft)) {
            return;
        }
        // The size check comes after checkPushable, so the view model's own checks report first.
        if (!isWallpaperSize && mViewModel instanceof PictureViewModel) {
            Toast.show(getActivity(), "图片太小了,请上传720P以上图片！");
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        // The first message reads 1 of N. For example, a draft with three images starts at 1/3
        // before any upload finishes.
        if (mFeedDraft.getImageCount() > 0) {
            dialog.setMessage(String.format(Locale.getDefault(), "上传图片(%d/%d)", 1, mFeedDraft.getImageCount()));
        } else {
            dialog.setMessage("准备提交...");
        }

        // uploadImage emits one pair per image: the first value is matched against the draft's
        // compressed URL and the second is the uploaded URL. The pairs are reduced to a single
        // trigger for postFeed, and the result is checked on the main thread.
        mViewModel.uploadImage(mFeedDraft)
                .compose(RxUtils.<Pair<String, String>>applyIOSchedulers())
                .doOnNext(new Action1<Pair<String, String>>() {
                    @Override
                    public void call(Pair<String, String> s) {
                        // A missing URL, or one that does not start with http, ends the chain with
                        // an error that reaches onError as a toast. The feed is then not
                        // submitted.
                        if (s.second == null || !s.second.startsWith("http")) {
                            throw Exceptions.propagate(new RuntimeException("图片上传失败，请重试"));
                        }
                    }
                })
                .doOnNext(new Action1<Pair<String, String>>() {
                    @Override
                    public void call(Pair<String, String> pair) {
                        LogUtils.d("uploadImage");
                        List<ImageUrl> imageUrls = mFeedDraft.getImageUriList();
                        for (int i = 0; i < imageUrls.size(); i++) {
                            ImageUrl imageUrl = imageUrls.get(i);
                            // Swaps the matching entry for one holding the uploaded URL and moves
                            // the counter on. For example, with three images, matching index 0
                            // shows 2/3 and index 1 shows 3/3, and nothing changes after the last
                            // one.
                            if (TextUtils.equals(imageUrl.getCompressedUrl(), pair.first)) {
                                imageUrls.set(i, ImageUrl.create(imageUrl.getSourceUrl(), pair.second));
                                if (i<imageUrls.size()-1){
                                    dialog.setMessage(String.format(Locale.getDefault(), "上传图片(%d/%d)", i + 2, imageUrls.size()));
                                }
                                return;
                            }
                        }
                    }
                })
                .all(new Func1<Pair<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Pair<String, String> stringStringPair) {
                        return true;
                    }
                })
                .defaultIfEmpty(null)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        dialog.setMessage("正在提交...");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<Result<Feed>>>() {
                    @Override
                    public Observable<Result<Feed>> call(Boolean s) {
                        LogUtils.d("postFeed");
                        return mViewModel.postFeed(mFeedDraft);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(RxUtils.<Feed>checkResult())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Marks the view model as posting and shows the dialog when the chain
                        // starts. doOnTerminate undoes both on completion or error.
                        TransitionManager.beginDelayedTransition(mBinding.actionMenuContainer);
                        mViewModel.setPosting(true);
                        dialog.show();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        TransitionManager.beginDelayedTransition(mBinding.actionMenuContainer);
                        mViewModel.setPosting(false);
                        dialog.dismiss();
                    }
                })
                .subscribe(new EmptySubscriber<Result<Feed>>() {
                    @Override
                    public void onError(Throwable e) {
                        Toast.error(getActivity(), e);
                    }

                    @Override
                    public void onNext(Result<Feed> feedResult) {
                        // A null feed in the result shows the server message and leaves the draft
                        // and the screen as they are.
                        Feed feed = feedResult.getData();
                        if (feed != null) {
                            EventBus.getDefault().post(new FeedPostEvent(feed));
                        } else {
                            Toast.show(getActivity(), feedResult.getMessage());
                        }
                        // On success the saved draft is removed and the field is cleared, so the
                        // onPause triggered by finishing does not save the posted content again.
                        if (feed != null) {
                            DataManager.getInstance().removeDraft(mFeedDraft);
                            mFeedDraft = null;
                            if (uri!=null){
                                uri=null;
                            }
                        }
                        // Returns the posted feed to the caller under EXTRA_RESULT_FEED and closes
                        // the screen.
                        if (getActivity() != null && feed != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT_FEED, feed));
                            getActivity().finish();
                        }
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because onViewCreated and onActivityCreated both
        // call into it.
        mKeyBoardHelper = new KeyBoardHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mComponent = new FragmentBindingComponent(this);
        // Passing mComponent lets binding adapters use this fragment, for example for image
        // loading.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.new_feed, container, false,mComponent);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKeyBoardHelper.setupKeyBoardView(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order here matters: the view model must exist before the adapter that takes it, and
        // initData needs both.
        initViewModel();
        mDataAdapter = new PickPhotoAdapter(this, mViewModel);
        // The empty-grid warning is toggled only when the view model shows the photo container at
        // all.
        mDataAdapter.setOnPhotoCountChangeListener(new Action0() {
            @Override
            public void call() {
                if (!mViewModel.isPhotoContainerVisible()) {
                    return;
                }
                if (mDataAdapter.getImageUrls().isEmpty()) {
                    mBinding.warningView.setVisibility(View.VISIBLE);
                } else {
                    mBinding.warningView.setVisibility(View.GONE);
                }
            }
        });
        mBinding.recyclerView.setAdapter(mDataAdapter);
        // The photo grid uses four columns.
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mKeyBoardHelper.setBackListener(savedInstanceState);
        initData();
        if (uri != null) {
            // Runs after initData so the external image is added after the draft's saved images
            // have been bound.
            initShareFeedDraft();
        }

        mBinding.morePanel.setupWithFragment(getFragment());
    }

    /**
     * Saves the current text, and in multi-photo mode the grid's images, as a draft each time the
     * screen pauses. After a successful post mFeedDraft is null and nothing is saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFeedDraft != null) {
            FeedDraft.Builder builder = FeedDraft.builder(mFeedDraft)
                    .setMessage(mBinding.editText.getText().toString());
            if (!mViewModel.isLargePhotoVisible()) {
                builder.setImageUriList(mDataAdapter.getImageUrls());
            }
            DataManager.getInstance().addFeedDraft(builder.build());
        }
        // Hides the extra panel so it is not open when the user returns.
        if (mBinding.morePanel.isShown()) {
            mBinding.morePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All picker results are handled by the helper.
        mKeyBoardHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the back listener registered in onActivityCreated so the activity does not keep
        // calling into a destroyed fragment.
        mKeyBoardHelper.removeBackKeyListener();
    }

    /**
     * Tapping the large image or its add button opens the photo picker with the current files
     * preselected. The limit is 1 in large-photo mode and 9 otherwise. Every other view goes to
     * the helper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.large_image:
            case R.id.larger_add_view: {
                List<String> paths = new ArrayList<>();
                for (ImageUrl url : mFeedDraft.getImageUriList()) {
                    paths.add(Uri.parse(url.getSourceUrl()).getPath());
                }
                ActionManager.startPhotoPickerActivity(this, mViewModel.isLargePhotoVisible() ? 1 : 9, paths);
            }
            break;
            default:
                mKeyBoardHelper.onClick(v);
                break;
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns true only when the helper closed a panel. False lets the activity handle the
        // back press.
        return mKeyBoardHelper.onBackKeyPressed();
    }

    /**
     * Compresses the file in the background behind a blocking dialog, then puts the result in slot
     * 0 of the draft's image list, or adds it if the list is empty, and displays the compressed
     * copy. On failure the dialog closes and the error is shown as a toast.
     */
    public void setLargeImageView(final String path) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.str_photo_processing_photo));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        BitmapUtil.compressImage(getActivity(), CoolFileUtils.wrap(path), 1)
                .compose(RxUtils.<ImageUrl>applyIOSchedulers())
                .subscribe(new Subscriber<ImageUrl>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Toast.error(getActivity(), e);
                    }

                    @Override
                    public void onNext(ImageUrl imageUrl) {
                        dialog.dismiss();
                        mBinding.largeImage.setVisibility(View.VISIBLE);
                        if (mFeedDraft.getImageUriList().isEmpty()) {
                            mFeedDraft.getImageUriList().add(imageUrl);
                        } else {
                            mFeedDraft.getImageUriList().set(0, imageUrl);
                        }
                        AppHolder.getFragmentImageLoader().displayImage(getFragment(), CoolFileUtils.wrap(imageUrl.getCompressedUrl()), mBinding.largeImage);
                    }
                });
    }

    private void initCategory(){
        // The category chips appear only for picture posts. All eight route their clicks through
        // onClick to the helper, which calls setCheched.
        mBinding.picCategory.setVisibility(mViewModel instanceof PictureViewModel?View.VISIBLE:View.GONE);
        ViewUtil.clickListener(mBinding.textview1,this);
        ViewUtil.clickListener(mBinding.textview2,this);
        ViewUtil.clickListener(mBinding.textview3,this);
        ViewUtil.clickListener(mBinding.textview4,this);
        ViewUtil.clickListener(mBinding.textview5,this);
        ViewUtil.clickListener(mBinding.textview6,this);
        ViewUtil.clickListener(mBinding.textview7,this);
        ViewUtil.clickListener(mBinding.textview8,this);

    }

    /**
     * Redraws all eight chips from checkIndex, so at most one chip is checked at a time.
     */
    private void updataChekState(){
        mBinding.textview1.setChecked(checkIndex==0);
        mBinding.textview2.setChecked(checkIndex==1);
        mBinding.textview3.setChecked(checkIndex==2);
        mBinding.textview4.setChecked(checkIndex==3);
        mBinding.textview5.setChecked(checkIndex==4);
        mBinding.textview6.setChecked(checkIndex==5);
        mBinding.textview7.setChecked(checkIndex==6);
        mBinding.textview8.setChecked(checkIndex==7);
    }

    /**
     * Tapping the checked chip clears the selection and sets checkIndex to -1. Tapping another
     * chip selects it and unchecks the rest.
     */
    private void setCheched(CheckedTextView v,int index){
        if(v.isChecked()){
            v.setChecked(false);
            checkIndex=-1;
            updataChekState();
        }else {
            v.setChecked(true);
            checkIndex=index;
            updataChekState();
        }
    }

    private String getCategory(){
        // Returns null when no chip is selected. postNewFeed then leaves the draft's extra data
        // unchanged.
        return checkIndex>-1?categoryList[checkIndex]:null;
    }

    /**
     * Coordinates the soft keyboard and the emotion panel so that only one of them is shown at a
     * time. It also handles clicks on the menu, back presses and picker results for the fragment.
     */
    private class KeyBoardHelper {
        /**
         * Last keyboard state reported by the layout listener. The emotion menu uses it to choose
         * between closing the keyboard and toggling the panel.
         */
        private boolean keyBoardShow;
        /**
         * Set when the emotion panel should open once the keyboard has closed. It is cleared by
         * whichever comes first: the hide event or the 200ms fallback.
         */
        private boolean shouldShowEmotionBoardAfterKeyBoardClosed;

        /**
         * Connects the emotion panel to the edit text, closes any keyboard after the first layout,
         * and listens to root layout changes to detect the keyboard. The emotion panel is sized to
         * the last keyboard height so switching between them does not shift the layout.
         */
        public void setupKeyBoardView(View view, Bundle savedInstanceState) {
            mBinding.emotionPanel.setupWithEditText(mBinding.editText);
            mBinding.editText.post(new Runnable() {
                @Override
                public void run() {
                    UiUtils.closeKeyboard(mBinding.editText);
                }
            });
            mBinding.getRoot().addOnLayoutChangeListener(new OnKeyBoardEventAdapter() {

                @Override
                public void onKeyBoardShow(int softKeyboardHeight) {
                    EmotionPanel emotionPanel = mBinding.emotionPanel;
                    if (emotionPanel.getLayoutParams().height != softKeyboardHeight) {
                        emotionPanel.getLayoutParams().height = softKeyboardHeight;
                        emotionPanel.requestLayout();
                    }
                    doOnKeyBoardShow(true);
                    if (emotionPanel.isShown()) {
                        emotionPanel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onKeyBoardHide() {
                    EmotionPanel emotionPanel = mBinding.emotionPanel;
                    doOnKeyBoardShow(false);
                    if (shouldShowEmotionBoardAfterKeyBoardClosed && !emotionPanel.isShown()) {
                        mBinding.emotionPanel.setVisibility(View.VISIBLE);
                    }
                    shouldShowEmotionBoardAfterKeyBoardClosed = false;
                }
            });

            // Makes this fragment the click handler for the views in the binding.
            mBinding.setClick((NewFeedFragment) getFragment());
            mBinding.editText.addTextChangedListener(new CommentHelper.EmotionTextModifier());
            mBinding.editText.setOnKeyListener(new CommentHelper.FastDeleteAtUserKeyListener());
            // Typing @ acts like tapping the at-user menu, which opens the user picker.
            mBinding.editText.addTextChangedListener(new CommentHelper.OnTextInputListener("@", new Runnable() {
                @Override
                public void run() {
                    onClick(mBinding.menuAtItem);
                }
            }));
            mBinding.editText.setOnClickListener(NewFeedFragment.this);
        }

        /**
         * Records the keyboard state and then updates the emotion menu icon. The icon update is
         * posted so it reads the panel visibility after any pending visibility change.
         */
        public void doOnKeyBoardShow(boolean show) {
            keyBoardShow = show;

            mBinding.emotionPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (mBinding.emotionPanel.isShown()) {
                        mBinding.menuEmotion.setImageResource(R.drawable.ic_keyboard_white_24dp);
                    } else {
                        mBinding.menuEmotion.setImageResource(R.drawable.ic_emoticon_grey600_48dp);
                    }
                }
            });

        }

        /**
         * Registers the fragment to receive back presses. onDestroy clears this registration.
         */
        public void setBackListener(Bundle savedInstanceState) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setOnBackPressListener((NewFeedFragment) getFragment());
        }

        /**
         * Applies results from pickers. Cancelled results and results with no data are ignored.
         * 6666, 1561 and 8655 match the topic, app and user pickers started in onClick. The other
         * two codes bring back picked photo paths or an image Uri.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }

            switch (requestCode) {
                case 6666:
                    CommentHelper.processTopicResult(data, mBinding.editText);
                    break;
                case 1561:
                    CommentHelper.processAddAppResult(data, mBinding.editText);
                    break;
                case 8655:
                    CommentHelper.processAtUserResult(data, mBinding.editText);
                    break;
                case 341: {
                    List<String> pickedPaths = data.getStringArrayListExtra("PICKED_PHOTO_PATHS");
                    if (pickedPaths != null && !pickedPaths.isEmpty()) {
                        mDataAdapter.onPickedImageChange(pickedPaths);
                    }
                    break;
                }
                // In large-photo mode the result's Uri is resolved to a path, compressed and
                // measured. Otherwise the photo paths in the result go to the grid.
                case 3925:
                    if (mViewModel.isLargePhotoVisible()) {
                        final String path = BitmapUtil.getPath(getActivity(), data.getData());
                        if (TextUtils.isEmpty(path)) {
                            Toast.show(getActivity(), "无法读取图片");
                            return;
                        }
                        setLargeImageView(path);
                        imageSize = BitmapUtil.getImageSize(getActivity(), CoolFileUtils.wrap(path));
                        isWallpaperSize = PhotoUtils.isWallpaperSize(imageSize);
                    } else {
                        List<String> paths = data.getStringArrayListExtra("PICKED_PHOTO_PATHS");
                        mDataAdapter.onPickedImageChange(paths);
                    }
                    break;
                default:
                    break;

            }
        }

        public void removeBackKeyListener() {
            ((BaseActivity) getActivity()).setOnBackPressListener(null);
        }

        /**
         * Pins the scroll view to its measured height with zero weight while the panel hides and
         * the keyboard opens, so the text area does not jump. The weight layout is restored after
         * 200ms.
         */
        private void showKeyboardAndHideEmotionPanel() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBinding.scrollView.getLayoutParams();
            lp.weight = 0;
            lp.height = mBinding.scrollView.getMeasuredHeight();
            mBinding.scrollView.requestLayout();

            mBinding.emotionPanel.setVisibility(View.GONE);
            UiUtils.openKeyboard(mBinding.editText);
            AppHolder.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBinding.scrollView.getLayoutParams();
                    lp.weight = 1;
                    lp.height = 0;
                    mBinding.scrollView.requestLayout();
                }
            }, 200);
        }

        /**
         * Handles taps forwarded from the fragment. The edit-text tap only matters when the
         * emotion panel is open, and then it switches back to the keyboard.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_text:
                    if (mBinding.emotionPanel.isShown()) {
                        showKeyboardAndHideEmotionPanel();
                    }
                    break;
                case R.id.menu_at_item:
                    // The user picker is started with a maximum of 5 users and the message shown
                    // when that limit is reached.
                    ActionManager.startPickUserActivity(getFragment(), 8655,
                            5, getString(R.string.str_reach_max_at_count));
                    break;
                case R.id.menu_add_photo:
                    mDataAdapter.pickImage();
                    break;
                case R.id.menu_post:
                    postNewFeed();
                    break;
                case R.id.menu_emotion:
                    // With the keyboard open, the keyboard is closed and the panel is flagged to
                    // open on the hide event. The 200ms fallback opens it if no hide event has
                    // been received by then.
                    if (keyBoardShow) {
                        UiUtils.closeKeyboard(mBinding.editText);
                        shouldShowEmotionBoardAfterKeyBoardClosed = true;
                        AppHolder.getMainThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (shouldShowEmotionBoardAfterKeyBoardClosed
                                        && !mBinding.emotionPanel.isShown()) {
                                    mBinding.emotionPanel.setVisibility(View.VISIBLE);
                                    shouldShowEmotionBoardAfterKeyBoardClosed = false;
                                }
                            }
                        }, 200);
                    } else {
                        // With the keyboard closed, an open panel switches back to the keyboard,
                        // and a closed panel slides in.
                        if (mBinding.emotionPanel.isShown()) {
                            showKeyboardAndHideEmotionPanel();
                        } else {
                            TransitionManager.beginDelayedTransition(mBinding.emotionPanel, new Slide());
                            mBinding.emotionPanel.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.menu_topic_item:
                    ActionManager.startPickTopicActivity(getFragment(), 6666);
                    break;
                case R.id.menu_add_app:
                    ActionManager.startPickAppActivity(getFragment(), 1561);
                    break;
                case R.id.extra_view:
                    // Opens the shared link in a web view, passing the grid's image file paths.
                    // Other view models ignore this tap.
                    if (mViewModel instanceof ShareFeedViewModel) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (ImageUrl url : mDataAdapter.getImageUrls()) {
                            paths.add(Uri.parse(url.getSourceUrl()).getPath());
                        }
                        ActionManager.startShareWebviewActivity(getFragment(), ((ShareFeedViewModel) mViewModel).getShareFeedInfo().getUrl(), paths);
                    }
                    break;
                case R.id.textview1:
                    setCheched(mBinding.textview1,0);
                    break;
                case R.id.textview2:
                    setCheched(mBinding.textview2,1);
                    break;
                case R.id.textview3:
                    setCheched(mBinding.textview3,2);
                    break;
                case R.id.textview4:
                    setCheched(mBinding.textview4,3);
                    break;
                case R.id.textview5:
                    setCheched(mBinding.textview5,4);
                    break;
                case R.id.textview6:
                    setCheched(mBinding.textview6,5);
                    break;
                case R.id.textview7:
                    setCheched(mBinding.textview7,6);
                    break;
                case R.id.textview8:
                    setCheched(mBinding.textview8,7);
                    break;
            }
        }

        /**
         * Closes the emotion panel first, then the extra panel, one per press, and returns true
         * when it closed one.
         */
        public boolean onBackKeyPressed() {
            if (mBinding.emotionPanel.isShown()) {
                TransitionManager.beginDelayedTransition((ViewGroup) mBinding.getRoot(), new Slide());
                mBinding.emotionPanel.setVisibility(View.GONE);
                return true;
            }

            if (mBinding.morePanel.isShown()) {
                TransitionManager.beginDelayedTransition((ViewGroup) mBinding.getRoot(), new Slide());
                mBinding.morePanel.setVisibility(View.GONE);
                return true;
            }

            return false;
        }
    }

}
