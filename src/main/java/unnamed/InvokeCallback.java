package unnamed;

/**
 * A callback with no argument, run when something happened (ImageLoader2: the image failed to
 * load).
 */
public interface InvokeCallback<T> {
    void invoke();
}
