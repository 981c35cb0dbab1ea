/*
 * Stand-in for the vivo live photo SDK (no registry serves it): what a live photo format does:
 * tell a live photo, split it into its picture and video, list the device's live photos, and the
 * products (SUPPORT_SET) that take live photos.
 */
package com.vivo.external_livephoto;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface VivoLivePhoto {
    Set<String> SUPPORT_SET = new HashSet<>();

    boolean isLivePhoto(String imagePath);

    boolean isLivePhoto(Uri imageUri);

    LivePhoto decode(Uri imageUri, String outputDir, String outputFileName);

    LivePhoto decode(String imagePath, String outputDir, String outputFileName);

    String exportImage(Uri livePhotoUri, String outputDir, String outputFileName);

    String exportImage(String motionPhotoPath, String outputDir, String outputFileName);

    VideoPlayerInfo getVideoPlayerInfo(String motionPhotoPath, FileInputStream motionPhotoFis) throws IOException;

    boolean isSupportMimeType(String mime);

    List<String> queryLivePhoto(ContentResolver cr);

    HashMap<String, String> queryLivePhotoVideo(ContentResolver cr);

    boolean isDeviceSupportLivePhoto();
}
