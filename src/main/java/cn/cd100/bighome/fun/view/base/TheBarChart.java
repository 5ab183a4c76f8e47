/*
 * Wraps an MPAndroidChart BarChart taken from an Activity and sets it up as a draggable,
 * non-zoomable bar chart with at most seven bars in view. Callers run initBarChart, initX and
 * initY once for styling and axis formatters, then setBarChartData to fill it, and clear to empty
 * it. setBarChartData picks the y maximum and entry count. getBarDataSet builds the entries,
 * reusing the chart's first data set when one exists, and setBarData wraps the set, swaps the
 * chart's data and redraws.
 */
package cn.cd100.bighome.fun.view.base;

import android.app.Activity;
import android.graphics.Typeface;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.XIAxisValueFormatter;
import cn.cd100.bighome.fun.mode.YIAxisValueFormatter;
import cn.cd100.bighome.utils.LogUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TheBarChart {

    public Activity mActivity;
    private BarChart mTheBarChart;

    /**
     * resId must name a BarChart in the activity's already inflated layout, or the lookup returns
     * null or the cast fails.
     */
    public TheBarChart(Activity mActivity, int resId) {
        mTheBarChart = (BarChart) mActivity.findViewById(resId);
        this.mActivity = mActivity;
    }

    public void initBarChart() {
        mTheBarChart.setHighlightFullBarEnabled(false);
        // Passing null clears any highlighted bar.
        mTheBarChart.highlightValues(null);

        mTheBarChart.setTouchEnabled(true);

        mTheBarChart.setDrawBarShadow(false);
        mTheBarChart.setDrawValueAboveBar(true);

        // Value labels are drawn only while fewer entries than this are visible, so with at most
        // seven bars in view they stay on.
        mTheBarChart.setMaxVisibleValueCount(600);

        mTheBarChart.setDrawGridBackground(false);
        mTheBarChart.getAxisRight().setEnabled(false);

        //图例
        mTheBarChart.getLegend().setEnabled(false);
        // add a nice and smooth animation
        mTheBarChart.animateY(2000);
        //可拖动
        mTheBarChart.setDragEnabled(true);
        //完全禁止缩放
        mTheBarChart.setScaleEnabled(false);
        //禁止x轴缩放
        mTheBarChart.setScaleXEnabled(false);
        //禁止y轴缩放
        mTheBarChart.setScaleYEnabled(false);

        mTheBarChart.setPinchZoom(false);
        mTheBarChart.setDoubleTapToZoomEnabled(false);

        //关闭描述
        mTheBarChart.getDescription().setEnabled(false);


        mTheBarChart.setNoDataTextColor(mActivity.getResources().getColor(R.color.orange));
        mTheBarChart.setNoDataText("本周暂无数据");
    }

    public void initX(XIAxisValueFormatter formatterX) {
        XAxis xAxis = mTheBarChart.getXAxis();
        //设置x显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.SERIF);
        //不绘制竖线
        xAxis.setDrawGridLines(false);
        //标签之间的间隔
        xAxis.setGranularity(1f);
        //标签数量
        xAxis.setLabelCount(7);
        //x轴线宽度
        xAxis.setAxisLineWidth(2);
        //自定义格式
        xAxis.setValueFormatter(formatterX);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(0);
        xAxis.setCenterAxisLabels(false);

    }

    public void initY(YIAxisValueFormatter formatY ) {
        YAxis leftAxis = mTheBarChart.getAxisLeft();

        // Forces exactly four evenly spaced labels from 0 up to the maximum; a maximum of 60 gives
        // 0, 20, 40 and 60.
        leftAxis.setLabelCount(4, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);

        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisLineWidth(2);
        leftAxis.setValueFormatter(formatY);

    }

    /**
     * yData is read only when isCs is false, so it may be null in the isCs case.
     */
    public void setBarChartData(boolean isCs, ArrayList<Double> yData) {
        //xData 如果是车商则固定 yData 0-600之间的随机产生
        //       车险则是具体数据
        long maxY;
        int count;
        if (isCs) {
            maxY = 600;
            count = 7;
        } else {

            Double max = 0.0;
            for (Double i : yData) {
                if (max <= i) {
                    max = i;
                }
            }
            // Rounds the largest value to the nearest ten and adds ten: 47.5 gives 4.75, then 5,
            // then 60, and 44 gives 4.4, then 4, then 50. Because max starts at 0.0, an empty list
            // or all-negative values give 10.
            maxY = (Math.round(max / 10) + 1) * 10;
            count = yData.size();

        }
        final YAxis leftAxis = mTheBarChart.getAxisLeft();
        // The maximum is set explicitly, so the axis top is maxY rather than the tallest bar.
        leftAxis.setAxisMaximum(maxY);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet set = getBarDataSet(count, maxY, isCs, yData);
        dataSets.add(set);
        setBarData(dataSets);
    }

    /**
     * With isCs, x = 1 to count gets Math.random() * (range - 1), which is a value in [0, 599) for
     * range 600. Otherwise the i-th yData value goes to x = i + 1.
     */
    private BarDataSet getBarDataSet(int count, float range, boolean isCs, ArrayList<Double> yData) {
        BarDataSet set;
        ArrayList<BarEntry> yVals = new ArrayList<>();
        float start = 1f;

        if (isCs) {
            for (int i = (int) start; i < start + count; i++) {
                float mult = (range - 1);
                float val = (float) (Math.random() * mult);
                yVals.add(new BarEntry(i, val));
            }
        } else {
            for (int i = 0; i < count; i++) {
                // The Double goes through its string form, so 12.5 becomes 12.5f.
                float val = Float.parseFloat(yData.get(i).toString());
                yVals.add(new BarEntry(i+1, val));
            }
        }
        // When the chart already holds data, its first set is reused with the new entries, so the
        // colour and formatter set on first use carry over.
        if (mTheBarChart.getData() != null &&
                mTheBarChart.getData().getDataSetCount() > 0) {
            set = (BarDataSet) mTheBarChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);

        } else {
            set = new BarDataSet(yVals, "");
            // Passing the Activity lets the colour resource id be resolved to an actual colour.
            set.setColors(new int[]{R.color.theme}, mActivity);
            //设置柱形图上的数字
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    LogUtils.i("myaccountGetFormattedValue", "value=" + value + ";entry=" + entry.toString() + ";dataSetIndex=" + dataSetIndex);
                    // Labels show two decimals, so 12.5 is drawn as 12.50.
                    return new DecimalFormat("0.00").format(value);
                }
            });
        }
        return set;
    }

    private void setBarData(ArrayList<IBarDataSet> dataSets) {
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.4f);

        // The chart is cleared and then given a fresh BarData, which holds the reused set object
        // when there was one.
        mTheBarChart.clear();
        mTheBarChart.setData(data);

        // The visible range is limited after setData, because it is computed against the data just
        // set.
        mTheBarChart.setVisibleXRangeMaximum(7);//设置最大显示值
        mTheBarChart.invalidate();
    }


    public void clear() {
        mTheBarChart.clear();
    }
}
