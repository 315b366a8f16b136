/*
 * Declares the server calls as Retrofit suspend functions covering login, cards and purchases,
 * avatar generation and the user's creations. Each call sends its request object as the body and
 * returns the BaseRep wrapper with typed data. The order of calls, such as submitting an avatar
 * before querying its result, is left to the callers.
 */
package app.api

import com.ai.gallery.model.BaseFetchListReq
import com.ai.gallery.model.BaseRep
import com.ai.gallery.model.BaseReq
import com.ai.gallery.model.CheckAvatarData
import com.ai.gallery.model.CheckAvatarReq
import com.ai.gallery.model.GeneratorCardData
import com.ai.gallery.model.GeneratorCardReceiveData
import com.ai.gallery.model.GeneratorCardReceiveReq
import com.ai.gallery.model.GetAiAvatarCategoryReq
import com.ai.gallery.model.GetSyviTecTemplatePhotoReq
import com.ai.gallery.model.LoginData
import com.ai.gallery.model.LoginReq
import com.ai.gallery.model.MyCreationBean
import com.ai.gallery.model.MyCreationDeleteReq
import com.ai.gallery.model.PayVerifyData
import com.ai.gallery.model.QueryAvatarReq
import com.ai.gallery.model.QueryAvatarResultData
import com.ai.gallery.model.SubmitAvatarData
import com.ai.gallery.model.SubmitAvatarReq
import com.ai.gallery.model.SyviTecBean
import com.ai.gallery.model.SyviTecTemplatePhotoBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The AI magic server's calls, each a JSON POST answered with a BaseRep.
 */
interface Api {
    /**
     * As suspend functions, these calls resume the coroutine with the decoded body. A failed
     * transport or a non-success HTTP status is thrown as an exception, not returned as a value.
     */
    @POST("user/login")
    suspend fun login(@Body req: LoginReq): BaseRep<LoginData>

    @POST("card/goods")
    suspend fun getGoodsList(@Body req: BaseReq): BaseRep<GeneratorCardData>

    @POST("card/receive")
    suspend fun receive(@Body req: GeneratorCardReceiveReq): BaseRep<GeneratorCardReceiveData>

    @POST("avatar/categories")
    suspend fun getAiAvatarCategory(@Body req: GetAiAvatarCategoryReq): BaseRep<List<SyviTecBean>>

    /**
     * The body is a plain string map, so the caller chooses its keys instead of a request class
     * defining them.
     */
    @POST("pay/verify")
    suspend fun verifyPurchase(@Body params: Map<String, String>): BaseRep<PayVerifyData>

    @POST("avatar/templatePhotos")
    suspend fun getTemplatePhoto(@Body req: GetSyviTecTemplatePhotoReq): BaseRep<List<SyviTecTemplatePhotoBean>>

    @POST("avatar/check")
    suspend fun checkAvatar(@Body req: CheckAvatarReq): BaseRep<CheckAvatarData>

    @POST("avatar/submit")
    suspend fun submitAvatar(@Body req: SubmitAvatarReq): BaseRep<SubmitAvatarData>

    @POST("avatar/result")
    suspend fun queryAiAvatarResult(@Body req: QueryAvatarReq): BaseRep<QueryAvatarResultData>

    @POST("creation/list")
    suspend fun myCreation(@Body req: BaseFetchListReq): BaseRep<List<MyCreationBean>>

    /**
     * The reply's data has no specific type, so a caller reads only the BaseRep wrapper's own
     * fields.
     */
    @POST("creation/delete")
    suspend fun deleteCreation(@Body req: MyCreationDeleteReq): BaseRep<Any?>
}
