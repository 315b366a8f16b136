package state

import com.ai.gallery.model.MyCreationBean

/**
 * My creations' state. status: 0 shown, 1 loading, 2 empty, 3 failed.
 */
data class MyCreationUiState(
    val status: Int = 0,
    val taskListState: TaskListState? = null,
)

/** One page of creations; isRefresh replaces the list shown, else the page is appended. */
data class TaskListState(val isRefresh: Boolean, val list: List<MyCreationBean>)
