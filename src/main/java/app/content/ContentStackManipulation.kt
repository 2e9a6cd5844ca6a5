package app.content

/**
 * How a request is applied to its pipeline's content stack.
 */
sealed class ContentStackManipulation {
    /** Pushed, or placed above its navigation parent. */
    object Default : ContentStackManipulation()

    /** Leaves the stack as it is; the content is shown in the referring request's entry. */
    object None : ContentStackManipulation()

    /** Replaces the whole stack. */
    object ReplaceStack : ContentStackManipulation()

    /** Pops the stack back to an entry. */
    object PopStackToEntry : ContentStackManipulation()
}
