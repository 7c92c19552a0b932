package de.priravik.tools;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/********************************************************************
 * Hilfsklasse mit der man einen String aufteilen und diesen verwalten
 * kann. 
 *
 */
public class ParamString {
	Logger logger;
	
	/**
	 * Holds the parameters from the last init call, in order. It is empty until init runs, so
	 * before that every getParam index fails.
	 */
	protected ArrayList liste;
	/**
	 * The separator is matched as literal text, not as a pattern, and may be longer than one
	 * character.
	 */
	protected String trennzeichen;

	public ParamString() {
		logger = Logger.getLogger( ParamString.class );
		trennzeichen = "|";
		if ( logger.isDebugEnabled() ) {
			logger.debug( "ParamString() :: Eintritt." );
		}
		
		liste = new ArrayList(10);
		
		if ( logger.isDebugEnabled() ) {
			logger.debug( "ParamString() :: Verlassen." );
		}
	}
	
	/**************************************************
	 * Hier sollte direkt beim Instanzieren das Trennzeichen
	 * gesetzt werden. Wenn man allerdings keines setzt, dann
	 * verwendet die Klasse das standardmäßige. Daher ist das
	 * setzen des Trennzeichens optional und wenn man es einmel
	 * festgelegt hat, dann muß man das nicht noch einmal tun.
	 *  
	 * @param neuesTrennzeichen
	 */
	public void setTrennzeichen( String neuesTrennzeichen ) {
		// Only later init calls use the new separator; parameters already split stay as they are.
		// A null argument throws NullPointerException at the length check.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "setTrennzeichen :: Eintritt." );
		}

		//-- bei leerem Trennzeichen wieder auf | zurückschalten
		if ( neuesTrennzeichen.length() < 1 ) {
			neuesTrennzeichen = "|";
		}

		if ( logger.isDebugEnabled() ) {
			logger.debug( "Das Trennzeichen wird geaendert von [" + trennzeichen + 
							"] auf [" + neuesTrennzeichen + "]" );
		}
		
		//-- das alte Trennzeichen entfernen und das neue rein
		trennzeichen = neuesTrennzeichen;

		if ( logger.isDebugEnabled() ) {
			logger.debug( "setTrennzeichen :: Verlassen." );
		}
	}

	/***********************************************************
	 * Eingabe eines Strings. Die Eingabeparameter kommen 
	 * in der Variablen paramString an.
	 * Im besonderen Fall, das als Trennzeichen das 
	 * Pipe-Symbol verwendet wird ("|") ergibt sich folgender
	 * Aufbau:
	 *	P1|P2|P3|..|PN
	 * 
	 * Man kann auch ein anderes Trennzeichen verwenden.
	 */
	public void init( String paramString) {
		// There is always one more entry than separators found: "a|b|c" gives a, b, c; "a||b"
		// gives a, "", b; "a|" gives a, ""; "" gives one empty parameter. A null argument throws
		// NullPointerException. Any earlier result is discarded first.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "init(" + paramString + ") :: Eintritt" );
		}
		
		//-- Hilfsvariablen;
		int laengeTrennzeichen = trennzeichen.length();
		int indexOf = 0;
		String parameter = "";
		
		//-- vorherige Liste sicherheitshalber löschen
		clear();
		
		//-- Anfang des ersten Trennzeichens suchen
		indexOf = paramString.indexOf( trennzeichen, 0 );

		//-- kein gefunden :-( Bedeutet aber, dass es einen Parameter gibt	
		if ( indexOf == -1 ) {
			liste.add( paramString );
			
		} else {
			//-- alle Parameter aufsplitten --------------------------------

			//-- bis kein Trennzeichen mehr gefunden wird
			do {
				//-- nullter Stelle bis zum Trennzeichen => Parameter
				parameter = paramString.substring( 0, indexOf );
				// Cutting at indexOf plus the separator length skips a separator of any length.
				// With "::" and "x::y", indexOf is 1, so the rest starts at index 3: "y".
				liste.add( parameter );
				
				//-- nächsten Parameter noch variablendeklarieren und ...
				parameter = "";
				//-- und String verkürzen (nun ohne den gerade abgearbeiteten Parameter)
				paramString = paramString.substring( indexOf + laengeTrennzeichen );
				
				//-- Anfang des Trennzeichens suchen
				indexOf = paramString.indexOf( trennzeichen, 0 );

				//-- nun ist vorne der neue Parameter bis zum Trennzeichen vorhanden.
			} while( indexOf != -1 );
			
			//-- der letzte Parameter befindet sich nun noch im String ----------
			liste.add( paramString );
		}

		if ( logger.isDebugEnabled() ) {
			// paramString has been shortened by now, so this line logs only the last parameter.
			logger.debug( "init(" + paramString + ") :: Verlassen" );
		}
	}

	/********************************************************
	 * Löscht die Parameterliste.
	 */
	protected void clear() {
		if ( logger.isDebugEnabled() ) {
			logger.debug( "clear() :: Eintritt." );
		}
		
		liste.clear();
		
		if ( logger.isDebugEnabled() ) {
			logger.debug( "clear() :: Verlassen." );
		}
	}
	
	/********************************************************
	 * Anzahl der Parameter ermitteln.
	 * 
	 * @return	Anzahl der Parameter
	 */
	public int getCount() {
		if ( logger.isDebugEnabled() ) {
			logger.debug( "getCount() :: Eintritt / Verlassen mit Ergebnis: " + liste.size() );
		}
		
		return liste.size();
	}

	/********************************************************
	 * Ermittelt aus der Liste den Stringwert. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * 
	 * @return	Paramter als String
	 * @throws	WrongParamIndexException
	 */
	public String getParam( int index ) throws WrongParamIndexException {
		// The valid range is 0 to getCount()-1. Anything else throws WrongParamIndexException, and
		// building it runs the BaseException log check.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "getParam(" + index + ") :: Eintritt." );
		}

		//-- Array-Grenzen einhalten
		if ( index > getCount() - 1 ) {
			// A negative index passes this check, since -1 > count-1 never holds for count >= 0.
			// The next check catches it.
			logger.error( "Index gr\ufffd\ufffder als Anzahl Parameter: " + index + " " + getCount() );
			throw( new WrongParamIndexException("Index gr\ufffd\ufffder als Anzahl Parameter: " + index + " " + getCount()) );
		}
		if ( index < 0 ) {
			logger.error( "Ung\ufffdltiger Index " + index );
			throw( new WrongParamIndexException("Ung\ufffdltiger Index " + index) );
		}

		if ( logger.isDebugEnabled() ) {
			logger.debug( "getParam(" + index + ") :: Verlassen mit Ergebnis: " + 
							liste.get(index) + "" );
		}

		return (String)liste.get(index);
	}//getParam

	/********************************************************
	 * Ermittelt aus der Liste den Stringwert in einen Boolischen
	 * Wert umgewandelt. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * In der Liste muß entweder ein "0" oder false stehen bzw.
	 * "1" oder true. Groß- bzw. Kleinschreibung ist dabei nicht
	 * relevant.
	 * 
	 * @return	Paramter als Bool
	 * @throws	WrongParamIndexException
	 * 			WrongTypeException
	 */
	public boolean getBool( int index ) throws WrongTypeException, WrongParamIndexException {
		// This accepts exactly "0" and "1", or "false" and "true" in any case. Nothing is trimmed,
		// so " 1" or "yes" throw WrongTypeException.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "getBool(" + index + ") :: Eintritt." );
		}
		String result;
		result = getParam( index );
		if 	( 	( result.equals( "0")) 
			||	( result.equalsIgnoreCase( "false")) ) {

			if ( logger.isDebugEnabled() ) {
				logger.debug( "getBool(" + index + ") :: Verlassen mit Ergebnis >false<" );
			}
			
			return( false );

		} else if ( 	( result.equals( "1" ) )
					 || ( result.equalsIgnoreCase( "true" ) ) ) {
			
			if ( logger.isDebugEnabled() ) {
				logger.debug( "getBool(" + index + ") :: Verlassen mit Ergebnis >true<" );
			}
			return( true );
			
		} else {
			logger.error( "Paramerter falsch f\ufffdr Umwandlung in Bool: " + result );
			throw( new WrongTypeException( "Paramerter falsch f\ufffdr Umwandlung in Bool: " + result ) );
		}
	}//getBool
	
	/********************************************************
	 * Ermittelt aus der Liste den Stringwert in einen Integer
	 * umgewandelt. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * 
	 * @return	Paramter als Integer
	 * @throws	WrongParamIndexException
	 * 			WrongTypeException
	 */
	public int getInt( int index ) throws WrongTypeException, WrongParamIndexException {
		// Text that is not a number throws WrongTypeException. Out-of-range text such as
		// "2147483648" fails the same way.
		String result;
	
		result = getParam( index );
		try {
			return( new Integer(result).intValue() );
		} catch ( NumberFormatException e ) {
			logger.error( "Parameter falsch für Umwandlung in Integer: " + result );
			throw( new WrongTypeException( "Parameter falsch für Umwandlung in Integer: " + result ) );
		}
	}//getInt

	/********************************************************
	 * Ermittelt aus der Liste den Stringwert in einen Long
	 * umgewandelt. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * 
	 * @return	Paramter als Long
	 * @throws	WrongParamIndexException
	 * 			WrongTypeException
	 */
	public long getLong( int index ) throws WrongTypeException, WrongParamIndexException {
		// This follows the same failure rule as getInt, within the long range.
		String result;
	
		result = getParam( index );
		try {
			return( new Long(result).longValue() );
		} catch ( NumberFormatException e ) {
			logger.error( "Parameter falsch für Umwandlung in Long: " + result );
			throw( new WrongTypeException( "Parameter falsch für Umwandlung in Long: " + result ) );
		}
	}//getLong

	/********************************************************
	 * Ermittelt aus der Liste den Stringwert in einen Double
	 * umgewandelt. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * 
	 * @return	Paramter als Double
	 * @throws	WrongParamIndexException
	 * 			WrongTypeException
	 */
	public double getDouble( int index ) throws WrongTypeException, WrongParamIndexException {
		// The decimal point must be "."; the Double constructor ignores the locale.
		String result;
	
		result = getParam( index );
		try {
			return( new Double(result).doubleValue() );
		} catch ( NumberFormatException e ) {
			logger.error( "Parameter falsch für Umwandlung in Double: " + result );
			throw( new WrongTypeException( "Parameter falsch für Umwandlung in Double: " + result ) );
		}
	}//getDouble

	/********************************************************
	 * Ermittelt aus der Liste den Stringwert in einen Float
	 * umgewandelt. Man kann den Index
	 * von 0 beginnen. Daher: Wenn es 3 Paramaeter gibt, dann
	 * liegen sie an den Indexpositionen 0,1 und 2.
	 * 
	 * @return	Paramter als Float
	 * @throws	WrongParamIndexException
	 * 			WrongTypeException
	 */
	public float getFloat( int index ) throws WrongTypeException, WrongParamIndexException {
		// Values beyond float range become infinity instead of failing.
		String result;
	
		result = getParam( index );
		try {
			return( new Float(result).floatValue() );
		} catch ( NumberFormatException e ) {
			logger.error( "Parameter falsch für Umwandlung in Float: " + result );
			throw( new WrongTypeException( "Parameter falsch für Umwandlung in Float: " + result ) );
		}
	}//getFloat

} //class ParamString
