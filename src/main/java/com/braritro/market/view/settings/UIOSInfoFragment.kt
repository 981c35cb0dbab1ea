/*
 * Shows the device's ROM version on a Compose screen hosted by a fragment, and lets the user
 * export the system properties to a text file. onCreateView wraps UIOSInfoView in ThemedContent
 * inside a ComposeView, and the export button passes the composition's coroutine scope and context
 * to launchBuildPropExport. That function writes the RomUtils2.getprop() output to build.prop.txt
 * in the external cache directory on the IO dispatcher, then opens the file through
 * UserActionHelper. Meanwhile a sibling coroutine shows a toast and copies an adb command if the
 * file has not been opened within two seconds.
 */
package com.braritro.market.view.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.RomUtils2
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemedContent
import com.braritro.market.widget.ToastUtils2
import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils

class UIOSInfoFragment : BaseFragment() {

    @Composable
    fun UIOSInfoView() {
        // remember keeps the first RomUtils2 result for as long as this composable stays in the
        // composition, so recompositions do not query the ROM again. The state is never written,
        // so the version text never changes.
        val osInfo by remember { mutableStateOf(RomUtils2.getRomVersionInfo()) }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The three weight(1f) spacers split the leftover height equally: one above the
            // version block, one between it and the hint, and one below the button.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "当前系统版本",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                fontSize = 16.sp,
                color = LocalThemeColors.current.primaryTextColor,
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = osInfo.getVersionName(),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                fontSize = 20.sp,
                color = LocalThemeColors.current.primaryTextColor,
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "系统版本信息不对？请联系官方人员，" +
                    "并提交正确的系统版本信息与系统 build.prop 文件",
                modifier = Modifier.padding(24.dp),
                fontSize = 14.sp,
                color = LocalThemeColors.current.primaryTextColor,
            )
            val context = LocalContext.current
            // This scope is tied to the composition, so leaving the screen cancels a running
            // export, including the pending two-second fallback.
            val coroutineScope = rememberCoroutineScope()
            Button(
                onClick = {
                    launchBuildPropExport(
                        coroutineScope = coroutineScope,
                        context = context,
                    )
                },
                modifier = Modifier.padding(horizontal = 12.dp)
                    .align(Alignment.CenterHorizontally),
            ) {
                Text(text = "导出 build.prop")
            }
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    /**
     * 准备 build.prop 文件并且打开提交
     */
    private fun launchBuildPropExport(coroutineScope: CoroutineScope, context: Context) {
        // Flag shared by both coroutines. It is set only after the file is ready, so if the write
        // throws IOException it stays false and the fallback toast still fires.
        var showLogFileDialog = false
        coroutineScope.launch {
            // The child runs concurrently with the file work below, and the outer launch does not
            // finish until the child's delay ends.
            launch {
                delay(2000)
                // 超过 2 秒还没有打开 build.prop 文件，发送 toast 告诉用户可以使用 adb 导出
                if (!showLogFileDialog) {
                    ToastUtils2.showToast(
                        context,
                        "获取可能失败了，可以使用 adb 命令尝试获取。相关命令已复制。",
                    )
                    ClipboardUtils.copyToClipboard(
                        context,
                        "adb shell getprop > build.prop.txt",
                    )
                }
            }
            val dir = context.externalCacheDir
            val file = File(dir, "build.prop.txt")
            // A file that exists and is non-empty is reused as-is, so later exports reopen the
            // first capture rather than re-reading the properties. A missing or zero-length file
            // is written again.
            if (!file.exists() || file.length() == 0L) {
                try {
                    withContext(Dispatchers.IO) {
                        FileWriter(file).use { writer ->
                            IOUtils.write(
                                RomUtils2.getprop(),
                                writer,
                            )
                        }
                    }
                } catch (e: IOException) {
                    // Removes a partly written file, which the length check above would otherwise
                    // reuse on the next tap.
                    file.delete()
                    return@launch
                }
            }
            showLogFileDialog = true
            // Reached only when the file is already present or was written without error.
            UserActionHelper.openFile(context, file)
        }
    }

    /**
     * The ComposeView is built from the inflater's context and sets its themed content on every
     * view creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(inflater.context).apply {
            setContent {
                ThemedContent {
                    UIOSInfoView()
                }
            }
        }
    }

}
