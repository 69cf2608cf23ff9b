/*
 * Adds no members of its own; everything comes from BaseViewModel and its constructor arguments.
 */
package app.knowledgebase.screens

import android.content.Context
import app.repository2.Repository
import ui.base.BaseViewModel

internal class KnowledgeBaseViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository)
