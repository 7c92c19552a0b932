/*
 * Process-wide singleton front end to a ThreadPool: callers hand it jobs to run now, after a named
 * job ends, or after a given time, and queue messages for named jobs. The constructor starts three
 * daemon threads that poll its queues: two every 250 ms deliver messages once the target job
 * reports itself message-ready, and one every second starts jobs whose time has passed. Jobs are
 * found by thread name, which a worker takes from its job and resets when the job ends. destroy
 * ends the pool and sets the flag that stops the polling loops.
 */
package de.priravik.tools.thread;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public final class ThreadManager implements ThreadListener {

    private static ThreadManager instance = null;

    private ThreadPool pool;

    private LinkedList messageList;

    private LinkedList setMessageList;

    /**
     * Maps the name of a running job to the job queued behind it by executeAfter; one entry per
     * name, so a second executeAfter on the same name replaces the first.
     */
    private Hashtable waitingThreads = new Hashtable(10);

    private Vector timeRunningThreads = new Vector(10);

    private volatile boolean destroyed = false;

    private ThreadManager() {
        destroyed = false;

        pool = new ThreadPool();

        messageList = new LinkedList();

        setMessageList = new LinkedList();

        runMessageList();

        runSetMessageList();

        runTimeThreadList();
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }

        return instance;
    }

    public void stopThread(String threadName) {
        ThreadObject to = pool.getThread(threadName);

        if (to != null) {
            to.stopThread();
        }
    }

    public void reRunThread(String threadName) {
        ThreadObject to = pool.getThread(threadName);

        if (to != null) {
            to.reRunThread();
        }
    }

    public void killThread(String threadName) {
        ThreadObject to = pool.getThread(threadName);

        if (to != null) {
            to.killThread();
        }
    }

    /**
     * Messages from this queue reach the job only through messageOccured and do not wake its
     * worker; setMessage also wakes the worker, which a MESSAGE job needs in order to run.
     */
    public void addMessage(String threadName, ThreadMessage message) {
        synchronized (messageList) {
            MessageContainer mc = new MessageContainer(threadName, message);

            messageList.addLast(mc);
        }
    }

    public void setMessage(String threadName, ThreadMessage message) {
        synchronized (setMessageList) {
            MessageContainer mc = new MessageContainer(threadName, message);

            setMessageList.addLast(mc);
        }
    }

    /**
     * Takes an idle worker (the pool adds three more if none is free) and hands it the job, which
     * wakes it; from then on the worker is found under the job's name.
     */
    public void executeInThread(IExecuteObject executeObject) {
        ThreadObject to = pool.getThread();

        to.setName(executeObject.getName());

        to.setExecuteObject(executeObject);
    }
    
    /**
     * With no worker of that name the job starts at once; otherwise this manager listens on the
     * running job, and threadExecuted starts the queued job when that job's end event arrives.
     */
    public void executeAfter(String threadName, IExecuteObject executeObject) {
        ThreadObject to = pool.getThread(threadName);

        if (to == null) {
            executeInThread(executeObject);
        } else {
            String name = to.getName();

            to.getExecuteObject().addThreadListener(this);

            waitingThreads.put(name, executeObject);
        }
    }

    /**
     * time is compared with epoch milliseconds from new Date().getTime(), and the job starts on
     * the first one-second poll after that moment, so it may start up to about a second late.
     */
    public void executeAt(long time, IExecuteObject executeObject) {
        TimeObject to = new TimeObject(time, executeObject);

        synchronized (timeRunningThreads) {
            timeRunningThreads.addElement(to);
        }
    }

    /**
     * Runs on the finishing worker's thread for every end event of a job this manager listens on,
     * kills and failures included, so a queued job also starts after its predecessor fails or is
     * killed.
     */
    public void threadExecuted(ThreadEvent event) {
        String name = event.getName();

        IExecuteObject eo = (IExecuteObject) waitingThreads.get(name);

        if (eo != null) {
            executeInThread(eo);

            waitingThreads.remove(name);
        }
    }

    /**
     * Clearing instance makes the next getInstance build a new manager with a new pool; the old
     * polling loops see destroyed after their current sleep.
     */
    public synchronized void destroy() {
        pool.destroyThreadPool();

        pool = null;

        destroyed = true;

        instance = null;
    }

    private void runMessageList() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!destroyed) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }

                    synchronized (messageList) {
                        Iterator iter = messageList.iterator();

                        while (iter.hasNext()) {
                            MessageContainer mc = (MessageContainer) iter.next();

                            ThreadObject to = pool.getThread(mc.getName());

                            if (to != null) {
                                // Read once: the worker clears its job when the job ends.
                                IExecuteObject eo = to.getExecuteObject();
                                // A job that has not called messageReady since its last message
                                // keeps later messages queued for the next pass; a job gets at
                                // most one message per pass, because delivery clears its ready
                                // flag.
                                if (eo != null && eo.isMessageReady()) {
                                    eo.messageOccured((ThreadMessage) mc.getMessage());
                                    
                                    iter.remove();
                                }
                            } else {
                                // no thread with this name: drop the message
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }, "MessageList");

        t.setDaemon(true);
        t.start();
    }

    private void runSetMessageList() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!destroyed) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }

                    synchronized (setMessageList) {
                        Iterator iter = setMessageList.iterator();

                        while (iter.hasNext()) {
                            MessageContainer mc = (MessageContainer) iter.next();

                            ThreadObject to = pool.getThread(mc.getName());

                            if (to != null) {
                                IExecuteObject eo = to.getExecuteObject();
                                if (eo != null && eo.isMessageReady()) {
                                    // Goes through the worker, which also wakes a worker waiting
                                    // on a MESSAGE job.
                                    to.setMessage((ThreadMessage) mc.getMessage());
                                    
                                    iter.remove();
                                }
                            } else {
                                // no thread with this name: drop the message
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }, "SetMessageList");

        t.setDaemon(true);
        t.start();
    }

    private void runTimeThreadList() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!destroyed) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }

                    synchronized (timeRunningThreads) {
                        long aktTime = new Date().getTime();

                        // Iterates over a copy so due entries can be removed from the vector
                        // inside the loop.
                        Object[] ob = timeRunningThreads.toArray();

                        int anzahl = ob.length;

                        for (int i = 0; i < anzahl; i++) {
                            TimeObject to = (TimeObject) ob[i];

                            // Strictly earlier: an entry whose time equals the current millisecond
                            // waits for the next poll.
                            if (to.getTime() < aktTime) {
                                executeInThread(to.getExecuteObject());

                                timeRunningThreads.remove(to);
                            }
                        }
                    }
                }
            }
        }, "TimeThreadList");

        t.setDaemon(true);
        t.start();
    }

    /**
     * Pairs a target thread name with its message for the two delivery queues.
     */
    class MessageContainer {

        private String name;

        private Object message;

        public MessageContainer(String name, Object message) {
            this.name = name;
            this.message = message;
        }

        public String getName() {
            return name;
        }

        public Object getMessage() {
            return message;
        }
    }

    /**
     * A job paired with its start time in epoch milliseconds, for executeAt.
     */
    class TimeObject {

        private long time;

        private IExecuteObject executeObject;

        public TimeObject(long time, IExecuteObject executeObject) {
            this.time = time;
            this.executeObject = executeObject;
        }

        public long getTime() {
            return time;
        }

        public IExecuteObject getExecuteObject() {
            return executeObject;
        }
    }
}
