package viewmodel

import android.app.Application
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.api.SyviTecRepository
import app.api.TaskResult
import app.res2.BillingManager
import com.ai.gallery.model.Face
import com.ai.gallery.model.FaceBean
import com.ai.gallery.model.QueryAvatarResultData
import com.ai.gallery.model.SubmitAvatarData
import com.ai.gallery.model.SyviTecTemplatePhotoBean
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.ToastMessage
import java.io.File

/**
 * Making an avatar: the saved faces, checking a new picture with the server, deciding whether a
 * card may be spent, submitting the task and polling it until it is done or has failed.
 */
class SyviTecGenerateViewModel(application: Application) : AndroidViewModel(application) {
    val state = MutableStateFlow(GenerateUiState())
    private val repository by lazy { SyviTecRepository() }

    /** Time between two polls of a running task. */
    var pollIntervalMs = 2000L

    fun loadTemplatePhotos(templateId: Int) {
        viewModelScope.launch {
            when (val result = repository.getTemplatePhoto(templateId)) {
                is TaskResult.Success -> state.update { it.copy(photos = result.data) }
                is TaskResult.Failure -> state.update { it.copy(toast = ToastMessage(result.error.message ?: "")) }
            }
        }
    }

    fun fetchLocalFace() {
        state.update { it.copy(faces = savedFaces().map { f -> FaceBean(f.id, f.path, f.contentPath, "", 0, false, false, false) }) }
    }

    /** Copies the picture into the app, asks the server whether it shows a face, and keeps it if so. */
    fun checkFace(uri: Uri) {
        viewModelScope.launch {
            val app = getApplication<Application>()
            val bytes = withContext(Dispatchers.IO) {
                runCatching { app.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            }
            if (bytes == null) {
                state.update { it.copy(toast = ToastMessage("photo does not exist")) }
                return@launch
            }
            val md5 = EncryptUtils.encryptMD5ToString(bytes)
            val file = File(app.filesDir, "faces/$md5.jpg")
            withContext(Dispatchers.IO) {
                file.parentFile?.mkdirs()
                file.writeBytes(bytes)
            }
            when (val result = repository.checkAvatar(Base64.encodeToString(bytes, Base64.NO_WRAP))) {
                is TaskResult.Success -> if (result.data.result == 1) {
                    val face = Face(System.currentTimeMillis(), file.path, uri.toString())
                    saveFaces(savedFaces().filter { it.path != face.path } + face)
                    state.update { it.copy(selectedFace = FaceBean(face.id, face.path, face.contentPath, md5, 0, false, true, false)) }
                } else {
                    file.delete()
                    state.update { it.copy(toast = ToastMessage(result.data.msg)) }
                }

                is TaskResult.Failure -> state.update { it.copy(toast = ToastMessage(result.error.message ?: "")) }
            }
        }
    }

    fun removeFace(face: FaceBean) {
        saveFaces(savedFaces().filter { it.path != face.path })
        File(face.path).delete()
    }

    /**
     * Also drops the faces listed and the task submitted, so a dialog opened next lists the faces once,
     * from fetchLocalFace, and is not closed at once by the earlier submit.
     */
    fun resetFaceSelection(items: List<FaceBean>) {
        items.forEach { it.mSelect = false; it.mDeleteMode = false }
        state.update { it.copy(faces = null, selectedFace = null, faceChange = null, navEvent = null, submitData = null) }
    }

    /**
     * A member, or a user with cards left, submits at once; anyone else is sent to buy cards, and
     * offered a free try through a video when today's is not used.
     */
    fun generate(templateId: Int, path: String, contentPath: String) {
        viewModelScope.launch {
            state.update { it.copy(generating = true, navEvent = null, progress = 0) }
            when (val goods = repository.getGoodsList()) {
                is TaskResult.Success -> {
                    val vip = goods.data.isVip == 1
                    BillingManager.instance.paymentState.update { it.copy(isVip = vip, leftCount = goods.data.left) }
                    if (vip || goods.data.left > 0) {
                        submitAvatar(templateId, path, 0, contentPath)
                    } else {
                        state.update { it.copy(generating = false, navEvent = NavEvent(needsPurchase = true, canGenerate = goods.data.videoRecStatus == 0)) }
                    }
                }

                is TaskResult.Failure -> state.update { it.copy(generating = false, toast = ToastMessage(goods.error.message ?: "")) }
            }
        }
    }

    /** Sends the picture at path for the template, then polls the task until it ends; a new task starts with no progress. */
    fun submitAvatar(templateId: Int, path: String, freeVideo: Int, contentPath: String) {
        viewModelScope.launch {
            state.update { it.copy(generating = true, progress = 0) }
            val picture = withContext(Dispatchers.IO) {
                runCatching { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }.getOrNull()
            }
            if (picture == null) {
                state.update { it.copy(generating = false, toast = ToastMessage("photo does not exist")) }
                return@launch
            }
            when (val result = repository.submitAvatar(picture, templateId, freeVideo)) {
                is TaskResult.Success -> {
                    BillingManager.instance.paymentState.update { it.copy(leftCount = result.data.left) }
                    state.update { it.copy(submitData = result.data, result = null) }
                    val done = awaitResult(result.data.taskId)
                    state.update { it.copy(generating = false, result = done) }
                    if (done == null || done.status != DONE) {
                        state.update { it.copy(toast = ToastMessage("generation failed")) }
                    }
                }

                is TaskResult.Failure -> state.update { it.copy(generating = false, toast = ToastMessage(result.error.message ?: "")) }
            }
        }
    }

    /** Polls the task until it is done or has failed; null if the server can't be asked. */
    suspend fun awaitResult(taskId: Long): QueryAvatarResultData? {
        while (true) {
            when (val result = repository.queryAiAvatarResult(taskId)) {
                is TaskResult.Success -> {
                    state.update { it.copy(progress = result.data.progress) }
                    if (result.data.status != RUNNING) return result.data
                }

                is TaskResult.Failure -> return null
            }
            delay(pollIntervalMs)
        }
    }

    private fun savedFaces(): List<Face> =
        GsonUtils.fromJson<List<Face>>(SPStaticUtils.getString(FACES, "[]"), object : TypeToken<List<Face>>() {}.type) ?: emptyList()

    private fun saveFaces(faces: List<Face>) = SPStaticUtils.put(FACES, GsonUtils.toJson(faces))

    companion object {
        const val RUNNING = 0
        const val DONE = 1
        private const val FACES = "saved_faces"
    }
}

/**
 * What to open after generate: the card shop when no card may be spent, the free try by video
 * when today's is not used.
 */
data class NavEvent(val needsPurchase: Boolean = false, val canGenerate: Boolean = false)

data class GenerateUiState(
    val photos: List<SyviTecTemplatePhotoBean>? = null,
    val faces: List<FaceBean>? = null,
    val selectedFace: FaceBean? = null,
    val faceChange: FaceChange? = null,
    val generating: Boolean = false,
    val navEvent: NavEvent? = null,
    val submitData: SubmitAvatarData? = null,
    val progress: Int = 0,
    val result: QueryAvatarResultData? = null,
    val toast: ToastMessage? = null,
)

/** A face selected or dropped elsewhere, matched by contentPath. */
data class FaceChange(val contentPath: String, val isSelect: Boolean)
