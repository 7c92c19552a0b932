/*
 * Runs jobs through the ThreadManager singleton. Every job's listener puts its ThreadEvent into
 * one shared queue, which the tests read in order. Start takes the instance, and end destroys
 * whatever instance getInstance returns at that point, so each test starts from a fresh manager.
 * The tests cover the interval types SINGLE, MULTIPLE, ENDLESS and MESSAGE; stopping, rerunning
 * and killing by name; starting after another job or at a given time; message delivery; growth and
 * shrinking of the pool; and destroy. Helpers inspect live threads through
 * Thread.getAllStackTraces, relying on workers being ThreadObject instances named after their job.
 */
package de.priravik.tools.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs jobs through a fresh ThreadManager for each test. Waits are long, for a loaded machine.
 */
public class ThreadManagerTest {

    /**
     * An upper bound in milliseconds; waits end as soon as their condition holds, and a test fails
     * only if this bound passes.
     */
    private static final int WAIT = 30000;

    private ThreadManager manager;

    /**
     * Shared by all jobs and filled on whichever thread fires an event; the blocking queue lets
     * the test thread wait with a timeout.
     */
    private final BlockingQueue<ThreadEvent> events = new LinkedBlockingQueue<>();

    private final ThreadListener listener = events::add;

    /**
     * A job that counts its runs, records the name of its worker thread and the messages it
     * receives, and throws failure from execute when that is set.
     */
    class Job extends ExecuteObject {
        final int type;
        final int count;
        /**
         * Atomic because the worker increments it while the test thread reads it.
         */
        final AtomicInteger runs = new AtomicInteger();
        final List<Object> messages = Collections.synchronizedList(new ArrayList<>());
        Exception failure;
        volatile String worker;

        Job(String name, int type, int count) {
            super(name);
            this.type = type;
            this.count = count;
            // Registered in the constructor, so every job reports into events.
            addThreadListener(listener);
        }

        public void execute() throws Exception {
            // Each run records its number, so the third run of "multiple" leaves "multiple run 3"
            // as the data that the end event carries.
            data = getName() + " run " + runs.incrementAndGet();
            worker = Thread.currentThread().getName();
            if (failure != null) {
                throw failure;
            }
        }

        public void messageRetrieved(ThreadMessage message) {
            messages.add(message.getMessage());
        }

        public int getIntervallType() {
            return type;
        }

        public int getIntervallCount() {
            return count;
        }

        public long getIntervallTime() {
            return 20;
        }
    }

    @Before
    public void start() {
        manager = ThreadManager.getInstance();
    }

    @After
    public void end() {
        // Uses getInstance rather than the field, because the destroy test replaces the manager,
        // and the fresh one must be ended as well.
        ThreadManager.getInstance().destroy();
    }

    @Test
    public void jobsRunByIntervalTypeAndReportTheirEnd() throws Exception {
        Job single = new Job("single", IExecuteObject.SINGLE, 0);
        manager.executeInThread(single);
        ThreadEvent event = nextEvent();
        assertEquals("single", event.getName());
        assertEquals("single run 1", event.getData());
        assertNull(event.getException());

        manager.executeInThread(new Job("multiple", IExecuteObject.MULTIPLE, 3));
        // A MULTIPLE job with count 3 sends one event, after its third run.
        assertEquals("multiple run 3", nextEvent().getData());

        Job failing = new Job("failing", IExecuteObject.ENDLESS, 0);
        failing.failure = new IllegalStateException("broken");
        // An ENDLESS job that throws stops after its first run; the event carries
        // EXCEPTION_OCCURED and the very exception object.
        manager.executeInThread(failing);
        event = nextEvent();
        assertEquals("failing", event.getName());
        assertEquals(ThreadObject.EXCEPTION_OCCURED, event.getData());
        assertSame(failing.failure, event.getException());
        assertEquals(1, failing.runs.get());
    }

    @Test
    public void jobHandedToWorkerAsItFinishesRuns() throws Exception {
        // Each event comes just before its worker turns idle. Polling without a pause hands the
        // next job over while that worker is on its way back to the idle wait.
        for (int i = 0; i < 3000; i++) {
            Job quick = new Job("quick" + i, IExecuteObject.SINGLE, 0) {
                public long getIntervallTime() {
                    return 0;
                }
            };
            manager.executeInThread(quick);
            long end = System.currentTimeMillis() + WAIT;
            ThreadEvent event;
            while ((event = events.poll()) == null) {
                assertTrue("quick" + i + " did not run", System.currentTimeMillis() < end);
            }
            assertEquals("quick" + i, event.getName());
            assertEquals("worker carries the job's name", "quick" + i, quick.worker);
        }
    }

    @Test
    public void stopReRunAndKillByNameThenWorkerRunsNextJob() throws Exception {
        Job endless = new Job("endless", IExecuteObject.ENDLESS, 0);
        manager.executeInThread(endless);
        // Waits for more than two runs so the job is clearly repeating before it is stopped.
        waitFor(() -> endless.runs.get() > 2);

        manager.stopThread("endless");
        // The first sleep lets any run in progress finish; the second shows that no further run
        // starts.
        Thread.sleep(500);
        int stoppedAt = endless.runs.get();
        Thread.sleep(500);
        assertEquals(stoppedAt, endless.runs.get());

        // reRunThread resumes the same job object, so its count rises past stoppedAt.
        manager.reRunThread("endless");
        waitFor(() -> endless.runs.get() > stoppedAt);

        manager.killThread("endless");
        ThreadEvent event = nextEvent();
        assertEquals("endless", event.getName());
        assertEquals(ThreadObject.KILLED, event.getData());

        // The freed worker is the first idle one again, so it takes the next job.
        waitFor(() -> !threadNamed("endless"));
        Thread.sleep(500);
        Job next = new Job("next", IExecuteObject.SINGLE, 0);
        manager.executeInThread(next);
        assertEquals("next run 1", nextEvent().getData());
    }

    @Test
    public void executeAfterStartsJobWhenNamedJobEnds() throws Exception {
        // Fifty runs keep "first" busy long enough for the check that "second" has not started
        // after 100 ms.
        manager.executeInThread(new Job("first", IExecuteObject.MULTIPLE, 50));
        Job second = new Job("second", IExecuteObject.SINGLE, 0);
        manager.executeAfter("first", second);
        Thread.sleep(100);
        assertEquals(0, second.runs.get());
        assertEquals("first", nextEvent().getName());
        assertEquals("second", nextEvent().getName());

        // When no job runs under the given name, the job starts at once.
        manager.executeAfter("nothing runs by this name", new Job("third", IExecuteObject.SINGLE, 0));
        assertEquals("third", nextEvent().getName());
    }

    @Test
    public void executeAtStartsJobOnceTimeHasPassed() throws Exception {
        long time = System.currentTimeMillis() + 1500;
        Job timed = new Job("timed", IExecuteObject.SINGLE, 0);
        // The job is due in 1.5 seconds, so it has not run at 500 ms, and its event arrives only
        // after that time.
        manager.executeAt(time, timed);
        Thread.sleep(500);
        assertEquals(0, timed.runs.get());
        assertEquals("timed", nextEvent().getName());
        assertTrue(System.currentTimeMillis() > time);
    }

    @Test
    public void addMessageWaitsForMessageReadyAndDropsUnknownNames() throws Exception {
        Job receiver = new Job("receiver", IExecuteObject.ENDLESS, 0);
        manager.executeInThread(receiver);
        manager.addMessage("receiver", new ThreadMessage("one"));
        manager.addMessage("receiver", new ThreadMessage("two"));
        // Sent before any job named "late" exists; the later check shows that it is dropped rather
        // than held.
        manager.addMessage("late", new ThreadMessage("lost"));
        waitFor(() -> receiver.messages.size() == 1);
        // Two seconds with only one message delivered shows that "two" waits for messageReady.
        Thread.sleep(2000);
        assertEquals(Collections.singletonList("one"), receiver.messages);

        receiver.messageReady();
        waitFor(() -> receiver.messages.size() == 2);
        assertEquals("two", receiver.messages.get(1));

        Job late = new Job("late", IExecuteObject.ENDLESS, 0);
        manager.executeInThread(late);
        Thread.sleep(1000);
        assertTrue(late.messages.isEmpty());
    }

    @Test
    public void messageJobRunsOncePerMessageUntilKilled() throws Exception {
        // A MESSAGE job does not run until a message is set; it then runs once per message and
        // sends no end event until it is killed.
        Job job = new Job("msg", IExecuteObject.MESSAGE, 0);
        manager.executeInThread(job);
        Thread.sleep(500);
        assertEquals(0, job.runs.get());

        manager.setMessage("msg", new ThreadMessage("one"));
        waitFor(() -> job.runs.get() == 1);
        // The job signals readiness before the second message is set.
        job.messageReady();
        manager.setMessage("msg", new ThreadMessage("two"));
        waitFor(() -> job.runs.get() == 2);
        Thread.sleep(500);
        assertEquals(2, job.runs.get());
        assertEquals(Arrays.asList("one", "two"), job.messages);
        // No event so far, because a MESSAGE job ends only when it is killed.
        assertTrue(events.isEmpty());

        manager.killThread("msg");
        assertEquals(ThreadObject.KILLED, nextEvent().getData());
    }

    @Test
    public void poolGrowsByThreeWhenBusyAndShrinksBackToTen() throws Exception {
        // Waits for the ten starting workers to be up.
        waitFor(() -> workers() == 10);
        for (int i = 0; i < 11; i++) {
            manager.executeInThread(new Job("busy" + i, IExecuteObject.ENDLESS, 0));
        }
        // Checked right after the loop, so the growth happens within executeInThread: eleven
        // endless jobs exceed ten workers, and the pool grows by three to 13, not by one.
        assertEquals(13, workers());
        for (int i = 0; i < 11; i++) {
            manager.killThread("busy" + i);
        }
        // Shrinking back to ten happens later, so it is awaited.
        waitFor(() -> workers() == 10);
    }

    @Test
    public void destroyEndsAllThreadsAndGetInstanceBuildsNewManager() throws Exception {
        manager.executeInThread(new Job("endless", IExecuteObject.ENDLESS, 0));
        manager.destroy();
        // destroy kills the running job, which reports KILLED, then ends all workers and the four
        // helper threads named below.
        assertEquals(ThreadObject.KILLED, nextEvent().getData());
        waitFor(() -> workers() == 0 && !threadNamed("ThreadPool") && !threadNamed("MessageList")
                && !threadNamed("SetMessageList") && !threadNamed("TimeThreadList"));

        ThreadManager fresh = ThreadManager.getInstance();
        assertNotSame(manager, fresh);
        fresh.executeInThread(new Job("again", IExecuteObject.SINGLE, 0));
        assertEquals("again", nextEvent().getName());
    }

    private ThreadEvent nextEvent() throws InterruptedException {
        ThreadEvent event = events.poll(WAIT, TimeUnit.MILLISECONDS);
        assertNotNull("no event", event);
        return event;
    }

    /**
     * Checks the condition every 20 ms until it holds or WAIT passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Counts live ThreadObject threads, which are the pool's workers.
     */
    private static int workers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ThreadObject && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Because workers are named after their job, this shows whether a job's thread is still alive.
     */
    private static boolean threadNamed(String name) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
