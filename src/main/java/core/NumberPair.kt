package core

/**
 * Two values read by position.
 */
class NumberPair<A, B>(val _1: A, val _2: B)
