/*
 * Shows a Compose placeholder screen and handles the back key through EventBus instead of
 * directly. Pressing back only posts a BackPressEvent. A FinishActivityEvent reply then performs
 * the real back navigation, and a ToastEvent reply shows a "press again to exit" hint. Replies
 * reach this activity only between registration in onCreate and unregistration in onDestroy.
 */
package com.braritro.market.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.widget.ToastUtils
import event.BackPressEvent
import event.FinishActivityEvent
import event.ToastEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import placeholder.PlaceHolderContent

@Deprecated("因为分屏的效果不好，而且容易导致生命周期混乱，所以不用了")
class MainPlaceHolderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val composeView = ComposeView(this)
        composeView.setContent(PlaceHolderContent.content())
        setContentView(composeView)

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishOnBackPressedEventChanged(event: FinishActivityEvent) {
        // This calls the superclass directly, because the overridden onBackPressed only posts an
        // event and would loop back into this flow instead of navigating.
        super.onBackPressed()
    }

    // The subscriber decides whether to finish or to show the "press again" toast.
    override fun onBackPressed() {
        EventBus.getDefault().post(BackPressEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToastOnBackPressedEventChanged(event: ToastEvent) {
        ToastUtils.show(this, "再按一次返回键退出")
    }

}
