package config

import functional.Matcher2

/**
 * A definition's settings: the types it is bound to, and the prefix and suffix of its name.
 */
class Config private constructor() {
    var types: List<Matcher2<*>> = emptyList()
    var prefix: String = ""
    var suffix: String = ""

    companion object {
        fun create() = Config()
    }
}
