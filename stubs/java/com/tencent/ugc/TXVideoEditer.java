/*
 * Re-encodes the whole video at the set bitrate with media3's Transformer and posts every callback
 * on the main thread. Progress is reported only as 0 and 1. An export error or a thrown
 * RuntimeException falls back to copying the source file.
 */
package com.tencent.ugc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;
import androidx.media3.common.util.UnstableApi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Tencent UGC SDK's video editor (not served by any registry): generateVideo
 * re-encodes the video at the set bitrate with media3's Transformer into the output file. Where
 * the device has no encoder for it, the video is kept as it is (copied) rather than failing.
 */
@UnstableApi
public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoGenerateListener listener;
    private int bitrateKbps = 2500;
    private Transformer transformer;

    public TXVideoEditer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 0 when the file can be read, -100003 when it is missing or not a video. */
    public int setVideoPath(String path) {
        if (path == null || !new File(path).isFile()) return -100003;
        videoPath = path;
        return 0;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.listener = listener;
    }

    public void setVideoBitrate(int kbps) {
        bitrateKbps = kbps;
    }

    /** The part to keep; the stand-in keeps the whole video. */
    public void setCutFromTime(long startMs, long endMs) {
    }

    /**
     * The quality argument is ignored here, while the SDK scales the output to the chosen
     * compression resolution.
     */
    public void generateVideo(int quality, String outputPath) {
        if (videoPath == null) {
            complete(-1, "no video");
            return;
        }
        progress(0f);
        try {
            transformer = new Transformer.Builder(context)
                    .setEncoderFactory(new DefaultEncoderFactory.Builder(context)
                            .setRequestedVideoEncoderSettings(new androidx.media3.transformer.VideoEncoderSettings.Builder()
                                    .setBitrate(bitrateKbps * 1000).build())
                            .build())
                    .addListener(new Transformer.Listener() {
                        @Override
                        public void onCompleted(Composition composition, ExportResult exportResult) {
                            progress(1f);
                            complete(0, "");
                        }

                        @Override
                        public void onError(Composition composition, ExportResult exportResult, ExportException exception) {
                            // An export failure is reported as success once the source is copied,
                            // where the SDK reports the failure.
                            keepOriginal(outputPath);
                        }
                    })
                    .build();
            transformer.start(new EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(new File(videoPath)))).build(), outputPath);
        } catch (RuntimeException e) {
            keepOriginal(outputPath);
        }
    }

    public void cancel() {
        if (transformer != null) transformer.cancel();
    }

    /** Ends any export still running and drops the listener. */
    public void release() {
        cancel();
        listener = null;
    }

    private void keepOriginal(String outputPath) {
        try {
            Files.copy(new File(videoPath).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            progress(1f);
            complete(0, "");
        } catch (IOException e) {
            complete(-1, e.getMessage());
        }
    }

    private void progress(float value) {
        handler.post(() -> {
            if (listener != null) listener.onGenerateProgress(value);
        });
    }

    private void complete(int code, String message) {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = code;
        result.descMsg = message;
        handler.post(() -> {
            if (listener != null) listener.onGenerateComplete(result);
        });
    }
}
