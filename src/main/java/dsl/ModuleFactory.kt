/*
 * Constructs a Koin Module with the boolean flag passed to its constructor, then runs the
 * declaration block on it.
 */
package dsl

import org.koin.core.module.Module as ModuleDeclaration

fun buildModule(
    inclusiveScopingEnabled: Boolean = false,
    moduleDeclaration: ModuleDeclaration.() -> Unit
) = ModuleDeclaration(inclusiveScopingEnabled).apply(moduleDeclaration)
