/*
 * Stream transformer that cuts off an upstream stream with takeUntil, on a signal built by
 * LifecycleTakeUntil from the shared lifecycle and the event mapper. Two instances are equal when
 * both fields are equal, and hashCode is built from the same two fields.
 */
package unnamed;

public final class UntilEventTransformer<T, R> implements StreamTransformer<T> {
    public final EventStream<R> sharedLifecycle;
    public final EventMapper<R, R> correspondingEvents;

    public UntilEventTransformer(EventStream<R> sharedLifecycle, EventMapper<R, R> correspondingEvents) {
        this.sharedLifecycle = sharedLifecycle;
        this.correspondingEvents = correspondingEvents;
    }

    @Override
    public EventStream<T> call(EventStream<T> upstream) {
        return upstream
                .takeUntil(LifecycleTakeUntil.untilCorrespondingEvent(sharedLifecycle, correspondingEvents));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UntilEventTransformer otherWithType = (UntilEventTransformer) o;

        // Fields are compared with their own equals, in the same order hashCode combines them.
        if (!sharedLifecycle.equals(otherWithType.sharedLifecycle)) {
            return false;
        }
        return correspondingEvents.equals(otherWithType.correspondingEvents);
    }

    @Override
    public int hashCode() {
        // Combines the fields as 31 * lifecycle hash + mapper hash, consistent with equals; e.g.
        // hashes 2 and 5 give 67.
        int result = sharedLifecycle.hashCode();
        result = 31 * result + correspondingEvents.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "UntilCorrespondingEventObservableTransformer{" +
                "sharedLifecycle=" + sharedLifecycle +
                ", correspondingEvents=" + correspondingEvents +
                '}';
    }
}
