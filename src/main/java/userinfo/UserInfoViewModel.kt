/*
 * View model that adds nothing to BaseViewModel and only passes the repository through.
 */
package userinfo

import app.repository.Repository
import app.ui.BaseViewModel

class UserInfoViewModel(repository: Repository) : BaseViewModel(repository) {
}
