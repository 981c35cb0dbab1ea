/*
 * Hosts the user profile settings Compose screen and relays events from the default EventBus into
 * its view model. Subscribers only receive events between registration in onCreate and
 * unregistration in onDestroy. A logged-in LoginSession refreshes the view model state, any other
 * session closes the host activity, and ProfileEvent objects pass straight to the view model.
 */
package com.braritro.market.view.settings

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.braritro.market.view.settings.components.ComposeFragment
import event.ProfileEvent
import com.braritro.market.local.LoginSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserProfileSettingFragment: ComposeFragment() {

    private val viewModel by viewModels<UserProfileSettingViewModel>()

    override fun createComposeUI(): @Composable () -> Unit {
        return { UserProfileSettingScreen(viewModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must follow super.onCreate so the view model is reachable if an event
        // arrives immediately.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onLoginEvent(session: LoginSession) {
        when {
            session.isLogin -> {
                viewModel.refreshState()
            }
            else -> {
                // Leaving the screen on logout keeps profile settings from showing for a
                // signed-out user.
                requireActivity().finish()
            }
        }
    }

    @Subscribe
    fun onUserProfileEvent(event: ProfileEvent) {
        viewModel.onProfileEvent(event)
    }

}
