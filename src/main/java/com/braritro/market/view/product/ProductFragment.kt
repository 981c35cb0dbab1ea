/*
 * Builds a product page in code: a padded vertical column of three text views (name, average score
 * with rating count, followers) filled from the Product that newInstance puts in the arguments. A
 * missing product or field falls back to an empty title, "-" or 0.
 */
package com.braritro.market.view.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.model.Product

/**
 * The page of a product (node): its name, the average of its users' ratings and their count, and
 * its followers.
 */
class ProductFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Null when the arguments hold no product under ARG_PRODUCT; requireArguments throws when
        // there are no arguments at all.
        val product = requireArguments().getParcelable<Product>(ARG_PRODUCT)
        // 16dp in pixels: at density 2.75 this is 44, and toInt drops any fraction.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                id = R.id.title_view
                textSize = 20f
                text = product?.title
            })
            addView(TextView(context).apply {
                id = R.id.score_view
                // The average shows "-" when it or the product is null; the count shows 0.
                text = getString(R.string.product_score, product?.starAverageScore ?: "-", product?.starTotalCount ?: 0)
            })
            addView(TextView(context).apply {
                text = getString(R.string.product_followers, product?.followNum ?: 0)
            })
        }
    }

    companion object {
        private const val ARG_PRODUCT = "PRODUCT"

        @JvmStatic
        fun newInstance(product: Product): ProductFragment = ProductFragment().apply {
            // The product travels as a Parcelable, so onCreateView reads a copy from the Bundle.
            arguments = Bundle().apply { putParcelable(ARG_PRODUCT, product) }
        }
    }
}
