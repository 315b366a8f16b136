package app.res2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import i0.PaymentState
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import syvitec.SyviTecFragment
import viewmodel.BillingViewModel

/**
 * The AI magic module's account and payment state: the user id sent with each server request, the
 * membership state that the screens watch, whether the guide and the upload tip still show, and the
 * module's analytics events. Purchases go through Play Billing, which answers unpaid here.
 */
class BillingManager private constructor() {
    private lateinit var app: Application
    private val prefs: SharedPreferences by lazy { app.getSharedPreferences("billing_manager", Context.MODE_PRIVATE) }

    /** Membership, cards and messages; isVip stays null until the server has said. */
    val paymentState = MutableStateFlow(PaymentState())

    val privacyPolicyUrl = "https://www.vendor.example/global/en/communication-privacy-policy"

    var showGuide: Boolean
        get() = prefs.getBoolean("show_guide", true)
        set(value) = prefs.edit().putBoolean("show_guide", value).apply()

    fun init(application: Application) {
        app = application
    }

    /** The app's own user id, made once and kept. */
    fun getUid(): String = prefs.getString("uid", null) ?: UUID.randomUUID().toString().also {
        prefs.edit().putString("uid", it).apply()
    }

    /** The app has no sign-in: its user id is the token that the server gets. */
    fun getToken(): String = getUid()

    /** The account id given to Play Billing: a hash of the user id, never the id itself. */
    fun getAccountId(): String = MessageDigest.getInstance("SHA-256").digest(getUid().toByteArray())
        .joinToString("") { "%02x".format(it) }

    fun getVersionName(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""

    fun logEvent(name: String, params: Map<String, Any?>) {
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, value?.toString()) }
        FirebaseAnalytics.getInstance(app).logEvent(name, bundle)
    }

    /** True while the user hasn't turned off the tip shown before an upload. */
    fun shouldConfirmUpload(): Boolean = prefs.getBoolean("show_upload_tips", true)

    fun setShowUploadTips(show: Boolean) {
        prefs.edit().putBoolean("show_upload_tips", show).apply()
    }

    /** The store connection and purchase flow; it shares paymentState. */
    val billingViewModel: BillingViewModel by lazy { BillingViewModel(app) }

    /** Opens the module's account and settings screen (the AI magic tab's menu). */
    fun openSettings() {
        app.startActivity(Intent().setClassName(app, "com.ai.gallery.ui.act.SyviTecMeActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The AI magic tab's screen, which the main screen's fourth page hosts. */
    fun createFragment(): Fragment = SyviTecFragment()

    companion object {
        @JvmField
        val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance

        /** The callers that read the account settings reach the manager through this name. */
        val config: Companion
            get() = this
    }
}
