/*
 * Holds album data in one of two shapes, filled by the JSON adapter named in the annotation: an
 * object-shaped normalInfo or a list of level entries. The count methods look at normalInfo first,
 * then at the level list. Parcelling writes a 1 or 0 presence flag before each field, normal
 * first, and createFromParcel reads the flags and data in that same order, so the two methods must
 * change together.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter

import java.util.ArrayList

/**
 * 藏品品鉴列表信息包装类
 * API 返回的数据可能是 JSON 对象（普通类型）或数组（高级类型），使用包装类处理
 */
@JsonAdapter(ProductAlbumListInfoAdapter::class)
data class ProductAlbumListInfoWrapper(
    // 普通类型的藏品品鉴列表信息
    val normalInfo: ProductAlbumListInfo? = null,
    // 高级类型的等级信息列表
    val ladderInfoList: List<ProductAlbumLevelInfo>? = null
) : Parcelable {

    /**
     * 获取等级分类数量（仅高级类型）
     */
    fun getCategoryCount(): Int = ladderInfoList?.size ?: 0

    /**
     * 获取总数量（普通类型或高级类型）
     */
    fun getTotalCount(): Int {
        // For level entries with albumNum 3, 5 and 2, the total is 10; when normalInfo is set, its
        // albumNum is returned even if a list is also present.
        return when {
            // 普通类型直接返回 albumNum
            normalInfo != null -> normalInfo.albumNum
            // 高级类型累加各等级的 albumNum
            !ladderInfoList.isNullOrEmpty() -> ladderInfoList.sumOf { it.albumNum }
            else -> 0
        }
    }

    /**
     * 是否为高级类型
     */
    fun isLadderType(): Boolean = !ladderInfoList.isNullOrEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 写入普通类型信息
        if (normalInfo != null) {
            dest.writeInt(1)
            normalInfo.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        // 写入高级类型信息
        if (ladderInfoList != null) {
            dest.writeInt(1)
            // A present but empty list writes flag 1 and size 0, so it comes back as an empty list
            // rather than null.
            dest.writeInt(ladderInfoList.size)
            ladderInfoList.forEach { it.writeToParcel(dest, flags) }
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductAlbumListInfoWrapper> {
        override fun createFromParcel(parcel: Parcel): ProductAlbumListInfoWrapper {
            // Any nonzero flag counts as present, matching the 1 written by writeToParcel; the
            // normal flag must be read before the ladder flag.
            val hasNormal = parcel.readInt() != 0
            val normalInfo = if (hasNormal) {
                ProductAlbumListInfo.createFromParcel(parcel)
            } else null
            // 读取高级类型信息
            val hasLadder = parcel.readInt() != 0
            val ladderInfoList = if (hasLadder) {
                val size = parcel.readInt()
                val list = ArrayList<ProductAlbumLevelInfo>(size)
                repeat(size) {
                    list.add(ProductAlbumLevelInfo.createFromParcel(parcel))
                }
                list
            } else null
            return ProductAlbumListInfoWrapper(
                normalInfo = normalInfo,
                ladderInfoList = ladderInfoList
            )
        }
        override fun newArray(size: Int): Array<ProductAlbumListInfoWrapper?> = arrayOfNulls(size)
    }
}
