/*
 * Checks that StringUtils.addSpeaceByCredit drops a card number's spacing, regroups the digits in
 * fours with a shorter last group, and maps null to empty.
 */
package cn.cd100.bighome.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void cardNumbersAreSpacedInFours() {
        assertEquals("6222 0212 3456 7890 123", StringUtils.addSpeaceByCredit("6222021234567890123"));
        assertEquals("6222 0212 3456 7890 123", StringUtils.addSpeaceByCredit("6222 021234 5678 90123"));
        assertEquals("6222 0212 3456 7890 123", StringUtils.addSpeaceByCredit("6222 0212 3456 7890 123"));
        // Eight digits: two full groups and no trailing space.
        assertEquals("6222 0212", StringUtils.addSpeaceByCredit("62220212"));
        assertEquals("622", StringUtils.addSpeaceByCredit("622"));
        assertEquals("", StringUtils.addSpeaceByCredit(null));
    }
}
