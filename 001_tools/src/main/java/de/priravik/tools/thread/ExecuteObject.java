/*
 * Abstract base for jobs handed to the worker threads: a subclass supplies execute, and the
 * defaults make a job repeat endlessly with 100 ms pauses. Each job keeps its own listener list,
 * which the worker notifies when the job finishes, fails or is killed, plus a message-ready flag
 * that the manager's delivery threads check before handing over a message.
 */
package de.priravik.tools.thread;

import java.util.Vector;

public abstract class ExecuteObject implements IExecuteObject {

    private Vector listenerList = new Vector(10);

    private String name;

    protected Object data;

    /**
     * Starts true so a first message can be delivered; messageOccured clears it and only
     * messageReady sets it again, so a subclass must call messageReady after each message or later
     * ones stay queued.
     */
    private volatile boolean isMessageReady = true;
    
    public ExecuteObject(String name) {
        if(name == null || name.trim().equals("")) {
            throw new IllegalArgumentException("Der Name f\ufffdr ein ExecuteObject darf nicht NULL oder leer sein");
        }
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final Object getData() {
        return data;
    }

    public final void messageOccured(ThreadMessage message) {
        isMessageReady = false;
        
        messageRetrieved(message);
    }

    public void messageRetrieved(ThreadMessage message) {
    }
    
    public void messageReady() {
        isMessageReady = true;
    }
    
    public boolean isMessageReady() {
        return isMessageReady;
    }

    public abstract void execute() throws Exception;

    public long getIntervallTime() {
        return 100;
    }

    public int getIntervallType() {
        return IExecuteObject.ENDLESS;
    }

    public int getIntervallCount() {
        return 0;
    }

    public void notifyListeners(ThreadEvent event) {
        synchronized (listenerList) {
            int count = listenerList.size();
            for (int i = 0; i < count; i++) {
                ((ThreadListener)listenerList.elementAt(i)).threadExecuted(event);
            }
        }
    }

    public void addThreadListener(ThreadListener thl) {
        synchronized (listenerList) {
            listenerList.addElement(thl);
        }
    }

    public void removeThreadListener(ThreadListener thl) {
        boolean del = true;
        synchronized (listenerList) {
            // Repeats until removeElement fails, so every registration of the listener is removed.
            while (del) {
                del = listenerList.removeElement(thl);
            }
        }
    }
}
