/*
 * Maps between the Kotlin class wrapper and Java Class objects. javaObjectType replaces a
 * primitive class with its boxed class, and kotlin looks up the wrapper for a Java class through
 * KClassLookup.
 */
package unnamed

/**
 * The Java class for this class; primitive types are mapped to their boxed classes.
 */
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
val <T> KClassOf<T>.javaObjectType: Class<T>
    get() {
        // The cast throws ClassCastException for any KClassOf that is not a ClassRefImpl.
        val thisJClass = (this as ClassRefImpl).toJavaClass()
        if (!thisJClass.isPrimitive) {
            return thisJClass as Class<T>
        }
        // Matches on the primitive's name, so int gives Integer; an unlisted name returns the
        // primitive class unchanged.
        return when (thisJClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> thisJClass
        } as Class<T>
    }

val <T> Class<T>.kotlin: KClassOf<T>
    get() = KClassLookup.forClass(this)
