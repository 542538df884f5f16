/*
 * Declares an empty interface with no methods, so implementers owe nothing.
 */
package common.app.base.task;

public interface TaskHost {
}
