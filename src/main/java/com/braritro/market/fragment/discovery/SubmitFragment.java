/*
 * Screen for submitting a discovery post: it identifies an app either from an installed package
 * passed in the arguments or from a URL the user enters, fetches the app's details and screenshots
 * from the server, lets the user write an introduction and pick one picture, then posts
 * everything. Control runs through a login check in onResume, getApkInfo's GET request and
 * onConfirmBtnClick's POST. The confirm button's tag (retry, submit or check) decides what a tap
 * does, and each response rewrites it. Screenshot views share mPicUrl and mHasPicture through
 * onClick, and a user-picked image arrives through onActivityResult and onImageAdded. The bitmap
 * callback sizes every loaded image to a fixed height and keeps the image row's gravity in step
 * with its content.
 */
package com.braritro.market.fragment.discovery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braritro.market.BaseActivity;
import com.braritro.market.FeedActivity;
import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.card.PackageCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.ApkResponseInfo;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.StringResponseInfo;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.FileUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.view.CardView;

import java.io.IOException;
import java.util.List;

/**
 * The fragment is the click listener for the confirm button, the picture chooser button and every
 * server screenshot ImageView, and onClick tells them apart by identity or by type.
 */
public class SubmitFragment extends BaseFragment implements OnClickListener {

    /**
     * These values are stored as the confirm button's tag and compared with == against getTag().
     * That identity check holds because boxing small int values yields cached Integer instances,
     * the same ones Integer.valueOf returns.
     */
    private static final int BTN_STATE_RETRY = -1;
    private static final int BTN_STATE_SUBMIT = 0;
    private static final int BTN_STATE_CHECK = 1;

    private EditText mEditor;
    private LinearLayout mImageLayout;
    private CardView mCardView;
    private Button mImageChooserBtn;
    private Button mConfirmBtn;

    private ProgressDialog mDialog;
    private BitmapUtils mBitmapUtils;
    /**
     * A single callback is shared by every image load, including the retry started from a failed
     * image, so sizing, padding and selection rules apply the same way to each one.
     */
    private BitmapLoadCallBack mBitmapCallback;


    /**
     * Holds what getApkInfo sends as the query: the package name in local mode, the URL passed in
     * or typed otherwise, or the literal "discUrl", which means no URL has been given yet.
     */
    private String mQuery;
    private String mTitle;
    private String mPkgName;
    /**
     * Holds the tag of the selected screenshot. It is null when nothing is selected, and it stays
     * null when the picture is a user-picked local file.
     */
    private String mPicUrl;
    private String mLogoUrl;
    /**
     * The referer and the source come from the lookup response; in local mode the source is a
     * fixed string, and the referer is only sent when non-empty.
     */
    private String mReferer;
    private String mSource;
    private ApkEntity mLocalApkEntity;

    /**
     * mIsLoaded turns true once a lookup succeeds, so later resumes don't fetch again.
     * mLoginRequest records that the login screen was already launched.
     */
    private boolean mIsLoaded = false;
    private boolean mLoginRequest = false;
    private boolean mHasPicture;
    /**
     * This flag turns true once the server found nothing and the hand-picked picture path is in
     * use. onLoadCompleted then stops auto-selecting the first image.
     */
    private boolean mIsLocalChooser = false;
    private boolean mIsLocal;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_submit_discovery, container, false);

        mCardView = (CardView) view.findViewById(R.id.submit_dsc_card);
        mEditor = (EditText) view.findViewById(R.id.submit_dsc_introduce);
        mImageLayout = (LinearLayout) view.findViewById(R.id.submit_dsc_image_layout);
        mConfirmBtn = (Button) view.findViewById(R.id.submit_dsc_confirm_btn);
        mImageChooserBtn = (Button) view.findViewById(R.id.submit_dsc_img_chooser);

        final int btnColor = UiUtils.getActionBarColor(mContext);
        final int btnPressColor = UiUtils.getActionBarIndicatorColor(mContext);

        // While a finger is down the background takes the pressed colour, and on release it goes
        // back. Returning false lets the button's normal click handling still run.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(btnPressColor);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(btnColor);
                }
                return false;
            }
        };

        mConfirmBtn.setBackgroundColor(btnColor);
        mConfirmBtn.setOnTouchListener(touchListener);
        mConfirmBtn.setOnClickListener(this);
        // A new button starts in submit state; onViewCreated and getApkInfo may move it to check.
        mConfirmBtn.setTag(BTN_STATE_SUBMIT);

        mImageChooserBtn.setBackgroundColor(btnColor);
        mImageChooserBtn.setOnTouchListener(touchListener);
        mImageChooserBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBitmapCallback();
        mBitmapUtils = AppHelper.getBmpUtils(R.drawable.ic_screenshot_loading);

        // The arguments must carry submitType. Any value other than "local" is handled as the URL
        // flow.
        mIsLocal = getArguments().getString("submitType").equals("local");

        if (mIsLocal) {
            mLocalApkEntity = ApkEntity.valueOf(getArguments().getSerializable("apkEntity"));
            mQuery = mLocalApkEntity.getApkName();
            mSource = getString(R.string.discovery_source_local);
            // Local mode already knows the package, so the card is built at once. The source text
            // is set just above so that initCard can show it.
            initCard(mQuery, mLocalApkEntity.getTitle(), mLocalApkEntity.getLogo());

        } else {

            mQuery = getArguments().getString("discUrl");

            // An empty URL is replaced by the sentinel. getApkInfo then asks the user for a URL
            // instead of sending a request.
            if (TextUtils.isEmpty(mQuery)) {
                mQuery = "discUrl";
            } else {
                mEditor.setText(mQuery);
                // A URL passed in is shown for editing, and the button goes to check state. If the
                // lookup then returns status -1, the user can correct the URL instead of falling
                // back to picking a picture.
                mConfirmBtn.setTag(BTN_STATE_CHECK);
            }

            // The card stays hidden until a successful lookup fills and shows it.
            mCardView.setVisibility(View.GONE);
        }

    }

    private void initBitmapCallback() {
        mBitmapCallback = new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
                super.onLoadStarted(container, uri, config);
                // While loading, the placeholder takes the load-failed drawable's aspect ratio at
                // a height of 190, both passed through getPixels. It is made unclickable so a
                // half-loaded image can't be selected.
                int imgWidth = config.getLoadFailedDrawable().getIntrinsicWidth();
                int imgHeight = config.getLoadFailedDrawable().getIntrinsicHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                params.width = UiUtils.getPixels(imgWidth * 190 / imgHeight);
                params.height = UiUtils.getPixels(190);
                container.setLayoutParams(params);
                container.setPadding(
                        UiUtils.getPixels(2),
                        UiUtils.getPixels(6),
                        UiUtils.getPixels(2),
                        UiUtils.getPixels(6));
                container.setClickable(false);
            }

            @Override
            public void onLoadFailed(final ImageView container, final String uri, Drawable drawable) {
                // A failed image shows the failure drawable, and tapping it starts the same load
                // again with this callback, so the retry goes through the same sizing steps.
                container.setImageDrawable(drawable);
                container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBitmapUtils.display(container, uri, mBitmapCallback);
                    }
                });
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

                // Restores the listener kept under the image_toggle_listener tag: the fragment
                // itself for server screenshots, or the picker-opening listener for a user-picked
                // image.
                container.setClickable(true);
                container.setOnClickListener((OnClickListener) container.getTag(R.id.image_toggle_listener));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();

                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();

                // The width keeps the bitmap's aspect ratio at height 190 before getPixels. For
                // example, a 1080x1920 bitmap gives 1080*190/1920 = 106 after integer division,
                // and the height is getPixels(190).
                params.width = UiUtils.getPixels(bmpWidth * 190 / bmpHeight);
                params.height = UiUtils.getPixels(190);

                container.setLayoutParams(params);

                // A landscape image gets wider side padding. The row aligns left when the image is
                // wider than the screen; otherwise it is centred only while it holds at most two
                // children.
                if (bmpWidth > bmpHeight) {
                    container.setPadding(
                            UiUtils.getPixels(6),
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(6),
                            UiUtils.getPixels(2));
                    if (params.width > UiUtils.getScreenWidth()) {
                        ((FrameLayout.LayoutParams) mImageLayout.getLayoutParams()).gravity = Gravity.LEFT;
                    } else {
                        ((FrameLayout.LayoutParams) mImageLayout.getLayoutParams()).gravity =
                                mImageLayout.getChildCount() <= 2 ? Gravity.CENTER : Gravity.LEFT;
                    }
                } else if (bmpHeight > bmpWidth) {
                    container.setPadding(
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(6),
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(6));
                    ((FrameLayout.LayoutParams) mImageLayout.getLayoutParams()).gravity =
                            mImageLayout.getChildCount() <= 2 ? Gravity.CENTER : Gravity.LEFT;
                } else {
                    container.setPadding(
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(2),
                            UiUtils.getPixels(2));
                    ((FrameLayout.LayoutParams) mImageLayout.getLayoutParams()).gravity =
                            mImageLayout.getChildCount() <= 2 ? Gravity.CENTER : Gravity.LEFT;
                }

                // The first child is selected automatically through onClick, which sets mPicUrl to
                // its tag. This is skipped for the hand-picked picture, so mPicUrl stays null and
                // submitting uploads the file instead of sending its path as a URL.
                if (mImageLayout.indexOfChild(container) == 0 && !mIsLocalChooser) {
                    onClick(container);
                }

                container.setImageBitmap(bitmap);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9162: request code of the image picker
        if (resultCode == Activity.RESULT_OK && requestCode == 9162) {
            onImageAdded(data);
        } else if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            // Request code 1 is the login screen started in onResume. Leaving it without RESULT_OK
            // closes the whole activity.
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).setSwipeBackEnable(false);

        // Because of mLoginRequest the login screen is launched only once; on later resumes the
        // check falls through to the loading branch.
        if (!AppHelper.checkLoginState() && !mLoginRequest) {
            Toast.makeText(mContext, R.string.msg_please_login, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, UserActivity.class);
            intent.putExtra("userViewType", "dashboard");
            startActivityForResult(intent, 1);
            mLoginRequest = true;
        } else if (!mIsLoaded) {
            setTitle(R.string.title_new_discovery_submit);
            getApkInfo();
        }

    }

    private void getApkInfo() {

        // An empty query only shows a message and sends no request.
        if (TextUtils.isEmpty(mQuery)) {
            Toast.makeText(mContext, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
        } else if (mDialog == null || !mDialog.isShowing()) {

            // With no URL yet, nothing is requested: the button becomes a URL check, and clipboard
            // text that starts with "http" is filled into the editor.
            if (mQuery.equals("discUrl")) {
                mEditor.setHint(R.string.discovery_url_hint);
                mConfirmBtn.setText(R.string.btn_check_url);
                mConfirmBtn.setTag(BTN_STATE_CHECK);

                CharSequence cpText = StringUtils.pasteText(mContext);
                String pasteText = cpText == null ? null : cpText.toString();
                if (pasteText != null && pasteText.startsWith("http")) {
                    mEditor.setText(pasteText);
                }
            } else {
                // The disabled button and the non-cancelable dialog block a second request; the
                // dialog check above also skips a call while one is in flight.
                mConfirmBtn.setEnabled(false);
                mConfirmBtn.setText(R.string.btn_waiting);
                mDialog = UiUtils.createLoadingDialog(mContext, getString(R.string.msg_loading));
                mDialog.setCancelable(false);
                mDialog.show();

                RequestParams params = new RequestParams();
                params.addQueryStringParameter("query", mQuery);
                new HttpUtils().send(HttpRequest.HttpMethod.GET,
                        "/discovery/getDiscoveryInfo",
                        params,
                        new BaseRequestCallBack() {
                            @Override
                            public void onRequestSuccess(ResponseInfo<String> responseInfo) throws Exception {
                                // Responses that arrive after the fragment is detached are
                                // ignored, since getString and the views need an attached
                                // fragment.
                                if (isAdded()) {

                                    mDialog.cancel();

                                    ApkResponseInfo apkResponseInfo = new Gson().fromJson(responseInfo.result, ApkResponseInfo.class);

                                    if (apkResponseInfo.getStatus() > 0) {

                                        ApkEntity apkEntity = apkResponseInfo.getData();

                                        mLogoUrl = apkEntity.getString("logo");

                                        mEditor.setText(apkEntity.getString("intro"));
                                        mReferer = apkEntity.getString("referer");
                                        mSource = apkEntity.getString("sourceInfo");

                                        // In local mode the card was already built from the
                                        // installed package, so only the URL flow builds it from
                                        // the response.
                                        if (!mIsLocal) {
                                            initCard(apkEntity.getString("packagename"),
                                                    apkEntity.getString("title"),
                                                    mLogoUrl);
                                        }

                                        // Screenshots replace the chooser button. Each ImageView
                                        // carries its URL as its tag and the fragment as its
                                        // toggle listener, and it starts loading at once; every
                                        // image after the first gets a left margin of
                                        // getPixels(12).
                                        List<String> imgPathList = apkEntity.getStringList("screenshotsArr");
                                        if (imgPathList != null && imgPathList.size() > 0) {
                                            mImageLayout.removeView(mImageChooserBtn);
                                            mImageChooserBtn = null;
                                            for (int i = 0; i < imgPathList.size(); i++) {
                                                ImageView imgView = new ImageView(mContext);
                                                imgView.setAdjustViewBounds(true);
                                                imgView.setOnClickListener(SubmitFragment.this);
                                                imgView.setTag(imgPathList.get(i));
                                                imgView.setTag(R.id.image_toggle_listener, SubmitFragment.this);
                                                imgView.setTag(R.id.image_toggle_force_display, 1);

                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                                if (i > 0) {
                                                    params.leftMargin = UiUtils.getPixels(12);
                                                }
                                                mImageLayout.addView(imgView, params);
                                                mBitmapUtils.display(imgView, imgPathList.get(i), mBitmapCallback);
                                            }
                                        }
                                        if (mCardView.getVisibility() != View.VISIBLE) {
                                            mCardView.setVisibility(View.VISIBLE);
                                        }

                                        // After a successful URL check the editor's hint changes
                                        // from asking for a URL to asking for an introduction; the
                                        // response's intro text is already in it.
                                        if (mConfirmBtn.getTag() == Integer.valueOf(BTN_STATE_CHECK)) {
                                            mEditor.setHint(R.string.discovery_introduce_hint);
                                        }

                                    } else if (apkResponseInfo.getStatus() == -1) {
                                        // On status -1 in check state, the user is told and can
                                        // edit the URL: the button is re-enabled and mIsLoaded
                                        // stays false. In any other state the chooser button is
                                        // shown so a picture can be picked by hand, and the flow
                                        // goes on to submit state.
                                        if (mConfirmBtn.getTag() == Integer.valueOf(BTN_STATE_CHECK)) {
                                            onConfirmResult(getString(R.string.msg_get_discovery_url_failed));
                                            mConfirmBtn.setText(R.string.btn_check_url);
                                            mIsLoaded = false;
                                            return;
                                        } else {
                                            mImageChooserBtn.setVisibility(View.VISIBLE);
                                            mIsLocalChooser = true;
                                            Toast.makeText(mContext, R.string.msg_get_discovery_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Any other status goes through the failure path with a
                                        // null error, so the load-failed text passed here is shown
                                        // and the button becomes retry.
                                        onRequestFailed(null, getString(R.string.msg_load_failed));
                                        return;
                                    }

                                    // Reaching this point means the form can be used: the button
                                    // is re-enabled and switched to submit, and mIsLoaded stops
                                    // onResume from fetching again.
                                    onConfirmResult(null);
                                    mConfirmBtn.setText(R.string.btn_new_discovery);
                                    mConfirmBtn.setTag(BTN_STATE_SUBMIT);
                                    mIsLoaded = true;
                                    mEditor.requestFocus();
                                }
                            }

                            @Override
                            public void onRequestFailed(HttpException error, String msg) {
                                if (isAdded()) {
                                    mDialog.cancel();
                                    // A non-null error shows the generic load-failed text, while a
                                    // null error shows the msg passed in, as in the call above for
                                    // unexpected statuses.
                                    onConfirmResult(error != null
                                            ? getString(R.string.msg_load_failed)
                                            : msg);
                                    mConfirmBtn.setText(R.string.btn_retry);
                                    mConfirmBtn.setTag(BTN_STATE_RETRY);
                                    mIsLoaded = false;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Package name and title are stored for the submit request even when the package name is
     * empty; in that case no card is built. The card is for display only, with mSource as its
     * description.
     */
    private void initCard(String pkgName, String title, String logoUrl) {
        mPkgName = pkgName;
        mTitle = title;

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        PackageCard packageCard = new PackageCard(mContext);

        ApkEntity apkEntity = new ApkEntity();
        apkEntity.putString("title", mTitle);
        apkEntity.putString("apkname", mPkgName);
        apkEntity.putString("logo", logoUrl);

        packageCard.setEntity(apkEntity);
        packageCard.setActionButtonVisible(false);
        packageCard.setDescribeText(mSource);
        packageCard.setClickable(false);

        // The logo URL is set on the card only in the URL flow; in local mode the entity's logo
        // field carries the value given by the caller.
        if (!mIsLocal) {
            packageCard.setLogoUrl(logoUrl);
        }

        mCardView.setCard(packageCard);
    }

    private void onImageAdded(Intent intent) {
        try {

            // A crop that succeeds updates the image row by its first child: the chooser button is
            // replaced by a new ImageView at index 0, or an existing ImageView there is reloaded.
            // Either way mHasPicture becomes true and mPicUrl is left as it is.
            if (UiUtils.cropImage(mContext, intent.getData())) {
                if (mImageLayout.getChildCount() > 0) {
                    if (mImageLayout.getChildAt(0) instanceof Button) {
                        mImageLayout.removeView(mImageChooserBtn);
                        mImageChooserBtn = null;
                        ImageView imageView = new ImageView(mContext);
                        imageView.setTag(UiUtils.getTmpPhotoPath());
                        final OnClickListener listener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiUtils.showImagePicker(getActivity());
                            }
                        };
                        imageView.setOnClickListener(listener);
                        // The picker listener is also kept under the toggle tag, because
                        // onLoadCompleted reinstalls that tag's listener after each load; tapping
                        // the picture opens the picker again.
                        imageView.setTag(R.id.image_toggle_listener, listener);
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        mImageLayout.addView(imageView, 0, params);
                        mBitmapUtils.display(imageView, UiUtils.getTmpPhotoPath(), mBitmapCallback);
                        mHasPicture = true;
                    } else if (mImageLayout.getChildAt(0) instanceof ImageView) {
                        ImageView imageView = (ImageView) mImageLayout.getChildAt(0);
                        imageView.setTag(UiUtils.getTmpPhotoPath());
                        mBitmapUtils.display(imageView, UiUtils.getTmpPhotoPath(), mBitmapCallback);
                        mHasPicture = true;
                    } else {
                        // A first child that is neither a button nor an image leaves the row
                        // unchanged and clears mHasPicture.
                        mHasPicture = false;
                        Toast.makeText(mContext, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                mHasPicture = false;
                Toast.makeText(mContext, R.string.msg_unsupported_image_type, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            mHasPicture = false;
            Toast.makeText(mContext, R.string.msg_unsupported_image_type, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-enables the confirm button and shows the message only when one is given, so passing null
     * just re-enables it.
     */
    private void onConfirmResult(String info) {
        mConfirmBtn.setEnabled(true);
        if (info != null) {
            Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfirmResult(int infoId) {
        onConfirmResult(getString(infoId));
    }

    private void onConfirmBtnClick(View v) {

        // The button is disabled at once to stop double taps. Validation exits re-enable it
        // through onConfirmResult or setEnabled, and the request callbacks re-enable it on
        // failure.
        v.setEnabled(false);

        // Any state other than submit, that is check or retry, means the app info still has to be
        // fetched; in URL mode the editor's text becomes the new query.
        if (v.getTag() != Integer.valueOf(BTN_STATE_SUBMIT)) {
            if (!mIsLocal) {
                if (!TextUtils.isEmpty(mEditor.getText())) {
                    mQuery = mEditor.getText().toString();
                    getApkInfo();
                } else {
                    Toast.makeText(mContext, R.string.msg_please_input, Toast.LENGTH_SHORT).show();
                    // The label is restored to match the state the button was in before the tap.
                    mConfirmBtn.setText(v.getTag() == Integer.valueOf(BTN_STATE_CHECK) ? R.string.btn_check_url : R.string.btn_retry);
                    v.setEnabled(true);
                }
            } else {
                getApkInfo();
            }
        } else {
            // Submission needs both an introduction and a selected picture, and each check stops
            // early with its own message.
            if (TextUtils.isEmpty(mEditor.getText())) {
                onConfirmResult(R.string.msg_please_input);
                return;
            }
            if (!mHasPicture) {
                onConfirmResult(R.string.msg_choose_picture);
                return;
            }

            mConfirmBtn.setText(R.string.btn_waiting);
            RequestParams params = new RequestParams();
            params.addBodyParameter("query", mQuery);
            params.addBodyParameter("title", mTitle);
            params.addBodyParameter("message", mEditor.getText().toString());
            params.addBodyParameter("packagename", mPkgName);
            if (!TextUtils.isEmpty(mReferer)) {
                params.addBodyParameter("referer", mReferer);
            }

            // A logo URL from the server is sent as text. Without one, a local package's icon is
            // written to the cache as tmpLogo.png and uploaded as a file, and if the save fails
            // the submission stops.
            if (!StringUtils.isBlank(mLogoUrl)) {
                params.addBodyParameter("logo", mLogoUrl);
            } else if (mLocalApkEntity != null) {
                try {
                    if (UiUtils.saveDrawableToDisk(
                            PackageUtils.getApplicationIcon(mContext, mLocalApkEntity.getApkName()), "tmpLogo.png")) {
                        params.addBodyParameter("logoFile", FileUtils.getCachePathFile("tmpLogo.png"));
                    } else {
                        onConfirmResult(R.string.msg_choose_picture_failed);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onConfirmResult(R.string.msg_choose_picture_failed);
                    return;
                }
            }

            // A picked local picture leaves mPicUrl null with mHasPicture true, so the temporary
            // photo file is uploaded; otherwise the selected screenshot's URL is sent.
            if (mPicUrl == null && mHasPicture) {
                params.addBodyParameter("picFile", UiUtils.getTmpPhotoFile());
            } else {
                params.addBodyParameter("pic", mPicUrl);
            }

            new HttpUtils().send(HttpRequest.HttpMethod.POST,
                    "/discovery/newDiscovery",
                    params,
                    new BaseRequestCallBack() {
                        @Override
                        public void onRequestSuccess(ResponseInfo<String> responseInfo) throws Exception {
                            if (isAdded()) {
                                StringResponseInfo info = new Gson().fromJson(responseInfo.result, StringResponseInfo.class);
                                // On success the response data is parsed as the new post's id,
                                // which opens its detail feed before this activity finishes.
                                if (info.getStatus() > 0) {
                                    Toast.makeText(mContext, R.string.msg_submit_dsc_success, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(mContext, FeedActivity.class);
                                    intent.putExtra("openType", "detail");
                                    intent.putExtra("id", Integer.valueOf(info.getData()));
                                    intent.putExtra("feedType", "discovery");
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    // A rejected submission keeps submit state and shows the
                                    // server's message on the re-enabled button.
                                    mConfirmBtn.setText(R.string.btn_new_discovery);
                                    onConfirmResult(info.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(HttpException error, String msg) {
                            // A transport failure also keeps submit state, so the user can try
                            // again without fetching the app info again.
                            mConfirmBtn.setText(R.string.btn_new_discovery);
                            onConfirmResult(msg);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

        // The confirm button is matched first; any ImageView in the row counts as a screenshot
        // tap, including the automatic one from onLoadCompleted.
        if (v == mConfirmBtn) {
            onConfirmBtnClick(v);
        } else if (v instanceof ImageView) {
            // Tapping the selected screenshot deselects it. Tapping any other one clears the
            // highlight from every ImageView in the row, then highlights this one with the
            // indicator colour at 70% opacity and records its tag as mPicUrl.
            if (mPicUrl != null && mPicUrl.equals(v.getTag().toString())) {
                mPicUrl = null;
                v.setBackgroundColor(Color.TRANSPARENT);
                v.setAlpha(1.0f);
                mHasPicture = false;
            } else {
                mPicUrl = v.getTag().toString();
                for (int i = 0; i < mImageLayout.getChildCount(); i++) {
                    View imgView = mImageLayout.getChildAt(i);
                    if (imgView instanceof ImageView) {
                        imgView.setBackgroundColor(Color.TRANSPARENT);
                        imgView.setAlpha(1.0f);
                    }
                }
                v.setBackgroundColor(UiUtils.getActionBarIndicatorColor(mContext));
                v.setAlpha(0.7f);
                mHasPicture = true;
            }
        } else if (v == mImageChooserBtn) {
            // The chooser button opens the image picker, and its result comes back through
            // onActivityResult under the picker's request code.
            UiUtils.showImagePicker(getActivity());
        }
    }

}
