/*
 * Shows a full-screen overlay of create and share actions that grows out of the close button, over
 * a blurred snapshot of the screen beneath it. onCreate binds the layout, builds the background,
 * and posts playShowAnimation so it runs after layout. The show and hide animators both feed one
 * value through onAnimationValue, which sets the container's scale and offset, the close button's
 * rotation, the mask colour and the image alpha together. The button and container rectangles
 * measured at show time are reused by every later frame, and hasImage, set when the blurred bitmap
 * arrives, chooses how dark the mask gets. The close button, a mask tap and back all play the
 * reverse animation before finishing.
 */
package com.braritro.market.view.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.braritro.market.AppHolder;
import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.app.TranslucentActivity;
import com.braritro.market.databinding.FeedEntranceBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.util.BlurUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.TipsUtil;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.album.AlbumCreatedDialog;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.view.photo.QRCodeActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.functions.Func1;

public class FeedEntranceActivity extends BaseActivity implements View.OnClickListener, TranslucentActivity {

    /**
     * Key under which the launching code stores the activity behind this one in AppHolder;
     * initBackgroundImageView reads it once and clears it.
     */
    public static final String EXTRA_BACKGROUND_ACTIVITY = "EXTRA_BACKGROUND_ACTIVITY";

    /**
     * Peak mask alpha when a blurred snapshot is shown: 0x80 is 128 of 255, so the mask is half
     * opaque at value 1.
     */
    private static final int ALPHA_WITH_COOL_PIC = 0x80;
    /**
     * With no snapshot the mask stays fully transparent at every animation value, since 0 times
     * any value is 0.
     */
    private static final int ALPHA_WITH_NO_BACKGROUND = 0x00;
    private FeedEntranceBinding mBinding;
    /**
     * Window-space bounds captured in playShowAnimation; the gap between the two centres drives
     * the fly-out translation on each frame.
     */
    private Rect mButtonRect;
    private Rect mContainerRect;
    private ImageView mImageView;
    /**
     * Set only when the blurred bitmap reaches onNext while the activity is not finishing;
     * setBackgroundColor reads it on every frame.
     */
    private boolean hasImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setInitSlidrDisable();
        super.onCreate(savedInstanceState);

        this.mBinding = DataBindingUtil.setContentView(this, R.layout.feed_entrance);
        initBackgroundImageView();
        mBinding.setClick(this);
        // Posting defers the animation until after layout, so getLocationInWindow and getWidth
        // return measured values rather than zeros.
        mBinding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                playShowAnimation();
            }
        });
        ThemeUtils.setNavigationBarColor(getActivity(), 0x66000000);
        mBinding.toolbar.setVisibility(View.GONE);
    }

    private void initBackgroundImageView() {
        mImageView = mBinding.imageBackground;
        // Null when nothing was stored or the weak reference was already collected, which falls
        // through to the plain colour background.
        Activity backgroundActivity = (Activity) AppHolder.getWeakValue(EXTRA_BACKGROUND_ACTIVITY);
        if (backgroundActivity != null) {
            // Cleared at once so a later launch cannot pick up the same activity.
            AppHolder.setWeakValue(EXTRA_BACKGROUND_ACTIVITY, null);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Kept invisible until the show animation starts, so the image never appears before
            // the first frame.
            mImageView.setVisibility(View.INVISIBLE);
            // Observable.just evaluates its argument immediately, so the snapshot is taken here on
            // the calling thread; only the blur in map runs under the schedulers set by
            // RxUtils.applyIOSchedulers.
            Observable.just(UiUtils.takeScaledSnapshot(backgroundActivity.getWindow().getDecorView(), 8))
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            // The result of fastBlur is not used; the same bitmap object is passed
                            // on to the subscriber.
                            BlurUtils.fastBlur(getApplicationContext(), bitmap, 8f);
                            return bitmap;
                        }
                    })
                    .compose(RxUtils.<Bitmap>applyIOSchedulers())
                    .subscribe(new EmptySubscriber<Bitmap>() {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            super.onNext(bitmap);
                            // Skips view updates once the activity has started finishing.
                            if (!isFinishing()) {
                                hasImage = true;
                                mImageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isFinishing()) {
                                // On failure the theme's main background is used at alpha 240 of
                                // 255; hasImage stays false, so the mask stays transparent.
                                int color = ColorUtils.setAlphaComponent(AppHolder.getAppTheme().getMainBackgroundColor(), 240);
                                mImageView.setImageDrawable(new ColorDrawable(color));
                            }
                        }
                    });
        } else {
            // Same fallback colour when no background activity is available.
            int color = ColorUtils.setAlphaComponent(AppHolder.getAppTheme().getMainBackgroundColor(), 240);
            mImageView.setImageDrawable(new ColorDrawable(color));
        }
    }

    private void playShowAnimation() {
        // One array serves both lookups; each rectangle is built before the array is overwritten.
        int[] location = new int[2];

        mBinding.closeView.getLocationInWindow(location);
        mButtonRect = new Rect(location[0], location[1], location[0] + mBinding.closeView.getWidth(), location[1] + mBinding.closeView.getHeight());

        mBinding.actionContainer.getLocationInWindow(location);
        mContainerRect = new Rect(location[0], location[1], location[0] + mBinding.actionContainer.getWidth(), location[1] + mBinding.actionContainer.getHeight());

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(0f, 1f);
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                onAnimationValue(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start so the first visible frame is the value-0 state, scaled to
                // zero at the button.
                mBinding.actionContainer.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is set before the tip is shown, so the tip appears only on the first
                // opening.
                if (!TipsUtil.getKeyTipsSign("TIP_DISCOVERY")) {
                    TipsUtil.tipSign("TIP_DISCOVERY", true);
                    TipsUtil.showTipDiscovery(getActivity(), mBinding.linkIcon);
                }

            }
        });
        valueAnimator.start();
    }

    private void playHideAnimationAndFinish() {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Runs the same frame callback from 1 back to 0, returning every property to its starting
        // state.
        valueAnimator.setFloatValues(1f, 0f);
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                onAnimationValue(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }

            // Cancel also finishes, so the screen cannot stay open after an interrupted close.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finish();
            }
        });
        valueAnimator.start();
    }

    private void onAnimationValue(float value) {
        setActionContainerAnimation(value);
        setCloseButtonRotate(value);
        setBackgroundColor(value);
        setImageViewAlpha(value);
    }

    private void setBackgroundColor(float value) {
        // Example: with hasImage true and value 0.5, the alpha is (int)(128 * 0.5) = 64 on the
        // theme's content background colour.
        int maxAlpha = hasImage?ALPHA_WITH_COOL_PIC:ALPHA_WITH_NO_BACKGROUND;
        int background = ColorUtils.setAlphaComponent(AppHolder.getAppTheme().getContentBackgroundColor(),
                (int) (maxAlpha * value));
        mBinding.maskView.setBackgroundColor(background);
    }

    private void setImageViewAlpha(float value) {
        mBinding.toolbar.setAlpha(value);
        // The image alpha changes only when a drawable is set; the toolbar alpha is set on every
        // frame even though onCreate hides the toolbar.
        if (mImageView.getDrawable() != null) {
            mImageView.setAlpha(value);
        }
    }

    private void setCloseButtonRotate(float value) {
        // Rotates from 0 to 135 degrees; the int cast truncates, so value 0.5 gives 67.
        mBinding.closeView.setRotation((int) (135 * value));
    }

    private void setActionContainerAnimation(float value) {
        mBinding.actionContainer.setScaleX(value);
        mBinding.actionContainer.setScaleY(value);
        mBinding.actionContainer.setAlpha(value);
        // At value 0 the offset places the container's centre on the button's centre, and at 1 it
        // is zero. Example: container centreX 540 and button centreX 900 give 360 at value 0 and
        // 180 at 0.5.
        mBinding.actionContainer.setTranslationX(-(mContainerRect.centerX() - mButtonRect.centerX()) * (1 - value));
        mBinding.actionContainer.setTranslationY(-(mContainerRect.centerY() - mButtonRect.centerY()) * (1 - value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only these taps and back play the reverse animation; the launch actions below call
            // finish directly with no animation.
            case R.id.close_view:
            case R.id.mask_view:
                playHideAnimationAndFinish();
                break;
            case R.id.item_view_1:
                ActionManager.startNewFeedActivity(this, null);
                finish();
                break;
            case R.id.item_view_2:
                ActionManager.startNewShareFeedActivity(getActivity(), "");
                getActivity().finish();
                break;
            case R.id.item_view_3:
                // Shows the album dialog and keeps this screen open underneath it.
                AlbumCreatedDialog dialogFragment = AlbumCreatedDialog.newInstance();
                dialogFragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.item_view_4:
                ActionManager.startNewWallpaperActivity(this.getActivity());
                finish();
                break;
            case R.id.item_view_5: {
                // The QR screen opens, and this screen finishes, only if the camera permission is
                // granted; on denial nothing changes.
                new RxPermissions(getActivity())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new EmptySubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                super.onNext(aBoolean);
                                if (aBoolean) {
                                    FeedEntranceActivity.this.getActivity().startActivity(new Intent(FeedEntranceActivity.this.getActivity(), QRCodeActivity.class));
                                    finish();
                                }
                            }
                        });
                break;
            }
            // Opens the browser without finishing this screen.
            case R.id.toolbar:
            case R.id.search_view:
                ActionManager.startCoolBrowserActivity(getActivity());
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the window exit transition, since the hide animation has already played the
        // exit.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it plays the reverse animation, which then finishes the activity.
        playHideAnimationAndFinish();
    }

    @Override
    protected void onSetStatusBarColor() {
        ThemeUtils.setTranslucentStatusBar(getActivity());
    }

    @Override
    protected void onSetStatusBarDarkMode() {
        // 状态栏图标深色模式
        ThemeUtils.setDarkStatusIconBar(getActivity(), !AppTheme.isDarkTheme(AppHolder.getAppTheme().getCurrentThemeId()));
    }

    @Override
    public boolean isNavigationBarTranslucent() {
        return true;
    }

    public static class DiscoveryDialog extends MultiItemDialogFragment {

        public static final int PICK_APP_REQUEST_CODE = 0x549;

        /**
         * The arguments bundle is empty; the fragment needs no input.
         */
        public static DiscoveryDialog newInstance() {
            Bundle args = new Bundle();

            DiscoveryDialog fragment = new DiscoveryDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void buildActionList(ActionListBuilder builder) {
            // The only item: opens the share-feed screen with an empty string, then finishes the
            // activity that hosts the dialog.
            builder.addActionItem(new ActionItem(getString(R.string.str_share_link)) {
                @Override
                public void takeAction() {
                    ActionManager.startNewShareFeedActivity(DiscoveryDialog.this.getActivity(), "");
                    DiscoveryDialog.this.getActivity().finish();
                }
            });
        }

    }
}
