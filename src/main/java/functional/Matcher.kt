package functional

/**
 * Marks a type that tests values; Matcher2 declares the test.
 */
interface Matcher
