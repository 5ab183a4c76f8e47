/*
 * Checks the balance screen and the withdrawal list it links to against figures computed from
 * backend state. The balance screen counts as loaded once the total balance reads 520.5. The test
 * recomputes the month's completed-order count and income from the supplier's orders, and expects
 * the bar chart to carry seven bars labelled with the last seven days, ending today. The second
 * test follows the title button to the withdrawal details screen and checks its totals and its
 * first two rows.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;

import static org.junit.Assert.assertEquals;

public class UserBalanceActivityTest extends BackendTestCase {

    private UserBalanceActivity openLoaded() {
        signInSupplier();
        UserBalanceActivity activity = Robolectric.buildActivity(UserBalanceActivity.class).setup().get();
        final TextView balance = (TextView) activity.findViewById(R.id.tv_myAllMoney);
        // Waiting on the balance text is the load signal; the other figures are asserted without
        // waiting after it.
        waitUntil(() -> "520.5".equals(balance.getText().toString()));
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceFiguresAndTheWeekChart() {
        UserBalanceActivity activity = openLoaded();
        assertEquals("820.5", text(activity, R.id.tv_SuccAllMoney));
        assertEquals("300.0", text(activity, R.id.tv_accumulativeWithdrawal));
        // The first day of the current month, in yyyy-MM-01 form. The comparison below is on
        // strings, so it selects this month's orders only if crtDate starts with a yyyy-MM-dd
        // date.
        String monthStart = new SimpleDateFormat("yyyy-MM-01").format(new Date());
        int orders = 0;
        double income = 0;
        for (State.Order o : state.ordersOf(SUPPLIER)) {
            // State 3 is 已完成 in the order texts, so only completed orders count toward the month.
            if (o.state == 3 && o.crtDate.compareTo(monthStart) >= 0) {
                orders++;
                income += o.rcvable;
            }
        }
        assertEquals(String.valueOf(orders), text(activity, R.id.tv_SuccOrderToMouth));
        // State.round is applied so the expected text matches the rounding of the displayed
        // figure.
        assertEquals(String.valueOf(State.round(income)), text(activity, R.id.tv_SuccMoneyToMouth));

        BarChart chart = (BarChart) activity.findViewById(R.id.barChart);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(7, bars.getEntryCount());
        Calendar day = Calendar.getInstance();
        // Starts six days back, so the seven bars span the six previous days and today in MM-dd
        // labels.
        day.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            // Each bar's x value is turned back into a label through the axis formatter, so the
            // test does not depend on how x values are numbered.
            float x = bars.getEntryForIndex(i).getX();
            assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()),
                    chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis()));
        }
    }

    @Test
    public void withdrawalDetailsListTheBackendsWithdrawals() {
        UserBalanceActivity activity = openLoaded();
        activity.findViewById(R.id.title_right).performClick();
        Intent intent = waitForStarted(activity);
        assertEquals(WithdrawalDetailsActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawalDetailsActivity details = Robolectric.buildActivity(WithdrawalDetailsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.xRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The details screen repeats the received and withdrawn totals shown on the balance
        // screen.
        assertEquals("820.5", text(details, R.id.tv_allRec));
        assertEquals("300.0", text(details, R.id.tv_allOut));
        // Lets the list lay out its rows before they are read; the rows are expected in the order
        // 100.0, then 200.0.
        pass(100);
        assertEquals("100.0", ((TextView) list.getChildAt(0).findViewById(R.id.money)).getText().toString());
        assertEquals("200.0", ((TextView) list.getChildAt(1).findViewById(R.id.money)).getText().toString());
    }
}
