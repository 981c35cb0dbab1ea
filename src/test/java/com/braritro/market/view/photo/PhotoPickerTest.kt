/*
 * Drives the photo picker and the preview through their Compose semantics trees against a stub
 * media store. `devicePictures` writes three small PNGs in two folders and registers `Pictures` as
 * the MediaStore provider listing them. `pickTwo` opens the picker from a composer fragment and
 * picks the second cell, then the first. The tests check what each screen hands back: from the
 * picker directly, through the preview confirmed or left by back, and with a picture already in
 * the composer's strip. The `picker` field names whichever activity's Compose roots `waitFrames`
 * must re-measure, so it is switched to the preview while the preview is in use.
 */
package com.braritro.market.view.photo

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.media.PhotoFolderLoader
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.photo.preview.PhotoPickerOptions
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.photo.picker.PhotoPickerActivity
import com.braritro.market.view.photo.preview.PhotoPreviewActivity
import com.braritro.market.view.photo.preview.PhotoPreviewViewModel
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoPickerTest {

    /** The device's media store: the pictures given, newest first. */
    class Pictures : ContentProvider() {
        /**
         * The rows are shared through the companion object, so every query returns the list last
         * set; each test sets it before the screen queries.
         */
        companion object { var rows = emptyList<String>() }
        override fun onCreate() = true
        /**
         * Projection, selection and order are ignored, and the same two columns are always
         * returned. DATE_ADDED is 100 minus the row's index, so three rows get 100, 99 and 98, and
         * the first row is the newest.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)).apply {
                rows.forEachIndexed { i, path -> addRow(arrayOf<Any>(path, 100L - i)) }
            }
        /**
         * The store is read-only: the other operations return null or 0 and change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Pictures in two folders, as MediaStore lists them (newest first). */
    private fun devicePictures(): List<String> {
        val app = RuntimeEnvironment.getApplication()
        // There are two pictures in DCIM/Camera and one in Pictures/Shots. Each is a decodable 4×4
        // PNG.
        val paths = listOf("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Shots/c.png").map { name ->
            File(app.filesDir, name).apply {
                // Opening the output stream needs the folder, so it is created first.
                parentFile!!.mkdirs()
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.absolutePath
        }
        // Registering under `MediaStore.AUTHORITY` routes the app's media queries to the stub.
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
        Pictures.rows = paths
        // The image-read permission is granted to the application before any picker starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return paths
    }

    /**
     * This is the activity whose Compose roots are re-measured on each frame; it is null until a
     * picker is built.
     */
    private var picker: Activity? = null

    /** Runs frames (the main looper's clock moves on) until the condition holds, for at most five seconds. */
    private fun waitFrames(condition: () -> Boolean) {
        for (i in 0 until 200) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Lazy grids compose their cells while they are measured.
            picker?.let { ComposeNodes.roots(it.window.decorView).forEach { root -> root.measureAndLayoutForTest() } }
        }
    }

    /** The innermost clickable node that shows the text (the bars swallow taps too). */
    private fun innermostClickable(node: SemanticsNode, text: String): SemanticsNode? =
        node.children.firstNotNullOfOrNull { innermostClickable(it, text) }
            ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }

    /**
     * A cell is a clickable node with a child whose content description contains "图片". A matching
     * node's subtree is not searched further, and cells come in semantics-tree order.
     */
    private fun cells(node: SemanticsNode): List<SemanticsNode> =
        if (node.config.getOrNull(SemanticsActions.OnClick) != null
            && node.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("图片") == true }) listOf(node)
        else node.children.flatMap { cells(it) }

    /**
     * This throws if no picker activity has been set yet.
     */
    private fun picker() = ComposeNodes.root(picker!!.window.decorView)

    /**
     * Invokes the node's click action directly; a null node throws.
     */
    private fun tap(node: SemanticsNode?) = node!!.config[SemanticsActions.OnClick].action!!.invoke()

    /** The composer opens the picker (its starter) with its limit, which picks the second and then the first picture of the grid. */
    private fun pickTwo(limit: Int = 9): Activity {
        // The picker is started from a fragment, so a bare Fragment is added to a host activity.
        // The host's shadow records the start.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val composer = Fragment()
        host.supportFragmentManager.beginTransaction().add(composer, "composer").commitNow()
        ActionManager.startPhotoPickerActivity(composer, limit, emptyList())
        val started = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
        this.picker = picker
        // The grid is ready once all three of the store's pictures show as cells.
        waitFrames { ComposeNodes.roots(picker.window.decorView).isNotEmpty() && cells(picker()).size == 3 }
        // The counter shows the composer's limit before the first pick.
        waitFrames { texts(picker()).containsAll(listOf("所有图片", "已选择 (0/$limit)")) }
        assertTrue(texts(picker()).containsAll(listOf("所有图片", "已选择 (0/$limit)")))
        // Cell 1 is b.jpg (`paths[1]`) because rows are newest first. The counter goes from 0 to
        // 1, and the next pick takes it to 2.
        tap(cells(picker())[1])
        waitFrames { "已选择 (1/$limit)" in texts(picker()) }
        tap(cells(picker())[0])
        waitFrames { "已选择 (2/$limit)" in texts(picker()) }
        assertTrue("已选择 (2/$limit)" in texts(picker()))
        return picker
    }

    @Test
    fun theComposersPickerListsTheDevicesPicturesAndHandsThePickedOnesBack() {
        val paths = devicePictures()
        val picker = pickTwo(5)
        tap(innermostClickable(picker(), "确定"))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The paths come back in pick order: `paths[1]` first, then `paths[0]`.
        assertEquals(listOf(paths[1], paths[0]), shadowOf(picker).resultIntent.getStringArrayListExtra("PICKED_PHOTO_PATHS"))
    }

    @Test
    fun thePickedPicturesArePreviewedAndThoseKeptThereAreHandedBack() {
        val paths = devicePictures()
        val picker = pickTwo()
        // The picker's start intent is kept so the preview's result can be routed back to it.
        val (started, preview) = previewThePicked(picker)
        val root = { ComposeNodes.root(preview.window.decorView) }

        // The first picture previewed (the second of the grid) is unpicked, then the preview is confirmed.
        tap(marked(root(), "已选中"))
        waitFrames { marked(root(), "已选中") == null }
        tap(innermostClickable(root(), "确定"))
        waitFrames { shadowOf(preview).resultIntent != null }
        // The preview returns ImageUrl parcelables under `IMAGE_URLS`, and only the kept
        // `paths[0]` remains.
        assertEquals(listOf(paths[0]), shadowOf(preview).resultIntent.getParcelableArrayListExtra<ImageUrl>("IMAGE_URLS")!!.map { it.sourceUrl })

        // Switching back makes the following waits re-measure the picker, not the preview.
        this.picker = picker
        // The picker finishes on the preview's result and hands back only the kept path under
        // `PICKED_PHOTO_PATHS`.
        shadowOf(picker).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isFinishing)
        assertEquals(listOf(paths[0]), shadowOf(picker).resultIntent.getStringArrayListExtra("PICKED_PHOTO_PATHS"))
    }

    @Test
    fun aPreviewLeftByBackWithItsBarsHiddenHandsBackThePicturesKept() {
        val paths = devicePictures()
        val (_, preview) = previewThePicked(pickTwo())
        val root = { ComposeNodes.root(preview.window.decorView) }

        // The first picture previewed is unpicked, the bars are hidden (a double tap on the picture), then system back.
        tap(marked(root(), "已选中"))
        waitFrames { marked(root(), "已选中") == null }
        // The view model is flipped directly. The bars count as hidden once "确定" is no longer in
        // the tree.
        ViewModelProvider(preview)[PhotoPreviewViewModel::class.java].flipCheckState()
        waitFrames { "确定" !in texts(root()) }
        preview.onBackPressedDispatcher.onBackPressed()
        waitFrames { shadowOf(preview).resultIntent != null }
        // Leaving by back still yields RESULT_OK with the pictures still picked.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(listOf(paths[0]), shadowOf(preview).resultIntent.getParcelableArrayListExtra<ImageUrl>("IMAGE_URLS")!!.map { it.sourceUrl })
    }

    /** Opens the preview of the picker's picked pictures and waits until it shows; the test then acts on the preview. */
    private fun previewThePicked(picker: Activity): Pair<Intent, PhotoPreviewActivity> {
        tap(innermostClickable(picker(), "预览"))
        val started = shadowOf(picker).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, started.intent).setup().get()
        // From here on, waits re-measure the preview's Compose roots.
        this.picker = preview
        // The preview is ready when its confirm text "确定" shows.
        waitFrames { ComposeNodes.roots(preview.window.decorView).isNotEmpty() && "确定" in texts(ComposeNodes.root(preview.window.decorView)) }
        return started.intent to preview
    }

    /** A composer's strip opens the picker with its picture picked; one more pick hands back the two, each once. */
    @Test
    fun thePicturesOfTheStripComeBackOnceWithTheNewOne() {
        val paths = devicePictures()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var strip: List<String>? = null
        // The strip's picture is passed with `UrlUtils.wrap` applied to its source, and the
        // callback unwraps every returned source URL.
        ActionManagerCompat.startPhotoPicker(host, PhotoPickerOptions(maxPickCount = 9),
            listOf(ImageUrl.create(UrlUtils.wrap(paths[2]), paths[2]))) { images -> strip = images.map { UrlUtils.unwrap(it.sourceUrl) } }
        val started = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
        this.picker = picker
        // The strip's picture starts out picked, so the counter opens at 1/9 rather than 0/9.
        waitFrames { ComposeNodes.roots(picker.window.decorView).isNotEmpty() && cells(picker()).size == 3 && "已选择 (1/9)" in texts(picker()) }
        // Cell 0 is a.jpg; c.jpg (`paths[2]`) is already picked from the strip.
        tap(cells(picker())[0])
        waitFrames { "已选择 (2/9)" in texts(picker()) }
        tap(innermostClickable(picker(), "确定"))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The order is not checked, so the list is sorted. A duplicated strip picture would show
        // up as a third element.
        assertEquals(listOf(paths[0], paths[2]), strip!!.sorted())
    }

    /** Two folders of one name in different places are two folders of the picker. */
    @Test
    fun foldersOfOneNameInDifferentPlacesStayApart() {
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
        // These paths need no files, because only the loader's grouping of paths is checked.
        Pictures.rows = listOf("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Backup/Camera/b.jpg", "/sdcard/DCIM/Camera/c.jpg")
        val folders = PhotoFolderLoader.loadDirectories(RuntimeEnvironment.getApplication())
        // "所有图片" holds all 3 paths. Folders are then told apart by full parent path: DCIM/Camera
        // holds a and c, and Backup/Camera holds b, even though both are named "Camera".
        assertEquals(listOf("所有图片" to 3, "Camera" to 2, "Camera" to 1), folders.map { it.name() to it.photos().size })
    }

    /** The clickable node that holds a picture described so. */
    private fun marked(node: SemanticsNode, description: String): SemanticsNode? =
        node.children.firstNotNullOfOrNull { marked(it, description) }
            ?: node.takeIf { n -> n.config.getOrNull(SemanticsActions.OnClick) != null
                && n.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true } }
}
