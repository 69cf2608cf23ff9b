package modules

import definition.ModuleDefinition

/**
 * The definitions of a module by name.
 */
class ModuleDeclaration {
    private val definitions = mutableMapOf<String, ModuleDefinition<*>>()

    /**
     * A name already taken keeps its definition unless override is true.
     */
    fun register(name: String, definition: ModuleDefinition<*>, override: Boolean) {
        if (override || name !in definitions) definitions[name] = definition
    }
}
