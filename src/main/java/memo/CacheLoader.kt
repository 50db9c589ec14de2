/*
 * Empty marker interface: it declares no methods to implement.
 */
package memo

interface CacheLoader
