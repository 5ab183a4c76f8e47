/*
 * Tests the main screen with its three tab fragments: home, add-goods and shop-center. open()
 * initialises push and signs in before building the activity, and it keeps the controller so the
 * tests can drive the lifecycle. The tests check the balance shown on two tabs and the push
 * registration id synced to the backend. They also check tab switching by hiding and showing
 * fragments, that recreating the screen keeps one fragment per tab, logout, and the double back
 * press that closes every screen.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.fragment.AddGoodsFragment;
import cn.cd100.bighome.fun.view.fragment.HomeFragment;
import cn.cd100.bighome.fun.view.fragment.ShopCenterFragment;
import cn.cd100.bighome.utils.App;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends BackendTestCase {

    /**
     * Set by open() so the tests can pause, restart or recreate that same screen.
     */
    private ActivityController<MainActivity> controller;

    /** After a login: the splash screen has started push, the session is saved. */
    private MainActivity open() {
        JPushInterface.init(app);
        signInSupplier();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns the first added fragment of this type, and fails the test if none has been added.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private static TextView balanceOf(Fragment fragment) {
        return (TextView) fragment.getView().findViewById(R.id.tv_balance);
    }

    /**
     * The registration id must be non-empty, and the wait ends only once the backend holds it as
     * the supplier's device id with the login flag set to 1.
     */
    private void waitForDeviceIdSync() {
        final String registrationId = JPushInterface.getRegistrationID(app);
        assertFalse(registrationId.isEmpty());
        waitUntil(() -> registrationId.equals(state.user(SUPPLIER).deviceId) && state.user(SUPPLIER).isLogin == 1);
    }

    @Test
    public void tabsShowBalanceAndSyncDeviceId() {
        MainActivity main = open();
        HomeFragment home = fragment(main, HomeFragment.class);
        AddGoodsFragment addGoods = fragment(main, AddGoodsFragment.class);
        ShopCenterFragment shop = fragment(main, ShopCenterFragment.class);
        // 520.5: the home tab rounds to an integer, the shop tab shows the raw double
        waitUntil(() -> "520".equals(balanceOf(home).getText().toString())
                && "520.5".equals(balanceOf(shop).getText().toString()));
        waitForDeviceIdSync();
        // The synced id is also saved locally.
        assertEquals(JPushInterface.getRegistrationID(app), SharedPrefUtil.getSevDeviceId(app));

        // Tabs switch by hiding and showing fragments, so each check expects exactly one tab
        // visible and the other two hidden.
        assertTrue(home.isVisible() && addGoods.isHidden() && shop.isHidden());
        main.findViewById(R.id.rBtn_shopCenter).performClick();
        // A short pass lets the fragment transaction run before visibility is checked.
        pass(10);
        assertTrue(shop.isVisible() && home.isHidden() && addGoods.isHidden());
        main.findViewById(R.id.rBtn_addGoods).performClick();
        pass(10);
        assertTrue(addGoods.isVisible() && home.isHidden() && shop.isHidden());
        main.findViewById(R.id.rBtn_home).performClick();
        pass(10);
        assertTrue(home.isVisible() && addGoods.isHidden() && shop.isHidden());

        // coming back to the screen queries the balance again; above 999 the home tab shows "999+"
        state.balances.put(SUPPLIER, 999.01);
        // The backend balance is changed first, so when the lifecycle moves through pause, stop,
        // restart and resume again, the new query returns 999.01.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> "999+".equals(balanceOf(home).getText().toString())
                && "999.01".equals(balanceOf(shop).getText().toString()));
    }

    @Test
    public void recreatedScreenKeepsOneSetOfTabs() {
        open();
        // recreate() destroys and rebuilds the activity from its saved state, and the loop counts
        // the fragments of each tab type to check that none appears twice.
        controller.recreate();
        MainActivity main = controller.get();
        for (Class<?> tab : new Class<?>[]{HomeFragment.class, AddGoodsFragment.class, ShopCenterFragment.class}) {
            int count = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                count += tab.isInstance(f) ? 1 : 0;
            }
            assertEquals(tab.getSimpleName(), 1, count);
        }
        final TextView balance = balanceOf(fragment(main, HomeFragment.class));
        waitUntil(() -> "520".equals(balance.getText().toString())); // the screen writes to the tab it shows
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() {
        MainActivity main = open();
        waitForDeviceIdSync();
        main.findViewById(R.id.rBtn_shopCenter).performClick();
        main.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming logs out: the login screen is started with FLAG_ACTIVITY_CLEAR_TOP, this
        // screen finishes, the saved user id is cleared and the server's login flag drops to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
        assertEquals("", SharedPrefUtil.getUserId(app));
        assertEquals(0, state.user(SUPPLIER).isLogin);
    }

    /**
     * Instrumenting the screen's package makes its System.currentTimeMillis read the looper's clock, which starts
     * near 0 (a device's starts at the epoch): the first pass lets it reach the device's "long since the last press".
     */
    @Test
    @Config(instrumentedPackages = "cn.cd100.bighome.fun.view.activity")
    public void doubleBackWithinASecondExits() {
        MainActivity main = open();
        Activity messages = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        // Timeline: at 1500 ms the first press shows the hint; 1500 ms later the second press
        // comes more than a second after it, so only the hint shows again; 800 ms later the third
        // press falls within a second and exits.
        pass(1500);
        main.onBackPressed();
        assertEquals("再点击一次退出大麦家", ShadowToast.getTextOfLatestToast());
        pass(1500);
        // Resetting the toasts makes the next assertion prove that a new hint was shown, not the
        // old one.
        ShadowToast.reset();
        main.onBackPressed();
        // too slow: only the hint again
        assertEquals("再点击一次退出大麦家", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pass(800);
        main.onBackPressed();
        // Exiting finishes the separately built message screen too, and the loop checks every
        // activity in a copy of App.activityList.
        assertTrue(main.isFinishing() && messages.isFinishing());
        for (Activity activity : new ArrayList<>(App.activityList)) {
            assertTrue(activity.isFinishing());
        }
    }
}
