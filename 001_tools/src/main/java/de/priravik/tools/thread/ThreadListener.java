/*
 * Callback that a job's notifyListeners invokes when that job has ended.
 */
package de.priravik.tools.thread;

import java.util.EventListener;

public interface ThreadListener extends EventListener {

    public void threadExecuted(ThreadEvent event);

}
