package dsl

import modules.ModuleDeclaration

/**
 * Inclusive scoping is off unless requested, and the block configures the new declaration.
 */
fun buildModule(
    inclusiveScopingEnabled: Boolean = false,
    moduleDeclaration: ModuleDeclaration.() -> Unit
) = ModuleDeclaration(inclusiveScopingEnabled).apply(moduleDeclaration)
