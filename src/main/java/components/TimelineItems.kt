/*
 * Draws one row of a release timeline for either a Product or a Topic. Both objects' Content
 * functions pass their item's title and release time to the shared private TimelineRow, so the two
 * kinds look alike and differ only in the model they read. The caller chooses which row is first,
 * which one is tinted and what a tap does, and nothing is kept between calls.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.model.Product
import com.braritro.market.model.Topic

/** A row of a timeline: a dot (a larger one on the first row), the release time and the name. */
@Composable
private fun TimelineRow(title: String?, time: String?, isFirstItem: Boolean, withBackground: Boolean, onClick: () -> Unit) {
    // Because clickable and background come before padding, the tap area and the faint tint (black
    // at alpha 0x0F of 0xFF) cover the padded edge as well. When withBackground is false, then
    // adds an empty Modifier and leaves the chain as it was.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .then(if (withBackground) Modifier.background(Color(0x0F000000)) else Modifier)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot is a spacer filled green and clipped to a circle: 10 dp on the first row and 6
        // dp on every other row.
        Spacer(Modifier.size(if (isFirstItem) 10.dp else 6.dp).background(Color(0xFF4CAF50), CircleShape))
        Spacer(Modifier.width(12.dp))
        Column {
            // With orEmpty, a null time or title shows as empty text instead of the word "null".
            Text(time.orEmpty(), fontSize = 12.sp, color = Color.Gray)
            Text(title.orEmpty(), fontSize = 15.sp)
        }
    }
}

/** A product on a timeline of releases. */
object ProductTimelineItem {
    @Composable
    fun Content(item: Product, isFirstItem: Boolean, logoBackground: Boolean, onClick: () -> Unit) =
        TimelineRow(item.title, item.releaseTime, isFirstItem, logoBackground, onClick)
}

/** A topic on a timeline of releases. */
object TopicTimelineItem {
    @Composable
    fun Content(item: Topic, isFirstItem: Boolean, logoBackground: Boolean, onClick: () -> Unit) =
        TimelineRow(item.title, item.releaseTime, isFirstItem, logoBackground, onClick)
}
