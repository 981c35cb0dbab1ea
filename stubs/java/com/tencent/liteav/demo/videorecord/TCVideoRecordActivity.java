package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Stand-in for the Tencent UGC demo's recorder (not served by any registry): records with the
 * device's camera app (the record_config_max_duration extra, in milliseconds, as its limit); the
 * video goes into the media store, where the video picker finds it.
 */
public class TCVideoRecordActivity extends Activity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        int maxMs = getIntent().getIntExtra("record_config_max_duration", 60 * 1000);
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxMs / 1000)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            startActivityForResult(capture, REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
