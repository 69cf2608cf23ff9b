package launch

import app.repository.Repository
import app.ui.BaseViewModel

/**
 * The share target's view model: the signed-in organization (title) is what links are matched against.
 */
class LaunchViewModel(repository: Repository) : BaseViewModel(repository)
