/*
 * Full-screen splash ad activity that reads the ad type data, a display-only flag and a trace id
 * from its launching intent and starts SplashAdLoader. When the SDK initializes, SplashAdFragment
 * is put in the container. The loader's loading, success and failure callbacks update the view
 * model's splashState. Every exit goes through finishWithResult, triggered by a "SplashAd"
 * fragment result, a SplashFinishEvent from EventBus, a failed SDK init, an exception while adding
 * the fragment, or a null loader result. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.braritro.market.view.splash

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.databinding.SplashAdBinding
import com.braritro.market.log.LogManager
import com.braritro.market.log.Logger
import com.braritro.market.manager.AdTypeData
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.main.SplashAdViewModel
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SplashAdActivity : BaseActivity(){

    companion object

    private lateinit var binding: SplashAdBinding
    private val viewModel by viewModels<SplashAdViewModel>()
    /**
     * Resolved on first use in onCreate; a missing or wrongly typed extra makes requireNotNull
     * throw IllegalArgumentException there.
     */
    private val adTypeData: AdTypeData by lazy {
        parseAdTypeData(this)
    }
    private val displayOnly: Boolean by lazy {
        readDisplayOnly(this)
    }
    private val logger: Logger.TraceLogger by lazy {
        createLogger(this)
    }

    private fun parseAdTypeData(activity: SplashAdActivity): AdTypeData {
        val intent = activity.intent
        // API 33 and up use the typed lookup; older versions use the deprecated untyped call, and
        // the safe cast turns a wrong type into null.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("AD_TYPE_DATA", AdTypeData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("AD_TYPE_DATA") as? AdTypeData
        }
        requireNotNull(data) { "AdTypeData must not be null" }
        return data
    }

    private fun readDisplayOnly(activity: SplashAdActivity): Boolean {
        return activity.intent.getBooleanExtra("DISPLAY_ONLY", false)
    }

    private fun createLogger(activity: SplashAdActivity): Logger.TraceLogger {
        // The trace id is passed on as is, so it is null when the extra is absent.
        return LogManager.getInstance().getTraceLogger(activity.intent.getStringExtra("TRACE_ID"))
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK, and the transition override
     * after finish gives no enter animation and a slide-out exit.
     */
    private fun finishWithResult() {
        logger.info("do SplashAdActivity finish")
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(0, R.anim.order__slide_out_top_2)
    }

    override fun handleOnBackPressed(): Boolean {
        return true; // 屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the loader starts, so a finish event posted during loading still
        // closes the activity.
        EventBus.getDefault().register(this)

        SplashScreenSize.applyTo(window = window)

        binding = DataBindingUtil
            .setContentView(this, R.layout.splash_ad)

        // The loader's handle is stored in the view model, and a null result is handled just
        // below.
        viewModel.splashAd =
            SplashAdLoader(
                adTypeData = adTypeData,
                traceId = logger.traceId,
            )
                .start(
                    activity = this,
                    coroutineScope = lifecycleScope,
                    onSdkInitSuccess = { splashAdSize ->
                        try {
                            // The fragment receives the same trace id, so its log entries share
                            // this activity's trace.
                            val fragment = SplashAdFragment.newInstance(
                                splashAdSize,
                                displayOnly,
                                logger.traceId
                            )
                            supportFragmentManager.commit {
                                replace(binding.fragmentContainer.id, fragment)
                            }
                            // Bound to this activity's lifecycle, the listener finishes the
                            // activity when the fragment posts any result under this key.
                            supportFragmentManager.setFragmentResultListener(
                                "SplashAd",
                                this
                            ) { _, _ ->
                                finishWithResult()
                            }
                        } catch (e: Exception) {
                            // Any failure while building or committing the fragment is logged, and
                            // the activity closes instead of staying blank.
                            logger.error(e)
                            finishWithResult()
                        }
                    },
                    onSdkInitFailed = {
                        finishWithResult()
                    },
                    onAdLoading = {
                        viewModel.splashState.update { SplashStateLoading() }
                    },
                    onAdLoadSuccess = { ad: Any? ->
                        viewModel.splashState.update { SplashStateSuccess(ad) }
                    },
                    onAdLoadFailed = { failMessage: String ->
                        viewModel.splashState.update { SplashStateFailure(failMessage) }
                    },
                )

        if (viewModel.splashAd == null) {
            finishWithResult()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        logger.close()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplashAdFinishEventChanged(event: SplashFinishEvent){
        finishWithResult()
    }
}
