package cn.cd100.bighome.fun.view.base.datatimeselect;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.base.datatimeselect.wheelview.NumericWheelAdapter;
import cn.cd100.bighome.fun.view.base.datatimeselect.wheelview.OnWheelChangedListener;
import cn.cd100.bighome.fun.view.base.datatimeselect.wheelview.WheelView;

import java.util.Calendar;

/**
 * Date picker popup shown at the bottom of the screen: year, month and day wheels, and hour and
 * minute wheels when showTime is set. "确定" hands the date to DClick.okClick as yyyy-MM-dd
 * (yyyy-MM-dd HH:mm with the time). The wheels start on today's date and keep the last choice.
 */
public class DataTimeSelect {
    /**
     * Years offered before and after the current one.
     */
    private static final int YEARS_BEFORE = 10;
    private static final int YEARS_AFTER = 30;

    private Activity mActivity;
    private boolean showTime;
    private DClick dClick;
    private PopupWindow popupWindow;
    private TextView tv_title;
    private WheelView wv_year, wv_month, wv_day, wv_hour, wv_minute;
    private int minYear;

    public interface DClick {
        void okClick(String date);
    }

    public DataTimeSelect(Activity mActivity, boolean showTime, DClick dClick) {
        this.mActivity = mActivity;
        this.showTime = showTime;
        this.dClick = dClick;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_date_select, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wv_year = (WheelView) view.findViewById(R.id.wv_year);
        wv_month = (WheelView) view.findViewById(R.id.wv_month);
        wv_day = (WheelView) view.findViewById(R.id.wv_day);
        wv_hour = (WheelView) view.findViewById(R.id.wv_hour);
        wv_minute = (WheelView) view.findViewById(R.id.wv_minute);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        minYear = year - YEARS_BEFORE;
        wv_year.setAdapter(new NumericWheelAdapter(minYear, year + YEARS_AFTER, null));
        wv_year.setCurrentItem(year - minYear);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        wv_day.setCyclic(true);
        updateDays();
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        // The number of days follows the chosen year and month.
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(monthListener);
        wv_month.addChangingListener(monthListener);

        if (showTime) {
            wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            wv_hour.setCyclic(true);
            wv_hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            wv_minute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            wv_minute.setCyclic(true);
            wv_minute.setCurrentItem(calendar.get(Calendar.MINUTE));
        } else {
            wv_hour.setVisibility(View.GONE);
            wv_minute.setVisibility(View.GONE);
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dClick.okClick(getDate());
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Without a background an outside touch does not dismiss it on older systems.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, minYear + wv_year.getCurrentItem());
        calendar.set(Calendar.MONTH, wv_month.getCurrentItem());
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
    }

    private String getDate() {
        String date = (minYear + wv_year.getCurrentItem()) + "-"
                + String.format("%02d", wv_month.getCurrentItem() + 1) + "-"
                + String.format("%02d", wv_day.getCurrentItem() + 1);
        if (showTime) {
            date += " " + String.format("%02d", wv_hour.getCurrentItem())
                    + ":" + String.format("%02d", wv_minute.getCurrentItem());
        }
        return date;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Shows the picker at the bottom of the window that holds anchor.
     */
    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
