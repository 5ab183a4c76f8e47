/*
 * Drives the withdrawal screen WXEntryActivity under Robolectric against the backend from
 * BackendTestCase: the tests sign the supplier in, type an amount, click submit and judge success
 * by the activity finishing and by the shared state, whose balance and withdrawal list they read
 * and sometimes seed directly. URLs.changeURL sets a static host choice, so the test that switches
 * it restores it in a finally block.
 */
package cn.cd100.bighome.wxapi;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.view.activity.UserBalanceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends BackendTestCase {

    private WXEntryActivity open(double money) {
        signInSupplier();
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra("myAllMoney", money)).setup().get();
    }

    /**
     * Fills the amount and clicks submit without waiting; callers wait for the activity to finish
     * or check a toast.
     */
    private static void withdraw(WXEntryActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.ed_amount)).setText(amount);
        activity.findViewById(R.id.bt_submit).performClick();
    }

    /** Waits for the bound card to show, picks it and withdraws. */
    private static void withdrawToTheCard(final WXEntryActivity activity, String amount) {
        final RadioButton bankcard = (RadioButton) activity.findViewById(R.id.rBtn_bankcard);
        waitUntil(() -> bankcard.getText().toString().startsWith("银行卡 "));
        bankcard.performClick();
        withdraw(activity, amount);
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void wechatWithdrawalFromTheBalanceScreen() {
        signInSupplier();
        ActivityController<UserBalanceActivity> balanceScreen = Robolectric.buildActivity(UserBalanceActivity.class).setup();
        final TextView balance = (TextView) balanceScreen.get().findViewById(R.id.tv_myAllMoney);
        // The click below passes this loaded figure on as the myAllMoney extra, so the figure must
        // show before clicking.
        waitUntil(() -> "520.5".equals(balance.getText().toString()));
        balanceScreen.get().findViewById(R.id.tvBtn_Withdrawal).performClick();
        Intent intent = waitForStarted(balanceScreen.get());
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(520.5, intent.getDoubleExtra("myAllMoney", 0), 0);
        // Resuming after the withdrawal then checks that the balance screen shows the new figure:
        // 520.5 − 10 = 510.5.
        balanceScreen.pause();

        final WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        withdraw(activity, "10");
        waitUntil(() -> activity.isFinishing());
        assertEquals(510.5, state.balance(SUPPLIER), 0);
        State.Withdrawal last = state.withdrawalsOf(SUPPLIER).get(0);
        // Three records are the two already in state plus this one; index 0 is read as the newest.
        assertEquals(3, state.withdrawalsOf(SUPPLIER).size());
        assertEquals(10.0, last.amount, 0);
        assertEquals("wechat", last.channel);

        balanceScreen.resume();
        waitUntil(() -> "510.5".equals(balance.getText().toString()));
    }

    @Test
    public void bankcardWithdrawalGoesToTheBoundCard() throws InterruptedException {
        State.Card card = new State.Card();
        card.id = "C1";
        card.userId = "10001";
        card.cardNo = "6222021234567890123";
        card.cardName = "中国工商银行";
        // The backend's withdraw looks cards up by the signed-in user's userId, so this key must
        // be the supplier's.
        state.cards.put(card.userId, card);
        WXEntryActivity activity = open(520.5);
        withdrawToTheCard(activity, "5");
        // The card name comes first, then the number spaced in fours as in StringUtilsTest; 520.5
        // − 5 leaves 515.5.
        assertEquals("银行卡 中国工商银行 6222 0212 3456 7890 123",
                ((RadioButton) activity.findViewById(R.id.rBtn_bankcard)).getText().toString());
        State.Withdrawal last = state.withdrawalsOf(SUPPLIER).get(0);
        assertEquals(5.0, last.amount, 0);
        assertEquals("bankcard", last.channel);
        assertEquals(515.5, state.balance(SUPPLIER), 0);

        URLs.changeURL(URLs.URL_HW); // on a test server the withdrawal goes there too
        try {
            withdrawToTheCard(open(515.5), "5");
            // The request line carries the full host, so this shows the card route went to the
            // host that URL_HW selects.
            assertTrue(backend.takeRequestLines().contains("POST " + URLs.CS_HOST_HW + "/wechat/pay/addAllinpayMchPay HTTP/1.1"));
        } finally {
            URLs.changeURL(URLs.URL_ZS);
        }
    }

    @Test
    public void mistakesAreRefused() {
        WXEntryActivity activity = open(520.5);
        withdraw(activity, "");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(activity, "600");
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rBtn_bankcard).performClick();
        withdraw(activity, "5");
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        // After pass(500) the count is still the two seeded records, so none of the three refused
        // tries became a withdrawal.
        pass(500);
        assertEquals(2, state.withdrawals.size());

        // The backend dispatcher holds its State's lock while serving a request, so the balance is
        // changed under that lock too.
        synchronized (state) {
            state.balances.put(SUPPLIER, 1.5);
        }
        UserBalanceActivity balanceScreen = Robolectric.buildActivity(UserBalanceActivity.class).setup().get();
        final TextView balance = (TextView) balanceScreen.findViewById(R.id.tv_myAllMoney);
        waitUntil(() -> "1.5".equals(balance.getText().toString()));
        balanceScreen.findViewById(R.id.tvBtn_Withdrawal).performClick();
        // 1.5 is below the 2 the toast names, so the balance screen refuses without starting the
        // withdrawal screen.
        assertEquals("余额不足2元，不能提现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(balanceScreen).getNextStartedActivity());
    }
}
