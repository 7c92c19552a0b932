/*
 * Contract between a job and the pool's worker threads: the job runs through execute, reports its
 * name and result data, takes messages, and picks its repetition mode from the four constants
 * below, with an interval time and count.
 */
package de.priravik.tools.thread;

public interface IExecuteObject {

    public static final int SINGLE = 1;

    public static final int ENDLESS = 2;

    public static final int MULTIPLE = 3;

    public static final int MESSAGE = 4;

    public void execute() throws Exception;

    public String getName();

    public Object getData();

    public void messageOccured(ThreadMessage message);
    
    public void messageRetrieved(ThreadMessage message);

    public void messageReady();

    public boolean isMessageReady();
    
    public long getIntervallTime();

    public int getIntervallType();

    public int getIntervallCount();

    public void notifyListeners(ThreadEvent event);

    public void addThreadListener(ThreadListener thl);

    public void removeThreadListener(ThreadListener thl);

}
