package registry

/** A constructor of [primitiveClass] objects from a key of [keyClass]. */
open class ConstructorEntry(@JvmField val keyClass: Class<*>, @JvmField val primitiveClass: Class<*>)

data class ConstructorKey(val keyClass: Class<*>, val primitiveClass: Class<*>)

/** The registered constructors (by ConstructorKey) and wrappers (by input class). */
class PrimitiveTable(@JvmField val constructors: Map<ConstructorKey, ConstructorEntry>, @JvmField val wrappers: Map<Class<*>, Any>)
