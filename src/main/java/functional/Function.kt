/*
 * Functional interface for a VarargFunction whose results are nullable values of V.
 */
package functional

fun interface Function<V> : VarargFunction<V?> {

}
