/*
 * onSuccess forwards the result to onResult with a null error; subclasses implement onResult and
 * onComplete.
 */
package unnamed;

import android.annotation.SuppressLint;

public abstract class ResultCallback<I> {

    public void onSuccess(@SuppressLint("UnknownNullness") I result) {
        onResult(result, null);
    }

    public abstract void onResult(@SuppressLint("UnknownNullness") I result, ResultError exception);

    public abstract void onComplete();
}
