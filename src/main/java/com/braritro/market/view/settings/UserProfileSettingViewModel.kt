/*
 * Holds the state for the profile-settings screen. It loads the signed-in user's profile when
 * constructed and mirrors it into an immutable UserProfileData snapshot inside a StateFlow. Each
 * edit of gender, birth date or location first remembers the old field values and writes new or
 * cleared values into the flow at once. It then sends an Rx request; on error it shows a toast and
 * restores the old values, and on success it only posts a ProfileEvent. onProfileEvent applies
 * matching events to the stored UserProfile and rebuilds the snapshot through updateState, the
 * only place userProfile is assigned.
 */
package com.braritro.market.view.settings

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.UserProfile
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ToastUtils2
import event.ProfileEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.braritro.market.app.EmptySubscriber
import java.time.LocalDate

class UserProfileSettingViewModel : ViewModel() {

    /**
     * Flat snapshot of the fields the screen shows, plus loading and error flags; a year, month or
     * day of 0 means unset.
     */
    data class UserProfileData(
        val avatar: String = "",
        val coverUrl: String = "",
        val userName: String = "",
        val gender: Int = 0,
        val birthYear: Int = 0,
        val birthMonth: Int = 0,
        val birthDay: Int = 0,
        val zodiac: String = "",
        val signature: String = "",
        val province: String = "",
        val city: String = "",
        val isLoading: Boolean = false,
        val errorText: String = ""
    ) {
        /**
         * Computed once when the snapshot is built and empty unless all three parts are positive,
         * e.g. 1990, 5, 7 gives "1990-5-7" with no zero padding.
         */
        val birthText = if (birthDay > 0 && birthYear > 0 && birthMonth > 0) {
            "$birthYear-$birthMonth-$birthDay"
        } else {
            ""
        }

        fun getGenderText(context: Context): String {
            // Maps the numeric code: 1 is male, 0 is female, any other value is unknown; since 0
            // is also the default, a default snapshot reads as female.
            return when (gender) {
                1 -> context.getString(R.string.gender_male)
                0 -> context.getString(R.string.gender_female)
                else -> context.getString(R.string.gender_unknown)
            }
        }

        fun getDisplayLocation(): String {
            // Shows one name when province and city are equal, e.g. both "X" gives "X"; otherwise
            // it joins them with a space and trims, so an empty city yields the province alone and
            // both empty yield "".
            return if (province == city) {
                province
            } else {
                "$province $city".trim()
            }
        }
    }

    /**
     * Last profile received from loading or from events; null until the first load succeeds, and
     * refreshState and onProfileEvent do nothing while it is null.
     */
    var userProfile: UserProfile? = null
        private set

    private val _uiState = MutableStateFlow(UserProfileData())
    val uiState: MutableStateFlow<UserProfileData>
        get() = _uiState

    init {
        // Loading starts as soon as the view model exists, so the flow soon shows either isLoading
        // or an error text.
        loadData()
    }

    /**
     * Replaces the whole snapshot, so isLoading falls back to false and errorText to empty through
     * the defaults, and null text fields become "".
     */
    private fun updateState(profile: UserProfile) {
        this.userProfile = profile
        this._uiState.value = UserProfileData(
            profile.userAvatar,
            profile.cover ?: "",
            profile.userName,
            profile.gender,
            profile.birthyear,
            profile.birthmonth,
            profile.birthday,
            profile.zodiacSign ?: "",
            profile.signature ?: "",
            profile.province ?: "",
            profile.city ?: ""
        )
    }

    fun loadData() {
        val session = ApiManager.getInstance().loginSession
        // Without a session it sets a fixed error text and returns without launching any work.
        if (!session.isLogin) {
            _uiState.update { it.copy(isLoading = false, errorText = "未登录") }
            return
        }

        viewModelScope.launch {
            val uid = session.uid
            // Clears any earlier error and marks loading before the request starts.
            _uiState.update { it.copy(isLoading = true, errorText = "") }
            // runCatching sends any thrown error, including one raised by unwrapResult, into the
            // failure branch; the await runs on the IO dispatcher.
            runCatching {
                withContext(Dispatchers.IO) {
                    com.braritro.market.manager.DataManager.getInstance().getUserProfile(uid)
                        .map(RxSchedulers.unwrapResult())
                        .await()
                }
            }.onFailure {
                // The error text comes from the context ThemeManager provides, not from a caller's
                // context.
                val errorText = ThemeManager.getContext().getString(R.string.loading_fail_title)
                _uiState.update { it.copy(isLoading = false, errorText = errorText) }
            }.onSuccess {
                updateState(it)
            }
        }
    }

    /**
     * Rebuilds the snapshot from the stored profile, which drops any optimistic edits not yet
     * confirmed by an event.
     */
    fun refreshState() {
        this.userProfile?.let { updateState(it) }
    }

    /**
     * Only events whose matches accepts the stored profile change state, and the transformed
     * profile becomes the new stored one.
     */
    fun onProfileEvent(event: ProfileEvent) {
        this.userProfile?.let { profile ->
            if (event.matches(profile)) {
                updateState(event.transform(profile))
            }
        }
    }

    /**
     * Clears the shown birth date before the request; after success it stays cleared until an
     * event or refresh supplies new values.
     */
    fun saveBirth(context: Context) {
        val oldYear = _uiState.value.birthYear
        val oldMonth = _uiState.value.birthMonth
        val oldDay = _uiState.value.birthDay
        _uiState.update { it.copy(birthYear = 0, birthMonth = 0, birthDay = 0) }

        ApiManager.getInstance()
            .getRequest("birth")
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onNext(profile: UserProfile) {
                    super.onNext(profile)
                    ProfileEvent.post("birth_event", profile)
                }

                override fun onError(e: Throwable) {
                    ToastUtils2.showError(context, e)
                    _uiState.update { it.copy(birthYear = oldYear, birthMonth = oldMonth, birthDay = oldDay) }
                }
            })
    }

    /**
     * Same pattern as saveBirth for the location fields, posting the address event on success.
     */
    fun saveLocation(context: Context) {
        val oldProvince = _uiState.value.province
        val oldCity = _uiState.value.city
        _uiState.update { it.copy(province = "", city = "") }

        ApiManager.getInstance()
            .getRequest("location")
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onNext(profile: UserProfile) {
                    super.onNext(profile)
                    ProfileEvent.post("address_event", profile)
                }

                override fun onError(e: Throwable) {
                    ToastUtils2.showError(context, e)
                    _uiState.update { it.copy(province = oldProvince, city = oldCity) }
                }
            })
    }

    /**
     * Shows the new gender right away; on failure it restores the value read before the change.
     */
    fun saveGender(context: Context, newGenderInt: Int) {
        val oldGender = _uiState.value.gender
        _uiState.update { it.copy(gender = newGenderInt) }

        ApiManager.getInstance()
            .postField("gender", newGenderInt.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onNext(profile: UserProfile) {
                    super.onNext(profile)
                    ProfileEvent.post("gender_event", profile)
                }

                override fun onError(e: Throwable) {
                    ToastUtils2.showError(context, e)
                    _uiState.update { it.copy(gender = oldGender) }
                }
            })
    }

    /**
     * Sends province and city together as one JSON object string, and on success posts the same
     * address event as saveLocation.
     */
    fun saveAddress(context: Context, province: String, city: String) {
        val oldProvince = _uiState.value.province
        val oldCity = _uiState.value.city
        _uiState.update { it.copy(province = province, city = city) }

        val json = JSONObject()
            .put("province", province)
            .put("city", city)

        ApiManager.getInstance()
            .postField("", json.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onNext(profile: UserProfile) {
                    super.onNext(profile)
                    ProfileEvent.post("address_event", profile)
                }

                override fun onError(e: Throwable) {
                    ToastUtils2.showError(context, e)
                    _uiState.update { it.copy(province = oldProvince, city = oldCity) }
                }
            })
    }

    /**
     * LocalDate needs API 26; monthValue runs 1 to 12, so 2000-02-29 sends birthyear 2000,
     * birthmonth 2 and birthday 29.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun saveBirthDate(context: Context, newDate: LocalDate) {
        val oldYear = _uiState.value.birthYear
        val oldMonth = _uiState.value.birthMonth
        val oldDay = _uiState.value.birthDay
        _uiState.update {
            it.copy(
                birthYear = newDate.year,
                birthMonth = newDate.monthValue,
                birthDay = newDate.dayOfMonth
            )
        }

        val json = JSONObject()
            .put("birthyear", newDate.year)
            .put("birthmonth", newDate.monthValue)
            .put("birthday", newDate.dayOfMonth)

        ApiManager.getInstance()
            .postField("", json.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<UserProfile>() {
                override fun onNext(profile: UserProfile) {
                    super.onNext(profile)
                    ProfileEvent.post("birth_event", profile)
                }

                // Restores the three date parts captured before the optimistic write, even if
                // another edit changed them meanwhile.
                override fun onError(e: Throwable) {
                    ToastUtils2.showError(context, e)
                    _uiState.update {
                        it.copy(
                            birthYear = oldYear,
                            birthMonth = oldMonth,
                            birthDay = oldDay
                        )
                    }
                }
            })
    }
}
