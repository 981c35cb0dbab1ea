/*
 * Full-screen image gallery. The activity reads URL arrays, an index, a sign and an id from its
 * intent, pairs the URLs into ImageUrl entries and gives them to a ViewPager that creates one
 * ImageFragment per page. On Wi-Fi, or when there is no compressed URL, a page loads the original
 * image. Otherwise it loads a compressed preview alongside the source and can reveal a button to
 * fetch the original. Very large images go to the tiled LargeImageView and the rest to PhotoView.
 * A long press opens SaveImageDialog. Two download callbacks share the progressDismissed flag to
 * decide which load drives the progress ring.
 */
package com.braritro.market.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.BackPressHandler;
import com.braritro.market.app.DownloadCallback;
import com.braritro.market.databinding.PhotoBinding;
import com.braritro.market.imageloader.ImageLoaders;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.util.ActivityUtils;
import com.braritro.market.util.ClickBinder;
import com.braritro.market.util.DeviceHelper;
import com.braritro.market.util.DimenHelper;
import com.braritro.market.util.ImageSaver;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.FragmentPagerAdapterBase;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.widget.RingProgressBar;
import com.braritro.market.widget.largeimage.LargeImageView;
import com.braritro.market.widget.largeimage.loader.OnImageLoadListener;
import com.braritro.market.widget.largeimage.source.FileImageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoViewActivity extends BaseActivity implements BackPressHandler
{

    private PhotoBinding binding;
    private ViewPager viewPager;
    private List<ImageUrl> imageUrls;
    /**
     * Both values come from the "SIGN" and "ID" extras and are forwarded to pages only when sign
     * is non-empty.
     */
    private String sign, itemId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.photo);
        // Full-size and thumbnail URL arrays, combined position by position by ImageUrl.from into
        // the page list.
        String[] imagePath = getIntent().getStringArrayExtra("urls");
        String[] thumbPath = getIntent().getStringArrayExtra("thumbnail_url");
        sign = getIntent().getStringExtra("SIGN");
        itemId = getIntent().getStringExtra("ID");

        imageUrls = ImageUrl.from(imagePath, thumbPath);
        // Falls back to the first page when the intent carries no index.
        int initIndex = getIntent().getIntExtra("index", 0);
        viewPager = binding.viewPager;
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageUrls));
        ViewPager.SimpleOnPageChangeListener indexListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // Shows the current item 1-based against the total, so the third of five images
                // reads "3/5".
                PhotoViewActivity.this.binding.indexView.setText(String.format(Locale.getDefault(), "%d/%d",
                        PhotoViewActivity.this.viewPager.getCurrentItem() + 1,
                        PhotoViewActivity.this.imageUrls.size()));
            }
        };
        viewPager.addOnPageChangeListener(indexListener);
        viewPager.setCurrentItem(initIndex);
        // The first page is selected from the start, so no change is reported for it: show its index now.
        indexListener.onPageSelected(initIndex);
    }

    @Override
    protected void onSetStatusBarColor()
    {
        ActivityUtils.setupStatusBar(this);
    }

    /**
     * Returns true for every back press; what that does is decided by whoever calls
     * BackPressHandler.
     */
    @Override
    public boolean handleBackPress()
    {
        return true;
    }

    /**
     * Creates one ImageFragment for each ImageUrl, in list order.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapterBase
    {

        private List<ImageUrl> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, List<ImageUrl> imageUrls)
        {
            super(fm);

            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment createFragment(int position)
        {
            // With a null or empty sign, both sign and id go to the page as null, so its
            // long-press dialog offers only saving.
            if (!TextUtils.isEmpty(sign))
                return ImageFragment.newInstance(imageUrls.get(position), sign, itemId);
            return ImageFragment.newInstance(imageUrls.get(position), null, null);
        }

        @Override
        public String getTitle(int position)
        {
            return null;
        }

        @Override
        public int getCount()
        {
            // A null list yields zero pages instead of failing.
            return imageUrls == null ? 0 : imageUrls.size();
        }

    }

    /**
     * One gallery page. It chooses the load strategy for a single ImageUrl, picks the view that
     * displays the result, and closes the activity on a tap once something is shown.
     */
    public static class ImageFragment extends BaseFragment
    {

        private LargeImageView largeImageView;
        private PhotoView gifImageView;
        private TextView loadSourceButton;
        private ImageUrl imageUrl;
        private RingProgressBar progressBar;
        /**
         * Set when the page is set up; taps within the following 1000 ms are ignored.
         */
        private long openTime;
        /**
         * Set once any image, preview or source, is on screen; taps close the activity only after
         * that.
         */
        private boolean loadComplete;
        private String sign, id;

        /**
         * Values travel in the arguments bundle, which the fragment reads back in onCreate, so
         * they are restored when the system re-creates the fragment.
         */
        public static ImageFragment newInstance(ImageUrl imageUrl, String sign, String id)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("IMAGE_URL", imageUrl);
            bundle.putString("SIGN", sign);
            bundle.putString("ID", id);
            ImageFragment fragment = new ImageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Requires the fragment to have been built through newInstance, which is what sets
            // these arguments.
            imageUrl = getArguments().getParcelable("IMAGE_URL");
            sign = getArguments().getString("SIGN");
            id = getArguments().getString("ID");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.item_photo_view, container, false);
            largeImageView = (LargeImageView) view.findViewById(R.id.image_view);
            loadSourceButton = (TextView) view.findViewById(R.id.load_source_button);
            progressBar = (RingProgressBar) view.findViewById(R.id.progress_bar);
            gifImageView = (PhotoView) view.findViewById(R.id.gif_image_view);
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            largeImageView.setTag(null);
            boolean isWifi = AppHolder.getAppSetting().isWifiAvailable();
            // On Wi-Fi, or when there is no compressed URL, the original loads directly. On mobile
            // data with a compressed URL, loadImage fetches the preview and the source together.
            if (isWifi || TextUtils.isEmpty(imageUrl.getCompressedUrl()))
            {
                loadOriginal();
                loadSourceButton.setVisibility(View.GONE);
            } else
            {
                loadImage();
                // Starts hidden; the compressed-preview callback in loadImage makes it visible
                // once the preview is shown.
                loadSourceButton.setVisibility(View.GONE);
                loadSourceButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loadSourceButton.setVisibility(View.GONE);
                        loadOriginal();
                    }
                });
            }
            // On devices with a navigation bar, the button's bottom margin becomes 64 dp; the
            // other margins are kept.
            if (DeviceHelper.hasNavigationBar(getActivity()))
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadSourceButton.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                        DimenHelper.dpToPx(getActivity(), 64.0F));
                loadSourceButton.setLayoutParams(params);
            }

            gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifImageView.enable();
            openTime = System.currentTimeMillis();
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap 800 ms after opening does nothing. A tap at 1500 ms closes the
                    // activity only if loadComplete is set and the fragment is still attached.
                    if (System.currentTimeMillis() - openTime < 1000)
                        return;
                    if (loadComplete)
                        if (getActivity() != null)
                            ActivityCompat.finishAfterTransition(getActivity());
                }
            };
            ClickBinder.bindClick(largeImageView, onClickListener);
            ClickBinder.bindClick(gifImageView, onClickListener);
            View.OnLongClickListener longClickListener = new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // The "picture" sign gets the dialog variant with sign and id, which adds
                    // wallpaper and admin actions; other signs get only the source URL. Returning
                    // true consumes the long press.
                    if (TextUtils.equals(sign, "picture"))
                        SaveImageDialog.newInstance(imageUrl.getSourceUrl(), sign,
                                id).show(getFragmentManager(), null);
                    else
                        SaveImageDialog.newInstance(imageUrl.getSourceUrl()).show(getFragmentManager(), null);
                    return true;
                }
            };
            largeImageView.setOnLongClickListener(longClickListener);
            gifImageView.setOnLongClickListener(longClickListener);

            // The ring starts hidden and in the theme accent color; the download callbacks show it
            // and move it.
            progressBar.setVisibility(View.GONE);
            progressBar.setTextColor(AppHolder.getAppTheme().getColorAccent());
            progressBar.setRingProgressColor(AppHolder.getAppTheme().getColorAccent());
        }

        /**
         * Starts two loads at once. The source is either a GIF shown in PhotoView or a file
         * downloaded and handed to showFile. The compressed preview reports progress through
         * compressedCallback and is dropped if LargeImageView has already loaded the source.
         */
        private void loadImage()
        {
            Uri uri = Uri.parse(imageUrl.getSourceUrl());
            String path = uri.getPath();
            // A GIF is detected from the URL path alone. "/a/b.gif" and "/a/b.gif.jpg" both count,
            // while a query string does not affect the check.
            if (path.endsWith(".gif") || path.contains(".gif."))
            {
                Glide.with(this)
                        .load(imageUrl.getSourceUrl())
                        .dontAnimate()
                        .into(new DrawableImageViewTarget(gifImageView)
                        {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> animation)
                            {
                                super.onResourceReady(resource, animation);
                                // The full GIF replaces the preview, so the progress ring,
                                // LargeImageView and the load-original button are hidden.
                                hideProgress();
                                gifImageView.enable();
                                loadComplete = true;
                                largeImageView.setVisibility(View.GONE);
                                loadSourceButton.setVisibility(View.GONE);
                            }
                        });

            } else
            {
                Glide.with(this)
                        .downloadOnly()
                        .load(imageUrl.getSourceUrl())
                        .into(new SimpleTarget<File>()
                        {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> glideAnimation)
                            {
                                if (resource != null)
                                {
                                    hideProgress();
                                    showFile(resource);
                                }
                            }
                        });
            }

            Glide.with(this)
                    .load(imageUrl.getCompressedUrl())
                    .dontAnimate()
                    .into(new ImageLoaders.TargetWrapper<>(new SimpleTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation)
                        {
                            // The preview is skipped when the tiled source is already shown.
                            // Otherwise it is displayed and the load-original button is revealed.
                            if (largeImageView.hasLoaded())
                                return;
                            loadComplete = true;
                            loadSourceButton.setVisibility(View.VISIBLE);
                            gifImageView.enable();
                            gifImageView.setImageDrawable(resource);
                        }
                    }, imageUrl.getCompressedUrl(), compressedCallback));
        }

        /**
         * hideProgress runs first and sets progressDismissed, so compressedCallback stops touching
         * the ring and only downloadCallback, tied to the source URL, drives it from here on.
         */
        private void loadOriginal()
        {
            hideProgress();

            Uri uri = Uri.parse(imageUrl.getSourceUrl());
            String path = uri.getPath();
            if (path.endsWith(".gif") || path.contains(".gif."))
            {
                largeImageView.setVisibility(View.GONE);
                // DATA caches the unmodified source bytes. The compressed URL serves as a
                // thumbnail request that shows until the full GIF arrives.
                Glide.with(this)
                        .load(imageUrl.getSourceUrl())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .thumbnail(Glide.with(this).load(imageUrl.getCompressedUrl()))
                        .dontAnimate()
                        .into(new ImageLoaders.TargetWrapper<>(new DrawableImageViewTarget(gifImageView)
                        {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> animation)
                            {
                                super.onResourceReady(resource, animation);
                                loadComplete = true;
                                gifImageView.enable();
                                loadSourceButton.setVisibility(View.GONE);
                            }

                        }, imageUrl.getSourceUrl(), downloadCallback));
            } else
            {
                // The compressed image acts only as a placeholder while the source downloads.
                Glide.with(this)
                        .load(imageUrl.getCompressedUrl())
                        .dontAnimate()
                        .into(new SimpleTarget<Drawable>()
                        {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation)
                            {
                                // The placeholder is dropped if the source is already tiled or
                                // PhotoView already holds an image. For example, after tapping the
                                // button, the preview from loadImage stays as it is.
                                if (largeImageView.hasLoaded() || gifImageView.getDrawable() != null)
                                    return;
                                loadComplete = true;
                                gifImageView.setImageDrawable(resource);
                            }
                        });

                Glide.with(this)
                        .downloadOnly()
                        .load(imageUrl.getSourceUrl())
                        .into(new ImageLoaders.TargetWrapper<>(new SimpleTarget<File>()
                        {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> glideAnimation)
                            {
                                showFile(resource);
                            }
                        }, imageUrl.getSourceUrl(), downloadCallback));
            }

        }

        /**
         * Hides the button, marks the page complete, then chooses the view by comparing the
         * image's pixel count to the screen area.
         */
        private void showFile(File file)
        {
            loadSourceButton.setVisibility(View.GONE);
            loadComplete = true;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds, only the width and height are read into options; no bitmap
            // is allocated.
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            Resources resources = AppHolder.getApplication().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Images much larger than the screen are shown tiled by LargeImageView
            boolean isLargeImage = options.outHeight * options.outWidth > metrics.widthPixels * metrics.heightPixels * 1.8f;

            if (isLargeImage)
            {
                largeImageView.setVisibility(View.VISIBLE);
                largeImageView.setImage(new FileImageSource(file));
                largeImageView.setOnImageLoadListener(new OnImageLoadListener()
                {
                    @Override
                    public void onImageLoaded()
                    {
                        // Once the tiles are drawn, the PhotoView behind them, which may still
                        // hold the preview, is hidden.
                        gifImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageSizeLoaded(int sWidth, int sHeight)
                    {

                    }

                    @Override
                    public void onLoadFailed(Exception e)
                    {

                    }
                });
            } else
            {
                gifImageView.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
                gifImageView.enable();
                // The image is loaded again from the source URL rather than from the file. The
                // Integer.MIN_VALUE size is Glide's original-size value, and dontTransform skips
                // any fit or crop, so PhotoView gets full resolution for zooming.
                Glide.with(getActivity())
                        .load(imageUrl.getSourceUrl())
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .dontAnimate()
                        .dontTransform()
                        .into(new SimpleTarget<Drawable>()
                        {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation)
                            {
                                gifImageView.setImageDrawable(resource);
                            }
                        });
            }
        }

        /**
         * Sets progressDismissed, which is never cleared for this fragment instance, and hides the
         * ring.
         */
        private void hideProgress()
        {
            progressDismissed = true;
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Once true, compressedCallback ignores all events, so a late preview event cannot reset
         * or hide the ring while the source is downloading.
         */
        private boolean progressDismissed;

        /**
         * Progress for source loads; it updates the ring unconditionally.
         */
        private DownloadCallback downloadCallback = new DownloadCallback()
        {
            @Override
            public void onStart(String source)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(String source, long current, long total)
            {
                // Multiplying in long before dividing gives a whole percentage: 512 of 2048 bytes
                // yields 25.
                progressBar.setProgress((int) (100 * current / total));
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(String source)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String source)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        };

        /**
         * Progress for the compressed preview; each event is applied only while progressDismissed
         * is false.
         */
        private DownloadCallback compressedCallback = new DownloadCallback()
        {
            @Override
            public void onStart(String source)
            {
                if (!progressDismissed)
                {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(String source, long current, long total)
            {
                if (!progressDismissed)
                {
                    progressBar.setProgress((int) (100 * current / total));
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(String source)
            {
                if (!progressDismissed)
                {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String source)
            {
                if (!progressDismissed)
                {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

    }

    /**
     * Long-press action list for a page. Saving is always offered; the wallpaper and splash
     * actions depend on the sign and on the login session.
     */
    public static class SaveImageDialog extends MultiItemDialogFragment
    {

        /**
         * Filled from the arguments each time the list is built, and used by the splash action.
         */
        String id;
        private String sign;

        public static SaveImageDialog newInstance(String url)
        {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            SaveImageDialog saveImageDialog = new SaveImageDialog();
            saveImageDialog.setArguments(bundle);
            return saveImageDialog;
        }

        public static SaveImageDialog newInstance(String url, String sign, String id)
        {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("sign", sign);
            bundle.putString("id", id);
            SaveImageDialog saveImageDialog = new SaveImageDialog();
            saveImageDialog.setArguments(bundle);
            return saveImageDialog;
        }

        @Override
        public void buildActionList(ActionListBuilder builder)
        {
            id = getArguments().getString("id");
            sign = getArguments().getString("sign");

            // The save action is always added first.
            builder.addActionItem(new ActionItem(getString(R.string.str_photo_view_save_photo))
            {
                @Override
                public void takeAction()
                {
                    saveImage();
                }
            });

            // Only the "picture" sign adds the wallpaper action. Within that, only an admin
            // session adds the splash recommendation.
            if (TextUtils.equals(sign, "picture"))
            {
                final String url = getArguments().getString("url");
                builder.addActionItem(new ActionItem(getString(R.string.str_wallpaper_set))
                {
                    @Override
                    public void takeAction()
                    {
                        // The same ImageSaver call that saveImage makes, but with the flag set to
                        // true.
                        ImageSaver.saveImage(url, true, getActivity());
                    }
                });

                boolean isAdmin = AccountManager.getInstance().getLoginSession().isAdmin();
                if (isAdmin)
                    builder.addActionItem(new ActionItem("推荐为启动页")
                    {
                        @Override
                        public void takeAction()
                        {
                            // Uses the item id from the arguments, which is non-null only for the
                            // three-argument newInstance.
                            ImageSaver.recommendAsSplash(id, getActivity());
                        }
                    });
            }
        }

        /**
         * Reads the URL from the arguments at call time and passes the flag as false.
         */
        final void saveImage()
        {
            String url = getArguments().getString("url");
            ImageSaver.saveImage(url, false, getActivity());
        }

    }
}
