package com.braritro.market.view.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.model.Topic

/**
 * The page of a topic shown as a product node: its name, its introduction and its followers.
 */
class RecommendTopicFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val topic = requireArguments().getParcelable<Topic>(ARG_TOPIC)
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                id = R.id.title_view
                textSize = 20f
                text = topic?.title
            })
            addView(TextView(context).apply { text = topic?.intro })
            addView(TextView(context).apply { text = getString(R.string.product_followers, topic?.followNum ?: 0) })
        }
    }

    companion object {
        private const val ARG_TOPIC = "TOPIC"

        @JvmStatic
        fun newInstance(topic: Topic): RecommendTopicFragment = RecommendTopicFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_TOPIC, topic) }
        }
    }
}
