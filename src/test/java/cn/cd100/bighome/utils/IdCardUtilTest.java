/*
 * Checks IdCardUtil.isCorrect on 18-character ID numbers. It returns 0 for a valid number, and
 * otherwise an error code for a wrong length or character, an impossible or too-early birth date,
 * or a wrong check digit.
 */
package cn.cd100.bighome.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class IdCardUtilTest {

    private static int check(String idCard) {
        return new IdCardUtil(idCard).isCorrect();
    }

    @Test
    public void acceptsOnlyWellFormedIdNumbers() {
        assertEquals(0, check("430104199003071237"));
        assertEquals(0, check("11010519491231002x")); // X check digit, in either case
        // Seventeen or nineteen characters, and a letter other than X in the last place, all count
        // as length errors.
        assertEquals(IdCardUtil.ERR_LENGTH, check("43010419900307123"));
        assertEquals(IdCardUtil.ERR_LENGTH, check("4301041990030712377"));
        assertEquals(IdCardUtil.ERR_LENGTH, check("43010419900307123A"));
        assertEquals(IdCardUtil.ERR_DATE, check("43010419900230123X")); // 30 February
        assertEquals(IdCardUtil.ERR_DATE, check("430104189001011231")); // before 1900
        // This is the first number with its last digit changed, so only the check digit fails.
        assertEquals(IdCardUtil.ERR_CHECK, check("430104199003071230"));
    }
}
