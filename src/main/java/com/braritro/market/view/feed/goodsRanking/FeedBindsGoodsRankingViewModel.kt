/*
 * Checks that a ranking link points at a numeric feed path and then asks the server to bind it to
 * the given feed, returning the reply or the error as a Result. A single busy flag turns away
 * calls made while a request is pending, and finally resets it even when the request fails.
 */
package com.braritro.market.view.feed.goodsRanking

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.util.RxSchedulers

class FeedBindsGoodsRankingViewModel : ViewModel() {

    private var binding = false

    suspend fun bindGoodsRanking(feedId: String, rankingUrl: String): Result<String> {
        if (binding) return Result.failure(RuntimeException("正在绑定中"))
        val uri = Uri.parse(rankingUrl)
        val rankingId = uri.lastPathSegment ?: ""
        val pathSegment = uri.path ?: ""
        if (!pathSegment.startsWith("/feed/") || !TextUtils.isDigitsOnly(rankingId)) {
            return Result.failure(RuntimeException("不是动态 url"))
        }

        binding = true
        return try {
            Result.success(ApiManager.getInstance()
                    .getGoodsRanking(feedId, "${rankingId}")
                    .compose(RxSchedulers.ioToMain()).await())
        } catch (e: Throwable) {
            Result.failure(e)
        } finally {
            binding = false
        }
    }

}
