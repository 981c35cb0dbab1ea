/*
 * Serves the coupons passed to newInstance from the fragment's arguments instead of making a
 * network request. Page 1 returns the whole list and every later page returns an empty one, so
 * later pages add nothing.
 */
package com.braritro.market.view.node.prodcut

import android.os.Bundle
import com.braritro.market.model.Entity
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable

/** The coupons of a product, one page that comes with the product; the coupon sheet lists them. */
class ProductCouponListFragment : EntityListFragment() {

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // A missing coupon list in the arguments reads as empty instead of failing.
        val coupons = requireArguments().getParcelableArrayList<Entity>(KEY_COUPONS).orEmpty()
        return Observable.just(if (page == 1) coupons else emptyList())
    }

    companion object {
        private const val KEY_COUPONS = "COUPONS"

        @JvmStatic
        fun newInstance(couponList: List<Entity>): ProductCouponListFragment = ProductCouponListFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(KEY_COUPONS, ArrayList(couponList)) }
        }
    }
}
