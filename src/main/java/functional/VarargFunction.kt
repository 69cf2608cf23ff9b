/*
 * Functional interface whose single invoke takes any number of nullable arguments.
 */
package functional

fun interface VarargFunction<R> {

    fun invoke(vararg arg: Any?): R?
}
