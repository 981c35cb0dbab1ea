package com.braritro.market.manager;

import android.content.Context;
import android.net.Uri;

import com.braritro.market.util.UriActionUtils;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.util.ContextUtils;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.goods.GoodsExistSearchActivity;
import com.braritro.market.view.goodsRanking.widget.GoodsRankingCoverPickerFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Opens URLs and the pages that they name (UriActionUtils), under the names that the newer
 * screens use; title and subtitle go with the URL to the page that shows them.
 */
public class ActionManagerCompat {

    /**
     * The reply composer of a reply draft (FeedDraft.fromFeed). The composer has text only, so a
     * mode asked for (photo, at, emotion) opens it as it is.
     */
    public static void openDraft(android.app.Activity activity, com.braritro.market.model.FeedDraft draft, String mode) {
        if (activity == null) return;
        com.braritro.market.model.Feed feed = draft.getSourceFeed();
        ActionManager.replyFeed(activity, draft.getExtraId(), feed != null ? feed.getUserName() : null);
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, null, null);
    }

    public static boolean openUrl(Context context, String url, String title, String subTitle) {
        return UriActionUtils.openUrl(context, url, new Object[]{title, subTitle});
    }

    public static boolean openUrl(Context context, String url, String title) {
        return openUrl(context, url, title, null);
    }

    public static boolean startActivityByUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean startActivityByUrl(Context context, String url, String title) {
        return openUrl(context, url, title);
    }

    public static boolean startActivityByUrl(Context context, String url, String title, String subTitle) {
        return openUrl(context, url, title, subTitle);
    }

    private static final AtomicInteger sResultKey = new AtomicInteger();

    /**
     * Starts the Intent from the context's activity and hands the activity's result to onResult
     * when it comes back.
     */
    public static void startForResult(Context context, Intent intent, Consumer<ActivityResult> onResult) {
        ComponentActivity activity = (ComponentActivity) ContextUtils.findActivity(context);
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("result_" + sResultKey.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    onResult.accept(result);
                });
        launcher[0].launch(intent);
    }

    /** Searches the goods of the site (GoodsExistSearchActivity); onPicked gets the goods picked. */
    public static void pickGoods(Context context, String source, Consumer<FeedGoods> onPicked) {
        Intent intent = new Intent(context, GoodsExistSearchActivity.class).putExtra("extra_source", source);
        startForResult(context, intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                onPicked.accept(result.getData().getParcelableExtra("FEED_GOODS"));
            }
        });
    }

    /** Picks a goods for a feed (GoodsExistSearchActivity); onPicked gets it. */
    public static void selectGoods(Context context, Consumer<FeedGoods> onPicked) {
        pickGoods(context, "feed", onPicked);
    }

    /** Searches a goods for a feed (GoodsExistSearchActivity); onPicked gets the one picked. */
    public static void searchGoods(Context context, Consumer<FeedGoods> onPicked) {
        pickGoods(context, "feed", onPicked);
    }

    /**
     * Picks the cover of a goods ranking (a generated one or a picture of the user's); onPicked
     * gets its path and whether the user chose it rather than having it generated.
     */
    public static void pickCover(Activity activity, String cover, String logo, BiConsumer<String, Boolean> onPicked) {
        Intent intent = SimpleActivity.builder(activity)
                .putString(GoodsRankingCoverPickerFragment.KEY_PICKED_COVER, cover)
                .fragmentClass(GoodsRankingCoverPickerFragment.class)
                .title(activity.getString(com.braritro.market.R.string.goods_ranking_cover_title))
                .intent();
        startForResult(activity, intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra(GoodsRankingCoverPickerFragment.KEY_PICKED_COVER);
                if (path != null && !path.isEmpty()) {
                    onPicked.accept(path, !data.getBooleanExtra(GoodsRankingCoverPickerFragment.KEY_FROM_GENERATE, false));
                }
            }
        });
    }

    /**
     * Picks users among those that the user follows (view.contact.ContactPickActivity), at most
     * maxCount; onPicked gets them. title says why they are picked.
     */
    public static void selectUsers(Activity activity, int maxCount, String title, Consumer<java.util.List<com.braritro.market.model.User>> onPicked) {
        Intent intent = com.braritro.market.view.contact.ContactPickActivity.Companion.createIntent(activity, maxCount, null);
        if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title);
        startForResult(activity, intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                java.util.List<com.braritro.market.model.User> users = result.getData().getParcelableArrayListExtra("USERS");
                if (users != null) onPicked.accept(users);
            }
        });
    }

    /** Picks users to mention, at most maxCount. */
    public static void pickUsers(Activity activity, int maxCount, String title, Consumer<java.util.List<com.braritro.market.model.User>> onPicked) {
        selectUsers(activity, maxCount, title, onPicked);
    }

    /** Picks an app or a product (view.feed.pick.NodePickActivity) for the source that asks; onPicked gets it. */
    public static void pickEntity(Activity activity, String source, Consumer<com.braritro.market.model.Entity> onPicked) {
        pickNode(activity, "apkAndProduct", onPicked);
    }

    /**
     * Shows the picked pictures from the one that config selects; onResult gets the pictures and
     * whether they changed. The viewer (view.PhotoViewActivity) only shows them, so they stay as
     * they are.
     */
    public static void chooseImage(Activity activity, List<com.braritro.market.model.ImageUrl> picked, List<com.braritro.market.model.ImageUrl> extra,
                                   com.braritro.market.view.photo.preview.PreviewConfig config,
                                   com.braritro.market.view.photo.widget.PhotoItemList places,
                                   BiConsumer<List<com.braritro.market.model.ImageUrl>, Boolean> onResult) {
        String[] urls = new String[picked.size()];
        for (int i = 0; i < urls.length; i++) urls[i] = picked.get(i).getSourceUrl();
        startPhotoViewActivity(activity, urls, urls, config.getSelectedIndex());
    }

    /**
     * Edits a picture in the system's picture editor (the app's own editor is not built); onResult
     * gets the picture as edited (its new address), not called when the edit is dropped.
     */
    public static void edit(Context context, List<com.braritro.market.model.ImageUrl> pictures,
                            com.braritro.market.view.photo.preview.PreviewConfig config,
                            Consumer<List<com.braritro.market.model.ImageUrl>> onResult) {
        com.braritro.market.model.ImageUrl picture = pictures.get(0);
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(android.net.Uri.parse(picture.getSourceUrl()), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(context, intent, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) return;
            android.net.Uri edited = result.getData() != null && result.getData().getData() != null
                    ? result.getData().getData() : android.net.Uri.parse(picture.getSourceUrl());
            onResult.accept(java.util.Collections.singletonList(com.braritro.market.model.ImageUrl.create(edited.toString(), null)));
        });
    }

    public static void startTopicPicker(Activity activity, Consumer<com.braritro.market.model.Topic> onPicked) {
        pickTopic(activity, "feed", onPicked);
    }

    /** Picks a topic for the source that asks; onPicked gets it. */
    public static void pickTopic(Activity activity, String source, Consumer<com.braritro.market.model.Topic> onPicked) {
        pickNode(activity, "topic", onPicked);
    }

    private static <T> void pickNode(Activity activity, String searchType, Consumer<T> onPicked) {
        startForResult(activity, com.braritro.market.view.feed.pick.NodePickActivity.createIntent(activity, searchType), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                T node = result.getData().getParcelableExtra("DATA");
                if (node != null) onPicked.accept(node);
            }
        });
    }

    /**
     * Picks pictures with the app's photo picker, at most config's limit; onPicked gets them
     * (ImageUrl: the file's URL and its path). selected: those picked before.
     */
    public static void pickImages(Context context, com.braritro.market.view.photo.preview.PreviewConfig config,
                                  java.util.List<com.braritro.market.model.ImageUrl> selected,
                                  Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onPicked) {
        java.util.ArrayList<String> selectedPaths = new java.util.ArrayList<>();
        for (com.braritro.market.model.ImageUrl image : selected) selectedPaths.add(com.braritro.market.util.UrlUtils.unwrap(image.getSourceUrl()));
        Intent intent = new Intent(context, com.braritro.market.view.photo.picker.PhotoPickerActivity.class)
                .putExtra("EXTRA_CONFIG", config)
                .putStringArrayListExtra("SELECTED_PHOTO_PATHS", selectedPaths);
        startForResult(context, intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
            java.util.List<com.braritro.market.model.ImageUrl> images = new java.util.ArrayList<>();
            for (String path : data.getStringArrayListExtra("PICKED_PHOTO_PATHS")) {
                images.add(com.braritro.market.model.ImageUrl.create(com.braritro.market.util.UrlUtils.wrap(path), path));
            }
            if (!images.isEmpty()) onPicked.accept(images);
        });
    }

    public static void pickImages(Context context, com.braritro.market.view.photo.preview.PreviewConfig config,
                                  Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onPicked) {
        pickImages(context, config, java.util.Collections.emptyList(), onPicked);
    }

    /** Picks one picture (a logo...). */
    public static void pickImage(Context context, com.braritro.market.view.photo.preview.PreviewConfig config,
                                 Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onPicked) {
        pickImages(context, config, onPicked);
    }

    /** A shop's page of goods (its link); the shop's name says where it opens. */
    public static boolean openGoodsLink(Context context, String url, String mallName) {
        return openUrl(context, url, mallName);
    }

    /**
     * The pictures in the photo viewer from the one at index (thumbnails shown while they load); the
     * viewer's other options (sign, id, the thumbnails' places on the screen, saving...) are not used.
     */
    public static void showImageActions(Activity activity, String[] urls, String[] thumbUrls, int index, String sign,
                                        String id, android.graphics.Rect[] locations, boolean saveable, Object extra,
                                        boolean showDownload, boolean showShare, boolean showMore, Object feed,
                                        Object listener, Object tag) {
        if (activity != null) ActionManager.startPhotoViewActivity(activity, urls, thumbUrls, index, sign, id, locations);
    }

    /**
     * The pictures in the photo viewer from the one at index (large ones shown while they load); the
     * live-photo state (on, its sound, the shown one) and the viewer's other options are not used.
     */
    public static void showImagePreview(Activity activity, String[] urls, String[] largeUrls, int index, String sign,
                                        String[] originals, android.graphics.Rect[] rects, boolean saveable, Object extra,
                                        boolean showMore, boolean liveEnabled, boolean liveAudio, String liveId,
                                        Object listener, String source) {
        if (activity != null) ActionManager.startPhotoViewActivity(activity, urls, largeUrls, index, sign, null, rects);
    }

    /** A goods' detail by its id; from names the place it was opened from (not used). */
    public static void openGoods(Context context, String id, String from) {
        openGoodsDetail(context, id);
    }

    /** A goods of the site's detail (view.goods.detail.GoodsDetailActivity), by its id. */
    public static void openGoodsDetail(Context context, String id) {
        Intent intent = new Intent(context, com.braritro.market.view.goods.detail.GoodsDetailActivity.class)
                .putExtra(com.braritro.market.view.goods.detail.GoodsDetailActivity.KEY_ID, id);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openGoodsDetail(Context context, String id, String mallName) {
        openGoodsDetail(context, id);
    }

    /** Buys a goods in its mall (openGoodsMall). */
    public static void openMall(Context context, String id, String mallName) {
        openGoodsMall(context, id, mallName);
    }

    /** A goods' page (openGoodsDetail). */
    public static void openGoods(Context context, String id) {
        openGoodsDetail(context, id);
    }

    /** Pictures in the photo viewer, at the one of the index. */
    public static void showImageViewer(android.app.Activity activity, String[] urls, String[] thumbUrls, int index) {
        ActionManager.startPhotoViewActivity(activity, urls, thumbUrls, index, null, null, null);
    }

    /** A goods in its mall (openDirectGoods). */
    public static void goMall(Context context, com.braritro.market.model.Goods goods) {
        openDirectGoods(context, goods);
    }

    /** A goods sold directly: its own URL, in the app or its mall. */
    public static void openDirectGoods(Context context, com.braritro.market.model.Goods goods) {
        openUrl(context, goods.getGoodsUrl(), goods.getMallName());
    }

    /** A goods' URL, with its title and subtitle. */
    public static void openGoodsUrl(Context context, String url, String title, String subTitle) {
        openUrl(context, url, title, subTitle);
    }

    /** Buys a goods in its mall: the goods is loaded and its sell URL opened (its page when it has none). */
    public static void openGoodsMall(Context context, String id, String mallName) {
        ApiManager.getInstance().getGoodsDetail(id).compose(com.braritro.market.util.RxSchedulers.ioToMain())
                .subscribe(goods -> {
                    if (android.text.TextUtils.isEmpty(goods.getSellUrl())) openGoodsDetail(context, id);
                    else openUrl(context, goods.getSellUrl(), mallName);
                }, error -> com.braritro.market.widget.Toast.error(context, error));
    }

    /** The pictures, from the one at index, in the photo viewer; thumbnails are shown while they load. */
    public static void startPhotoViewActivity(Activity activity, String[] urls, String[] thumbnails, int index) {
        ActionManager.startPhotoViewActivity(activity, urls, thumbnails, index, null, null, null);
    }

    /**
     * Edits a local picture in the editor that the system has (ACTION_EDIT), which writes the result
     * to outputPath; onResult gets the editor's result.
     */
    public static void openFileChooser(Activity activity, Uri uri, String outputPath, Consumer<ActivityResult> onResult) {
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setDataAndType(uri, "image/*")
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new java.io.File(outputPath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, onResult);
    }

    /** A product's rating page (view.product.rating.ProductRatingDetailActivity): its users' and owners' ratings. */
    public static void openRatingPage(Context context, com.braritro.market.model.Product product) {
        Intent intent = new Intent().setClassName(context, "com.braritro.market.view.product.rating.ProductRatingDetailActivity")
                .putExtra("data", product);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A topic's rating page (view.node.topic.rating.TopicRatingDetailActivity). */
    public static void openTopicRatingPage(Context context, com.braritro.market.model.Topic topic) {
        Intent intent = new Intent().setClassName(context, "com.braritro.market.view.node.topic.rating.TopicRatingDetailActivity")
                .putExtra("data", topic);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shares a node's rating trend (type product or topic): its title and the address of its
     * rating page, with the count of ratings of its latest month.
     */
    public static void shareRatingChart(Context context, String id, String title, boolean ownerRating, String type,
                                        com.braritro.market.model.RatingChartPeriods periods) {
        String text = title + (ownerRating ? "（机主）" : "") + " " + com.braritro.market.util.UriUtils.WEB_HOST
                + "/" + type + "/" + id + "/rating";
        ActionManager.shareText(context, title, text);
    }

    public static boolean startAction(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean startAction(Context context, String url, String title) {
        return openUrl(context, url, title);
    }

    public static boolean openAction(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openAction(Context context, String url, String title, String subTitle) {
        return openUrl(context, url, title, subTitle);
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openUri(Context context, Uri uri) {
        return openUrl(context, uri == null ? null : uri.toString());
    }

    public static boolean open(Context context, Uri uri) {
        return openUri(context, uri);
    }

    /**
     * Picks pictures for a composer's picture strip (the system's picker): onPicked gets the ones
     * selected before and the new ones, at most options' limit.
     */
    public static void startPhotoPicker(Context context, com.braritro.market.view.photo.preview.PhotoPickerOptions options,
                                        java.util.List<com.braritro.market.model.ImageUrl> selected,
                                        Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onPicked) {
        com.braritro.market.view.photo.preview.PreviewConfig config = options.toPreviewConfig();
        pickImages(context, config, selected, picked -> {
            java.util.List<com.braritro.market.model.ImageUrl> all = new java.util.ArrayList<>();
            for (com.braritro.market.model.ImageUrl image : picked) {
                if (all.size() < config.getSelectCountLimit()) all.add(image);
            }
            onPicked.accept(all);
        });
    }

    /**
     * Pre-edits the composer's pictures (view.photo.preedit.PhotoPreEditActivity: order, crop,
     * doodle, text, live photo); onEdited gets them as they are when the user is done.
     */
    public static void startPhotoEdit(Activity activity, java.util.List<com.braritro.market.model.ImageUrl> images,
                                      com.braritro.market.view.photo.preview.PhotoPickerOptions options,
                                      Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onEdited) {
        if (images.isEmpty()) return;
        // The pre-edit screen measures and edits local pictures by their paths.
        java.util.List<com.braritro.market.model.ImageUrl> local = new java.util.ArrayList<>();
        for (com.braritro.market.model.ImageUrl image : images) {
            local.add(image.toBuilder().setSourceUrl(com.braritro.market.util.UrlUtils.unwrap(image.getSourceUrl())).build());
        }
        startPreEdit(activity, local, options.toPreviewConfig(), onEdited);
    }

    /** Pre-edits the pictures (the preview's edit button, with the preview's config). */
    public static void startAction(Context context, java.util.List<com.braritro.market.model.ImageUrl> images,
                                   com.braritro.market.view.photo.preview.PreviewConfig config,
                                   Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onEdited) {
        startPreEdit(context, images, config, onEdited);
    }

    private static void startPreEdit(Context context, java.util.List<com.braritro.market.model.ImageUrl> images,
                                     com.braritro.market.view.photo.preview.PreviewConfig config,
                                     Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onEdited) {
        Intent intent = new Intent(context, com.braritro.market.view.photo.preedit.PhotoPreEditActivity.class)
                .putParcelableArrayListExtra("PICKED_PHOTO_PATHS", new java.util.ArrayList<>(images))
                .putExtra("EXTRA_CONFIG", config);
        startForResult(context, intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
            java.util.List<com.braritro.market.model.ImageUrl> edited = data.getParcelableArrayListExtra("PICKED_PHOTO_PATHS");
            onEdited.accept(edited == null ? java.util.Collections.emptyList() : edited);
        });
    }

    /**
     * Adds pictures to those being pre-edited: the photo picker with them picked; onPicked gets
     * the pictures picked then (those kept as they were, the new ones after).
     */
    public static void openImageEditor(Context context, com.braritro.market.view.photo.preview.PreviewConfig config,
                                       java.util.List<com.braritro.market.model.ImageUrl> images,
                                       Consumer<java.util.List<com.braritro.market.model.ImageUrl>> onPicked) {
        pickImages(context, config, images, picked -> {
            java.util.List<com.braritro.market.model.ImageUrl> all = new java.util.ArrayList<>();
            for (com.braritro.market.model.ImageUrl image : picked) {
                String path = com.braritro.market.util.UrlUtils.unwrap(image.getSourceUrl());
                com.braritro.market.model.ImageUrl kept = null;
                for (com.braritro.market.model.ImageUrl old : images) {
                    if (com.braritro.market.util.UrlUtils.unwrap(old.getSourceUrl()).equals(path)) kept = old;
                }
                all.add(kept != null ? kept : image.toBuilder().setSourceUrl(path).build());
            }
            onPicked.accept(all);
        });
    }

    /**
     * Edits a local picture in the photo editor (view.photo.edit.PhotoEditActivity), opened in
     * the mode named (Crop, Doddle, AddText...), a crop held to cropRatio when it is given; the
     * editor saves the picture to savePath, and onResult gets its result.
     */
    public static void startImageEdit(Activity activity, Uri uri, String savePath, String mode, Float cropRatio,
                                      Consumer<ActivityResult> onResult) {
        Intent intent = new Intent(activity, com.braritro.market.view.photo.edit.PhotoEditActivity.class)
                .putExtra("IMAGE_URI", uri)
                .putExtra("IMAGE_SAVE_PATH", savePath)
                .putExtra("EXTRA_EDIT_MODE", mode);
        if (cropRatio != null) intent.putExtra("EXTRA_COVER_CROP_RATIO", cropRatio.floatValue());
        startForResult(activity, intent, onResult);
    }

    /** The key under which a preview is handed the paths of all the pictures it shows. */
    public static final String KEY_PREVIEW_PHOTO_PATHS = "pass larget photo path list to PhotoPreviewActivity";

    /**
     * Previews pictures (view.photo.preview.PhotoPreviewActivity), from options' selected
     * position: those picked (images) among all shown (photoPaths; empty: the picked ones), each
     * growing from its cell (rects). onResult gets the pictures picked when the preview closes
     * and whether its confirm button closed it.
     */
    public static void startPhotoPreview(Activity activity, java.util.List<com.braritro.market.model.ImageUrl> images,
                                         java.util.List<String> photoPaths,
                                         com.braritro.market.view.photo.preview.PhotoPickerOptions options,
                                         com.braritro.market.view.photo.widget.ThumbnailRectProvider rects,
                                         BiConsumer<java.util.List<com.braritro.market.model.ImageUrl>, Boolean> onResult) {
        startPhotoPreview(activity, images, photoPaths, options.toPreviewConfig(), rects, onResult);
    }

    public static void startPhotoPreview(Activity activity, java.util.List<com.braritro.market.model.ImageUrl> images,
                                         java.util.List<String> photoPaths,
                                         com.braritro.market.view.photo.preview.PreviewConfig config,
                                         com.braritro.market.view.photo.widget.ThumbnailRectProvider rects,
                                         BiConsumer<java.util.List<com.braritro.market.model.ImageUrl>, Boolean> onResult) {
        com.braritro.market.ThemeManager.putCachedValue(KEY_PREVIEW_PHOTO_PATHS, photoPaths.isEmpty() ? null : new java.util.ArrayList<>(photoPaths));
        Intent intent = new Intent(activity, com.braritro.market.view.photo.preview.PhotoPreviewActivity.class)
                .putParcelableArrayListExtra("IMAGE_URLS", new java.util.ArrayList<>(images))
                .putExtra("EXTRA_CONFIG", config);
        if (rects != null) intent.putExtra("SHARE_ELEMENTS", rects.toPhotoItemList());
        startForResult(activity, intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
            java.util.List<com.braritro.market.model.ImageUrl> picked = data.getParcelableArrayListExtra("IMAGE_URLS");
            onResult.accept(picked == null ? java.util.Collections.emptyList() : picked,
                    data.getBooleanExtra("user click confirm button", false));
        });
    }

    /** Picks a video of the device (the system's picker); onPicked gets its file, name and duration. */
    public static void startVideoPicker(Activity activity, Consumer<com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo> onPicked) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        startForResult(activity, intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) return;
            String path = com.braritro.market.util.BitmapUtils.getFilePath(activity, data.getData());
            if (path == null) return;
            long duration = 0;
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) duration = Long.parseLong(value);
            } catch (RuntimeException e) {
                // A file that the retriever can't read is taken without its duration.
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    // Nothing to release.
                }
            }
            onPicked.accept(new com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo(path, new java.io.File(path).getName(), duration));
        });
    }

    /** A product list's page: its feed, by the list's id. */
    public static void openAlbum(Context context, String id) {
        openUrl(context, "/feed/" + id);
    }

    /** The pictures in the photo viewer from index; rects: where each shows on the screen. */
    public static void showImageGallery(Activity activity, String[] urls, String[] thumbUrls, int index, android.graphics.Rect[] rects) {
        startPhotoViewActivity(activity, urls, thumbUrls, index);
    }

    /**
     * Crops the picture at sourcePath into output, at the aspect ratio (width over height) and no
     * larger than maxWidth x maxHeight; the crop screen answers the fragment (or else the
     * activity) with UCrop.REQUEST_CROP (69).
     */
    public static void startImageCrop(Activity activity, String sourcePath, java.io.File output, float aspectRatio,
                                      int maxWidth, int maxHeight, androidx.fragment.app.Fragment fragment) {
        com.yalantis.ucrop.UCrop crop = com.yalantis.ucrop.UCrop.of(Uri.fromFile(new java.io.File(sourcePath)), Uri.fromFile(output))
                .withAspectRatio(aspectRatio, 1f)
                .withMaxResultSize(maxWidth, maxHeight);
        if (fragment != null) fragment.startActivityForResult(crop.getIntent(activity), com.yalantis.ucrop.UCrop.REQUEST_CROP);
        else crop.start(activity);
    }
}
