/*
 * Reusable worker thread that sleeps until a job is assigned, runs it according to the job's
 * interval type, then notifies the job's listeners and goes idle again under the placeholder name.
 * Every wait and wake-up goes through notifyObject: setExecuteObject starts a job, setMessage
 * wakes a MESSAGE job, reRunThread ends a pause, killThread ends the job, and setDeleted ends the
 * thread itself.
 */
package de.priravik.tools.thread;

public final class ThreadObject extends Thread {

    public static final String KILLED = "Thread has been killed.";

    public static final String EXCEPTION_OCCURED = "Exception occured";

    private IExecuteObject executeObject;

    private Object notifyObject = new Object();

    /**
     * True from setExecuteObject until the job ends; the pool hands out only workers where this is
     * false.
     */
    private boolean isBusy = false;

    /**
     * Marks a normal finish, so the outer loop sends the data event once the inner loop exits.
     */
    private boolean isReady = false;

    private boolean isStopped = false;

    private boolean isKilled = false;

    /**
     * Keeps the inner job loop running; set by setExecuteObject and cleared when the job should
     * end.
     */
    private boolean ok = false;

    private boolean isRunning = false;

    private boolean isDeleted = false;

    private int intervallCount;

    private long intervallTime;

    private int intervallType;

    public ThreadObject() {
        setName("emptyThread");
    }

    public void run() {
        isRunning = true;

        // idle until a job is assigned, run it, then return to idle
        while (!isDeleted) {

            try {
                // A job assigned before this point is run without waiting; its notify came early.
                synchronized (notifyObject) {
                    if (!isBusy && !isDeleted) {
                        notifyObject.wait();
                    }
                }
            } catch (InterruptedException ie) {
                if (isDeleted) {
                    continue;
                }
            }

            while (ok) {

                // A MESSAGE job waits before each run, so it runs once per wake-up from
                // setMessage; a wake-up from killThread or reRunThread also lets it pass.
                if (executeObject.getIntervallType() == IExecuteObject.MESSAGE) {
                    try {
                        synchronized (notifyObject) {
                            notifyObject.wait();
                        }
                    } catch (InterruptedException ie) {
                    }
                }

                if (isStopped) {
                    while (isStopped) {
                        try {
                            synchronized (notifyObject) {
                                // Checked again under the lock, so a reRunThread just before the
                                // wait is not missed.
                                if (isStopped) {
                                    notifyObject.wait();
                                }
                            }
                        } catch (InterruptedException ie) {
                        }
                    }

                    ok = true;
                }

                // Checked after the pause, so killThread, which also clears isStopped, ends a
                // paused job too.
                if (isKilled) {
                    ok = false;
                    isKilled = false;

                    ThreadEvent event = new ThreadEvent(executeObject, executeObject.getName(), KILLED);
                    executeObject.notifyListeners(event);

                    executeObject = null;

                    // ThreadPool.getThread(name) finds workers by name, so the name must be reset
                    // here, before isBusy frees the worker for its next job. A stale name would
                    // route messages and executeAfter to the wrong worker.
                    setName("emptyThread");

                    isBusy = false;
                    isReady = false;

                    continue;
                }

                // MULTIPLE runs while intervallCount is above zero, ENDLESS runs on every pass,
                // MESSAGE on every pass that a message woke, and SINGLE runs once, ended by the
                // check after execute.
                if (intervallType == IExecuteObject.MULTIPLE && intervallCount > 0) {
                    ok = true;
                } else {
                    ok = false;
                    isReady = true;
                }

                if (intervallType == IExecuteObject.ENDLESS || intervallType == IExecuteObject.MESSAGE) {
                    ok = true;
                    isReady = false;
                }

                if (intervallType == IExecuteObject.SINGLE) {
                    ok = true;
                    isReady = false;
                }

                if (ok) {
                    try {
                        executeObject.execute();
                    } catch (Exception e) {

                        ok = false;

                        ThreadEvent event = new ThreadEvent(executeObject, executeObject.getName(), EXCEPTION_OCCURED, e);
                        executeObject.notifyListeners(event);

                        executeObject = null;

                        setName("emptyThread");

                        isBusy = false;
                        isReady = false;

                        continue;
                    }

                    // For MULTIPLE with count 3, runs happen at counts 3, 2 and 1; at 0 the next
                    // pass sets isReady, so the job ends after three runs. A starting count of 0
                    // ends it without running.
                    intervallCount--;

                    try {
                        // intervallTime is at least 2 ms from setExecuteObject; the pause follows
                        // every run, SINGLE included.
                        Thread.sleep(intervallTime);
                    } catch (InterruptedException e) {
                    }
                }

                if (intervallType == IExecuteObject.SINGLE) {
                    ok = false;
                    isReady = true;
                }
            }

            // Only MULTIPLE and SINGLE jobs get here with isReady set; ENDLESS and MESSAGE end
            // only through a kill or an exception, each of which frees the worker itself.
            if (isReady) {

                ThreadEvent event = new ThreadEvent(executeObject, executeObject.getName(), executeObject.getData());
                executeObject.notifyListeners(event);

                executeObject = null;

                setName("emptyThread");

                isBusy = false;
                isReady = false;

            }
        }

        isRunning = false;

    }

    /**
     * Only sets the flag; the pause begins at the next check in the inner loop, after a running
     * execute returns and its sleep ends.
     */
    public void stopThread() {
        isStopped = true;
    }

    public void reRunThread() {
        if (isStopped) {
            isStopped = false;
            synchronized (notifyObject) {
                notifyObject.notify();
            }
        }
    }

    /**
     * isStopped is cleared under the lock so a paused worker leaves its wait loop and reaches the
     * kill check.
     */
    public void killThread() {
        isKilled = true;

        synchronized (notifyObject) {
            isStopped = false;

            notifyObject.notify();
        }
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setMessage(ThreadMessage message) {
        // Read once: the worker clears its job when the job ends.
        IExecuteObject executeObject = this.executeObject;
        if (executeObject != null) {
            executeObject.messageOccured(message);
            
            synchronized (notifyObject) {
                notifyObject.notify();
            }
        }
    }
    
    /**
     * Caches count, time and type; the run loop uses these copies, except for the MESSAGE check,
     * which asks the job on each pass.
     */
    public void setExecuteObject(IExecuteObject executeObject) {
        if (executeObject == null) {
            throw new IllegalArgumentException("Der Parameter darf nicht NULL sein.");
        }

        this.executeObject = executeObject;

        this.intervallCount = executeObject.getIntervallCount();
        // Example: a job returning 0 or 1 gets a 2 ms pause.
        this.intervallTime = (executeObject.getIntervallTime() < 2) ? 2 : executeObject.getIntervallTime();
        this.intervallType = executeObject.getIntervallType();

        isBusy = true;
        ok = true;

        setName(executeObject.getName());

        synchronized (notifyObject) {
            notifyObject.notify();
        }
    }

    public IExecuteObject getExecuteObject() {
        return executeObject;
    }

    public boolean isRunning() {
        return isRunning;
    }
    
    public void setDeleted() {
        isDeleted = true;
        killThread();
    }

}
