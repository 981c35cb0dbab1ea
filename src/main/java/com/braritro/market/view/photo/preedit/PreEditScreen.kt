package com.braritro.market.view.photo.preedit

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braritro.market.model.ImageUrl
import kotlinx.coroutines.CoroutineScope

/** The pre-edit screen of PhotoPreEditActivity. */
@Composable
fun PreEditScreen(viewModel: PreEditViewModel) = PreEditContent(viewModel)

/** A picture of the bottom strip (index: its place, the selected one has the thick border). */
@Composable
fun ImageThumbnail(model: PreEditViewModel, index: Int, imageItemInfo: PreEditViewModel.ImagePathInfo) =
    BottomImagesItem(model, index, imageItemInfo)

/** Plays a page's live video once it is the settled page (after a short pause), else stops it. */
fun PagePreviewEffect(
    index: Int,
    playedWhenPageVisible: MutableState<Boolean>,
    stableCurrentIndex: MutableState<Int>,
): suspend CoroutineScope.() -> Unit = { playbackAfterPage(index, playedWhenPageVisible, stableCurrentIndex) }

/** Reads the marks (live photo, HDR) of the picture shown and of its neighbours. */
fun SelectedPhotoSync(
    currentIndex: State<Int>,
    imageUrls: State<List<ImageUrl>>,
    activity: Context,
    model: PreEditViewModel,
): suspend CoroutineScope.() -> Unit = { loadNearbyImages(currentIndex, imageUrls, activity, model) }
