/*
 * Checks ParamString's splitting at the default "|" separator and at a custom separator of several
 * characters. It also checks the typed getters, and the WrongParamIndexException and
 * WrongTypeException raised for an index out of range or for text that cannot be parsed.
 */
package de.priravik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParamStringTest {

    @Test
    public void splitsAtDefaultSeparatorAndReadsTypedValues() throws Exception {
        ParamString params = new ParamString();
        // The default separator gives seven parts, so indexes 0 to 6 are valid.
        params.init("text|1|false|-7|9000000000|2.5|0.25");

        assertEquals(7, params.getCount());
        assertEquals("text", params.getParam(0));
        // "1" reads as true, so getBool accepts a digit as well as a word.
        assertTrue(params.getBool(1));
        assertFalse(params.getBool(2));
        assertEquals(-7, params.getInt(3));
        // 9000000000 is beyond int range, so it is read with getLong.
        assertEquals(9000000000L, params.getLong(4));
        assertEquals(2.5, params.getDouble(5), 0.0);
        assertEquals(0.25f, params.getFloat(6), 0.0f);
    }

    @Test
    public void splitsAtSeparatorOfAnyLengthAndKeepsEmptyParts() throws Exception {
        ParamString params = new ParamString();
        params.setTrennzeichen("<->");
        // Splitting at "<->" gives x, "y|z" (the pipe is no longer a separator), an empty part
        // between the two adjacent separators, TRUE, and an empty part after the last separator:
        // five in all.
        params.init("x<->y|z<-><->TRUE<->");
        assertEquals(5, params.getCount());
        assertEquals("x", params.getParam(0));
        assertEquals("y|z", params.getParam(1));
        assertEquals("", params.getParam(2));
        // getBool accepts upper-case TRUE.
        assertTrue(params.getBool(3));
        assertEquals("", params.getParam(4));

        // With the separator set to an empty string, "a|b" still yields two parts.
        params.setTrennzeichen("");
        params.init("a|b");
        assertEquals(2, params.getCount());

        // An empty input gives one empty parameter, not zero.
        params.init("");
        assertEquals(1, params.getCount());
    }

    @Test
    public void badIndexAndBadTextFail() throws Exception {
        ParamString params = new ParamString();
        params.init("a|yes|12x");
        // Index 3 is one past the last of three parts and -1 is below the range; both must throw
        // WrongParamIndexException.
        for (int index : new int[] { 3, -1 }) {
            try {
                params.getParam(index);
                fail("index " + index);
            } catch (WrongParamIndexException e) {
                // expected
            }
        }
        try {
            params.getBool(1);
            fail("yes is no boolean");
        } catch (WrongTypeException e) {
            // expected
        }
        // Each numeric getter is tried on "12x", so each must reject trailing non-digits with
        // WrongTypeException.
        for (int read = 0; read < 4; read++) {
            try {
                switch (read) {
                    case 0: params.getInt(2); break;
                    case 1: params.getLong(2); break;
                    case 2: params.getDouble(2); break;
                    default: params.getFloat(2); break;
                }
                fail("12x is no number, read " + read);
            } catch (WrongTypeException e) {
                // expected
            }
        }
    }
}
