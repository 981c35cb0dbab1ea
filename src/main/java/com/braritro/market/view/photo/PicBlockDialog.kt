/*
 * Dialog that offers five block categories for one image URL; picking one sends a block request
 * with that category's numeric code and shows the result or error as a toast. The URL arrives
 * through the newInstance arguments and is read in onCreate. The options are built in
 * onActivityCreated, after onCreate has set the URL.
 */
package com.braritro.market.view.photo

import android.os.Bundle
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.MultiItemDialogFragment
import com.braritro.market.widget.ToastUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.view.base.DialogItemBuilder

class PicBlockDialog : MultiItemDialogFragment() {

    private lateinit var url: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showBlockOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null url argument becomes an empty string, so the lateinit field is always
        // set before use.
        url = requireArguments().getString("url") ?: ""
    }

    private fun blockImagesOfType(type: String) {
        // Labels outside this list map to 0; each label offered by showBlockOptions has its own
        // code.
        val reason = when (type) {
            "色情" -> 100
            "性感" -> 110
            "广告" -> 200
            "恶心" -> 800
            "涉政" -> 500
            else -> 0
        }

        // The dialog is gone (and detached) by the time the answer comes, so its context is kept now.
        val context = activity?.applicationContext
        ApiManager.getInstance().blockImages(url, reason)
            .compose(RxUtils.apiCommonToMain())
            .subscribe(
                { result -> ToastUtils.showToast(context, result) },
                { throwable -> ToastUtils.showError(context, throwable) }
            )
    }

    private fun showBlockOptions() {
        buildItems { list ->
            list.clear()
            for (type in arrayOf("涉政", "色情", "性感", "广告", "恶心")) {
                DialogItemBuilder.create(list, type) {
                    blockImagesOfType(type)
                }
            }
        }
    }

    companion object {
        fun newInstance(imageUrl: String?): PicBlockDialog {
            val args = Bundle()
            args.putString("url", imageUrl)
            val f = PicBlockDialog()
            f.arguments = args
            return f
        }
    }
}
