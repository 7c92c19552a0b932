/*
 * Checked exception that ParamString.getParam throws when an index falls outside the parsed
 * parameters.
 */
package de.priravik.tools;

import de.priravik.tools.exception.BaseException;

public class WrongParamIndexException extends BaseException {
	public WrongParamIndexException() { super(); }
	public WrongParamIndexException( String mes ) { super(mes); }
}
