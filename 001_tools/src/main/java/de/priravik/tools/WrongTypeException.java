/*
 * Checked exception that ParamString throws when a parameter's text cannot be converted to the
 * requested type.
 */
package de.priravik.tools;

import de.priravik.tools.exception.BaseException;

public class WrongTypeException extends BaseException {
	public WrongTypeException() { super(); }
	public WrongTypeException( String mes ) { super(mes); }
}
