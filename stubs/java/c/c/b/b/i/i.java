// Stand-in for the play services task: e() successful, b() result, a() exception, and
// a(listener) adds a completion listener, told on the main looper once the task is done.
package c.c.b.b.i;

import android.os.Handler;
import android.os.Looper;

public class i<T> {

    private final T result;
    private final Exception exception;

    public i(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean e() {
        return exception == null;
    }

    public T b() {
        return result;
    }

    public Exception a() {
        return exception;
    }

    public i<T> a(d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }
}
