/*
 * Mutable holder for one object passed to a running job through ThreadManager's message queues.
 */
package de.priravik.tools.thread;

public final class ThreadMessage {

    private Object message;

    public ThreadMessage(Object message) {
        this.message = message;
    }

    public ThreadMessage() {
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

}
