/*
 * Appends the matcher to the definition's config types and derives a name from it with the config
 * prefix and suffix. It then registers the definition in the declaration under that name with the
 * flag true, and returns the same pair recast.
 */
package dsl

import core.NumberPair
import definition.ModuleDefinition
import functional.Matcher2
import modules.ModuleDeclaration
import naming.nameOf

fun NumberPair<ModuleDeclaration, out ModuleDefinition<*>>.registerDefinition(
    clazz: Matcher2<*>,
): NumberPair<ModuleDeclaration, ModuleDefinition<*>> {
    this._2.config.types = this._2.config.types + clazz
    val name = nameOf(clazz, this._2.config.prefix, this._2.config.suffix)
    this._1.register(
        name,
        this._2,
        true,
    )
    return this as NumberPair<ModuleDeclaration, ModuleDefinition<*>>
}
