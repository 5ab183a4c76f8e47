/*
 * Turns x-axis float positions of an MPAndroidChart chart into label text, with the style chosen
 * by Type, which defaults to MY_STYLE. In MY_STYLE with dates set, position value maps to xDates
 * index value-1, so positions are expected to run from 1 to the list size. The other types give
 * day numbers, weekday or month names, whole-yuan amounts or the raw number. setXDates copies the
 * elements into the held list, so later changes to the caller's list do not show.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.utils.LogUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * 描 述 ： 返回X轴要展示的字符
 */

public class XIAxisValueFormatter implements IAxisValueFormatter {

    public final static int DAY = 0;//显示天
    public final static int WEEK = 1;//显示周
    public final static int MOUTH = 2;//显示月
    public final static int YEAR = 3;//显示年
    public final static int YUAN = 4;//显示元
    public final static int MY_STYLE = 5;//我的自定义样式
    private int Type = MY_STYLE;

    public void setType(int type) {
        Type = type;
    }

    /**
     * Counts calls to getFormattedValue in MY_STYLE; it is used only in the log line.
     */
    int jishu=0;

    /**
     * 保存每一个x的坐标以及日期
     */
    private ArrayList<String> xDates = new ArrayList<String>();

    /**
     * 设置X对应的日期
     */
    public void setXDates(ArrayList<String> dates){
        xDates.clear();
        xDates.addAll(dates);
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String dateStr = "";
        // If the type is MY_STYLE but no dates were set, none of the later type checks match, and
        // the final else returns the raw number.
        if (Type == MY_STYLE && xDates != null && xDates.size() != 0){
            jishu++;
            // The truncated float is shifted down by one. For example, value 1.0 gives index 0,
            // the first date, and 7.0 gives index 6.
            int i=(int)value-1;
            LogUtils.w("accountX","获取的是第几个X轴数据 = "+i+"；第n次获取"+jishu+";初始数据"+value);
            dateStr = xDates.get(i);
        }else if (Type == DAY)
            dateStr = "" + Math.round(value);//四舍五入
        else if (Type == WEEK) {
            // Position 0 gets an empty label. Otherwise value mod 7 picks the day: 8 gives 1, 周一.
            // A negative value leaves a negative remainder, matches no case and falls through to
            // the raw number.
            if (value == 0)
                return "";
            switch ((int) value % 7) {
                case 0:
                    return "周日";
                case 1:
                    return "周一";
                case 2:
                    return "周二";
                case 3:
                    return "周三";
                case 4:
                    return "周四";
                case 5:
                    return "周五";
                case 6:
                    return "周六";
            }
            dateStr = "" + value;
        } else if (Type == MOUTH) {
            // The months wrap by mod 12, so 12 and 0 both give 十二月 and 13 gives 一月.
            switch ((int) value % 12) {
                case 0:
                    return "十二月";
                case 1:
                    return "一月";
                case 2:
                    return "二月";
                case 3:
                    return "三月";
                case 4:
                    return "四月";
                case 5:
                    return "五月";
                case 6:
                    return "六月";
                case 7:
                    return "七月";
                case 8:
                    return "八月";
                case 9:
                    return "九月";
                case 10:
                    return "十月";
                case 11:
                    return "十一月";
            }
            dateStr = "" + value;
        } else if (Type == YEAR) {
            dateStr = "" + value;
        } else if (Type == YUAN)
            dateStr = Math.round(value) + "元";//四舍五入
        else
            dateStr = "" + value;

        return dateStr;
    }

}
