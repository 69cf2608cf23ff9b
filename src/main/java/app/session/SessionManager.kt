package app.session

import app.repository.Repository

/**
 * The signed-in session over the Repository (sessionModule builds one per injection).
 */
class SessionManager(val repository: Repository)
