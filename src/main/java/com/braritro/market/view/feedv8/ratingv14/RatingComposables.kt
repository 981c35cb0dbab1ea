package com.braritro.market.view.feedv8.ratingv14

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Five stars of a rating; a tap on one sets the rating to it. */
@Composable
private fun Stars(rating: Int, label: String, onRating: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (star in 1..5) {
            Text(
                if (star <= rating) "★" else "☆",
                Modifier.semantics { contentDescription = "$label $star" }.clickable { onRating(star) },
                color = MaterialTheme.colors.secondary,
                fontSize = 24.sp,
            )
        }
    }
}

/** The main rating of the rating editor, with the labels that a tap adds to the text. */
@Composable
fun RatingHeader(viewModel: RatingV4ViewModel) {
    val rating by viewModel.getMainRatingFlow().collectAsState()
    val labels by viewModel.labels.collectAsState()
    androidx.compose.foundation.layout.Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Stars(rating, "总评") { viewModel.setMainRating(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
            labels.forEach { label -> Text("#$label", Modifier.clickable { viewModel.addLabel(label) }, fontSize = 13.sp) }
        }
    }
}

/** The rated aspects of the rating editor, each with its stars and its word for them. */
@Composable
fun RatingItemList(viewModel: RatingV4ViewModel) {
    viewModel.getKeys().forEach { key ->
        val item by viewModel.getItemState(key).collectAsState()
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(item.ratingName, Modifier.width(72.dp))
            Stars(item.rating, item.ratingName) { viewModel.updateItemRating(key, it) }
            Text(item.desc[item.rating].orEmpty(), Modifier.padding(start = 8.dp), fontSize = 12.sp)
        }
    }
}

/** The cell of a picture strip that adds pictures. */
@Composable
fun AddPhotoButton(onClick: () -> Unit) {
    Box(Modifier.fillMaxSize().clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text("+", fontSize = 28.sp)
    }
}

/** A rating feed's stars: the overall rating, then each rated aspect (half stars rounded down). */
@Composable
fun RatingContent(feed: com.braritro.market.model.Feed) {
    androidx.compose.foundation.layout.Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(starText(feed.star.toFloat()), fontSize = 18.sp)
        for (item in feed.ratingItemInfoList.orEmpty()) {
            Text("${item.name}  ${starText(item.star)}", fontSize = 13.sp)
        }
    }
}

private fun starText(stars: Float): String = stars.toInt().coerceIn(0, 5).let { "★".repeat(it) + "☆".repeat(5 - it) }

/** The rating editor's stars: the main rating with its labels, then the rated aspects. */
@Composable
fun RatingContent(viewModel: RatingV4ViewModel) {
    androidx.compose.foundation.layout.Column(Modifier.fillMaxWidth()) {
        RatingHeader(viewModel)
        RatingItemList(viewModel)
    }
}
