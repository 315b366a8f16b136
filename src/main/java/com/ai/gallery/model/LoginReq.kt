/*
 * Login request whose default values read device identifiers each time an instance is built.
 */
package com.ai.gallery.model

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPStaticUtils

data class LoginReq (
    val advertisingId: String = SPStaticUtils.getString("AdvertisingId", ""),
    val deviceId: String = DeviceUtils.getUniqueDeviceId(true),
    val androidId: String = DeviceUtils.getAndroidID(),
    val serial: String = "",
    //设备型号
    val model: String = DeviceUtils.getModel()
) :BaseReq()
