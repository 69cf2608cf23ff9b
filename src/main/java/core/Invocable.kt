package core

/**
 * Marks a type whose instances are called like functions; the call itself is the subtype's.
 */
interface Invocable<R>
