package naming

import functional.Matcher2

/**
 * The name a definition is registered under: the type's class name between prefix and suffix.
 */
fun nameOf(type: Matcher2<*>, prefix: String, suffix: String) = prefix + type.javaClass.name + suffix
