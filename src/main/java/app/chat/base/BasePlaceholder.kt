/*
 * Empty BaseViewModel subclass over nullable Strings, started with null; only subclasses construct
 * it.
 */
package app.chat.base

import app.ui.BaseViewModel

class BasePlaceholder protected constructor() : BaseViewModel<String?, String?>(null) {

}
