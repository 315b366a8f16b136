/*
 * Login result holding uid and token, with isNew and isVip as integers.
 */
package com.ai.gallery.model

data class LoginData(
    val uid:String = "",
    val token: String = "",
    //是否为新用户
    val isNew: Int = 0,
    //是否为VIP
    val isVip: Int = 0
)
