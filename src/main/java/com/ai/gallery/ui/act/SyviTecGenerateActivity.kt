/*
 * The screen takes the template id from the extras and fills the pager either with the photo URLs
 * of a creation passed in, or with the template's sample photos that the view model loads. All
 * later changes arrive through the view model's state flow: onScopeReady starts one collector per
 * part of the state (photos, generating, progress, result, toast), and each one updates only its
 * own views. Generating itself starts in the face dialog that the generate button opens. saveAll
 * downloads the URLs shown and writes them into the album off the main thread.
 */
package com.ai.gallery.ui.act

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.AiGenerateBinding
import app.res2.BillingManager
import app.dialog2.SelectEditFaceDialog
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import com.ai.gallery.model.MyCreationBean
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import viewmodel.SyviTecGenerateViewModel

/**
 * One template: its sample photos, and making an avatar from a face of the user's (extras id, vip,
 * name); or, opened from my creations (extra bean, enterType 1), that creation's pictures.
 */
class SyviTecGenerateActivity : BaseActivity<AiGenerateBinding>() {
    private val viewModel by viewModels<SyviTecGenerateViewModel>()
    private val photos = PhotoPagerAdapter()
    private var templateId = 0

    override fun createBinding() = AiGenerateBinding.inflate(layoutInflater)

    /**
     * The name extra comes first, then the creation's own name, and an empty title if there is
     * neither.
     */
    override val titleText: String
        get() = intent.getStringExtra("name") ?: (intent.getSerializableExtra("bean") as? MyCreationBean)?.name ?: ""
    override val isTitleVisible get() = true

    override fun initViews(viewBinding: AiGenerateBinding, savedInstanceState: Bundle?) = with(viewBinding) {
        viewPager2.adapter = photos
        val creation = intent.getSerializableExtra("bean") as? MyCreationBean
        templateId = intent.getIntExtra("id", 0)
        // Both start hidden: the progress group waits for a generation, and Save all waits for a
        // result or a creation.
        groupGenerating.visibility = View.GONE
        textSaveAll.visibility = View.GONE
        frameGenerate.setOnClickListener {
            // a VIP template is for members: anyone else is offered membership
            if (intent.getBooleanExtra("vip", false) && BillingManager.instance.paymentState.value.isVip != true) {
                ActivityUtils.startActivity(SyviTecPermiumMemberActivity::class.java)
            } else {
                SelectEditFaceDialog.newInstance(templateId).showDialog(supportFragmentManager)
            }
        }
        // Saves the latest result's pictures when there is one, otherwise the pages on screen,
        // such as a creation's.
        textSaveAll.setOnClickListener { saveAll(viewModel.state.value.result?.photoUrls ?: photos.urls) }
        if (creation != null) {
            frameGenerate.visibility = View.GONE
            textSaveAll.visibility = View.VISIBLE
            photos.urls = creation.photoUrls
        } else {
            // Only a template loads sample photos, because a creation already shows its own
            // pictures.
            viewModel.loadTemplatePhotos(templateId)
        }
    }

    override fun onScopeReady(scope: CoroutineScope) {
        scope.launch {
            // distinctUntilChanged keeps an unchanged list from resetting every page, since the
            // adapter's setter refreshes the whole pager.
            viewModel.state.mapNotNull { it.photos }.distinctUntilChanged().collect { list ->
                photos.urls = list.map { it.url }
            }
        }
        scope.launch {
            viewModel.state.map { it.generating }.distinctUntilChanged().collect {
                // The generate button is off while a generation runs, so a second one cannot be
                // started on top of it.
                getBinding.groupGenerating.visibility = if (it) View.VISIBLE else View.GONE
                getBinding.frameGenerate.isEnabled = !it
            }
        }
        scope.launch {
            viewModel.state.map { it.progress }.distinctUntilChanged().collect {
                getBinding.progressBar.progress = it
            }
        }
        scope.launch {
            // Save all offers the result shown, none while a new one is made; a creation keeps its own
            viewModel.state.map { state -> state.result.takeUnless { state.generating } }.distinctUntilChanged()
                .filter { it != null || !intent.hasExtra("bean") }.collect { result ->
                    val urls = result?.photoUrls.orEmpty()
                    // A result with no URLs leaves the pages as they are and only hides Save all.
                    if (urls.isNotEmpty()) photos.urls = urls
                    // For example, while generating the result maps to null: on a template screen
                    // Save all hides, while on a creation screen the filter drops the null and the
                    // button stays.
                    getBinding.textSaveAll.visibility = if (urls.isNotEmpty()) View.VISIBLE else View.GONE
                }
        }
        scope.launch {
            viewModel.state.mapNotNull { it.toast }.distinctUntilChanged().collect {
                // A toast can carry a resource id, a text, or both, and both show in turn.
                if (it.resId != 0) ToastUtils.showShort(it.resId)
                if (it.text.isNotEmpty()) ToastUtils.showShort(it.text)
            }
        }
    }

    /** Saves the result pictures into the album, as the picture viewer's download does. */
    private fun saveAll(urls: List<String>) {
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                // Counts only the pictures that were both decoded and saved; a failed download is
                // caught by runCatching and counts as not saved.
                urls.count { url ->
                    val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                    bitmap != null && ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null
                }
            }
            // Any single failure reports failure: for three URLs with two saved, "Save failed"
            // shows. An empty list gives 0 of 0 and reports success.
            ToastUtils.showShort(if (saved == urls.size) "Saved successfully" else "Save failed")
        }
    }
}
