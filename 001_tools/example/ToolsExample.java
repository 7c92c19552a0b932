/*
 * Splits a "::"-separated string into four parameters and reads each one with a typed getter. It
 * then runs an anonymous ExecuteObject three times through the ThreadManager singleton. The job's
 * listener counts down a latch, and main waits on that latch before calling destroy, so the
 * manager is ended only after the job reports its end.
 */
import java.util.concurrent.CountDownLatch;

import de.priravik.tools.ParamString;
import de.priravik.tools.thread.ExecuteObject;
import de.priravik.tools.thread.ThreadEvent;
import de.priravik.tools.thread.ThreadListener;
import de.priravik.tools.thread.ThreadManager;

/**
 * Example of the tools library: splits a parameter string, reads typed values, runs a job three
 * times through the ThreadManager and ends the manager.
 */
public class ToolsExample {

    public static void main(String[] args) throws Exception {
        ParamString params = new ParamString();
        // The separator is set before init, which splits the text; here it yields four parts, read
        // at indexes 0 to 3.
        params.setTrennzeichen("::");
        params.init("Anna::42::true::2.5");
        System.out.println(params.getCount() + " parameters: name " + params.getParam(0) + ", age "
                + params.getInt(1) + ", active " + params.getBool(2) + ", factor " + params.getDouble(3));

        // The count is one because the listener is expected to fire a single time, after the third
        // run.
        final CountDownLatch ended = new CountDownLatch(1);
        ExecuteObject job = new ExecuteObject("counter") {
            private int runs = 0;

            public void execute() {
                runs++;
                // data is inherited from ExecuteObject, and the listener reads it back through
                // event.getData(), so it prints "ran 3 times".
                data = "ran " + runs + " times";
            }

            public int getIntervallType() {
                return MULTIPLE;
            }

            public int getIntervallCount() {
                return 3;
            }
        };
        job.addThreadListener(new ThreadListener() {
            public void threadExecuted(ThreadEvent event) {
                System.out.println("job " + event.getName() + " ended: " + event.getData());
                ended.countDown();
            }
        });

        ThreadManager manager = ThreadManager.getInstance();
        manager.executeInThread(job);
        // Blocks until the listener has counted down, so destroy cannot cut the job short.
        ended.await();
        manager.destroy();
        System.out.println("thread manager destroyed");
    }
}
