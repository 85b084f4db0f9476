/*
 * A lambda with no parameters that produces a T when invoke is called.
 */
package unnamed

interface NoArgFunction<T> : LambdaBase<T>{

    /**
     * 直接调用方法
     */
     fun invoke(): T

}
