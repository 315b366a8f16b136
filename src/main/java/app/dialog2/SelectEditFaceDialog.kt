/*
 * Shows a horizontal strip of face photos in a dialog where the user picks one face, adds new
 * faces from the camera or gallery, or enters a delete mode, and then asks the shared view model
 * to generate from the chosen template. User actions go to SyviTecGenerateViewModel through calls
 * such as checkFace, removeFace and generate. The dialog reacts through collectors on that model's
 * state flow, which load faces, insert newly checked faces, apply selection changes, dismiss on
 * submit and open the purchase or watch-video dialogs. FaceAdapter holds the list: type 0 items
 * are faces, a type 1 item opens the photo source choice and a type 2 item switches to delete
 * mode. In saved mode the Generate button is hidden and the titles refer to saved faces.
 */
package app.dialog2

import adapter.FaceAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelectEditFaceBinding
import app.dialog.BindingDialogFragment
import app.res2.BillingManager
import app.res2.StringRes2
import app.res2.ViewIds
import com.ai.gallery.model.FaceBean
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SizeUtils
import ext.click
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.ToastMessage
import viewmodel.SyviTecGenerateViewModel

/**
 * Template id and mode are set on fields, not in fragment arguments; onSaveInstanceState stores
 * the template id, the mode and the camera path again so they survive recreation.
 */
class SelectEditFaceDialog : BindingDialogFragment<SelectEditFaceBinding>() {

    companion object {

        /**
         * Both parameters default to the plain, non-saved case. They are written to fields after
         * construction, so a system-recreated instance gets them back only from the saved state
         * read in onCreate.
         */
        fun newInstance(
            templateId: Int = 0,
            savedMode: Boolean = false
        ): SelectEditFaceDialog {
            return SelectEditFaceDialog()
                .apply {
                    mTemplateId = templateId
                    mSavedMode = savedMode
                }
        }
    }

    /**
     * File path the camera writes to. It stays empty until Take photo is chosen and is saved in
     * onSaveInstanceState, so the capture result can still find the file after the fragment is
     * recreated.
     */
    private var mAvatarPath = ""
    private var mTemplateId = 0
    /**
     * When true, the Generate button stays hidden and the title shows the saved-faces text instead
     * of the select or upload prompt.
     */
    private var mSavedMode = false

    /**
     * Assigned in initView. The state collectors, the click handlers and onDestroy all read it, so
     * none of them may run before the views are set up.
     */
    private lateinit var mAdapter: FaceAdapter

    // Index of the face selected when the faces are loaded
    private var mSelectedIndex = -1

    /**
     * Both launchers are fields because the Activity Result API needs them registered before the
     * fragment is started. A gallery pick hands its content Uri straight to checkFace; a cancelled
     * pick, or one without data, does nothing.
     */
    private val mChooseLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtils.i(
                "resultCode = ${result.resultCode}, data = ${result.data?.data}, path:${
                    result.data?.data?.path ?: ""
                }"
            )

            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let {
                    viewModel.checkFace(it)
                }
            }
        }
    /**
     * The camera writes to mAvatarPath through EXTRA_OUTPUT, so the file on disk is the image
     * source rather than the result intent. The file's existence is checked on the IO dispatcher.
     */
    private val mTakeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            LogUtils.i("resultCode = ${result.resultCode}, data = ${result.data}, extras:${result.data?.extras},mAvatarPath:$mAvatarPath")
            if (result.resultCode == Activity.RESULT_OK) {

                lifecycleScope.launch(Dispatchers.IO) {
                    var file = File(mAvatarPath)
                    var uri = if (file.exists()) {
                        Uri.fromFile(file)
                    } else {
                        null
                    }
                    if (uri != null) {
                        // checkFace starts from a new coroutine on the lifecycle scope, which runs
                        // on the main dispatcher, not on IO.
                        lifecycleScope.launch {
                            viewModel.checkFace(uri)
                        }
                    } else {
                        // A missing file is reported through the state's toast field, which the
                        // state flow lets this IO coroutine update.
                        viewModel.state.update { it.copy(toast = ToastMessage("photo does not exist")) }
                    }
                }
            }
        }

    /**
     * Scoped to the host activity, so the faces, the selection and the generation state are shared
     * with other users of this view model in that activity and outlive the dialog.
     */
    private val viewModel by activityViewModels<SyviTecGenerateViewModel>()

    override fun createBinding(): SelectEditFaceBinding {

        return SelectEditFaceBinding.inflate(
            LayoutInflater.from(
                requireContext()
            )
        )
    }

    /**
     * Each launch collects one field of the shared state through distinctUntilChanged. A collector
     * therefore reacts only when its own field changes, not on unrelated updates such as a toast.
     */
    override fun onLifecycleReady(scope: CoroutineScope): Unit = scope.run {

        viewModel.state.run {

            launch {
                // When faces load, the last one is marked selected, so with three faces
                // mSelectedIndex becomes 2. A type 2 item is appended only when at least one face
                // exists, and the list then scrolls to its end.
                mapNotNull { it.faces }.distinctUntilChanged().collect { selectItems ->
                    //选中最后一个
                    selectItems.lastOrNull()?.let {
                        it.mSelect = true
                        mSelectedIndex = selectItems.size - 1
                    }
                    mAdapter.addItems(selectItems, 0)
                    if (selectItems.isNotEmpty()) {
                        mAdapter.addItem(FaceBean().apply { type = 2 })
                    }
                    if (!mSavedMode) {
                        binding.txtTitle.setText(
                            if (selectItems.isNotEmpty()) {
                                StringRes2.generate_plz_select_face
                            } else {
                                StringRes2.generate_plz_upload_face
                            }
                        )
                    }
                    binding.recyclerView.scrollToPosition(mAdapter.itemCount - 1)
                }
            }

            launch {
                // A face accepted by checkFace arrives here. The title switches to the select
                // prompt because at least one face now exists.
                mapNotNull { it.selectedFace }.distinctUntilChanged().collect { selectItem ->

                    // The new face becomes the only selected one, so Generate sends it and not
                    // the face that was selected when the list loaded.
                    val unSelectIndex = mAdapter.allData.indexOfLast { it.mSelect }
                    mAdapter.allData.getOrNull(unSelectIndex)?.apply {
                        mSelect = false
                        mAdapter.notifyItemChanged(unSelectIndex)
                    }
                    val index = mAdapter.allData.indexOfLast { it.type == 1 }

                    // insertItem receives the index of the last type 1 item. It receives 0 when
                    // that item is first or absent, since indexOfLast returns -1 when nothing
                    // matches.
                    mAdapter.insertItem(selectItem, if (index <= 0) 0 else index)
                    // The type 2 item is added only if it is not already present, for example when
                    // the list held just the type 1 item before this first face.
                    if (mAdapter.allData.none { it.type == 2 }) {
                        mAdapter.addItem(FaceBean().apply { type = 2 })
                    }
                    if (!mSavedMode) {
                        binding.txtTitle.setText(StringRes2.generate_plz_select_face)
                    }
                    binding.recyclerView.scrollToPosition(mAdapter.itemCount - 1)
                }
            }



            launch {
                // Changes are matched to list entries by contentPath, with the last match winning,
                // and unknown paths are ignored. An isSelect of true moves the single selection to
                // that entry and clears its mCheck flag; false removes the entry from the adapter.
                mapNotNull { it.faceChange }.distinctUntilChanged().collect { selectItem ->

                    val index =
                        mAdapter.allData.indexOfLast { it.contentPath == selectItem.contentPath }

                    mAdapter.allData.getOrNull(index)?.let {
                        if (selectItem.isSelect) {
                            //Unselect the previously selected face and select the current face
                            val unSelectIndex = mAdapter.allData.indexOfLast { it.mSelect }
                            mAdapter.allData.getOrNull(unSelectIndex)?.apply {
                                mSelect = false
                                mAdapter.notifyItemChanged(unSelectIndex)
                            }
                            it.mCheck = false
                            it.mSelect = true
                            mAdapter.notifyItemChanged(index)
                        } else {
                            mAdapter.removeItem(it)
                        }
                    }

                }
            }

            launch {
                // Any new non-null submitData closes the dialog; its content is not read.
                mapNotNull { it.submitData }.distinctUntilChanged().collect {
                    dismiss()
                }
            }

            launch {
                // While generating, the spinner replaces the Generate text and the Generate frame
                // is disabled.
                map { it.generating }.distinctUntilChanged().collect { loading ->
                    binding.progressBar.visibility =
                        if (loading) View.VISIBLE else View.GONE
                    binding.txtGenerate.visibility =
                        if (loading) View.GONE else View.VISIBLE
                    binding.frameGenerate.isEnabled = !loading
                }
            }

            launch {

                mapNotNull { it.navEvent }.distinctUntilChanged().collect { event ->
                    if (event.needsPurchase) {
                        BuyCardDialog.newInstance {
                            binding.frameGenerate.performClick()
                        }.showDialog(childFragmentManager)
                        BillingManager.instance.logEvent(
                            "page_load",
                            mapOf(
                                "ps" to 2,
                                "page_step" to 3,
                                "template_id" to mTemplateId,
                                "page_source" to 0
                            )
                        )
                    }
                    // The watch-video dialog gets the selected face's path and contentPath. If no
                    // face is selected no dialog opens, but the page_step 8 event is still logged.
                    if (event.canGenerate) {
                        val watchVideoDialog =
                            mAdapter.allData.find { it.mSelect }
                                ?.run {
                                    WatchVideoFreeDialog.newInstance(
                                        mTemplateId, path, contentPath
                                    )
                                }
                        watchVideoDialog?.showDialog(childFragmentManager)

                        BillingManager.instance.logEvent(
                            "page_load",
                            mapOf(
                                "ps" to 2,
                                "page_step" to 8,
                                "template_id" to mTemplateId,
                                "page_source" to 0
                            )
                        )
                    }
                }
            }
        }
    }


    /**
     * fetchLocalFace is requested on every creation, recreation included, and its result reaches
     * the faces collector.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The mode is read back before super.onCreate, which builds the views from it.
        savedInstanceState?.let { mSavedMode = it.getBoolean("savedMode") }
        super.onCreate(savedInstanceState)

        savedInstanceState?.run {
            mAvatarPath = getString("mAvatarPath") ?: ""
            mTemplateId = getInt("id")

        }
        LogUtils.i("onCreate onSaveInstanceState mAvatarPath:${mAvatarPath}")

        viewModel.fetchLocalFace()

    }

    /**
     * The adapter's current items are handed to the view model as the dialog is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
       //重置
        viewModel.resetFaceSelection(mAdapter.allData)
    }

    /**
     * These three keys (mAvatarPath, id and savedMode) are the ones onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.i("onSaveInstanceState mAvatarPath:${mAvatarPath}")

        outState.putString("mAvatarPath", mAvatarPath)
        outState.putInt("id", mTemplateId)
        outState.putBoolean("savedMode", mSavedMode)

    }

    /**
     * Sets the title, close and Generate controls for the current mode, then builds the adapter
     * and its click handling. The adapter starts with a single type 1 item until faces arrive.
     */
    override fun initView(binding: SelectEditFaceBinding) { with(binding) {

        if (mSavedMode) {
            txtTitle.setText(StringRes2.me_saved_faces)
        }


        imgClose.click {
            dismiss()
        }
        frameGenerate.visibility = if (mSavedMode) View.GONE else View.VISIBLE
        // Generate uses the first selected item in the list. With none selected, it shows the
        // select prompt as a toast and returns without calling the view model.
        frameGenerate.click {
            val face = mAdapter.allData.firstOrNull { it.mSelect }?.run {
                this
            }

            if (face == null) {
                ToastUtils.showShort(StringRes2.generate_plz_select_face)
                return@click
            }

            viewModel.generate(mTemplateId, face.path, contentPath = face.contentPath)

            LogUtils.i("path:${face.path}, contentPath:${face.contentPath}")
        }


        // Done leaves delete mode: face items lose mDeleteMode, every row is rebound, Done hides
        // and Generate returns outside saved mode. The title shows the saved-faces text in saved
        // mode; otherwise it depends on whether any type 0 item remains.
        txtDone.click {
            mAdapter.allData.filter {
                it.type == 0
            }.forEach {
                it.mDeleteMode = false
            }
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
            val newItems = mutableListOf(FaceBean().apply { type = 1 })
            if (mAdapter.allData.isNotEmpty()) {
                newItems.add(FaceBean().apply { type = 2 })
            }
            mAdapter.setItems(newItems)
            recyclerView.scrollToPosition(mAdapter.itemCount - 1)
            it.visibility = View.GONE
            if (!mSavedMode) {
                frameGenerate.visibility = View.VISIBLE
            }
            if (mSavedMode) {
                txtTitle.setText(StringRes2.me_saved_faces)
            } else {
                txtTitle.setText(
                    if (mAdapter.allData.any { it.type == 0 }) {
                        StringRes2.generate_plz_select_face
                    } else {
                        StringRes2.generate_plz_upload_face
                    }

                )
            }
        }

        recyclerView.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Inner gaps are 4dp on each side and the outer edges 12dp. With 3 items,
                    // position 0 gets left 12 and right 4, position 2 gets left 4 and right 12,
                    // and a single item gets 12 on both sides.
                    val index = parent.getChildAdapterPosition(view)
                    outRect.left = if (index == 0) {
                        SizeUtils.dp2px(12.0f)
                    } else {
                        SizeUtils.dp2px(4.0f)
                    }
                    outRect.right = if (index == mAdapter.itemCount - 1) {
                        SizeUtils.dp2px(12.0f)
                    } else {
                        SizeUtils.dp2px(4.0f)
                    }
                }
            })

            // The adapter is told the mode, so it can render rows differently in saved mode.
            mAdapter = FaceAdapter(
                context,
                mSavedMode
            ).apply {

                // The clicked position is looked up again in allData, and an out-of-range position
                // is ignored.
                setOnItemClick { index ->

                    val face = mAdapter.allData.getOrNull(index) ?: return@setOnItemClick

                    when (face.type) {
                        0 -> {
                            // In delete mode a tap opens AvatarDialog for the face. Its callback
                            // removes the face from both the adapter and the view model, so the
                            // two lists stay in step.
                            if (face.mDeleteMode) {
                                mAdapter.context.let {

                                    AvatarDialog(it, face.contentPath) {
                                        mAdapter.removeItem(face)
                                        viewModel.removeFace(face)

                                    }.show()


                                }

                            } else {
                                //取消上一个选中
                                val lastSelectIndex =
                                    mAdapter.allData.indexOfLast { it.type == 0 && it.mSelect }
                                // Only one face is selected at a time: the last selected face is
                                // cleared and rebound before the tapped one is marked.
                                mAdapter.allData.getOrNull(lastSelectIndex)?.apply {
                                    mSelect = false
                                    mAdapter.notifyItemChanged(lastSelectIndex)
                                }
                                face.mSelect = true
                                mAdapter.notifyItemChanged(index)
                            }
                        }

                        1 -> {

                            val ctx = mAdapter.context

                            // Declared locally so it can run either directly or after the OkDialog
                            // confirmation below.
                            fun showSelectDlg() {
                                SelectPhotoDialog(ctx) { action ->
                                    if (action == ViewIds.mTxtTakePhoto) {
                                        // The timestamp gives each capture a new file name in the
                                        // app's external pictures folder, for example avatar_
                                        // followed by the current milliseconds and .jpg.
                                        mAvatarPath = PathUtils.getExternalAppPicturesPath() +
                                                File.separator +
                                                "avatar_" + System.currentTimeMillis() + ".jpg"

                                        // The camera is launched only when createOrExistsFile returns true for
                                        // the path; otherwise an error toast is posted through the
                                        // view model state.
                                        if (FileUtils.createOrExistsFile(mAvatarPath)) {
                                            // The camera app receives a FileProvider content Uri
                                            // for the file. The authority is the package name plus
                                            // .FileProvider, and it must match a provider the app
                                            // declares.
                                            mTakeLauncher.launch(
                                                Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                                                    putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        FileProvider.getUriForFile(
                                                            ctx,
                                                            "${AppUtils.getAppPackageName()}.FileProvider",
                                                            File(mAvatarPath)
                                                        )
                                                    )
                                                }
                                            )
                                        } else {
                                            viewModel.state.update { state ->
                                                state.copy(
                                                    toast = ToastMessage(
                                                        "Failed to open camera,file creation failed"
                                                    )
                                                )
                                            }
                                        }
                                    } else if (action == ViewIds.mTxtChoosePhoto) {
                                        // doChoose is shared by the path where permission is
                                        // already held and by the grant callback.
                                        val doChoose = {
                                            mChooseLauncher.launch(
                                                Intent(
                                                    Intent.ACTION_PICK,
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                )
                                            )
                                        }
                                        // Permissions are checked with the app's own
                                        // PermissionUtils, while the request and its callbacks use
                                        // the utilcode PermissionUtils. On denial only a toast is
                                        // shown and the picker stays closed.
                                        if (com.ralsadex.gallery.utils.PermissionUtils.hasAllPermissions(requireContext())) {
                                            doChoose()
                                        } else {
                                            PermissionUtils.permission(*com.ralsadex.gallery.utils.PermissionUtils.getPermissions())
                                                .callback(object : PermissionUtils.SimpleCallback {
                                                    override fun onGranted() {
                                                        LogUtils.i("onGranted")
                                                        doChoose()
                                                    }

                                                    override fun onDenied() {
                                                        ToastUtils.showShort("Failed to obtain local storage permissions")
                                                    }
                                                })
                                                .request()
                                        }
                                    }
                                }.show()
                            }

                            // When the billing manager asks for confirmation, OkDialog must be
                            // accepted before the photo source dialog opens.
                            if (BillingManager.instance.shouldConfirmUpload()) {
                                OkDialog(ctx) {
                                    showSelectDlg()
                                }.show()
                            } else {
                                showSelectDlg()
                            }
                        }

                        2 -> {
                            // Entering delete mode flags every face and rebinds itemCount minus
                            // two rows from position 0; with 5 items, positions 0 to 2 are
                            // rebound. The type 1 and type 2 items are then removed.
                            mAdapter.allData.filter { it.type == 0 }.forEach {
                                it.mDeleteMode = true
                            }
                            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount - 2)

                            mAdapter.allData.filter { it.type == 1 || it.type == 2 }.forEach {
                                mAdapter.removeItem(it)
                            }

                            binding.txtDone.visibility = View.VISIBLE
                            binding.txtTitle.setText(StringRes2.generate_edit_save_faces)


                            // Generate is hidden while editing, and Done shows it again outside
                            // saved mode.
                            if (!mSavedMode) {
                                binding.frameGenerate.visibility = View.GONE

                            }
                        }
                    }
                }

                // The list starts with only the type 1 item, so an empty dialog still offers a way
                // to add a face.
                setItems(listOf(FaceBean().apply { type = 1 }))

            }
            adapter = mAdapter
        }
    }
    }
}
