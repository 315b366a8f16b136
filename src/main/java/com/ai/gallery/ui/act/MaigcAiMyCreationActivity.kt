/*
 * Shows the user's creations as a list grouped by year, with pull-to-refresh, paging at the end of
 * the list, and a toolbar action that switches into a multi-select delete mode. onScopeReady
 * starts two collectors on the view model's uiState. One maps the load status to the refresh
 * spinner and the hint view. The other passes pages of items to the adapter and puts a year label
 * on each item whose year differs from the one before it. The menu handler and the list collector
 * share editMode and lastYear. fetchList runs in onCreate and again on refresh or retry, and the
 * scroll listener calls loadMore.
 */
package com.ai.gallery.ui.act

import adapters.MyCreationAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityMyCreationBinding
import app.dialog2.DeleteConfirmDialog
import app.res2.MipmapIds
import app.res2.MenuRes
import app.res2.StringRes2
import app.res2.ViewIds
import com.ai.gallery.ui.base.BaseActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import viewmodel.SyviTecMyCreationViewModel

class MaigcAiMyCreationActivity : BaseActivity<ActivityMyCreationBinding>() {

    private val viewModel by viewModels<SyviTecMyCreationViewModel>()
    /**
     * Set in initViews. A lateinit field throws if it is read first, so onCreateOptionsMenu and
     * the collectors must run after initViews.
     */
    private lateinit var adapter: MyCreationAdapter
    /**
     * Copied into each item's mEditMode when a page arrives and each time the mode is toggled.
     */
    private var editMode = false
    /**
     * Year of the last labelled item. It carries across pages and is reset on refresh and after a
     * deletion so that labelling starts over.
     */
    private var lastYear: String = ""
    override fun onScopeReady(scope: CoroutineScope): Unit = scope.run {
        val uiState = viewModel.uiState
        launch {
            // The collector reacts only when the status changes. Status 1 is loading, 0 hides the
            // hint, 2 shows the empty hint and 3 shows an error with a blank message. Any other
            // value only stops the spinner.
            uiState.map { it.status }.distinctUntilChanged().collect { loadState ->
                getBinding.swipeRefreshLayout.isRefreshing = loadState == 1
                when (loadState) {
                    1 -> {
                        getBinding.swipeRefreshLayout.isRefreshing = true
                    }

                    0 -> {
                        getBinding.hintView.hide()
                    }

                    2 -> {
                        getBinding.hintView.showEmptyHint()
                    }

                    3 -> {
                        getBinding.hintView.showError("")
                    }

                }
            }
        }
        launch {
            // Null states are skipped, and a state equal to the previous one is dropped.
            uiState.mapNotNull { it.taskListState }.distinctUntilChanged().collect { state ->
                if (state.isRefresh) {
                    lastYear = ""
                    adapter.clear()
                    // The delete/edit action is shown only when a refresh returns items; a menu
                    // not inflated yet takes it from the list when it is.
                    getBinding.toolbar.menu.findItem(ViewIds.mItemEdit)?.isVisible = state.list.isNotEmpty()
                }
                // Example: if lastYear is "2024" from the previous page and this page holds items
                // from 2024, 2024 and 2023, only the third item gets a label ("2023").
                state.list.forEach {
                    val showTime = TimeUtils.millis2String(it.createTime, "yyyy")
                    if (showTime != lastYear) {
                        lastYear = showTime
                        it.mShowTime = showTime
                    }
                    // Items that arrive while edit mode is on show their selection controls at
                    // once.
                    it.mEditMode = editMode
                }
                adapter.setItems(state.list)
            }
        }
    }

    override val titleText: String get() = getString(StringRes2.me_my_creation)
    override val isTitleVisible get() = true

    override fun initViews(viewBinding: ActivityMyCreationBinding, savedInstanceState: Bundle?) = with(viewBinding) {
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.fetchList()
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // The next page is asked for when the list can't scroll further down.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false only at the bottom. Every scroll callback
                    // there calls loadMore again.
                    if (!recyclerView.canScrollVertically(1)) viewModel.loadMore()
                }
            })
            // Inside recyclerView.run, this assignment sets the RecyclerView's own adapter. The
            // activity field is set in also below.
            adapter = MyCreationAdapter(
                context
            ) { pos, select ->
                this@MaigcAiMyCreationActivity.adapter.allData.getOrNull(pos)?.mSelect = select
                // Index 0 is read as the edit/delete item. The item is enabled only while at least
                // one item is ticked, and its icon follows that state.
                val menuItem = getBinding.toolbar.menu.getItem(0)
                menuItem.isEnabled = this@MaigcAiMyCreationActivity.adapter.allData.any { it.mSelect }
                menuItem.setIcon(
                    if (menuItem.isEnabled) {
                        MipmapIds.ic_my_creation_delete
                    } else {
                        MipmapIds.ic_my_creation_delete_disable
                    }
                )
            }.also {
                it.setOnItemClickListener { pos ->
                    openCreation(it, pos)
                }
                this@MaigcAiMyCreationActivity.adapter = it
            }
        }

        hintView.onTryAgainClick = {
            viewModel.fetchList()
        }
    }

    /**
     * Ignores a position out of range and any click in edit mode. Otherwise it opens the generate
     * screen with the item under "bean" and enterType 1.
     */
    private fun openCreation(picAdapter: MyCreationAdapter, position: Int) {
        picAdapter.allData.getOrNull(position)?.let {
            if (it.mEditMode) {
                return
            }
            val bundle = Bundle().apply {
                putSerializable("bean", it)
                putInt("enterType", 1)
            }
            ActivityUtils.startActivity(bundle, SyviTecGenerateActivity::class.java)
        }
    }

    override fun createBinding() = ActivityMyCreationBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.fetchList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.menu_my_creation, menu)
        // The menu can be created after the first page has arrived, so visibility is taken from
        // the adapter's current count.
        menu.findItem(ViewIds.mItemEdit)?.isVisible = adapter.count() > 0
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        ViewIds.mItemEdit -> {
            // The first tap enters edit mode with the action disabled. A later tap deletes the
            // selected items after confirmation and leaves edit mode.
            if (editMode) {
                // Nothing happens if no item is ticked. The button is also disabled in that case.
                adapter.allData.filter { it.mSelect }.apply {
                    if (this.isNotEmpty()) {
                        DeleteConfirmDialog(this@MaigcAiMyCreationActivity) {
                            // The ids go to the view model, and the rows are removed locally at
                            // once without waiting for a result.
                            viewModel.deleteTask(this.map { it.taskId })
                            forEach {
                                adapter.removeItem(it)
                            }
                            // A removed item may have held its year's label. Example: with items
                            // from 2024 (labelled), 2024 and 2023, deleting the first gives the
                            // second item the "2024" label.
                            if (adapter.count() > 0) {
                                lastYear = ""
                                adapter.allData.forEachIndexed { position, myCreation ->
                                    val showTime = TimeUtils.millis2String(myCreation.createTime, "yyyy")
                                    if (showTime != lastYear) {
                                        lastYear = showTime
                                        myCreation.mShowTime = showTime
                                        adapter.updateItem(myCreation, position)
                                    }
                                }
                            }
                            editMode = false
                            item.setIcon(MipmapIds.ic_my_creation_edit)
                            item.isEnabled = true
                            // The action is hidden once the list is empty.
                            item.isVisible = adapter.count() > 0
                            getBinding.swipeRefreshLayout.isEnabled = true
                            adapter.allData.forEach { it.mEditMode = editMode }
                            // Redraws every row so the selection controls disappear.
                            adapter.notifyItemRangeChanged(0, adapter.count())
                        }.show()
                    }
                }
            } else {
                editMode = true
                item.setIcon(MipmapIds.ic_my_creation_delete_disable)
                item.isEnabled = false
                // A refresh would clear the list and the ticks made in it, so pull-to-refresh is
                // blocked during edit mode.
                getBinding.swipeRefreshLayout.isEnabled = false
                adapter.allData.forEach { it.mEditMode = editMode }
                // The mode changes for every row, so the whole list is redrawn. Lint's warning
                // about this is suppressed above.
                adapter.notifyDataSetChanged()
            }
            true
        }

        else -> {
            // Any other item, such as navigation, goes to the base class.
            super.onOptionsItemSelected(item)
        }
    }


}
