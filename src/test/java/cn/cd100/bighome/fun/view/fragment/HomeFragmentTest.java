/*
 * Exercises the order list on the main screen's home tab against backend state after signing in as
 * the supplier. open waits for the first page of ten orders. row scrolls the list position by
 * position until the row with the given order number is bound, and stateShown reads that row's
 * state text. The tests cover paging to the end, the state filter, the unread badge, the shortcut
 * buttons, shipping and refund actions taken from the rows, and a state change made in the detail
 * screen that reaches the list only through the activity result.
 */
package cn.cd100.bighome.fun.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.OrderObject;
import cn.cd100.bighome.fun.view.activity.BrandManageActivity;
import cn.cd100.bighome.fun.view.activity.GoodsManageActivity;
import cn.cd100.bighome.fun.view.activity.MainActivity;
import cn.cd100.bighome.fun.view.activity.OrderDetailActivity;
import cn.cd100.bighome.fun.view.activity.PushMessageActivity;
import cn.cd100.bighome.fun.view.activity.TypeTreeActivity;
import cn.cd100.bighome.fun.view.base.TheSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends BackendTestCase {

    private MainActivity open() {
        signInSupplier();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> list(main).getAdapter().getItemCount() == 10);
        return main;
    }

    private static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.xRecyclerView);
    }

    /** Scrolls the order list until the row of this order number is on screen. */
    private static View row(Activity main, String orderNo) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and given a moment to bind, because
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            list.scrollToPosition(i);
            pass(20);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (orderNo.equals(text(item, R.id.tv_code))) {
                return item;
            }
        }
        // Reaching the end without a match fails the test and names the order number.
        throw new AssertionError("no row for " + orderNo);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String stateShown(Activity main, String orderNo) {
        return text(row(main, orderNo), R.id.tv_state);
    }

    /**
     * Taps a button and returns the class name of the activity it started; getNextStartedActivity
     * takes that intent off the queue, so each call sees only its own start.
     */
    private static String started(Activity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** As the system hands an intent to another activity: through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writes the intent to a parcel and reads it back, so extras are serialised the way they
        // would be between activities and an extra that cannot be parcelled fails here.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise createFromParcel would start reading at the
        // end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Lets the copy's extras be unparcelled with the app's class loader, so OrderObject extras
        // can be read back.
        copy.setExtrasClassLoader(OrderObject.class.getClassLoader());
        return copy;
    }

    @Test
    public void listPagesFiltersAndCountsUnread() {
        MainActivity main = open();
        RecyclerView list = list(main);
        TextView noRead = (TextView) main.findViewById(R.id.tv_noRead);
        // The unread count of 6 is shown as a visible badge.
        waitUntil(() -> "6".equals(noRead.getText().toString()));
        assertEquals(View.VISIBLE, noRead.getVisibility());

        // scrolling to the end loads page 2 with the remaining 2 orders, then there is no more
        pass(20);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling up a little and back down triggers another load at the bottom, which finds no
        // more orders, shows the end toast and leaves the count at 12.
        list.scrollBy(0, -200);
        pass(20);
        list.scrollBy(0, 100000);
        waitForToast("已经到底了");
        assertEquals(12, list.getAdapter().getItemCount());

        // state filter 待发货: O1..O3
        TheSpinner spinner = (TheSpinner) main.findViewById(R.id.stateTheSpinner);
        spinner.performClick();
        // The spinner's choices appear in a popup window whose content is a ListView; entry 1 is
        // 待发货.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        pass(20);
        View item = items.getChildAt(1).findViewById(R.id.textView);
        assertEquals("待发货", ((TextView) item).getText().toString());
        item.performClick();
        // The spinner label gets the 状态: prefix, and the list reloads with only the three matching
        // orders.
        assertEquals("状态: 待发货", spinner.getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        for (String orderNo : new String[]{"SO2024000001", "SO2024000002", "SO2024000003"}) {
            assertEquals("待发货", stateShown(main, orderNo));
        }

        assertEquals(PushMessageActivity.class.getName(), started(main, R.id.ll_message));
        assertEquals(GoodsManageActivity.class.getName(), started(main, R.id.tvBtn_goods));
        assertEquals(BrandManageActivity.class.getName(), started(main, R.id.tvBtn_brand));
        assertEquals(TypeTreeActivity.class.getName(), started(main, R.id.tvBtn_type));
    }

    @Test
    public void rowButtonsShipRefundAndRejectRefund() {
        // State 5 is 退款中 in the order texts; it is set before open so that O2 shows refund buttons
        // from the first load.
        state.order("O2").state = 5; // a second refund request
        MainActivity main = open();

        row(main, "SO2024000001").findViewById(R.id.tvBtn_send).performClick();
        // Shipping moves O1 from state 1 to state 2, 待发货 to 待收货, on the backend; the row then
        // updates and hides its ship button.
        waitUntil(() -> state.order("O1").state == 2 && "待收货".equals(stateShown(main, "SO2024000001")));
        assertEquals(View.GONE, row(main, "SO2024000001").findViewById(R.id.tvBtn_send).getVisibility());

        row(main, "SO2024000010").findViewById(R.id.tvBtnRefund).performClick();
        // Accepting the refund moves O10 to state 6, 已退款, and also shows that text as a toast.
        waitUntil(() -> state.order("O10").state == 6 && "已退款".equals(stateShown(main, "SO2024000010")));
        assertEquals("已退款", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(main, "SO2024000010").findViewById(R.id.tvBtnRefund).getVisibility());

        row(main, "SO2024000002").findViewById(R.id.tvBtnNoRefund).performClick();
        // Rejecting moves O2 to state 7, 拒绝退款, and a rejected row offers the ship button again.
        waitUntil(() -> state.order("O2").state == 7 && "拒绝退款".equals(stateShown(main, "SO2024000002")));
        View rejected = row(main, "SO2024000002");
        assertEquals(View.GONE, rejected.findViewById(R.id.tvBtnNoRefund).getVisibility());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tvBtn_send).getVisibility());
    }

    @Test
    public void detailStateChangeShowsInTheList() {
        MainActivity main = open();
        row(main, "SO2024000001").findViewById(R.id.parentView).performClick();
        // The detail screen is started for a result with request code 401, which the list relies
        // on when the result comes back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(401, request.requestCode);
        assertEquals(OrderDetailActivity.class.getName(), request.intent.getComponent().getClassName());

        // The intent is parcelled first, so the detail screen receives its order extras as it
        // would from the system.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, parcelled(request.intent))
                .setup().get();
        TextView next = (TextView) detail.findViewById(R.id.tvBtn);
        assertEquals("发货", next.getText().toString());
        next.performClick();
        // Tapping 发货 moves O1 to state 2, and the button then offers the next step, 完成.
        waitUntil(() -> state.order("O1").state == 2 && "完成".equals(next.getText().toString()));
        // The list has not seen the change yet and still shows 待发货.
        assertEquals("待发货", stateShown(main, "SO2024000001"));

        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's result is delivered to main, parcelled like any result, and only then does
        // the row show 待收货.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, parcelled(shadowOf(detail).getResultIntent()));
        pass(20);
        assertEquals("待收货", stateShown(main, "SO2024000001"));
    }
}
