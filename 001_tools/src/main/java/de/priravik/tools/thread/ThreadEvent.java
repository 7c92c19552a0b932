/*
 * Event a worker sends to a job's listeners when the job ends; name is the job's name, data
 * carries its result or a status text, and the exception is non-null when execute threw.
 */
package de.priravik.tools.thread;

import java.util.EventObject;

public class ThreadEvent extends EventObject {

    private Object data;

    private String name;

    private Exception e;

    public ThreadEvent(Object source, String name, Object data) {
        this(source, name, data, null);
    }

    public ThreadEvent(Object source, String name, Object data, Exception e) {
        super(source);
        this.name = name;
        this.data = data;
        this.e = e;
    }

    public Object getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public Exception getException() {
        return e;
    }

}
