/*
 * A Source whose anchor items are typed only as Any.
 */
package source

interface ListSource : Source<Any>
