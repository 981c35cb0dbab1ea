package com.braritro.market.view.settings

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.braritro.market.view.settings.components.ComposeFragment
import event.UserProfileEvent
import com.braritro.market.local.LoginSession as UserSession
import u232.u52a
import u232.u781

class UserProfileSettingFragment: ComposeFragment() {

    /**
     * The view model is scoped to this fragment, so its state outlives configuration changes but
     * not the fragment itself.
     */
    private val viewModel by viewModels<UserProfileSettingViewModel>()

    override fun createComposeUI(): @Composable () -> Unit {
        return { UserProfileSettingScreen(viewModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        u52a.ԩ().ށ(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        u52a.ԩ().ރ(this)
    }

    @u781
    fun onLoginEvent(session: UserSession) {
        // A logged-in session reloads the profile state; any other session finishes the hosting
        // activity instead of leaving this screen open.
        when {
            session.isLogin -> {
                viewModel.refreshState()
            }
            else -> {
                requireActivity().finish()
            }
        }
    }

    @u781
    fun onUserProfileEvent(event: UserProfileEvent) {
        viewModel.onProfileEvent(event)
    }

}
