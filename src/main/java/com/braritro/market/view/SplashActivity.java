/*
 * Shows a splash screen with either a promotional image card or the app version, then fades out
 * and finishes. startSplashTimer races the image result from loadSplashImage against a
 * three-second timer, and the first value decides whether the screen stays for the card's timeout
 * or ends at once. loadSplashImage uses the cached image file when a stored card and its file
 * exist; otherwise it asks the server through fetchSplashPicUrl, which stores the fetched cards in
 * the app settings. Once the image shows, showSplashCard swaps the version text for the card
 * description and makes the card clickable.
 */
package com.braritro.market.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import rx.subjects.PublishSubject;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.ActivitySplashBinding;
import bindingadapter.ImageLoaderHelper;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.ImageCard;
import com.braritro.market.model.TextCard;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ActivityUtils;
import com.braritro.market.util.EntityUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    private ActivitySplashBinding binding;
    /**
     * Read from the auto_finish extra, defaulting to true. When true, the splash fades out and
     * finishes by itself and Back is ignored. When false, it stays until Back or a click on the
     * card.
     */
    private boolean autoFinish;
    /**
     * Held so onDestroy can unsubscribe, which stops pending timers from calling fadeOutAndFinish
     * on a destroyed activity.
     */
    private Subscription splashSubscription;

    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.setupStatusBar(getActivity());
        super.onCreate(savedInstanceState);
        autoFinish = getIntent().getBooleanExtra("auto_finish", true);
        binding = DataBindingUtil.setContentView(this, R.layout.splash);
        binding.setColor(Color.WHITE);
        startSplashTimer();
    }

    private void startSplashTimer() {
        // Merges the image result with a 3 s timer mapped to false, and take(1) keeps whichever
        // arrives first. Example: if the image is ready after 1 s and the card timeout is 5, true
        // wins and a 5 s timer follows, so the fade starts about 6 s in. If no image arrives
        // within 3 s, the timer's false wins and the fade starts at once.
        splashSubscription = loadSplashImage()
                .mergeWith(Observable.timer(3L, TimeUnit.SECONDS)
                        .map(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long timerElapsed) {
                                return false;
                            }
                        }))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showVersionName();
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Boolean isShown) {
                        // False means loading failed or no image was shown in time, so the chain
                        // ends straight away with 0.
                        if (!isShown) {
                            return Observable.just(0L);
                        }
                        // The card's own timeout replaces the 3 s default only when it is
                        // positive; a timeout of 0 or below keeps 3.
                        long delay = 3L;
                        ImageCard card = AppHolder.getAppSetting().getImageCard();
                        if (card != null && card.getTimeout() > 0) {
                            delay = card.getTimeout();
                        }
                        return Observable.timer(delay, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion and on error alike, so a failed load still ends the
                        // splash when autoFinish is set.
                        if (autoFinish) {
                            fadeOutAndFinish();
                        }
                    }
                })
                .subscribe(new EmptySubscriber<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Emits true when the splash image is displayed and false when loading fails. On the network
     * path it can also complete with no value when no URL is known, which leaves the timer to
     * decide.
     */
    private Observable<Boolean> loadSplashImage() {
        Observable<Boolean> observable = null;
        ImageCard card = AppHolder.getAppSetting().getImageCard();
        File splashImg = AppHolder.getAppSetting().getSplashImageFile(getActivity());
        // The cached path is used only when a stored card and its file both exist, and it makes no
        // network request.
        if (card != null && splashImg != null && splashImg.exists()) {
            // A subject bridges Glide's listener callbacks into the Rx chain. Glide starts loading
            // here, as soon as this method runs.
            final PublishSubject<Boolean> callback = PublishSubject.create();
            observable = callback.asObservable();
            Glide.with(getActivity())
                    .load(splashImg.toURI().toString())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onNext(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the listener has handled the resource, so
                            // the drawable is set on the view here by hand before the card is
                            // shown.
                            callback.onNext(true);
                            binding.splashImageView.setImageDrawable(resource);
                            showSplashCard();
                            return true;
                        }
                    })
                    .into(binding.splashImageView);
        } else {
            observable = fetchSplashPicUrl()
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(final String picUrl) {
                            if (!ImageLoaderHelper.isImageLoadEnabled() || TextUtils.isEmpty(picUrl)) {
                                // image won't shown
                                return null;
                            } else {
                                // Subscription to this inner observable is moved to the main
                                // thread, because Glide's into() must run there even though the
                                // outer request runs on io.
                                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(final Subscriber<? super Boolean> subscriber) {
                                        String displayPicUrl = picUrl;
                                        ImageCard card = AppHolder.getAppSetting().getImageCard();
                                        // If the fetched URL equals the stored card's pic, the
                                        // local file is loaded instead when it exists. After a
                                        // failed request the fallback URL is the stored card's own
                                        // pic, so this check matches and the cached file is used
                                        // if present.
                                        boolean isValid = TextUtils.equals(picUrl, card.getPic());
                                        if (isValid) {
                                            File splashCard = AppHolder.getAppSetting().getSplashImageFile(AppHolder.getApplication());
                                            if (splashCard != null && splashCard.exists()) {
                                                displayPicUrl = Uri.fromFile(splashCard).toString();
                                            }
                                        }
                                        Glide.with(getActivity())
                                                .load(displayPicUrl)
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        subscriber.onNext(false);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        // Returning false lets Glide set the image itself;
                                                        // showSplashCard is then called from doOnNext.
                                                        subscriber.onNext(true);
                                                        return false;
                                                    }
                                                })
                                                .into(binding.splashImageView);
                                    }
                                })
                                        .doOnNext(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean loaded) {
                                                if (loaded) {
                                                    showSplashCard();
                                                }
                                            }
                                        })
                                        .subscribeOn(AndroidSchedulers.mainThread());
                            }
                        }
                    });
        }
        return observable;
    }

    /**
     * Emits the image card's pic URL, or null when the response has no image card. On a request or
     * mapping error it falls back to the stored card's pic, or completes empty when no card is
     * stored.
     */
    private Observable<String> fetchSplashPicUrl() {
        return ApiManager.getInstance()
                .getSplashCards()
                .compose(RxSchedulers.<List<Entity>>io())
                .map(new Func1<List<Entity>, String>() {
                    @Override
                    public String call(List<Entity> entities) {
                        // Found cards are saved in the app settings as a side effect, and later
                        // reads of the settings in this class depend on that.
                        TextCard textCard = (TextCard) EntityUtils.findEntity(entities, "textCard");
                        if (textCard != null) {
                            AppHolder.getAppSetting().setTextCard(textCard);
                        }

                        String picUrl = null;
                        ImageCard imageCard = (ImageCard) EntityUtils.findEntity(entities, "imageCard");
                        if (imageCard != null) {
                            picUrl = imageCard.getPic();
                            AppHolder.getAppSetting().setImageCard(imageCard);
                        }

                        return picUrl;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        ImageCard card = AppHolder.getAppSetting().getImageCard();
                        if (card != null) {
                            return Observable.just(card.getPic());
                        } else {
                            return Observable.empty();
                        }
                    }
                });
    }

    /**
     * Does nothing without a stored card. Otherwise it marks the card as shown and replaces the
     * version name with the card description. It then attaches the click handler to cardLayout
     * when the user must dismiss the splash, or to imageLayout when the splash finishes by itself.
     */
    private void showSplashCard() {
        ImageCard card = AppHolder.getAppSetting().getImageCard();
        if (card != null) {
            AppHolder.getAppSetting().onImageCardShown();
            binding.descriptionView.setText(card.getDescription());
            if (!autoFinish) {
                binding.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSplashClicked();
                    }
                });
            } else {
                binding.imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSplashClicked();
                    }
                });
            }
        }
    }

    /**
     * Runs from doOnSubscribe, so the version name is visible until a card description replaces
     * it. A missing package is only logged.
     */
    private void showVersionName() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                binding.descriptionView.setText(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the card's URL and finishes immediately, without the fade; with no stored card a click
     * does nothing.
     */
    private void onSplashClicked() {
        ImageCard card = AppHolder.getAppSetting().getImageCard();
        if (card != null) {
            String url = card.getUrl();
            ActionManagerCompat.openUrl(getActivity(), url);
            finishSplash();
        }
    }

    @Override
    public void onBackPressed() {
        // With autoFinish set, Back is swallowed, so the splash ends only through the timer chain
        // or a card click.
        if (!autoFinish) {
            super.onBackPressed();
        }
    }

    private void fadeOutAndFinish() {
        // Fades the whole layout from opaque to transparent over 500 ms. Calling finish in both
        // onAnimationEnd and onAnimationCancel closes the activity even when the animation is
        // cancelled.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(1.0f, 0.0f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                binding.getRoot().setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finish();
            }
        });
        animator.start();
    }

    private void finishSplash() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever part of the timer chain is still pending.
        RxUtils.unsubscribe(splashSubscription);
    }

}
