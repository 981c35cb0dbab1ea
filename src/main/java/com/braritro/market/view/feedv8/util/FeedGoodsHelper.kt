/*
 * Provides helpers that turn a product link into a FeedGoods object and show the dialogs around
 * that lookup. fetchFeedGoods asks the API first; when the API answers with status -302, it
 * renders the returned URL in an off-screen WebView through fetchPageHtml and sends the page HTML
 * back to the API. showGoodsInputDialog and showShareGoodDialog both run that lookup zipped with a
 * 1300 ms timer, then save the result through ColorUtils.saveGoods. showSubmitGoodsDialog holds
 * the shared input UI: the caller's onClick starts the work and returns a cancel function that the
 * dialog's action button runs later.
 */
package com.braritro.market.view.feedv8.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.OnRebindCallback
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ShareGoodDialogBinding
import com.braritro.market.databinding.SubmitFeedNewGoodsBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.TextStyleHelper
import com.braritro.market.extend.applyText
import com.braritro.market.extend.asFragmentActivity
import com.braritro.market.extend.spanText
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.FeatureToggle
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.DialogHelper
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.view.SourceWebView
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import com.braritro.market.app.EmptySubscriber

object FeedGoodsHelper {

    /**
     * 是否是京东的 Url
     *
     * @param url url
     * @return 判断结果
     */
    fun isJdUrl(url: String): Boolean {
        return Uri.parse(url).host.orEmpty().endsWith("jd.com")
    }

    /**
     * 加载页面 HTML
     *
     * @param url 要加载的 url
     * @return Rx Observable
     */
    fun fetchPageHtml(url: String): Observable<Pair<String, String>> {
        // Emits at most one (loaded URL, HTML) pair and then completes. LATEST backpressure keeps
        // only the newest pair if the downstream is slow.
        return Observable.create<Pair<String, String>>({
            // The WebView is built on the application context, so it does not hold on to any
            // Activity.
            val application = ThemeManager.getApplication()
            val webView = SourceWebView(application, null)

            webView.loadUrl(url)
            webView.setCallback(object : SourceWebView.Callback {
                override fun onPageLoaded(url: String, html: String) {
                    // The callback is cleared right after emitting, so a later page-load event
                    // cannot emit a second pair after onCompleted.
                    it.onNext(url to html)
                    webView.setCallback(null)
                    it.onCompleted()
                }
            })

            // On unsubscribe the callback is detached before destroy(), so nothing reaches an
            // emitter that is already gone.
            it.setCancellation {
                webView.setCallback(null)
                webView.destroy()
            }
        }, Emitter.BackpressureMode.LATEST).unsubscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 通过 URL 获取好物信息
     *
     * @param url URL
     * @return Rx Observable
     */
    internal fun fetchFeedGoods(url: String): Observable<FeedGoods> {
        // Only the first request is placed on the io scheduler; each branch of the flatMap below
        // picks its own thread.
        return ApiManager
                .getInstance()
                .fetchGoodsInfo(url)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // Any status other than -302 is final: checkResult() either returns an error,
                    // which becomes the stream's error, or the data is emitted as is.
                    if (it.status != -302) {
                        val error = it.checkResult()
                        if (error != null) {
                            Observable.error<FeedGoods>(error)
                        } else {
                            Observable.just<FeedGoods>(it.data)
                        }
                    } else {
                        // The page has to be rendered in a WebView on the main thread first
                        fetchPageHtml(it.message.orEmpty())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .flatMap { pair ->
                                ApiManager
                                        .getInstance()
                                        .fetchGoodsByParams(url, pair.first, pair.second)
                                        .compose(RxSchedulers.applyApiResult())
                                        .subscribeOn(Schedulers.io())
                            }
                            .timeout(40, TimeUnit.SECONDS, Observable.error(RuntimeException("获取数据超时...")))
                    }
                }
    }

    /**
     * onClick gets the entered text and the dialog, and must return a function that cancels the
     * work it started; the action button runs that function.
     */
    private fun showSubmitGoodsDialog(
        activity: Activity,
        title: String,
        content: String,
        hint: String,
        subTitle: String? = null,
        autoLoad: Boolean = false,
        onClick: (String, Dialog) -> (() -> Unit)
    ) {
        val view = DataBindingUtil.inflate<SubmitFeedNewGoodsBinding>(
                LayoutInflater.from(activity),
                R.layout.submit_feed_new_goods,
                null,
                false
        )

        val dialog = AlertDialog.Builder(activity)
                .setView(view.root)
                .create()
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // dismiss() calls in this code or in the callers.
        val supportFragmentManager = activity.asFragmentActivity().supportFragmentManager
        DialogHelper.attach(dialog, supportFragmentManager, null)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)


        view.labelView.text = title
        view.editText.hint = hint
        view.loadingView.visibility = View.GONE
        view.subtitleView.visibility = if (subTitle.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        view.subtitleView.text = subTitle
        // Starts as null, so the first afterTextChanged call always differs from it and applies
        // the styling. Later calls redraw only when validity flips.
        var lastValid: Boolean? = null
        view.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // Empty text counts as invalid without calling isValidGoodsUrl, so an empty field
                // shows the error view and the non-accent stroke.
                val isValid = text.isNotEmpty() && ColorUtils.isValidGoodsUrl(text)

                if (isValid == lastValid) return
                lastValid = isValid

                view.errorView.visibility = if (isValid) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                view.editText.background = GradientDrawable().apply {
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    cornerRadius = DimensionUtils.toDp(8).toFloat()
                    val strokeColor = if (isValid) {
                        ResourceUtils.getColor(activity, R.color.colorAccent)
                    } else if (ThemeManager.getTheme().isNightMode) {
                        0x33ffffff
                    } else {
                        0x1f000000
                    }
                    setStroke(DimensionUtils.toPx(1), strokeColor)
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // setText runs after the watcher is added, so the watcher styles the pre-filled content.
        view.editText.setText(content)
        // A one-slot array lets the click lambdas share the cancel function. Until the accent
        // button is pressed the slot is null, and the action button does nothing.
        val fn = arrayOfNulls<() -> Unit>(1)
        ViewUtils.setOnClick(view.cancelButton) {
            dialog.dismiss()
            StatisticHelper.instance.events.trackClick("取消添加好物")
        }
        ViewUtils.setOnClick(view.accentTextView) {
            fn[0] = onClick(view.editText.text.toString(), dialog)
            // Replaces the input views with the loading view, so the text can no longer be edited
            // while the request runs.
            view.container.run {
                removeAllViews()
                addView(view.loadingView)
                view.loadingView.visibility = View.VISIBLE
            }
            StatisticHelper.instance.events.trackClick("确定添加好物")
        }
        ViewUtils.setOnClick(view.actionButton) {
            fn[0]?.invoke()
        }

        // autoLoad submits the pre-filled content at once, but only when the title is non-empty.
        if (autoLoad && title.isNotEmpty()) {
            view.accentTextView.performClick()
        }
    }

    /**
     * 提交好物
     *
     * @param context  宿主 Context 对象
     * @param onFail   失败回调
     * @param callback 成功回调
     */
    fun showGoodsInputDialog(
        context: Context,
        title: String = "填写好物链接",
        onStartClicked: (() -> Unit)? = null,
        onFail: ((Throwable) -> Unit)? = null,
        callback: (FeedGoods) -> Unit = {}
    ) {
        // Returns silently, with no dialog and no callback, when neither the context nor the theme
        // manager gives an Activity.
        val activity = ContextUtils.getActivity(context) ?: ThemeManager.getCurrentActivity() ?: return
        val rawUrl = FeatureToggle.clipboardUrl(activity)
        // Only a JD link on the clipboard pre-fills the field; any other clipboard value leaves it
        // empty.
        val initUrl = if (isJdUrl(rawUrl)) rawUrl else ""

        showSubmitGoodsDialog(
            activity,
            title,
            initUrl,
            "",
            "目前支持京东淘宝拼多多商品链接解析",
            false
        ) { url: String, dialog: Dialog ->

            onStartClicked?.invoke()

            // zip waits for both sources, so the goods appear no sooner than 1300 ms. A fetch done
            // in 200 ms emits at 1300 ms, one taking 2 s emits at 2 s, and an error passes through
            // at once.
            val subscription = Observable.zip(
                fetchFeedGoods(url),
                Observable.timer(1300, TimeUnit.MILLISECONDS),
                { goods: FeedGoods, _: Long -> goods })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { dialog.dismiss() }
                .subscribe(object : EmptySubscriber<FeedGoods>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtils2.showError(activity, e)
                        onFail?.invoke(e)
                    }

                    override fun onNext(t: FeedGoods) {
                        super.onNext(t)
                        // The cache key is the URL that was submitted.
                        ColorUtils.saveGoods(url, t)
                        callback(t)
                    }
                })

            // This object is the lambda's return value and becomes fn[0] in showSubmitGoodsDialog;
            // it unsubscribes only if the request is still active.
            object : Function0<Unit> {
                override fun invoke() {
                    if (!subscription.isUnsubscribed) {
                        subscription.unsubscribe()
                    }
                }
            }
        }
    }

    fun showShareGoodDialog(activity: Activity) {
        val rawUrl = FeatureToggle.clipboardUrl(activity)

        // Does nothing unless the clipboard holds a JD link, and that link is fetched directly
        // without user input.
        if (!isJdUrl(rawUrl)) return
        val view = DataBindingUtil.inflate<ShareGoodDialogBinding>(
                LayoutInflater.from(activity),
                R.layout.share_good_dialog,
                null,
                false, ContextBindingComponent(activity)
        )

        val dialog = AlertDialog.Builder(activity)
                .setView(view.root)
                .create()
        val supportFragmentManager = activity.asFragmentActivity().supportFragmentManager
        DialogHelper.attach(dialog, supportFragmentManager, null)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // Runs after each binding pass. Once goods is set, it rewrites the title to "[mall] title"
        // by inserting the title, a space, and then the styled mall badge, each at position 0.
        val callback = object : OnRebindCallback<ShareGoodDialogBinding>() {
            override fun onBound(binding: ShareGoodDialogBinding) {
                super.onBound(binding)
                val goods = binding.goods

                if (goods != null) {
                    binding.goodsTitleView.applyText {
                        clear()
                        insert(0, goods.title)
                        insert(0, " ")
                        insert(
                                0,
                                spanText(
                                        TextStyleHelper.styleText(
                                                goods.mallName.orEmpty(),
                                                DimensionUtils.toPx(16),
                                                0xfff44336.toInt(),
                                                0x1af44336,
                                                DimensionUtils.toDp(4)
                                        ),
                                        "[${goods.mallName}]"
                                )
                        )
                    }
                }
            }
        }

        view.addOnRebindCallback(callback)
        // The fetch starts as soon as the dialog is built, with the same 1300 ms minimum wait used
        // in showGoodsInputDialog.
        val subscription = Observable.zip(
            fetchFeedGoods(rawUrl),
            Observable.timer(1300, TimeUnit.MILLISECONDS),
            { goods: FeedGoods, _: Long -> goods })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : EmptySubscriber<FeedGoods>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils2.showError(activity, e)
                    // A failed lookup shows a toast and closes the dialog, because there is
                    // nothing to share.
                    dialog.dismiss()
                }

                override fun onNext(t: FeedGoods) {
                    super.onNext(t)
                    ColorUtils.saveGoods(rawUrl, t)
                    // Setting goods on the binding triggers a rebind, which fires the onBound
                    // title formatting above.
                    view.goods = t
                }
            })

        ViewUtils.setOnClick(view.cancelButton) {
            // Cancelling stops a pending fetch, so onNext cannot write to the binding after the
            // dialog closes.
            subscription.unsubscribe()
            StatisticHelper.instance.events.trackEvent("取消好物分享")
            dialog.dismiss()
        }

        ViewUtils.setOnClick(view.priceText) {
            val goods = view.goods

            // Clicks on the price do nothing until the goods have loaded.
            if (goods != null) {
                val part = FeedConfigFactory.createPart(goods)
                UserActionHelper.shareGoods(
                        activity, FeedConfigFactory.createShareText(goods), part
                )
                StatisticHelper.instance.events.trackEvent("进去好物分享")
                dialog.dismiss()
            }
        }
    }
}
