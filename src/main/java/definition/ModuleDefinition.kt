package definition

import config.Config

/**
 * One definition of a module, with its settings.
 */
class ModuleDefinition<T>(val config: Config = Config.create())
