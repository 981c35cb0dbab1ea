/*
 * Shows a full-screen splash view over a translucent status bar, and finishes this activity as
 * soon as that view is detached from its window. The intent's auto-finish flag, which defaults to
 * true, goes to the view and also decides whether back presses are honoured. The navigation bar is
 * tinted translucent black.
 */
package com.braritro.market.view.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;

import rx.Subscription;

public class SplashActivity extends AppCompatActivity {
    private static final int TIME_OUT_OF_IMAGE_SHOW = 3;
    // 内容加载超时
    private static final int TIME_OUT_OF_IMAGE_LOAD = 3;
    public static final String EXTRA_AUTO_FINISH = "auto_finish";
    private boolean mAutoFinish;

    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.setTranslucentStatusBar(getActivity());
        super.onCreate(savedInstanceState);
        mAutoFinish = getIntent().getBooleanExtra(EXTRA_AUTO_FINISH, true);
        SplashView splashView = SplashView.create(this);
        splashView.setAutoFinish(mAutoFinish).show();

        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The activity lives only as long as the splash view, so removing the view always
                // ends the activity.
                finish();
            }
        });
        // translucent black
        int color = 0x66000000;
        ThemeUtils.setNavigationBarColor(getActivity(), color);
    }

    @Override
    public void onBackPressed() {
        // While auto-finish is on, back presses are swallowed, so the splash can't be skipped and
        // leaves only through the view's own detach.
        if (!mAutoFinish) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(mSubscription);
    }

    private Activity getActivity() {
        return this;
    }
}
