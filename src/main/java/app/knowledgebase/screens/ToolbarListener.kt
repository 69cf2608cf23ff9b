/*
 * Reports a toolbar title; offset updates are optional and ignored by default.
 */
package app.knowledgebase.screens

interface ToolbarListener {

    fun onTitleChanged(title: String)

    fun onOffsetChanged(value: Float) = Unit
}
