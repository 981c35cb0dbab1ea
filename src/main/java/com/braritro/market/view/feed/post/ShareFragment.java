/*
 * Acts as the entry screen for sharing into a post, and reads its arguments to choose a path. It
 * may show a text box holding a manual link, forward an image and draft to the normal editor, open
 * a text-only post, or fetch share info for a URL or package. Fetching goes through
 * loadShareFeedInfo, which shows a progress dialog; dismissing that dialog unsubscribes the
 * request. On success it opens the discovery or share-feed editor. On failure it falls back to an
 * app discovery page, a text post, or an error toast. After each hand-off the hosting activity
 * finishes with no transition animation.
 */
package com.braritro.market.view.feed.post;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.NewFeedBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.feed.CommentHelper;
import com.braritro.market.widget.Toast;

import rx.Subscription;
import rx.functions.Action0;

public class ShareFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * Public argument keys, so callers can pass a parcelable draft and image URI that
     * newInstance(FeedDraft, Uri) stores.
     */
    public static final String EXTRA_FEED_DRAFT = "extra_feed_draft";
    public static final String EXTRA_URI = "extra_uri";
    private static final String TAG_URL = "url";
    private static final String TAG_PACKAGE = "package";
    private static final String TAG_TEXT = "text";

    private NewFeedBinding mBinding;

    private Uri uri;

    private ProgressDialog pDialog;

    private Subscription subscription;

    private boolean isDiscovery;

    /**
     * Text share with an optional url and source package. isDiscovery is not stored, so it reads
     * as false later.
     */
    public static ShareFragment newInstance(String text, String url,
                                            String packageName) {
        Bundle args = new Bundle();
        args.putString(TAG_TEXT, text);
        args.putString(TAG_URL, url);
        args.putString(TAG_PACKAGE, packageName);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument form, plus isDiscovery. When true, a failed load tries to build a
     * discovery page from an installed app instead of posting the text.
     */
    public static ShareFragment newInstance(String text, String url,
                                            String packageName,
                                            boolean isDiscovery) {
        Bundle args = new Bundle();
        args.putString(TAG_TEXT, text);
        args.putString(TAG_URL, url);
        args.putString(TAG_PACKAGE, packageName);
        args.putBoolean("isDiscovery", isDiscovery);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Manual mode. When show is true and url is non-empty, the url is placed in the edit box for
     * the user to confirm, and nothing is loaded automatically.
     */
    public static ShareFragment newInstance(String url, boolean show) {
        Bundle args = new Bundle();
        args.putString(TAG_URL, url);
        args.putBoolean("isManual", show);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onActivityCreated forwards this image URI and draft straight to the new-feed editor and
     * finishes.
     */
    public static ShareFragment newInstance(FeedDraft draft, Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FEED_DRAFT, draft);
        args.putParcelable(EXTRA_URI, uri);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With shareBefore set and no url, onActivityCreated returns early, leaving the screen open
     * for typing.
     */
    public static ShareFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("shareBefore", true);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentBindingComponent mComponent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mComponent = new FragmentBindingComponent(this);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.new_feed, container, false, mComponent);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.setClick(this);
        // The app-picker button is always shown here. Its request code 1353 must match the check
        // in onActivityResult.
        mBinding.loadLocalApp.setVisibility(View.VISIBLE);
        ViewUtil.clickListener(mBinding.loadLocalApp,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionManager.startPickAppActivity(getFragment(), 1353);
                    }
                });
        mBinding.editText.addTextChangedListener
                (new CommentHelper.EmotionTextModifier());
        mBinding.editText.setOnKeyListener
                (new CommentHelper.FastDeleteAtUserKeyListener());
        // While the edit box can scroll, parents are told not to intercept touches so a drag
        // scrolls the text; the hold is released on ACTION_UP. Returning false still lets the
        // EditText handle the event.
        mBinding.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (UiUtils.canVerticalScroll(mBinding.editText)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the app picker's request with a data intent is handled, and only when it carries a
        // non-empty package name.
        if (requestCode == 1353 && data != null) {
            String packageName = data.getStringExtra("pick_result");
            if (!TextUtils.isEmpty(packageName)) {
                // the picked package name is passed as the url
                loadShareFeedInfo("", packageName, "");
                // Marks the flow as discovery. If the load fails, onDataLoadError then looks up
                // the installed app by the package name passed as url.
                isDiscovery = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are checked in a fixed order: manual url first, then a forwarded image URI,
        // then an empty or non-empty url.
        if (isAdded()) {
            getActivity().setTitle("分享链接");
            String text = getArguments().getString(TAG_TEXT);
            String url = getArguments().getString(TAG_URL);
            String packageName = getArguments().getString(TAG_PACKAGE);
            boolean isManual = getArguments().getBoolean("isManual");
            isDiscovery = getArguments().getBoolean("isDiscovery");
            // Manual mode only shows the url with the cursor at its end; loading waits for the
            // post button in onClick.
            if (isManual && !TextUtils.isEmpty(url)) {
                mBinding.editText.setText(url);
                mBinding.editText.setSelection(url.length());
            } else {
                uri = getArguments().getParcelable(EXTRA_URI);
                if (uri != null) {
                    FeedDraft draft = getArguments().getParcelable(EXTRA_FEED_DRAFT);
                    ActionManager.startNewFeedActivity(getActivity(), uri, draft, 0);
                    getActivity().finish();
                } else {
                    boolean shareBefore = getArguments().getBoolean("shareBefore");
                    // With no url, shareBefore or empty text leaves the screen open. Any other
                    // text becomes a text-only post.
                    if (TextUtils.isEmpty(url)) {
                        if (shareBefore || TextUtils.isEmpty(text)) {
                            return;
                        }
                        ActionManager.startNewFeedOnlyTextActivity(getActivity(), text);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        // When StringUtils.isViaSign accepts the text and package, the share is
                        // posted as plain text instead of fetching link info.
                        boolean flag = StringUtils.isViaSign(text, packageName);
                        if (flag) {
                            ActionManager.startNewFeedOnlyTextActivity(getActivity(), text);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            loadShareFeedInfo(text, url, packageName);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing fires the dialog's dismiss listener, which unsubscribes a pending load so it
        // cannot outlive the fragment.
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        if (isAdded()) {
            // The dialog is built once and reused. Touching outside dismisses it, and every
            // dismissal, including the one after a result, unsubscribes the current load.
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getString(R.string.str_load_share_info));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        RxUtils.unsubscribe(subscription);
                    }
                });
            }
            pDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Checking isShowing keeps dismiss from being called on a dialog that is not on screen.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void loadShareFeedInfo(String text, final String url,
                                   final String packageName) {
        showProgressDialog();
        final String finalText = text;
        // Each call replaces the stored subscription, so the dialog's dismiss listener cancels
        // only the most recent load.
        subscription = DataManager.getInstance().loadShareUrl(text, url, packageName)
                .compose(RxUtils.<Result<ShareFeedInfo>>applyIOSchedulers())
                .map(RxUtils.<ShareFeedInfo>checkResultToData())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mBinding.executePendingBindings();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mBinding.executePendingBindings();
                    }
                })
                .subscribe(new EmptySubscriber<ShareFeedInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        onDataLoadError(e, url, finalText, packageName);
                    }

                    @Override
                    public void onNext(ShareFeedInfo entity) {
                        dismissProgressDialog();
                        super.onNext(entity);
                        onDataLoaded(entity);
                    }
                });

    }


    private void onDataLoaded(ShareFeedInfo entity) {
        // Does nothing once the fragment is detached. Otherwise discovery info opens the discovery
        // editor and other info opens the share-feed editor, then the activity finishes with no
        // animation.
        if (isAdded()) {
            if (entity.isDiscovery()) {
                ActionManager.startNewDiscoveryActivity(getActivity(), entity);
            } else {
                ActionManager.startNewShareFeedActivity(getActivity(), entity);
            }
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    private void onDataLoadError(Throwable e, String url, String text,
                                 String packageName) {
        // Only acts while attached. In the app-picker flow the url argument is the picked package
        // name, and getMobileApp looks it up to open a discovery page for that app. Other flows
        // post the text alone when it is non-empty. Both paths fall back to an error toast.
        if (isAdded() && getActivity() != null) {
            if (isDiscovery) {
                MobileApp app = DataManager.getInstance().getMobileApp(url);
                if (app != null) {
                    ActionManager.startNewDiscoveryActivity(getActivity(), app);
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    Toast.error(getActivity(), e);
                }
            } else {
                if (!TextUtils.isEmpty(text)) {
                    ActionManager.startNewFeedOnlyTextActivity(getActivity(), text);
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    Toast.error(getActivity(), e);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the post menu is handled. Empty input shows a toast. Input recognised as a URL is
        // normalised by getRepairUrl and loaded as a non-discovery share, with the full input kept
        // as text. Anything else, or a URL that normalises to empty, becomes a text-only post.
        switch (v.getId()) {
            case R.id.menu_post: {
                String content = mBinding.editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.show(getActivity(), "无效的内容");
                } else {
                    String url = null;
                    if (StringUtils.isUrl(content)) {
                        url = StringUtils.getRepairUrl(content);
                    }
                    if (TextUtils.isEmpty(url)) {
                        ActionManager.startNewFeedOnlyTextActivity(getActivity(), content);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        isDiscovery = false;
                        loadShareFeedInfo(content, url, "");
                    }
                }
            }
        }
    }
}
