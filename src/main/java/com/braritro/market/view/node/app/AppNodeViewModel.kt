package com.braritro.market.view.node.app

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.braritro.market.model.ServiceApp

/**
 * The state of an app's community (its node page's head): the app, the page's title, whether the
 * viewer follows the app and whether its introduction is unfolded.
 */
class AppNodeViewModel : BaseObservable() {
    val app = ObservableField<ServiceApp>()
    val isFollowed = ObservableBoolean(false)
    val isExpanded = ObservableBoolean(false)

    var title: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(31)
        }

    fun serviceAppLiveData(): ObservableField<ServiceApp> = app

    /** The follow and unfold states, as the head's binding reads them. */
    fun isFollowing(): ObservableBoolean = isFollowed


    fun setApp(serviceApp: ServiceApp) {
        app.set(serviceApp)
        isFollowed.set((serviceApp.userAction?.follow ?: 0) > 0)
        title = serviceApp.appName
    }
}
