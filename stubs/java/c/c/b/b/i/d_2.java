// Stand-in for the play services task completion listener: a(task) when the task is done.
package c.c.b.b.i;

public interface d_2<T> {
    void a(i<T> task);
}
