package com.braritro.market.view.product

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.util.UriActionUtils

/** A product's in-app URL ("/product/<id>", or the app's scheme "market-app://product/<id>") opens the product's page. */
object ProductAction : UriActionUtils.UriAction() {
    // a product's id is a number, unlike the other pages under /product/ (brand...)
    private fun productId(uri: Uri): String? = UriActionUtils.pageArgument(uri, "product")?.takeIf { id -> id.all { it.isDigit() } }

    override fun matches(uri: Uri): Boolean = productId(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val intent = Intent(context, ProductActivity::class.java).putExtra(ProductActivity.EXTRA_PRODUCT_ID, productId(uri))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
