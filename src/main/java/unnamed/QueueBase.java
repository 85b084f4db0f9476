/*
 * Abstract base joining AbstractQueue's default methods to ExtendedQueue; it declares nothing of
 * its own.
 */
package unnamed;

import java.util.AbstractQueue;

public abstract class QueueBase<E> extends AbstractQueue<E> implements ExtendedQueue<E>
{
}
