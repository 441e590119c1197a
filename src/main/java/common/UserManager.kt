/*
 * Keeps the signed-in user in memory and as JSON in prefs under CommonApi.USERINFO. Every alias
 * getter and saver goes through personalBean, so all of them see one value. The cookie is cached
 * and stored the same way under its own key.
 */
package common

import com.google.gson.Gson
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.common.CommonApi

/**
 * The signed-in user and the session cookie, kept in memory and in the app's prefs. Callers from
 * several versions use different names for the same user; all of them read and write personalBean.
 */
object UserManager {
    val instance: UserManager
        get() = this

    private const val COOKIE = "cookie"
    private const val LOGIN_NAME = "loginName"
    private const val LOGIN_PWD = "loginPwd"

    private var cached: PersonalBean? = null
    private var cookie: String? = null

    /**
     * Kept only in memory, not in prefs; ClawProtocol.buildStart sends it, or nothing, with START.
     */
    var deviceNo: String? = null

    var personalBean: PersonalBean?
        get() {
            // Read lazily: the first get after start or sign-out parses the stored JSON, and an
            // empty string leaves the value null.
            if (cached == null) {
                val json = ResetApplication.getPrefString(CommonApi.USERINFO, "")
                if (json.isNotEmpty()) {
                    cached = Gson().fromJson(json, PersonalBean::class.java)
                }
            }
            return cached
        }
        set(value) {
            cached = value
            // Writes through to prefs on each set; null is stored as an empty string.
            ResetApplication.putPrefString(CommonApi.USERINFO, if (value == null) "" else Gson().toJson(value))
        }

    var personal: PersonalBean?
        get() = personalBean
        set(value) {
            personalBean = value
        }

    val userInfo: PersonalBean?
        get() = personalBean

    val isLogin: Boolean
        get() = personalBean != null

    fun isLoggedIn(): Boolean = isLogin

    fun getPersonalInfo(): PersonalBean? = personalBean

    fun getUser(): PersonalBean? = personalBean

    fun getCurrentUser(): PersonalBean? = personalBean

    fun currentUser(): PersonalBean? = personalBean

    fun savePersonalBean(bean: PersonalBean) {
        personalBean = bean
    }

    fun saveUser(bean: PersonalBean) {
        personalBean = bean
    }

    fun saveUserInfo(bean: PersonalBean) {
        personalBean = bean
    }

    fun saveDeviceNo(deviceNo: String) {
        this.deviceNo = deviceNo
    }

    fun saveLoginInfo(name: String, pwd: String) {
        ResetApplication.putPrefString(LOGIN_NAME, name)
        ResetApplication.putPrefString(LOGIN_PWD, pwd)
    }

    fun saveCookie(cookie: String) {
        this.cookie = cookie
        ResetApplication.putPrefString(COOKIE, cookie)
    }

    fun getCookie(): String {
        // Loaded from prefs on first use and kept after that.
        if (cookie == null) {
            cookie = ResetApplication.getPrefString(COOKIE, "")
        }
        return cookie!!
    }

    /**
     * Signs the user out: the user and the session cookie are both dropped.
     */
    fun clearUser() {
        personalBean = null
        // An empty cookie, not null, means getCookie then returns "" without reading prefs again.
        saveCookie("")
    }

    fun clear() {
        clearUser()
    }
}
