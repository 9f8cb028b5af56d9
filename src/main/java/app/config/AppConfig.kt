/*
 * Holds preference keys and two agreement flags. One flag lives only in memory for the running
 * process; the other is stored through SpUtils.
 */
package app.config

import app.repo.SpUtils

object AppConfig {
    const val WYSD_KEY = "wysd"
    const val ZY_KEY = "zy"

    const val AGREEMENT_STATUS = "agreement_status"//协议状态
    const val APP_CONFIG_PREF = "app_config"
    const val SDK_LIST_AGREEMENT = "sdk_list_agreement"//SDK列表
    const val DETAILED_LIST_AGREEMENT = "detailed_list_agreement"//明细列表
    const val USER_AGREEMENT = "user_agreement"//用户协议
    const val PRIVACY_AGREEMENT = "privacy_agreement"//隐私协议
    const val FRIEND_URL=  "https://iring.diyring.cc/friend/YOUR_APP_ID?wno="
    /**
     * Starts as false each time the object is loaded, because only setAgreedFlag writes it and
     * nothing stores it.
     */
    var agreed:Boolean = false
    const val FROM_STATUS="from_statu"//来源
    // 标记是否同意协议
    fun setAgreedFlag(value: Boolean) {
        agreed = value
    }
    fun isAgreedFlag(): Boolean {
        return agreed
    }

    // 标记是否同意协议
    fun setAgreementStatus(value: Boolean) {
        SpUtils.putBoolean(AGREEMENT_STATUS, value)
    }

    // 标记是否同意协议
    fun isAgreementStatus(): Boolean {
        // Reads false until setAgreementStatus has stored a value.
        return SpUtils.getBoolean(AGREEMENT_STATUS, false)
    }


}
