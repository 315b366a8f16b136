/*
 * Wraps each remote API call in executeRequest, with processResponse applied to the reply inside
 * that block. The service is fetched from ApiClient on first use and shared by every method. For
 * purchase verification, the caller's JSON, a billing token and the common BaseReq fields are
 * merged into a flat string map before sending.
 */
package app.api

import app.res2.BillingManager
import com.ai.gallery.model.BaseFetchListReq
import com.ai.gallery.model.BaseReq
import com.ai.gallery.model.CheckAvatarReq
import com.ai.gallery.model.GeneratorCardReceiveReq
import com.ai.gallery.model.GetAiAvatarCategoryReq
import com.ai.gallery.model.GetSyviTecTemplatePhotoReq
import com.ai.gallery.model.LoginReq
import com.ai.gallery.model.MyCreationDeleteReq
import com.ai.gallery.model.QueryAvatarReq
import com.ai.gallery.model.SubmitAvatarReq
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class SyviTecRepository : BaseRepository() {
    /**
     * Lazy, so ApiClient.instance is first read when a request reads service, not when the
     * repository is built.
     */
    private val serviceLazy = lazy { ApiClient.instance.api }
    private val service get() = serviceLazy.value

    suspend fun login() = executeRequest { service.login(LoginReq()).processResponse() }

    suspend fun getGoodsList() = executeRequest { service.getGoodsList(BaseReq()).processResponse() }

    suspend fun receive(count: Int) = executeRequest { service.receive(GeneratorCardReceiveReq(count)).processResponse() }

    suspend fun getAiAvatarCategory() = executeRequest { service.getAiAvatarCategory(GetAiAvatarCategoryReq()).processResponse() }

    suspend fun veriftyPurchase(paramsJson: String?) = run {
        //补充公共参数
        var params = ""
        // If the input is not valid JSON or a put fails, params keeps its initial value and the
        // request is still sent.
        try {
            val purchaseData = JSONObject(paramsJson)
            purchaseData.put("token", BillingManager.instance.getToken())

            // BaseReq goes through Gson so its fields can be copied key by key; a BaseReq key that
            // is already present, including token, overwrites the caller's value.
            val baseReq = JSONObject(GsonUtils.toJson(BaseReq()))
            val iterator = baseReq.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                purchaseData.put(key, baseReq[key])
            }
            params = purchaseData.toString()
        } catch (ignore: JSONException) {
        }
        // The anonymous TypeToken keeps the Map<String, String> type that erasure would drop, so
        // Gson can build the map.
        val type = object : TypeToken<Map<String, String>>() {}.type
        executeRequest {
            val paramMap: Map<String, String> = GsonUtils.fromJson(params, type)
            service.verifyPurchase(paramMap).processResponse()
        }
    }

    suspend fun getTemplatePhoto(templateId: Int)=executeRequest {
        service.getTemplatePhoto(GetSyviTecTemplatePhotoReq(templateId)).processResponse()
    }

    suspend fun checkAvatar(path: String?) = executeRequest {
        // A null path is sent as an empty string.
        service.checkAvatar(CheckAvatarReq(path.orEmpty())).processResponse()
    }

    suspend fun submitAvatar(imagePath:String?,templateId:Int,aiAvatarCategoryId: Int) = executeRequest {

        service.submitAvatar(SubmitAvatarReq(templateId, imagePath.orEmpty(),aiAvatarCategoryId)).processResponse()
    }

    suspend fun queryAiAvatarResult(taskId:Long) = executeRequest {
        service.queryAiAvatarResult(QueryAvatarReq(taskId)).processResponse()
    }

    /**
     * With no arguments this asks for page 1 with up to 100 items.
     */
    suspend fun myCreation(page:Int=1, pageSize: Int = 100) = executeRequest {
        service.myCreation(BaseFetchListReq(page, pageSize)).processResponse()
    }

    suspend fun deleteCreation(ids: List<Long>?) = executeRequest {
        // A null list is sent as an empty list of ids.
        service.deleteCreation(MyCreationDeleteReq(ids.orEmpty())).processResponse()
    }
}
