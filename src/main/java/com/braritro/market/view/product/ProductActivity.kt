/*
 * Shows one product's details. The product id comes from the intent, either as a plain id extra or
 * as the id of a parcelled Product. The product itself is restored from saved state, or else
 * fetched through DataManager. A successful fetch stores the product, then asks the base class to
 * build a ProductFragment and clears the loading state. Load errors show an error state and a
 * toast, and tapping the empty view retries the load.
 */
package com.braritro.market.view.product

import androidx.fragment.app.Fragment
import android.graphics.Rect
import android.os.Bundle
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Product
import com.braritro.market.network.ClientException
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.AlphaToolbarActivity
import com.braritro.market.view.base.refresh.WindowsInsetFragment
import com.braritro.market.widget.DrawSystemBarFrameLayout
import com.braritro.market.widget.Toast
import rx.Subscription

class ProductActivity : AlphaToolbarActivity() {

    private lateinit var productId : String
    private var product : Product? = null
    private var subscription : Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id extra wins; otherwise the id of a Product extra is used. If neither is present
        // the activity throws, so productId is always set before anything reads it.
        val productId = intent.getStringExtra(ProductActivity.EXTRA_PRODUCT_ID)
                ?: (intent.getParcelableExtra<Product>(EXTRA_PRODUCT)?.id) ?: throw RuntimeException("please provide feed or feed id")
        this.productId = productId

        // The product is restored before super.onCreate, so onCreateFragment can see it if the
        // base class asks for a fragment during that call.
        if (savedInstanceState != null) {
            product = savedInstanceState.getParcelable(EXTRA_PRODUCT)
        }


        super.onCreate(savedInstanceState)

        // The network fetch runs only when nothing was restored, so recreating the activity does
        // not reload.
        if (product == null) {
            loadProduct()
        }

        // Insets reach the current fragment only if it implements WindowsInsetFragment; any other
        // fragment ignores them.
        binding.mainContent.addOnInsetChangeListener(object : DrawSystemBarFrameLayout.OnInsetChangeListener{
            override fun onInsetChange(insets: Rect) {
                (fragment as? WindowsInsetFragment)?.applyWindowsInset(insets)
            }
        })
        setToolbarAlpha(0f)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The product is saved only once it has loaded; with nothing saved, the next onCreate
        // fetches again.
        product?.let {
            outState.putParcelable(EXTRA_PRODUCT, it)
        }
    }

    private fun loadProduct() {
        // Returns early while a load is running, so repeated retry taps do not start parallel
        // requests.
        if (isLoading) {
            return
        }
        setLoadingStart()
        subscription = DataManager.getInstance().getProductDetail(productId)
                .compose(RxUtils.apiCommonToMain())
                .subscribe(object : EmptySubscriber<Product>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A ClientException shows its own message, or the fixed fallback if that
                        // message is null; any other error shows the fallback. Both cases also
                        // toast the error.
                        if (e is ClientException) {
                            setLoadingError(e.message ?: "获取信息失败，请重试")
                        } else {
                            setLoadingError("获取信息失败，请重试")
                        }
                        Toast.error(activity, e)
                    }

                    override fun onNext(t: Product) {
                        super.onNext(t)
                        // The product is stored before requestCreateFragment so that
                        // onCreateFragment finds it non-null.
                        product = t
                        requestCreateFragment()
                        setLoadingFinished()
                    }
                })
    }

    /**
     * Retries the load after an error.
     */
    override fun onEmptyViewClick() {
        loadProduct()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops onNext or onError from running after the activity is destroyed.
        subscription?.unsubscribe()
        subscription = null
    }

    override fun onCreateFragment(): Fragment? {
        // Returns null until a product has been loaded or restored.
        product?.let {
            return ProductFragment.newInstance(it)
        }
        return null
    }

    override fun setupFastReturnView(fragment: Fragment) {
        // do nothing
    }

    companion object {
        const val EXTRA_PRODUCT = "extra_product"
        const val EXTRA_PRODUCT_ID = "extra_product_id"
        const val EXTRA_FLAGS = "extra_flags"
    }
}
