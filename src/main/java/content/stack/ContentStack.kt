/*
 * Keeps the back stack of content requests as one StackState and replaces that state on each
 * action passed to reduce. The action can push, replace the top, replace the whole stack, pop, or
 * cut back to a parent index chosen by the resolver. The state lives in a MutableStateFlow that
 * starts null. The stack flow drops that null and has no replay, so late subscribers see only
 * later states. size and entries are StateFlows derived from stack, starting at 0 and an empty
 * list.
 */
package content.stack

import app.content.ContentNavigator
import app.content.ContentRequest
import app.content.ContentStackManipulation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import navigation.ContentStackResolver

class ContentStack(
    coroutineScope: CoroutineScope,
    private val resolver: ContentStackResolver,
) : ContentNavigator {
    data class PopResult(val removed: List<ContentRequest>, val newStack: List<ContentRequest>)

    private class SizeFlow(private val upstream: Flow<StackState>) : Flow<Int> {
        private class SizeCollector(private val downstream: FlowCollector<Int>) : FlowCollector<StackState> {
            override suspend fun emit(value: StackState) {
                downstream.emit(value.stack.size)
            }
        }

        override suspend fun collect(collector: FlowCollector<Int>) {
            upstream.collect(SizeCollector(collector))
        }
    }

    private class EntriesFlow(private val upstream: Flow<StackState>) : Flow<List<ContentRequest>> {
        private class EntriesCollector(
            private val downstream: FlowCollector<List<ContentRequest>>
        ) : FlowCollector<StackState> {
            override suspend fun emit(value: StackState) {
                downstream.emit(value.stack)
            }
        }

        override suspend fun collect(collector: FlowCollector<List<ContentRequest>>) {
            upstream.collect(EntriesCollector(collector))
        }
    }

    /**
     * Null until the first reduce call. Assigning a state equal to the current one emits nothing,
     * as StateFlow drops equal values.
     */
    private val stackState = MutableStateFlow<StackState?>(null)
    val stack: SharedFlow<StackState> =
        stackState.filterNotNull().shareIn(coroutineScope, SharingStarted.Eagerly, replay = 0)

    val size: StateFlow<Int> = SizeFlow(stack).stateIn(coroutineScope, SharingStarted.Eagerly, 0)
    val entries: StateFlow<List<ContentRequest>> = EntriesFlow(stack).stateIn(
        coroutineScope, SharingStarted.Eagerly, emptyList()
    )

    sealed class StackAction {
        data class PushOrReplace(val newContentRequest: ContentRequest) : StackAction()
        data class UpdateNavigationParent(
            val contentRequest: ContentRequest,
            val navigationParent: String,
        ) : StackAction()

        object Pop : StackAction()
    }

    override fun goBack(): Boolean {
        // With one or zero entries nothing is popped and false is returned, so the last entry
        // always stays.
        return if ((stackState.value?.stack?.size ?: 0) > 1) {
            reduce(StackAction.Pop)
            true
        } else {
            false
        }
    }

    /**
     * Puts currentRequest on top of stack with contentsChanged 1 and nothing removed. Callers that
     * discard entries pass them to withRemoved.
     */
    private fun buildState(
        currentRequest: ContentRequest,
        stack: List<ContentRequest>,
    ): StackState = StackState(
        contentsChanged = 1,
        currentEntry = currentRequest,
        removed = emptyList(),
        stack = stack + currentRequest,
    )

    fun reduce(action: StackAction) {
        val currentStack = stackState.value?.stack ?: emptyList()
        when (action) {
            is StackAction.PushOrReplace -> {
                // The URL check runs before the stack manipulation is read. A request whose URL
                // matches the top entry replaces it: for [A, B] and a new B the stack becomes [A,
                // new B], and the old B goes to withRemoved.
                action.newContentRequest.let { currentRequest ->
                    if (currentRequest.kgoUrl == currentStack.lastOrNull()?.kgoUrl) {
                        buildState(currentRequest, currentStack.dropLast(1)).withRemoved(currentStack.takeLast(1))
                    } else {
                        // ReplaceStack leaves only the new request and hands the whole former
                        // stack to withRemoved.
                        when (currentRequest.contentStackManipulation) {
                            is ContentStackManipulation.ReplaceStack -> buildState(
                                currentRequest,
                                emptyList(),
                            ).withRemoved(currentStack)

                            is ContentStackManipulation.PopStackToEntry -> {
                                // The stack is popped back to the first entry with the request's URL,
                                // which the request replaces; without one, the request is pushed.
                                val index = currentStack.indexOfFirst { it.kgoUrl == currentRequest.kgoUrl }
                                // For [A, B, C] and a request with B's URL, index 1 removes [B, C]
                                // and gives [A, new B]. With no match the index equals the size,
                                // so nothing is removed and the request is pushed.
                                splitStack(index.takeIf { it >= 0 } ?: currentStack.size, currentStack).let { (removed, newStack) ->
                                    StackState(1, currentRequest, removed, newStack + currentRequest)
                                }
                            }

                            else -> if (currentRequest.kgoUrl.isRoot() || currentRequest.kgoUrl.hasNavigationParent()) {
                                // The resolver picks an index from the URL's navigation parent.
                                // Every entry from that index to the top is removed, and the
                                // request goes on what remains.
                                val navigationParent = currentRequest.kgoUrl.navigationParent()!!
                                val index = resolver.indexOfParent(currentRequest, navigationParent, currentStack)
                                splitStack(index, currentStack).let { (removed, newStack) ->
                                    StackState(1, currentRequest, removed, newStack + currentRequest)
                                }
                            } else {
                                buildState(currentRequest, currentStack)
                            }
                        }
                    }
                }
            }

            is StackAction.UpdateNavigationParent -> {
                // Same cut as above, but the parent comes from the action instead of the URL.
                action.contentRequest.let { currentRequest ->
                    val index = resolver.indexOfParent(currentRequest, action.navigationParent, currentStack)
                    splitStack(index, currentStack).let { (removed, newStack) ->
                        StackState(1, currentRequest, removed, newStack + currentRequest)
                    }
                }
            }

            // Only the top entry is removed. contentsChanged is 2 here, and the new top becomes
            // the current entry, or null once the stack is empty. Popping an empty stack gives an
            // empty state with nothing removed.
            StackAction.Pop -> {
                splitStack(currentStack.lastIndex, currentStack).let { (removed, newStack) ->
                    StackState(2, newStack.lastOrNull(), removed, newStack)
                }
            }
        }.also { result ->
            stackState.value = result
        }
    }

    /**
     * Removes the entries from index to the top. For [A, B, C], index 1 gives removed [B, C] and
     * newStack [A]. Index 3 removes nothing. Index -1 or lower removes all, because takeLast
     * returns the whole list when asked for more.
     */
    private fun splitStack(
        index: Int,
        currentStack: List<ContentRequest>,
    ): PopResult {
        return if (currentStack.lastIndex >= index) {
            val removed = currentStack.takeLast(currentStack.lastIndex - index + 1)
            // Empty only for an empty stack, since an index at or below lastIndex asks for at
            // least one entry.
            val newStack = if (removed.isEmpty()) {
                currentStack.toList()
            } else {
                currentStack.dropLast(removed.size)
            }
            PopResult(removed, newStack)
        } else {
            PopResult(emptyList(), currentStack)
        }
    }
}
