/*
 * Creates a Config and applies the block to it when the block is non-null.
 */
package dsl

import config.Config

fun buildConfig(block: (Config.() -> Unit)?): Config = Config.create().also { block?.invoke(it) }
