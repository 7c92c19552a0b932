/*
 * Checks BaseException and BaseRuntimeException through two minimal subclasses. Building an
 * exception is enough to append a line to errorlog.log, if the exception's level passes the
 * class's static threshold. Because those thresholds are static, reset restores them and deletes
 * the log before and after every test. The lines are read back as UTF-16BE text. The dialog checks
 * run showMessage on a helper thread, find the shown JDialog, check its title and message type,
 * then dispose of it so the helper thread ends.
 */
package de.priravik.tools.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.priravik.tools.WrongTypeException;

public class ExceptionTest {

    /**
     * The file that logged exceptions append to, relative to the working directory; tests read it
     * and delete it.
     */
    private static final File LOG = new File("errorlog.log");

    /**
     * Lets the tests choose source, origin, message and level for a BaseException.
     */
    static class AppException extends BaseException {
        AppException(Object source, Exception origin, String message, int level) {
            super(source, origin, message, level);
        }
    }

    static class AppRuntimeException extends BaseRuntimeException {
        AppRuntimeException(String message) {
            super(message);
        }
    }

    /**
     * Running both before and after keeps one test's thresholds and log lines from reaching
     * another test.
     */
    @Before
    @After
    public void reset() {
        BaseException.logException(BaseException.LOG_FATAL_ERROR);
        BaseRuntimeException.logException(BaseRuntimeException.LOG_OFF);
        LOG.delete();
    }

    @Test
    public void exceptionIsLoggedWhenItsLevelPassesTheThreshold() throws Exception {
        // Under the LOG_FATAL_ERROR threshold that reset sets, the WrongTypeException at its ERROR
        // level is not written, but the fatal one is, so the file holds one line.
        new WrongTypeException("error by default");
        new AppException(null, null, "fatal by default", BaseException.LEVEL_FATAL);
        assertEquals(1, lines().length);
        assertTrue(lines()[0].endsWith(" FATAL ERROR fatal by default"));

        // After the threshold is lowered to LOG_WARNING, a warning passes and becomes line index
        // 1, after the fatal line.
        BaseException.logException(BaseException.LOG_WARNING);
        new AppException(null, null, "warned", BaseException.LEVEL_WARNING);
        assertTrue(lines()[1].endsWith(" WARNING warned"));

        // Under LOG_ERROR the warning is filtered out but the error passes, so the file grows from
        // two lines to three.
        BaseException.logException(BaseException.LOG_ERROR);
        new AppException(null, null, "not written", BaseException.LEVEL_WARNING);
        new WrongTypeException("written");
        assertEquals(3, lines().length);
        assertTrue(lines()[2].endsWith(" ERROR written"));

        // LOG_NONE suppresses even a fatal exception.
        BaseException.logException(BaseException.LOG_NONE);
        new AppException(null, null, "never", BaseException.LEVEL_FATAL);
        assertEquals(3, lines().length);
    }

    @Test
    public void originMessageComesFromTheOrigin() {
        Exception origin = new IllegalStateException("cause");
        assertEquals("cause", new AppException(null, origin, "wrapped", BaseException.LEVEL_WARNING).getOriginMessage());
        // Without an origin, getOriginMessage returns a fixed German text; WrongTypeException
        // defaults to LEVEL_ERROR.
        assertEquals("Keine Originalexception vorhanden", new WrongTypeException("x").getOriginMessage());
        assertEquals(BaseException.LEVEL_ERROR, new WrongTypeException("x").getLevel());
    }

    @Test
    public void runtimeExceptionIsLoggedOnlyAfterLogOn() throws Exception {
        // reset leaves the runtime threshold at LOG_OFF, so no log file is even created.
        new AppRuntimeException("off by default");
        assertFalse(LOG.exists());
        BaseRuntimeException.logException(BaseRuntimeException.LOG_ON);
        new AppRuntimeException("on");
        assertEquals(1, lines().length);
        // A runtime line has no level word, so two spaces come before the message.
        assertTrue(lines()[0].endsWith("  on"));
    }

    @Test
    public void showMessageShowsDialogTitledByLevel() throws Exception {
        // The dialog title is the level name; fatal gives ERROR_MESSAGE and warning gives
        // WARNING_MESSAGE, and runtime exceptions show as warnings.
        JOptionPane fatal = showAndClose(new AppException(null, null, "m", BaseException.LEVEL_FATAL)::showMessage, "FATAL ERROR");
        assertEquals(JOptionPane.ERROR_MESSAGE, fatal.getMessageType());
        JOptionPane warning = showAndClose(new AppException(null, null, "m", BaseException.LEVEL_WARNING)::showMessage, "WARNING");
        assertEquals(JOptionPane.WARNING_MESSAGE, warning.getMessageType());
        JOptionPane runtime = showAndClose(new AppRuntimeException("m")::showMessage, "WARNING");
        assertEquals(JOptionPane.WARNING_MESSAGE, runtime.getMessageType());
        assertEquals("m", runtime.getMessage());
    }

    private static String[] lines() throws Exception {
        // The log is decoded as UTF-16BE and split at "\n"; another charset would not yield the
        // expected line endings.
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_16BE).split("\n");
    }

    /** Shows the dialog on its own thread, waits for it and closes it. */
    private static JOptionPane showAndClose(Runnable show, String title) throws Exception {
        Thread thread = new Thread(show);
        thread.start();
        JDialog dialog = null;
        // Polls up to 400 times at 50 ms, about 20 seconds, for any showing JDialog.
        for (int i = 0; dialog == null && i < 400; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    dialog = (JDialog) window;
                }
            }
        }
        assertNotNull("no dialog", dialog);
        assertEquals(title, dialog.getTitle());
        JOptionPane pane = findPane(dialog.getContentPane());
        // Disposing on the event thread closes the dialog, so showMessage returns and the helper
        // thread can end within the join timeout.
        SwingUtilities.invokeAndWait(dialog::dispose);
        thread.join(20000);
        assertFalse(thread.isAlive());
        return pane;
    }

    /**
     * Searches only the direct children of the content pane and returns null when no JOptionPane
     * is there.
     */
    private static JOptionPane findPane(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            }
        }
        return null;
    }
}
