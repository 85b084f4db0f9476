/*
 * Keeps one shared instance, created by nested class a_2's static field and returned by m(); a()
 * passes each task to field K.
 */
package com.sina.weibo.sdk.task;

public final class b {
	private com.sina.weibo.sdk.a.a_2 K = null;




	public final void a(c task) {
		this.K.a(task);
	}

	private b() {
		this.K = new com.sina.weibo.sdk.a.a_2();
	}



	public final static class a_2{
		private static b L = new b();


		public static b m() {
			return L;
		}
	}
}
