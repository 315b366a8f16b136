/*
 * Loads a screen's data and keeps it in a MagicAiUiState flow, updated from coroutines in
 * viewModelScope. fetchSyviTecList sets status 1 and makes sure an advertising ID is stored in
 * shared preferences. It then runs login and the category request in parallel. Login data goes to
 * preferences, to uiState and to BillingManager's shared payment state before the category result
 * sets the final status. receive writes its counts only into that payment state.
 */
package viewmodel

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.res2.BillingManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import i0.AddNum
import state.MagicAiUiState
import state.ToastMessage

class SyviTecViewModel : ViewModel() {

    /**
     * Lazy, so the repository is only built when a request first needs it.
     */
    private val repository: SyviTecRepository by lazy {
        SyviTecRepository()
    }

    /**
     * Public and mutable; every change goes through update, which applies each copy atomically
     * against the current value.
     */
    val uiState = MutableStateFlow(MagicAiUiState())

    fun fetchSyviTecList(context: Context) {
        viewModelScope.launch {
            uiState.update { it.copy(status = 1) }
            val advertisingId =
                SPStaticUtils.getString("AdvertisingId", "")
            // The advertising ID is only fetched once and then cached
            if (advertisingId.isEmpty()) {
                LogUtils.i("广告ID为空，开始获取")
                // The lookup runs on the IO dispatcher, and any exception leaves the ID as an
                // empty string.
                val newId = withContext(Dispatchers.IO) {
                    var id = ""
                    try {
                        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                        id = info.id ?: ""
                    } catch (e: Exception) {
                    }
                    id
                }
                LogUtils.i("广告ID获取结果：$newId")
                SPStaticUtils.put("AdvertisingId", newId)
            }
            LogUtils.i("登录和模块分类接口同时调用")
            // Both requests start before either is awaited, so they run at the same time and
            // awaiting login first does not delay the list.
            val loginDeferred = async { repository.login() }
            val listDeferred = async { repository.getAiAvatarCategory() }
            val loginResult = loginDeferred.await()
            val listResult = listDeferred.await()
            // The list result is only applied after a successful login; on login failure it is
            // dropped and status becomes 3 with no toast.
            when (loginResult) {
                is TaskResult.Success -> {
                    SPStaticUtils.put("uid", loginResult.data.uid)
                    SPStaticUtils.put("token", loginResult.data.token)
                    // The flags arrive as integers, and only the value 1 maps to true.
                    uiState.update { it.copy(isNew = loginResult.data.isNew == 1) }
                    BillingManager.instance.paymentState
                        .update { it.copy(isVip = loginResult.data.isVip == 1) }
                    when (listResult) {
                        is TaskResult.Success -> {
                            uiState.update {
                                it.copy(
                                    status = if (listResult.data.isEmpty()) 2 else 0,
                                    list = listResult.data,
                                )
                            }
                        }

                        is TaskResult.Failure -> {
                            uiState.update {
                                it.copy(
                                    toast = ToastMessage(listResult.error.message ?: ""),
                                    status = 3,
                                )
                            }
                        }
                    }
                }

                is TaskResult.Failure -> {
                    uiState.update { it.copy(status = 3) }
                }
            }
        }
    }

    fun receive() {
        viewModelScope.launch {
            // On failure the payment state is left as it was.
            when (val result = repository.receive(5)) {
                is TaskResult.Success -> {
                    BillingManager.instance.paymentState.update {
                        it.copy(
                            leftCount = result.data.left,
                            addNum = AddNum(result.data.addNum),
                        )
                    }
                }

                is TaskResult.Failure -> {
                }
            }
        }
    }
}
