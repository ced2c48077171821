/*
 * run hands the value last given to setResult, or null if never set, to runWithResult.
 */
package nl.jalnedex.core.api;

public abstract class TypedRunnable<T> implements Runnable {
    private T t = null;

    protected abstract void runWithResult(T result);

    public void setResult(T result) {
        this.t = result;
    }

    public T getResult() {
        return t;
    }

    @Override
    public void run() {
        this.runWithResult(t);
    }
}
