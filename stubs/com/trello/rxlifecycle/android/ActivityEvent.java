// Stand-in for RxLifecycle's com.trello.rxlifecycle.android.ActivityEvent (rxlifecycle-android 1.0 is
// not served): the lifecycle events an RxAppCompatActivity emits.
package com.trello.rxlifecycle.android;

public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
