/*
 * Starts ten worker threads, hands out an idle one or one looked up by name, and adds three more
 * when every worker is busy. Its own daemon thread waits while the pool holds ten or fewer, then
 * every five seconds removes idle workers back toward ten. destroyThreadPool stops that thread
 * first and then ends every worker.
 */
package de.priravik.tools.thread;

import java.util.Vector;

public final class ThreadPool extends Thread {

    private Vector threadPool = new Vector(15);

    private boolean destroyed = false;

    public ThreadPool() {
        super("ThreadPool");

        setDaemon(true);

        initPool(10);

        start();
    }

    private void initPool(int anzahl) {
        synchronized (threadPool) {
            for (int i = 0; i < anzahl; i++) {
                ThreadObject tob = new ThreadObject();

                tob.start();

                // Polls every 20 ms until the worker's run loop has begun, so a worker enters the
                // pool only once it is running.
                while (!tob.isRunning()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }

                threadPool.addElement(tob);
            }
        }
    }

    synchronized void destroyThreadPool() {
        // The interrupt ends the trimming thread's wait or sleep, and join waits until that thread
        // has exited, so it is not removing workers while the loop below ends them.
        destroyed = true;

        synchronized (threadPool) {
            threadPool.notify();
        }
        interrupt();

        try {
            join();
        } catch (InterruptedException e) {
        }

        synchronized (threadPool) {
            int anzahl = threadPool.size();

            for (int i = 0; i < anzahl; i++) {
                ThreadObject tob = (ThreadObject) threadPool.elementAt(i);
                tob.killThread();
                tob.setDeleted();
            }
        }
    }

    /**
     * Returns the first idle worker in pool order; if none is idle it starts three more and
     * searches again, which then finds one of the new ones.
     */
    public synchronized ThreadObject getThread() {
        int size = threadPool.size();

        ThreadObject result = null;

        for (int i = 0; i < size; i++) {
            ThreadObject to = (ThreadObject) threadPool.elementAt(i);

            if (!to.isBusy()) {
                result = to;
                break;
            }
        }

        if (result == null) {
            initPool(3);

            result = getThread();
        }

        return result;
    }

    /**
     * Matches the exact thread name and returns the first match or null; idle workers share the
     * placeholder name, so that name finds an idle one.
     */
    public synchronized ThreadObject getThread(String name) {
        int count = threadPool.size();

        ThreadObject result = null;

        for (int i = 0; i < count; i++) {
            ThreadObject to = (ThreadObject) threadPool.elementAt(i);

            if (to.getName().equals(name)) {
                result = to;
                break;
            }
        }

        return result;
    }

    public void run() {
        int anzahl = 0;
        int anzahlBeschaeftigte = 0;
        int zuEntfernen = 0;

        while (!destroyed) {
            anzahl = 0;
            anzahlBeschaeftigte = 0;
            zuEntfernen = 0;

            synchronized (threadPool) {
                // wait while the pool is not larger than its base size, checking again every five
                // seconds; only an interrupt during destruction ends the wait
                while (threadPool.size() <= 10) {
                    try {
                        threadPool.wait(5000);
                        continue;
                    } catch (InterruptedException ie) {
                        if (!destroyed) {
                            continue;
                        }
                    }

                    break;
                }

                int count = threadPool.size();

                ThreadObject[] to = new ThreadObject[count];

                for (int i = 0; i < count; i++) {
                    ThreadObject tob = (ThreadObject) threadPool.get(i);

                    if (tob.isBusy()) {
                        anzahlBeschaeftigte++;
                    } else {
                        to[anzahl++] = tob;
                    }
                }

                // Trims idle workers toward ten in total and keeps at least two idle. Example: 13
                // workers with 4 busy leaves 9 idle; zuBehalten = 6, so 3 are removed and 10
                // remain. With ten or more busy, all but two idle workers go.
                if (anzahlBeschaeftigte >= 10) {
                    zuEntfernen = anzahl - 2;
                } else {
                    int zuBehalten = 10 - anzahlBeschaeftigte;

                    // With nine busy, the branch keeps two idle workers instead of one.
                    if (zuBehalten == 1) {
                        zuEntfernen = anzahl - 2;
                    } else {
                        zuEntfernen = anzahl - zuBehalten;
                    }
                }

                // Idle workers are removed from the front of the pool order, and setDeleted wakes
                // each so its thread ends; a zero or negative count removes nothing.
                for (int i = 0; i < zuEntfernen; i++) {
                    to[i].setDeleted();
                    threadPool.removeElement(to[i]);
                }
            }

            if (!destroyed) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
