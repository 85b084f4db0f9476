/*
 * Function type taking four arguments and returning R.
 */
package unnamed

interface FourArgFunction<P1, in P2, in P3, in P4, out R> : LambdaBase<R>
