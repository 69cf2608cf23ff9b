/*
 * Single-method functional interface joining VarargFunction's vararg invoke with Invocable.
 */
package functional

import core.Invocable

fun interface FunctionWrapper<R> : VarargFunction<R?>, Invocable<R> {

}
