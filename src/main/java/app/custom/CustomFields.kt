/*
 * Holds three read-only strings, empty by default, that can be filled from an NCustomField. The
 * field's id becomes title, its title becomes subtitle and its type becomes hint.
 */
package app.custom

import app.organization.api.NCustomField

class CustomFields() {
    var title: String = ""
        private set
    var subtitle: String = ""
        private set
    var hint: String = ""
        private set

    constructor(custom: NCustomField) : this() {
        title = custom.id
        subtitle = custom.title
        hint = custom.type
    }
}
