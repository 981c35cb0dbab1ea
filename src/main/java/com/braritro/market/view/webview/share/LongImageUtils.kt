/*
 * Renders a laid-out View into one full-size Bitmap by drawing it in horizontal slices. Each slice
 * is at most twice the view width tall. It is drawn into a temporary bitmap, copied onto the
 * result at its offset, then recycled. The function suspends briefly between steps. It returns
 * null for a zero-sized view or when any exception is thrown during slicing.
 */
package com.braritro.market.view.webview.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import kotlinx.coroutines.delay
import kotlin.math.min

object LongImageUtils {
    
    suspend fun captureLongViewAsBitmap(view: View, config: Bitmap.Config): Bitmap? {
        val totalWidth = view.width
        val totalHeight = view.height
        
        // A zero dimension would make createBitmap throw and the slice height zero.
        if (totalWidth == 0 || totalHeight == 0) {
            return null
        }
        
        // 分片参数
        val sliceHeight = totalWidth * 2 // 高度为宽度的 2 倍
        // Example: width 500, height 2300 gives sliceHeight 1000 and (2300+999)/1000 = 3 slices.
        val sliceCount = (totalHeight + sliceHeight - 1) / sliceHeight // 向上取整

        
        // 创建最终的大图
        val resultBitmap = Bitmap.createBitmap(totalWidth, totalHeight, config)
        val resultCanvas = Canvas(resultBitmap)
        
        var currentY = 0
        
        return try {
            for (i in 0 until sliceCount) {
                val startY = i * sliceHeight
                // Clamps the last slice; in the example it is 2300 - 2000 = 300 pixels tall.
                val currentSliceHeight = min(sliceHeight, totalHeight - startY)
                
                // 创建切片 Bitmap
                val sliceBitmap = Bitmap.createBitmap(totalWidth, currentSliceHeight, config)
                val sliceCanvas = Canvas(sliceBitmap)
                
                // 移动画布以捕获正确的部分
                sliceCanvas.translate(0f, -startY.toFloat())
                view.draw(sliceCanvas)
                
                // 给系统一点呼吸时间
                delay(8)
                
                // 将切片绘制到结果图中
                resultCanvas.drawBitmap(sliceBitmap, 0f, currentY.toFloat(), null)
                // Keeps currentY equal to the next slice's startY, so slices stack without gaps.
                currentY += sliceBitmap.height
                
                // 及时回收切片
                sliceBitmap.recycle()
                
                // 给系统一点呼吸时间
                delay(8)
            }
            
            resultBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure discards the partial image rather than returning it.
            null
        }
    }
}
