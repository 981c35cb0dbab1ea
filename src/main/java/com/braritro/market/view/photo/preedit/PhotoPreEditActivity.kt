package com.braritro.market.view.photo.preedit

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import com.braritro.market.ThemeManager
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.ThemeLocals

class PhotoPreEditActivity : FakeStatusBarActivity() {

    /**
     * Scoped to this activity's ViewModelStore, so it outlives configuration changes while
     * onCreate runs again.
     */
    private val preEditViewModel: PreEditViewModel by ViewModelLazy(
        viewModelClass = PreEditViewModel::class,
        storeProducer = { this.viewModelStore },
        factoryProducer = { this.defaultViewModelProviderFactory },
        extrasProducer = { this.defaultViewModelCreationExtras }
    )

    override fun initStatusBar() {
        StatusBarUtils.applyStatusBar(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate and before any content is attached.
        setTransparentStatusBar(true)
        initWindow()
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation, so the intent is re-applied to the
        // retained view model.
        preEditViewModel.restoreFromIntent(intent)
        setContent {
            ThemeLocals.Provide {
                PreEditScreen(
                    viewModel = preEditViewModel
                )
            }
        }
        // HDR is requested only when the theme flag is on and the device runs API 34 or later.
        if (ThemeManager.getInstance().isEnabled("hdr_mode_check") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.window.colorMode = ActivityInfo.COLOR_MODE_HDR
        }
        // Content draws behind the system bars, so the screen must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onPostInit() {

    }

    companion object

}
