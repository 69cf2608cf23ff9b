/*
 * Asks the API whether a domain exists, sending it in a map under "domain".
 */
package app.repository

class CheckDomainExistsLambda (
        val repository: Repository,
        val domain : String
) {
    suspend operator fun invoke() = repository.api.checkDomainAsync(
            hashMapOf(
                    "domain" to domain
            )
    )
}
