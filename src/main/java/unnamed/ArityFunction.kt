package unnamed

interface ArityFunction<out R> : LambdaBase<R> {
    /**
     * The arity of this function.
     */
    val arity: Int
}
