/*
 * Checks IdCardValidator against fixed ID numbers. An 18-character number passes or fails on its
 * last character, its length and its digits. A 15-digit number is accepted and widened by
 * convertTo18 into an 18-character number that passes the same check.
 */
package com.teldalix.daokoudai.c.f.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account opening refuses an ID number whose check character does not match. */
@RunWith(RobolectricTestRunner.class)
public class IdCardValidatorTest {

    private final IdCardValidator validator = new IdCardValidator();

    @Test
    public void eighteenDigitNumbersAreCheckedByTheirLastCharacter() {
        assertTrue(validator.isValid("11010519491231002X"));
        // A lowercase x is accepted as the last character, the same as X.
        assertTrue(validator.isValid("11010519491231002x"));
        // This has the same first 17 digits as the valid number above, so only the differing last
        // character makes it fail.
        assertFalse(validator.isValid("110105194912310021"));
        // Sixteen characters is neither of the two accepted lengths, so the number is refused
        // before any check character is read.
        assertFalse(validator.isValid("1101051949123100"));
        // A letter inside the body fails even though the last character is the same X that passed
        // above.
        assertFalse(validator.isValid("11010519491231A02X"));
        assertFalse(validator.isValid(""));
    }

    @Test
    public void fifteenDigitNumbersAreWidenedWithTheCentury() {
        assertTrue(validator.isValid("130503670401001"));
        // Widening a valid 15-digit number must give an 18-character number that passes the strict
        // 18-digit check on its own.
        assertTrue(validator.isValid18(validator.convertTo18("130503670401001")));
        assertFalse(validator.isValid("13050367040100A"));
    }

    @Test
    public void fifteenDigitNumbersAreWidenedIntoTheNineteenHundreds() {
        // The two-digit year 40 becomes 1940 because 19 is inserted after the six-digit area part,
        // and one check character is appended at the end.
        assertEquals("110105194001010018", validator.convertTo18("110105400101001"));
    }
}
