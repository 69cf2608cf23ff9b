/*
 * Function that is also a one-argument function type, adding keyed lookup and a wrapper view.
 */
package functional

interface KeyedFunction<T, V> : Function<V?>, (T) -> V? {

    operator fun get(key: T?): V?


    fun toFunctionView(): KeyedFunctionView<T, V?>

    interface KeyedFunctionView<T, V> : FunctionWrapper<Any?>, (T) -> V?
}
