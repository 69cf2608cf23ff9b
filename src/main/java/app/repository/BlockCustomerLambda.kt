/*
 * When invoked as a suspend call, sends the customer id and a map holding the blocked flag to the
 * API's blockCustomerAsync and returns its result.
 */
package app.repository

class BlockCustomerLambda (
        val blocked: Boolean,
        val repository: Repository,
        val id: Int,
) {
    suspend operator fun invoke() = if(blocked) {
        repository.api.blockCustomerAsync(id,
                hashMapOf(
                        "blocked" to blocked
                )
        )
    } else {
        repository.api.blockCustomerAsync(id,
                hashMapOf(
                        "blocked" to blocked
                )
        )
    }
}
