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

    fun fetchList() {
        viewModelScope.launch {
            uiState.update { it.copy(status = 1) }
            // A successful empty list gives status 2 and a non-empty one gives 0; on failure the
            // status is 3 and the previous list is kept.
            when (val result = repository.myCreation()) {
                is TaskResult.Success -> {
                    uiState.update {
                        it.copy(
                            status = if (result.data.isEmpty()) 2 else 0,
                            taskListState = TaskListState(isRefresh = true, list = result.data)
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
