/*
 * Implements the live-photo interface using a scheme in which a still image and a separate video
 * share one generated key. The key is stored in the extend info appended to each file under
 * "com.android.camera.livephoto", and lookups match it against the live_photo column of MediaStore
 * rows. Encoding copies the two sources into an output directory, appends the key to each copy,
 * and asks the media scanner to index both. Decoding reads the key from the image, either from the
 * file or from its MediaStore row, then finds a video row whose live_photo column holds the same
 * key. The bulk queries join image and video rows on that column in memory, and device support
 * comes from MotionPhotoUtils flags with a product-name set as the fallback.
 */
package com.vivo.external_livephoto.v1;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.external_livephoto.LivePhoto;
import com.vivo.external_livephoto.LivePhotoConstants;
import com.vivo.external_livephoto.VideoPlayerInfo;
import com.vivo.external_livephoto.VivoLivePhoto;
import com.vivo.external_livephoto.utils.MotionPhotoUtils;
import com.vivo.mediaextendinfo.MediaExtendInfoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the context and root path set in the constructor, and every lookup goes
 * back to the file or the media provider instead of caching, so one instance can serve repeated
 * calls.
 */
public class VivoLivePhotoV1 implements VivoLivePhoto {
    private static final String TAG = VivoLivePhotoV1.class.getSimpleName();
    /**
     * Supplies the ContentResolver for every MediaStore query and sends the media-scanner
     * broadcasts after encoding.
     */
    protected final Context mContext;
    /**
     * Absolute path of the primary external storage, read once when the instance is built.
     */
    protected String mRootPath;

    public VivoLivePhotoV1(Context context) {
        mContext = context;
        mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns true when the file's extend info holds a non-empty value under the live-photo key; a
     * missing key and an empty string both give false. It goes through queryLivePhoto, so a
     * subclass override changes this check.
     */
    @Override
    public boolean isLivePhoto(String imagePath) {
        String hash = queryLivePhoto(imagePath);
        Log.d(TAG, "isLivePhoto res: " + hash + " imagePath: " + imagePath);
        return !TextUtils.isEmpty(hash);
    }

    /**
     * Reads the live-photo key straight from the extend info appended to the file at imagePath.
     * decode(String) reads the same key itself and does not call this method, so overriding it
     * does not change decoding.
     */
    protected String queryLivePhoto(String imagePath) {
        return (String) MediaExtendInfoUtil.getExtendInfo(imagePath, "com.android.camera.livephoto");
    }

    /**
     * Asks MotionPhotoUtils for the image row's live_photo value and treats any non-empty value as
     * a live photo; a null result gives false. Unlike decode(Uri), it does not check that a
     * matching video row exists.
     */
    @Override
    public boolean isLivePhoto(Uri imageUri) {
        long startTime = System.currentTimeMillis();
        MotionPhotoUtils.MediaInfo info = MotionPhotoUtils.queryImageLiveInfo(mContext, imageUri);
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "isLivePhoto uri cost:" + (System.currentTimeMillis() - startTime));
        }
        return info != null && !TextUtils.isEmpty(info.live_photo);
    }

    /**
     * Resolves the pair from the content URI, then copies the paired video to
     * outputDir/outputFileName. Returns null if the URI is not a live photo, its video row is
     * missing, or the copy fails.
     */
    @Override
    public LivePhoto decode(Uri imageUri, String outputDir, String outputFileName) {
        LivePhoto livePhoto = decode(imageUri);
        return copyLivePhotoToDes(livePhoto, outputDir, outputFileName);
    }

    /**
     * Same as the URI overload but keyed by a file path: the image path in the result stays the
     * input path, and only the video path is moved to the copy.
     */
    @Override
    public LivePhoto decode(String imagePath, String outputDir, String outputFileName) {
        LivePhoto livePhoto = decode(imagePath);
        Log.d(TAG,
                "decode() called with: imagePath = [" + imagePath + "], outPutDir = [" + outputDir + "], outPutFileName = ["
                        + outputFileName + "] livePhoto: " + livePhoto);
        return copyLivePhotoToDes(livePhoto, outputDir, outputFileName);
    }

    @Override
    public String exportImage(Uri livePhotoUri, String outputDir, String outputFileName) {
        return "";
    }

    /**
     * Writes the still-image part of a file by copying its leading bytes, fileSize minus the
     * extend length. For example, a 3,000,000-byte file with 4,096 bytes of appended info yields a
     * 2,995,904-byte output. Any existing output is truncated. If opening or copying fails, the
     * source path is returned instead of the output path.
     */
    @Override
    public String exportImage(String motionPhotoPath, String outputDir, String outputFileName) {
        // The JPEG suffix is appended to the given name here, whereas copyLivePhotoToDes uses its
        // file name exactly as passed.
        String outputPath = outputDir + File.separator + outputFileName + LivePhotoConstants.Suffix.JPEG.value();
        long mediaExtendLength;
        try {
            // A FileNotFoundException from this call is outside the inner try, so the outer catch
            // rethrows it unchecked; IO errors during the copy itself go to the inner catch.
            mediaExtendLength = MediaExtendInfoUtil.getMediaExtendLength(motionPhotoPath, false);
            File motionPhotoFile = new File(motionPhotoPath);
            long fileSize = motionPhotoFile.length();
            InputStream is = null;
            OutputStream os = null;
            try {
                is = Files.newInputStream(FileSystems.getDefault().getPath(motionPhotoPath));
                os = Files.newOutputStream(FileSystems.getDefault().getPath(outputPath), StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING);
                // copy only the image part, without the appended extend info
                MotionPhotoUtils.copyStream(is, os, fileSize - mediaExtendLength);
            } catch (IOException e) {
                Log.e(TAG, "getVideoMetaData file not found, motionPhotoPath:"
                        + motionPhotoPath
                        + " e:"
                        + e);
                // On any IO failure while opening or copying, the unchanged source path is
                // returned, and the finally block still closes whichever streams were opened.
                return motionPhotoPath;
            } finally {
                MotionPhotoUtils.closeSilently(is);
                MotionPhotoUtils.closeSilently(os);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return outputPath;
    }

    @Override
    public VideoPlayerInfo getVideoPlayerInfo(String motionPhotoPath, FileInputStream motionPhotoFis) throws IOException {
        return null;
    }

    // 只判断 JPEG 和 MP4
    @Override
    public boolean isSupportMimeType(String mime) {

        // mime must be non-null, since trim runs first. Trimming and lower-casing make the match
        // ignore surrounding spaces and letter case on the input side, while the constants are
        // compared as they are.
        mime = mime.trim().toLowerCase();

        boolean isExceptedMime = LivePhotoConstants.Mime.MP4.value().equals(mime) ||
                LivePhotoConstants.Mime.JPEG.value().equals(mime);
        return isExceptedMime;
    }

    /**
     * Decodes by path in two steps: read the key from the image's extend info, then find a
     * MediaStore video row whose live_photo equals it. Returns null if either step finds nothing,
     * otherwise a LivePhoto holding the input path and the video's _data path.
     */
    public LivePhoto decode(String imagePath) {
        long startTime = System.currentTimeMillis();
        String hash = (String) MediaExtendInfoUtil.getExtendInfo(imagePath, "com.android.camera.livephoto");
        if (TextUtils.isEmpty(hash)) {
            Log.i(TAG, String.format("%s is not a livePhoto. it has not a live photo hash string", imagePath));
            return null;
        }
        // Only the key is passed on; of the returned row, only its _data path is used below.
        MotionPhotoUtils.MediaInfo info = queryVideoByHash(hash);
        if (info == null) {
            Log.i(TAG, String.format("Error. can not find refer video. %s", imagePath));
            return null;
        }
        LivePhoto livePhoto = new LivePhoto();
        livePhoto.setImagePath(imagePath);
        livePhoto.setVideoPath(info._data);
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "decode path cost:" + (System.currentTimeMillis() - startTime));
        }
        return livePhoto;
    }

    /**
     * URI variant: the key comes from the image's MediaStore row instead of its file bytes, and
     * the image path returned is that row's _data value, not the URI.
     */
    public LivePhoto decode(Uri uri) {
        long startTime = System.currentTimeMillis();
        MotionPhotoUtils.MediaInfo imageInfo = MotionPhotoUtils.queryImageLiveInfo(mContext, uri);
        // A null row and an empty live_photo value are both treated as not a live photo.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.live_photo)) {
            Log.i(TAG, String.format("%s is not a livePhoto. it has not a live photo hash string", uri));
            return null;
        }
        MotionPhotoUtils.MediaInfo videoInfo = queryVideoByHash(imageInfo.live_photo);
        if (videoInfo == null) {
            Log.i(TAG, String.format("Error. can not find refer video. %s", uri));
            return null;
        }

        LivePhoto livePhoto = new LivePhoto();
        livePhoto.setImagePath(imageInfo._data);
        livePhoto.setVideoPath(videoInfo._data);
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "decode uri cost:" + (System.currentTimeMillis() - startTime));
        }
        return livePhoto;
    }

    /**
     * Copies the video referenced by livePhoto to outPutDir/outPutFileName, using the name exactly
     * as given, then updates that same LivePhoto to point at the copy. A null livePhoto comes back
     * as null. On IOException null is returned, and a target that was already opened has been
     * truncated by the default open options.
     */
    private LivePhoto copyLivePhotoToDes(LivePhoto livePhoto, String outPutDir, String outPutFileName) {
        Log.d(TAG,
                "copyLivePhotoToDes() called with: livePhoto = [" + livePhoto + "], outPutDir = [" + outPutDir + "], outPutFileName = ["
                        + outPutFileName + "]");
        if (livePhoto == null) {
            Log.e(TAG, "copyLivePhotoToDes LivePhoto error: " + livePhoto);
            return null;
        }
        FileInputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(livePhoto.getVideoPath());
            fos = Files.newOutputStream((new File(outPutDir, outPutFileName)).toPath());
            FileUtils.copy(fis, fos);
            // The video path is replaced only after the whole copy succeeds, so the object never
            // points at a partial file; the image path is left untouched.
            livePhoto.setVideoPath(outPutDir + File.separator + outPutFileName);
        } catch (IOException e) {
            Log.e(TAG, "copyLivePhotoToDes error: " + e.getMessage());
            return null;
        } finally {
            MotionPhotoUtils.closeSilently(fis);
            MotionPhotoUtils.closeSilently(fos);
        }
        return livePhoto;
    }

    /**
     * Path-based encoder: copies the image and the video into outPutDir as outPutFileName plus the
     * JPEG and MP4 suffixes, tags both copies with one fresh key, and requests a media scan.
     * Returns 0 on success and -1 on any exception; files written before the failure stay on disk.
     */
    protected int encode(String outPutDir, String outPutFileName, String imagePath, String videoPath) {
        Log.d(TAG,
                "encode() called with: outPutDir = [" + outPutDir + "], outPutFileName = [" + outPutFileName + "], imagePath = ["
                        + imagePath +
                        "], videoPath = [" + videoPath + "]");
        long startTime = System.currentTimeMillis();
        Uri insertUriImage = null;
        Uri insertUriVideo = null;
        File imageFile = new File(outPutDir, outPutFileName + LivePhotoConstants.Suffix.JPEG.value());
        File videoFile = new File(outPutDir, outPutFileName + LivePhotoConstants.Suffix.MP4.value());
        // One key per call, shared by both outputs; this key is what later links the image to its
        // video.
        String hash = getLivePhotoHashCode();
        OutputStream imageOs = null;
        OutputStream videoOs = null;
        InputStream imageIs = null;
        InputStream videoIs = null;
        Log.d(TAG, String.format("encoding live photo: %s, output dir:%s, file:%s", hash, outPutDir, outPutFileName));
        try {
            imageIs = Files.newInputStream(Paths.get(imagePath));
            videoIs = Files.newInputStream(Paths.get(videoPath));
            imageOs = Files.newOutputStream(imageFile.toPath());
            int buffSize = 1024;
            byte[] buff = new byte[buffSize];
            int read;
            while ((read = imageIs.read(buff)) != -1) {
                imageOs.write(buff, 0, read);
            }
            // The flush must come before getExtendInfos, because the extend info is read back
            // through the file path and the copied bytes have to be written to the file first.
            // Existing entries are kept, and only the live-photo key is added or replaced before
            // the map is appended again.
            imageOs.flush();
            Map<String, Object> extendInfos = MediaExtendInfoUtil.getExtendInfos(imageFile.getAbsolutePath());
            extendInfos.put("com.android.camera.livephoto", hash);
            MediaExtendInfoUtil.appendExtendInfo(imageFile.getAbsolutePath(), extendInfos, false);
            videoOs = Files.newOutputStream(videoFile.toPath());
            while ((read = videoIs.read(buff)) != -1) {
                videoOs.write(buff, 0, read);
            }
            videoOs.flush();
            extendInfos = MediaExtendInfoUtil.getExtendInfos(videoFile.getAbsolutePath());
            extendInfos.put("com.android.camera.livephoto", hash);
            MediaExtendInfoUtil.appendExtendInfo(videoFile.getAbsolutePath(), extendInfos, true);
            Log.d(TAG, "generated live photo hash " + hash);
            // The scan is requested only after both copies carry the key.
            notifyMediaChange(
                    new Uri[] { insertUriImage, insertUriVideo },
                    imageFile,
                    hash,
                    videoFile);
        } catch (Exception e) {
            return -1;
        } finally {
            MotionPhotoUtils.closeSilently(imageOs);
            MotionPhotoUtils.closeSilently(videoOs);
            MotionPhotoUtils.closeSilently(imageIs);
            MotionPhotoUtils.closeSilently(videoIs);
        }
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "encode stream cost:" + (System.currentTimeMillis() - startTime));
        }
        return 0;
    }

    /**
     * Finds the first video row in external storage whose live_photo column equals hash, reading
     * columns by projection position: 0 is _id, 1 is _data, 2 is the owner package. With no sort
     * order, the provider decides which of several matching rows comes first. Returns null when
     * the cursor is null or empty, and the cursor is closed in every case.
     */
    protected MotionPhotoUtils.MediaInfo queryVideoByHash(String hash) {
        String[] projections = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.OWNER_PACKAGE_NAME };
        String[] args = { hash };
        Cursor query = null;
        try {
            query = mContext.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    "live_photo =?",
                    args,
                    null);
            if (query != null && query.moveToFirst()) {
                MotionPhotoUtils.MediaInfo result = new MotionPhotoUtils.MediaInfo();
                result._id = query.getLong(0);
                result._data = query.getString(1);
                result.live_photo = hash;
                result.owner_package_name = query.getString(2);
                return result;
            }
            Log.i(TAG, "queryVideoByHash: cannot find any match video. " + hash);
            return null;
        } finally {
            MotionPhotoUtils.closeSilently(query);
        }
    }

    /**
     * Builds a 28-character key from the current epoch milliseconds, left-aligned and padded on
     * the right with '0'. A 13-digit reading such as 1234567890123 becomes those digits followed
     * by 15 zeros. Two calls in the same millisecond produce the same key.
     */
    private String getLivePhotoHashCode() {

        return String.format("%-28s", String.valueOf(System.currentTimeMillis())).replace(' ', '0');
    }

    /**
     * A live_photo value counts only if it is non-empty and not the literal "0", the same rule the
     * bulk queries express as live_photo != 0.
     */
    protected boolean isValueValid(String livePhotoValue) {
        return !TextUtils.isEmpty(livePhotoValue) && !livePhotoValue.equals("0");
    }

    private Uri insertMediaToDatabase(String path, Uri contentUri, String hash) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, path);
        int index = path.indexOf(mRootPath);
        int lastIndex = path.lastIndexOf("/");
        String relative_path = path.substring(index + mRootPath.length() + 1, lastIndex + 1);
        Log.d(TAG, "insertMediaToDatabase relative_path:" + relative_path);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relative_path);
        String displayName = path.substring(lastIndex + 1);
        Log.d(TAG, "insertMediaToDatabase fileName:" + displayName);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        values.put("live_photo", hash);
        return mContext.getContentResolver().insert(contentUri, values);
    }

    /**
     * Requests indexing by broadcasting MEDIA_SCANNER_SCAN_FILE with a file URI, image first and
     * then video. sendBroadcast returns without waiting, so the files may not be in MediaStore yet
     * when encode returns.
     */
    private void notifyMediaChange(final Uri[] uris, final File imageFile, String key, final File videoFile) {
        Intent imageScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri imageUri = Uri.fromFile(imageFile);
        imageScanIntent.setData(imageUri);
        mContext.sendBroadcast(imageScanIntent);

        Intent videoScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri videoUri = Uri.fromFile(videoFile);
        videoScanIntent.setData(videoUri);
        mContext.sendBroadcast(videoScanIntent);

    }

    /**
     * Opens both content URIs, hands the streams to the stream encoder, and closes them
     * afterwards, since that encoder leaves its inputs open. If the image URI cannot be opened,
     * the exception propagates before anything is written; if opening the video URI fails, the
     * finally still closes the image stream.
     */
    public int encode(String outPutDir,
                      String outPutFileName,
                      Uri imageUri,
                      Uri videoUri) throws Exception {
        long startTime = System.currentTimeMillis();
        InputStream imageIs = mContext.getContentResolver().openInputStream(imageUri);
        InputStream videoIs = null;
        int res;
        try {
            videoIs = mContext.getContentResolver().openInputStream(videoUri);
            res = encode(outPutDir, outPutFileName, imageIs, videoIs);
        } finally {
            MotionPhotoUtils.closeSilently(imageIs);
            MotionPhotoUtils.closeSilently(videoIs);
        }

        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "encode uri cost:" + (System.currentTimeMillis() - startTime));
        }
        return res;
    }

    /**
     * Stream encoder with the same output naming, key tagging and scan as the path version,
     * reading each input to end of stream. It closes only its own output streams, because the
     * caller owns imageStream and videoStream. Returns 0, or -1 on any exception.
     */
    public int encode(String outPutDir,
                      String outPutFileName,
                      InputStream imageStream,
                      InputStream videoStream) {
        Log.d(TAG,
                "encode() called with: outPutDir = [" + outPutDir + "], outPutFileName = [" + outPutFileName + "], imageStream = ["
                        + imageStream +
                        "], videoStream = [" + videoStream + "]");
        long startTime = System.currentTimeMillis();
        Uri insertUriImage = null;
        Uri insertUriVideo = null;
        File imageFile = new File(outPutDir, outPutFileName + LivePhotoConstants.Suffix.JPEG.value());
        File videoFile = new File(outPutDir, outPutFileName + LivePhotoConstants.Suffix.MP4.value());
        String hash = getLivePhotoHashCode();
        OutputStream imageOs = null;
        OutputStream videoOs = null;
        Log.d(TAG, String.format("encoding live photo: %s, output dir:%s, file:%s", hash, outPutDir, outPutFileName));
        try {
            imageOs = Files.newOutputStream(imageFile.toPath());
            int buffSize = 1024;
            byte[] buff = new byte[buffSize];
            int read;
            // The image must be fully written before its extend info is read back by path, so the
            // video copy starts only afterwards.
            while ((read = imageStream.read(buff)) != -1) {
                imageOs.write(buff, 0, read);
            }
            imageOs.flush();
            Map<String, Object> extendInfos = MediaExtendInfoUtil.getExtendInfos(imageFile.getAbsolutePath());
            extendInfos.put("com.android.camera.livephoto", hash);
            MediaExtendInfoUtil.appendExtendInfo(imageFile.getAbsolutePath(), extendInfos, false);
            videoOs = Files.newOutputStream(videoFile.toPath());
            while ((read = videoStream.read(buff)) != -1) {
                videoOs.write(buff, 0, read);
            }
            videoOs.flush();
            extendInfos = MediaExtendInfoUtil.getExtendInfos(videoFile.getAbsolutePath());
            extendInfos.put("com.android.camera.livephoto", hash);
            MediaExtendInfoUtil.appendExtendInfo(videoFile.getAbsolutePath(), extendInfos, true);
            Log.d(TAG, "generated live photo hash " + hash);
            notifyMediaChange(
                    new Uri[] { insertUriImage, insertUriVideo },
                    imageFile,
                    hash,
                    videoFile);
        } catch (Exception e) {
            return -1;
        } finally {
            MotionPhotoUtils.closeSilently(imageOs);
            MotionPhotoUtils.closeSilently(videoOs);

        }
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "encode stream cost:" + (System.currentTimeMillis() - startTime));
        }

        return 0;
    }

    /**
     * Lists image paths that form live photos: image rows with a set live_photo value are kept if
     * the value starts with "motionphoto" or if some video row carries the same value. For
     * example, an image keyed "abc" is included only if the video map contains "abc". Any
     * exception is logged and the paths gathered so far are returned.
     */
    @Override
    public List<String> queryLivePhoto(ContentResolver cr) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor =
                    cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                                    "_id",
                                    "live_photo",
                                    "_data" },
                            "live_photo is not null AND live_photo != 0 ",
                            null,
                            null);
            Log.d(TAG, "queryLivePhotoVideo2 cursor.getCount = " + (cursor == null ? "Null" : cursor.getCount()));
            if (cursor == null) {
                Log.d(TAG, "queryLivePhotoVideo NULL");
                return list;
            }
            // The video map is fetched once, before the loop, so each image row costs a hash
            // lookup instead of a query.
            HashMap<String, String> mHashKeyToMp4Path = queryLivePhotoVideo(cr);

            while (cursor.moveToNext()) {
                String livephotKey = cursor.getString(1);
                String path = cursor.getString(2);
                // The prefix check runs before the map lookup, so such images are listed even when
                // no video row matches.
                if (livephotKey.startsWith("motionphoto")) {
                    list.add(path);
                    continue;
                }

                if (mHashKeyToMp4Path.containsKey(livephotKey)) {
                    list.add(path);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryLivePhoto exception = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Maps each video's live_photo value to its _data path, skipping values prefixed
     * compress_video or slim_video. When several rows share a value, the later row overwrites the
     * earlier one. A null cursor or an exception yields whatever was collected, which may be an
     * empty map.
     */
    @Override
    public HashMap<String, String> queryLivePhotoVideo(ContentResolver cr) {
        HashMap<String, String> list = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] { "_id", "live_photo", "_data" },
                    "live_photo is not null AND live_photo != 0 AND live_photo NOT LIKE 'compress_video%' AND live_photo NOT LIKE 'slim_video%'",
                    null, null);
            Log.d(TAG, "queryLivePhotoVideo cursor.getCount = " + (cursor == null ? "Null" : cursor.getCount()));
            if (cursor == null) {
                Log.d(TAG, "queryLivePhotoVideo NULL");
                return list;
            }

            while (cursor.moveToNext()) {
                String livephotKey = cursor.getString(1);
                String path = cursor.getString(2);
                list.put(livephotKey, path);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryLivePhotoVideo exception = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * SUPPORT acts as an override: 1 forces true, 2 forces false, and any other value falls back
     * to an exact-match lookup of PRODUCT in SUPPORT_SET.
     */
    @Override
    public boolean isDeviceSupportLivePhoto() {
        Log.d(TAG, String.format("PRODUCT:%s, SUPPORT:%s", MotionPhotoUtils.PRODUCT, MotionPhotoUtils.SUPPORT));
        long startTime = System.currentTimeMillis();
        if (MotionPhotoUtils.SUPPORT == 1) {
            return true;
        }
        if (MotionPhotoUtils.SUPPORT == 2) {
            return false;
        }
        boolean result = SUPPORT_SET.contains(MotionPhotoUtils.PRODUCT);
        if (MotionPhotoUtils.DEBUG) {
            Log.d(TAG, "isDeviceSupportLivePhoto cost:" + (System.currentTimeMillis() - startTime));
        }
        return result;
    }

    static {
        // Identifiers are matched as whole strings, so a suffixed variant needs its own entry next
        // to its base identifier, as the paired entries below show.
        SUPPORT_SET.add("PD2203");
        SUPPORT_SET.add("PD2190");
        SUPPORT_SET.add("PD2207");
        SUPPORT_SET.add("PD2244");
        SUPPORT_SET.add("PD2239");
        SUPPORT_SET.add("PD2245");
        SUPPORT_SET.add("PD2282");
        SUPPORT_SET.add("PD2283");
        SUPPORT_SET.add("PD2285");
        SUPPORT_SET.add("PD2284");
        SUPPORT_SET.add("PD2323");
        SUPPORT_SET.add("PD2334");
        SUPPORT_SET.add("PD2344");
        SUPPORT_SET.add("PD2241");
        SUPPORT_SET.add("PD2242");
        SUPPORT_SET.add("PD2227");
        SUPPORT_SET.add("PD2309");
        SUPPORT_SET.add("PD2324");
        SUPPORT_SET.add("PD2324HA");
        SUPPORT_SET.add("PD2359");
        SUPPORT_SET.add("PD2366");
        SUPPORT_SET.add("PD2303");
        SUPPORT_SET.add("PD2337");
        SUPPORT_SET.add("PD2307");
        SUPPORT_SET.add("PD2329");
        SUPPORT_SET.add("PD2362");
        SUPPORT_SET.add("PD2364");
        SUPPORT_SET.add("PD2406");
        SUPPORT_SET.add("PD2429");
        SUPPORT_SET.add("PD2430");
        SUPPORT_SET.add("PD2405");
        SUPPORT_SET.add("PD2415");
        SUPPORT_SET.add("PD2419");
        SUPPORT_SET.add("PD2266");
        SUPPORT_SET.add("PD2338");
        SUPPORT_SET.add("PD2339");
        SUPPORT_SET.add("PD2339FA");
        SUPPORT_SET.add("PD2403");
    }
}
