/*
 * Function type taking five arguments and returning R.
 */
package unnamed

interface FiveArgFunction<in P1, in P2, in P3, in P4, in P5, out R> : LambdaBase<R>
