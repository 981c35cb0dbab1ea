package com.braritro.market.util

import com.braritro.market.manager.ApiManager

/** The market's web pages that the app links to, on the host of its API. */
object UrlConfig {

    @JvmStatic
    fun getUserAgreementUrl(): String = ApiManager.getInstance().apiConfig.baseUrl + "agreement/user"

    @JvmStatic
    fun getPrivacyPolicyUrl(): String = ApiManager.getInstance().apiConfig.baseUrl + "agreement/privacy"
}
