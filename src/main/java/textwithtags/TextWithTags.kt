package textwithtags

import android.view.View
import android.widget.TextView
import com.braritro.market.databinding.TextWithTagsBinding
import com.braritro.market.extend.DimensionUtils

/**
 * A title with its tags (layout text_with_tags): the text, then one small label a tag (its view
 * tagged with the tag's text), each styled by styleTag; without tags the tags row is hidden.
 */
fun TextWithTagsBinding.setTextAndTags(text: String, tags: List<String>, styleTag: (TextView.() -> Unit)? = null) {
    textView.text = text
    tagsLayout.removeAllViews()
    tags.forEach { tag ->
        tagsLayout.addView(TextView(root.context).apply {
            this.text = tag
            this.tag = tag
            textSize = 10f
            setPadding(DimensionUtils.dp(4), 0, DimensionUtils.dp(4), 0)
            styleTag?.invoke(this)
        })
    }
    tagsContainer.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
}
