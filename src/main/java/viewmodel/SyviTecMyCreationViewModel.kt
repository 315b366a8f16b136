package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SyviTecRepository
import app.api.TaskResult
import state.MyCreationUiState
import state.TaskListState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Status is set to 1 while a fetch runs, then to 0, 2 or 3 depending on the result.
 */
class SyviTecMyCreationViewModel : ViewModel() {
    val uiState = MutableStateFlow(MyCreationUiState())
    private val repository by lazy { SyviTecRepository() }
    fun deleteTask(taskIds: List<Long>) {
        viewModelScope.launch {
            repository.deleteCreation(taskIds)
        }
    }

    /** Creations asked for per page. */
    var pageSize = 100
    private var page = 1
    private var lastPageFull = false

    fun fetchList() = fetch(1)

    /** Asks for the page after the last one, unless that came short or a fetch is running. */
    fun loadMore() {
        if (lastPageFull && uiState.value.status != 1) fetch(page + 1)
    }

    private fun fetch(next: Int) {
        viewModelScope.launch {
            uiState.update { it.copy(status = 1) }
            // A successful empty first page gives status 2, any other page 0; on failure the
            // status is 3 and the previous list is kept. Pages after the first are appended.
            when (val result = repository.myCreation(next, pageSize)) {
                is TaskResult.Success -> {
                    page = next
                    lastPageFull = result.data.size >= pageSize
                    uiState.update {
                        it.copy(
                            status = if (next == 1 && result.data.isEmpty()) 2 else 0,
                            taskListState = TaskListState(isRefresh = next == 1, list = result.data)
                        )
                    }
                }

                is TaskResult.Failure -> {
                    uiState.update { it.copy(status = 3) }
                }
            }

        }
    }
}
