/*
 * Unchecked counterpart of the checked base: it stores a message, an optional origin and source,
 * always carries LEVEL_WARNING, and may append a line to errorlog.log when constructed. Logging
 * stays off until logException(LOG_ON) is called, and that flag is static and shared by all
 * subclasses.
 */
package de.priravik.tools.exception;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Basisklasse für alle neugeworfenen Exceptions die zur Laufzeit erzeugt
 * werden.
 */
public abstract class BaseRuntimeException extends RuntimeException {
	/* Levels für RuntimeExceptions */
	public static final int LEVEL_WARNING = 1000;
	/* Steuerfunktionen für Loggen */
	public static final int LOG_ON = 1001;
	public static final int LOG_OFF = 1002;
	/**
	 * Only LOG_ON enables writing; LOG_OFF or any other value leaves logging off.
	 */
	private static int logLevel = LOG_OFF;
	
	private String message;
	private Exception origin;
	private Object source;
	/**
	 * No constructor or setter changes this, so getLevel() always returns LEVEL_WARNING.
	 */
	private int level = BaseRuntimeException.LEVEL_WARNING;
	
	public BaseRuntimeException() {
		this("");
	}
	
	public BaseRuntimeException(String message) {
		this(null, message);
	}
	
	public BaseRuntimeException(Exception origin) {
		// origin must not be null, because its message is read here.
		this(origin, origin.getMessage());
	}
	
	public BaseRuntimeException(Exception origin, String message) {
		this(null, origin, message);
	}
	
	public BaseRuntimeException(Object source, String message) {
		this(source, null, message);
	}
	
	public BaseRuntimeException(Object source, Exception origin) {
		this(source, origin, "");
	}
	
	public BaseRuntimeException(Object source, Exception origin,
		String message) {
		super(message);
		this.message = message;
		this.origin = origin;
		this.source = source;
		// Called after the fields are set because the log line uses this.message.
		logException();
	}
	
	/**
	 * Setzt Loggingmodus der Exception.
	 */
	public static void logException(int level) {
		logLevel = level;
	}
	
	/**
	 * Schreibt eine Loggingzeile.
	 */
	protected void logException() {
		Date d = new Date();
		// Stays empty, so a log line reads date, two spaces, then the message.
		String leveltext = "";
		
		if (logLevel == LOG_ON) {
			DateFormat df = DateFormat.getDateTimeInstance();
			StringBuffer logMessage = new StringBuffer();
			logMessage.append(df.format(d));
			logMessage.append(" ");
			logMessage.append(leveltext);
			logMessage.append(" ");
			logMessage.append(this.message);
			logMessage.append("\n");
			try {
				RandomAccessFile raf = new RandomAccessFile("errorlog.log", "rw");
				try {
					raf.seek(raf.length());
					// Appends at the end of the file, and writeChars writes two bytes per
					// character.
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
	
	/**
	 * Liefert die Meldung der urspünglichen Exception.
	 */
	public String getOriginMessage() {
		String result = "Keine Originalexception vorhanden";
		if (this.origin != null) {
			result = this.origin.getMessage();
		}
		return result;
	}
	
	/**
	 * Liefert die urspünglichen Exception.
	 */
	public Exception getOrigin() {
		return this.origin;
	}
	
	/**
	 * Liefert das Objekt, das die Exception erzeugt hat.
	 */
	public Object getSource() {
		return this.source;
	}
	
	/**
	 * Liefert den Level der Exception zurück.
	 */
	public int getLevel() {
		return this.level;
	}
	
	/**
	 * Zeigt die Meldung als Warnung in einem Dialog an.
	 */
	public int showMessage() {
		// Always returns 0, once the modal dialog is dismissed.
		int result = 0;
		int messageTyp = JOptionPane.WARNING_MESSAGE;
		String titel = "WARNING";
		JOptionPane.showMessageDialog(null, this.message, titel, messageTyp);
		return result;
	}
	
} // class BaseRuntimeException
