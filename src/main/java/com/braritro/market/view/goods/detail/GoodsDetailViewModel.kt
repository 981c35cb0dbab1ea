/*
 * Holds a goods detail screen's state as LiveData: the fetched goods, a loading status, a color
 * and a column count. loadGoods fetches the goods off the main thread and delivers the result on
 * it. On success it stores the goods and clears the loading status a second later; on error it
 * clears loading and keeps the error message. setColor also clears loading once goods exist, so
 * loading can end before that delay.
 */
package com.braritro.market.view.goods.detail

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedGoods
import com.braritro.market.ThemeManager
import com.braritro.market.util.RxSchedulers
import com.braritro.market.app.EmptySubscriber

@StabilityInferred(parameters = 0)
class GoodsDetailViewModel : ViewModel() {

    private val goods = MutableLiveData<FeedGoods>(null)
    private val status = MutableLiveData(LoadingStatus(false))
    private val color = MutableLiveData<Int>(null)
    private val columnCount = MutableLiveData(5)

    fun getColor(): MutableLiveData<Int> {
        return color
    }

    fun getColumnCount(): MutableLiveData<Int> {
        return columnCount
    }

    fun getGoods(): MutableLiveData<FeedGoods> {
        return goods
    }

    fun getStatus(): MutableLiveData<LoadingStatus> {
        return status
    }

    private fun setStatus(status: LoadingStatus) {
        // LoadingStatus is a data class, so equality compares both fields and an equal status
        // leaves observers unnotified.
        if (status != this.status.value) {
            this.status.value = status
        }
    }

    fun isLoading(): Boolean {
        // The status starts as a non-null value, and setStatus never stores null.
        return status.value!!.isLoading
    }

    fun loadGoods(id: String): LiveData<FeedGoods> {
        // Skips the request when goods are already present or a fetch is in flight; either way the
        // same LiveData is returned.
        if (goods.value == null && !isLoading()) {
            setStatus(LoadingStatus(true))
            ApiManager.getInstance().getGoodsDetail(id)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object: EmptySubscriber<FeedGoods>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A null exception message is stored as an empty string.
                        setStatus(LoadingStatus(false, e.message?:""))
                    }

                    override fun onNext(t: FeedGoods) {
                        super.onNext(t)
                        // Leave the loading state a second after the goods arrive
                        ThemeManager.getMainThreadHandler().postDelayed({
                            setStatus(LoadingStatus(false))
                        }, 1000)
                        goods.value = t
                    }
                })
        }
        return goods
    }

    fun setColor(color: Int) {
        this.color.value = color
        if (this.goods.value != null) {
            setStatus(LoadingStatus(false))
        }
    }

    @StabilityInferred(parameters = 1)
    data class LoadingStatus(
        val isLoading: Boolean,
        val errorMessage: String = ""
    )
}
