/*
 * After the computation ends, done() reads its result with get() and posts it through the owner's
 * y with what 1 and a new c.a_2 holding the result. On cancellation it posts what 3 with a null
 * result instead. Any other failure is rethrown as a RuntimeException with a fixed message.
 */
package com.sina.weibo.sdk.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class c$3 extends c.c_2 {
	public final c this$0$;

	public c$3(c owner,
			c.d callable) {
		owner.super(callable);
		this.this$0$ = owner;
	}

	@Override
	public final void done() {
		Object result;
		try {
			result = get();
		} catch (InterruptedException localInterruptedException1) {
			throw new RuntimeException("An error occur while execute doInBackground().");
		} catch (ExecutionException localExecutionException) {
			throw new RuntimeException("An error occur while execute doInBackground().");
		} catch (CancellationException localCancellationException) {
			this.this$0$.y.obtainMessage(3, new c.a_2(this.this$0$, null)).sendToTarget();
			return;
		} catch (Throwable localThrowable) {
			throw new RuntimeException("An error occur while execute doInBackground().");
		}
		this.this$0$.y.obtainMessage(1, new c.a_2(this.this$0$, result)).sendToTarget();
	}

	@Override
	public final int compareTo(Object o) {
		// Always returns 0, so all instances rank as equal.
		return 0;
	}
}
