/*
 * Uploads the video, its cover and the signature as one multipart POST on a worker thread.
 * Progress and the parsed result go to the listener on the main thread. An answer whose status is
 * negative counts as a failure.
 */
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Tencent UGC kit's video publisher (Tencent's video service is not served by any
 * registry): publishVideo uploads the video and its cover, with the signature, to the market's API
 * server (the setting "market.api.base", path /v6/ugsv/upload), which keeps them and answers their
 * addresses.
 */
public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    /**
     * Both arguments are ignored in this stub, while the SDK uses the custom key to resume
     * interrupted uploads.
     */
    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload; 0 when it started, -1 without a video file. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        File video = new File(param.videoPath == null ? "" : param.videoPath);
        if (!video.isFile()) return -1;
        cancelled = false;
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            try {
                JSONObject data = upload(param, video);
                result.retCode = 0;
                result.videoId = data.optString("videoId");
                result.videoURL = data.optString("videoURL");
                result.coverURL = data.optString("coverURL");
            } catch (Exception e) {
                result.retCode = -1;
                result.descMsg = e.getMessage();
            }
            if (!cancelled) handler.post(() -> {
                if (listener != null) listener.onPublishComplete(result);
            });
        }, "ugsv-publish").start();
        return 0;
    }

    /**
     * Only withholds the completion callback: the upload thread keeps sending and progress
     * callbacks still arrive, unlike the SDK, whose cancel stops the upload.
     */
    public void canclePublish() {
        cancelled = true;
    }

    private JSONObject upload(TXUGCPublishTypeDef.TXPublishParam param, File video) throws Exception {
        String boundary = "----ugsv" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("market.api.base", "") + "/v6/ugsv/upload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            field(out, boundary, "signature", param.signature == null ? "" : param.signature);
            file(out, boundary, "videoFile", video, video.length());
            File cover = new File(param.coverPath == null ? "" : param.coverPath);
            if (cover.isFile()) file(out, boundary, "coverFile", cover, 0);
            out.writeBytes("--" + boundary + "--\r\n");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
        if (answer.optInt("status") < 0) throw new IllegalStateException(answer.optString("message"));
        return answer.getJSONObject("data");
    }

    private static void field(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes(StandardCharsets.UTF_8));
        out.writeBytes("\r\n");
    }

    /** Writes the file's part; progressTotal > 0 reports the upload's progress against it. */
    private void file(DataOutputStream out, String boundary, String name, File file, long progressTotal) throws Exception {
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        long sent = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sent += n;
                if (progressTotal > 0) {
                    long done = sent;
                    handler.post(() -> {
                        if (listener != null) listener.onPublishProgress(done, progressTotal);
                    });
                }
            }
        }
        out.writeBytes("\r\n");
    }
}
