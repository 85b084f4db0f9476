/*
 * Abstract queue base that fixes a circular array's capacity once, through the parent constructor.
 */
package unnamed;

public abstract class AbstractBoundedQueue<E> extends CircularArrayQueue<E> {

    public AbstractBoundedQueue(int capacity) {
        super(capacity);
    }

}
