package app.knowledgebase.screens

internal interface ToolbarListener {

    fun onTitleChanged(title: String)

    /**
     * Default no-op, so implementers need only handle title changes.
     */
    fun onOffsetChanged(value: Float) = Unit
}
