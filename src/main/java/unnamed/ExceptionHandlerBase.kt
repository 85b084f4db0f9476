/*
 * An abstract completion node that is also a function of a Throwable; subclasses supply
 * handleException.
 */
package unnamed

internal abstract class ExceptionHandlerBase : CompletionNodeBase(), SingleArgFunction<Throwable, UnitValue> {
    abstract fun handleException(cause: Throwable)
}
