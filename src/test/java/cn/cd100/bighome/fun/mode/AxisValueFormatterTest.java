/*
 * Pins the labels produced by the chart axis formatters for each x type and for the y axis.
 */
package cn.cd100.bighome.fun.mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AxisValueFormatterTest {

    @Test
    public void xLabelsFollowTheType() {
        XIAxisValueFormatter x = new XIAxisValueFormatter();
        assertEquals("3.0", x.getFormattedValue(3f, null)); // own style before any dates
        ArrayList<String> dates = new ArrayList<>(Arrays.asList("05-01", "05-02", "05-03"));
        x.setXDates(dates);
        // Clearing the caller's list does not affect lookups below, so the formatter keeps its own
        // copy of the dates.
        dates.clear();
        assertEquals("05-01", x.getFormattedValue(1f, null)); // bar x is 1-based
        // Fractions are cut, not rounded: 3.7 becomes 3, the third date.
        assertEquals("05-03", x.getFormattedValue(3.7f, null));

        x.setType(XIAxisValueFormatter.WEEK);
        assertEquals("", x.getFormattedValue(0f, null));
        assertEquals("周一", x.getFormattedValue(1f, null));
        assertEquals("周日", x.getFormattedValue(7f, null));
        // Weeks wrap: 8 gives 周一 again, and 0 gives an empty label.
        assertEquals("周一", x.getFormattedValue(8f, null));
        x.setType(XIAxisValueFormatter.MOUTH);
        assertEquals("十二月", x.getFormattedValue(12f, null));
        // Months wrap too: 13 gives 一月.
        assertEquals("一月", x.getFormattedValue(13f, null));
        x.setType(XIAxisValueFormatter.DAY);
        // DAY rounds half up: 2.5 gives "3".
        assertEquals("3", x.getFormattedValue(2.5f, null));
        x.setType(XIAxisValueFormatter.YUAN);
        // YUAN rounds and appends 元: 12.5 gives "13元".
        assertEquals("13元", x.getFormattedValue(12.5f, null));
        x.setType(XIAxisValueFormatter.YEAR);
        // YEAR prints the float as it stands, decimal point included.
        assertEquals("2019.0", x.getFormattedValue(2019f, null));
    }

    @Test
    public void yLabelsAreRoundedYuan() {
        YIAxisValueFormatter y = new YIAxisValueFormatter();
        assertEquals("13元", y.getFormattedValue(12.5f, null));
        // 0.4 rounds down to "0元".
        assertEquals("0元", y.getFormattedValue(0.4f, null));
    }
}
