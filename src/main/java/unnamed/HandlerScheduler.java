/*
 * Schedules actions on an Android Handler: each worker posts a wrapped task with postDelayed and
 * keeps it in its subscription group. Unsubscribing a task removes its pending callback, and
 * unsubscribing the worker unsubscribes the group holding its tasks.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends TaskScheduler {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public TaskScheduler.Worker createWorker() {
        // Every call makes a new worker with its own group, all posting to the same handler.
        return new HandlerWorker(handler);
    }

    public static class HandlerWorker extends TaskScheduler.Worker  {

        public final SubscriptionGroup subscriptions = new SubscriptionGroup();

        public final Handler handler;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public TaskSubscription schedule(Action action) {
            // Immediate scheduling is a zero-millisecond delay through the same path.
            return scheduleDelayed(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public TaskSubscription scheduleDelayed(Action action, long delayTime, TimeUnit unit) {
            // Once the worker is unsubscribed, nothing is posted and an already-unsubscribed
            // subscription is returned.
            if (subscriptions.isUnsubscribed()) {
                return SubscriptionFactory.unsubscribed();
            }
            // The global hook may return a decorated action; the task wraps whatever it returns.
            Action decoratedAction = SchedulerPlugins.getInstance().getSchedulersHook().onSchedule(action);
            final ScheduledTask scheduledAction = new ScheduledTask(decoratedAction);
            scheduledAction.addParent(subscriptions);
            subscriptions.add(scheduledAction);
            // The delay is converted to milliseconds, e.g. 2 SECONDS posts with 2000.
            handler.postDelayed(scheduledAction, unit.toMillis(delayTime));
            // Unsubscribing the task pulls its still-pending callback off the handler queue.
            scheduledAction.add(SubscriptionFactory.create(new Action() {
                @Override public void call() {
                    handler.removeCallbacks(scheduledAction);
                }
            }));
            return scheduledAction;
        }
    }
}
