/*
 * Labels y-axis values as whole yuan; Math.round rounds halves up, so 12.5 shows as 13元 and 12.4
 * as 12元.
 */
package cn.cd100.bighome.fun.mode;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 描 述 ： 返回Y轴要展示的字符
 */

public class YIAxisValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Math.round(value) + "元";//四舍五入
    }
}
