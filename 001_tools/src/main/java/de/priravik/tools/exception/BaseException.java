/*
 * Abstract checked-exception base that holds a message, an optional origin, an optional source
 * object and a severity level, and logs itself when constructed. Every constructor delegates to
 * the four-argument one, which stores the fields and then calls logException(). Whether a line is
 * written therefore depends on the static threshold that logException(int) set before
 * construction.
 */
package de.priravik.tools.exception;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Basisklasse für alle neugeworfenen Exceptions
 */
public abstract class BaseException extends Exception {
    /**
     * Severity values for an instance's level; passed to logException(int) instead of a LOG_
     * value, they hit the default branch and nothing is logged.
     */
    public static final int LEVEL_WARNING = 100;
    public static final int LEVEL_ERROR = 200;
    public static final int LEVEL_FATAL = 300;

    public static final int LOG_NONE = 1000;
    public static final int LOG_WARNING = 2000;
    public static final int LOG_ERROR = 3000;
    public static final int LOG_FATAL_ERROR = 4000;
    /**
     * Shared by every subclass; the default logs only LEVEL_FATAL, so the LEVEL_ERROR given by the
     * one-argument constructor is not written unless the threshold is lowered.
     */
    private static int logLevel = LOG_FATAL_ERROR;

    private String message;
    private Exception origin;
    private Object source;
    private int level;

    public BaseException() {
        this("");
    }

    public BaseException(String message) {

        this(message, LEVEL_ERROR);
    }

    public BaseException(String message, int level) {
        this(null, null, message, level);
    }

    public BaseException(Exception origin, int level) {
        // origin must not be null, because its message is read before delegating.
        this(origin, origin.getMessage(), level);
    }

    public BaseException(Exception origin, String message, int level) {
        this(null, origin, message, level);
    }

    public BaseException(Object source, String message, int level) {
        this(source, null, message, level);
    }

    public BaseException(Object source, Exception origin, int level) {
        this(source, origin, "", level);
    }

    public BaseException(Object source, Exception origin, String message,
            int level) {
        super(message);
        this.message = message;
        this.origin = origin;
        this.source = source;
        this.level = level;
        // Runs last because logException() reads this.level and this.message.
        logException();
    }

    public static void logException(int level) {
        logLevel = level;
    }

    protected void logException() {
        boolean logging = false;
        Date d = new Date();

        String leveltext = "";

        if (logLevel != LOG_NONE) {
            // Durchfallen beabsichtigt: ein niedrigerer Loglevel schliesst die hoeheren ein
            switch (logLevel) {
                // Example: with LOG_ERROR, a LEVEL_ERROR instance matches here and a LEVEL_FATAL
                // one matches in the next case, while LEVEL_WARNING matches neither and is not
                // logged.
                case LOG_WARNING:
                    if (this.level == LEVEL_WARNING) {
                        logging = true;
                        leveltext = "WARNING";
                    }
                case LOG_ERROR:
                    if (this.level == LEVEL_ERROR) {
                        logging = true;
                        leveltext = "ERROR";
                    }
                case LOG_FATAL_ERROR:
                    if (this.level == LEVEL_FATAL) {
                        logging = true;
                        leveltext = "FATAL ERROR";
                    }
                    break;
                default:
                    break;
            }

            if (logging) {
                DateFormat df = DateFormat.getDateTimeInstance();
                StringBuffer logMessage = new StringBuffer();

                logMessage.append(df.format(d));
                logMessage.append(" ");
                logMessage.append(leveltext);
                logMessage.append(" ");
                logMessage.append(this.message);
                logMessage.append("\n");

                try {
                    RandomAccessFile raf
                            = new RandomAccessFile("errorlog.log", "rw");
                    try {
                        raf.seek(raf.length());
                        // After the seek to the end this appends, and writeChars stores two bytes
                        // per character, high byte first.
                        raf.writeChars(logMessage.substring(0));
                    } finally {
                        raf.close();
                    }
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

        }
    }

    public String getOriginMessage() {
        String result = "Keine Originalexception vorhanden";
        if (this.origin != null) {
            result = this.origin.getMessage();
        }
        return result;
    }

    public Exception getOrigin() {
        return this.origin;
    }

    public Object getSource() {
        return this.source;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Blocks on a modal dialog with no parent and always returns 0; an unknown level gives an
     * empty title and the error icon.
     */
    public int showMessage() {
        int result = 0;
        int messageTyp = JOptionPane.ERROR_MESSAGE;
        String titel = "";
        switch (this.level) {
            case LEVEL_WARNING:
                titel = "WARNING";
                messageTyp = JOptionPane.WARNING_MESSAGE;
                break;
            case LEVEL_ERROR:
                titel = "ERROR";
                messageTyp = JOptionPane.ERROR_MESSAGE;
                break;
            case LEVEL_FATAL:
                titel = "FATAL ERROR";
                messageTyp = JOptionPane.ERROR_MESSAGE;
                break;
            default:
                break;
        }
        JOptionPane.showMessageDialog(null, this.message, titel, messageTyp);
        return result;
    }
} // class BaseException
