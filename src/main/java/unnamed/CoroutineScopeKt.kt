package unnamed

/**
 * Wraps [context] in a scope, adding a new job when the context has none.
 */
fun createScope(context: ScopeContext): ScopeOwner
        = ContextBoundScope(if (context[JobKey.KEY] != null) context else context + createJob())
