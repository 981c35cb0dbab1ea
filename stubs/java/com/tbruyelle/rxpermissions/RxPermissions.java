/*
 * Emits true at once when every permission is held, else the answer a retained headless fragment
 * passes on after the system prompt.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions 0.9 (RxJava 1; com.tbruyelle.rxpermissions), which no registry serves:
 * request(permissions) emits once whether all of them are granted, asking the user through a
 * headless fragment of the activity for those not granted yet.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        // Gives false without prompting unless the activity is a FragmentActivity, whereas the
        // library prompts from any activity.
        if (!(activity instanceof FragmentActivity)) return Observable.just(false);
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        fragment.subject = result;
        fragment.requestPermissions(permissions, 42);
        return result;
    }

    /** Receives the answer of the permission request. */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Boolean> subject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (subject != null) {
                subject.onNext(granted);
                subject.onCompleted();
                subject = null;
            }
        }
    }
}
