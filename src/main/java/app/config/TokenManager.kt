package app.config

import com.blankj.utilcode.util.SPStaticUtils

/**
 * The server token that login stores under "token".
 */
class TokenManager private constructor() {
    val token: String
        get() = SPStaticUtils.getString("token", "")

    companion object {
        val instance by lazy { TokenManager() }
    }
}
