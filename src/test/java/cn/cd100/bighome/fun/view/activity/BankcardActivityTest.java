/*
 * Drives the bank-card screen and its add-card form in Robolectric against the backend state that
 * BackendTestCase holds, which the tests seed first and read back at the end. Every test signs in
 * the supplier before building a screen with setup(), then uses waitUntil to poll for asynchronous
 * replies before it asserts on views. The screen shows either the bound-card panel or the add-card
 * panel, and only after its card query answers. One test unbinds a seeded card, one binds a new
 * card through AddcardActivity and returns the result, and one shows the form refusing an ID
 * number.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BankcardActivityTest extends BackendTestCase {

    /**
     * Signs in first so the activity starts with a saved session; Robolectric's setup() runs
     * create, start and resume before the activity is returned.
     */
    private BankcardActivity open() {
        signInSupplier();
        return Robolectric.buildActivity(BankcardActivity.class).setup().get();
    }

    /**
     * Polls until the panel becomes VISIBLE, because the screen switches panels only when a
     * backend reply arrives, so an assertion made right after open() would race it.
     */
    private static void waitForPanel(final Activity activity, final int id) {
        waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBoundCardAndUnbindsIt() {
        // Seeds a card keyed by its userId, the same key the later checks read back under "10001".
        State.Card card = new State.Card();
        card.id = "C1";
        card.userId = "10001";
        card.cardNo = "6222021234567890123";
        card.cardName = "中国工商银行";
        state.cards.put(card.userId, card);
        BankcardActivity activity = open();
        waitForPanel(activity, R.id.ll_bankcard);
        assertEquals("中国工商银行", text(activity, R.id.tv_bankcard_bank));
        // The 19-digit number is shown in groups of four, 6222 0212 3456 7890, and the remaining
        // three digits 123 form the last group.
        assertEquals("6222 0212 3456 7890 123", text(activity, R.id.tv_bankcard_no));
        assertEquals("解绑银行卡", text(activity, R.id.btn_bankcard_add));

        // With a card bound, this button unbinds, and clicking the confirmation dialog's positive
        // button carries the unbind out.
        activity.findViewById(R.id.btn_bankcard_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the unbind the add-card panel appears, the card is gone from the backend state,
        // the card panel is GONE, and the button label turns back to adding.
        waitForPanel(activity, R.id.ll_bankcard_addcard);
        assertNull(state.cards.get("10001"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bankcard).getVisibility());
        assertEquals("添加银行卡", text(activity, R.id.btn_bankcard_add));
    }

    @Test
    public void addsACardAndShowsIt() {
        final BankcardActivity bankcard = open();
        // The latest dialog is the one the screen opens for its card query, and waiting for it to
        // close keeps the label check from reading the screen's initial state.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the card query has answered
        assertEquals("添加银行卡", text(bankcard, R.id.btn_bankcard_add));
        // The add-card panel and the button both start AddcardActivity for a result; only the
        // intent the button starts is checked for its request code.
        bankcard.findViewById(R.id.ll_bankcard_addcard).performClick();
        assertEquals(AddcardActivity.class.getName(),
                shadowOf(bankcard).getNextStartedActivityForResult().intent.getComponent().getClassName());
        bankcard.findViewById(R.id.btn_bankcard_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(bankcard).getNextStartedActivityForResult();
        // 1001 is the request code of the add-card start, and the same intent is later passed to
        // receiveResult.
        assertEquals(1001, started.requestCode);
        assertEquals(AddcardActivity.class.getName(), started.intent.getComponent().getClassName());

        // Builds the form from the intent the bank-card screen started, so the form gets the same
        // extras.
        ActivityController<AddcardActivity> controller = Robolectric.buildActivity(AddcardActivity.class, started.intent).setup();
        final AddcardActivity addcard = controller.get();
        EditText cardNo = (EditText) addcard.findViewById(R.id.edt_addcard_card_no);
        ((EditText) addcard.findViewById(R.id.edt_addcard_card_user)).setText("张三");
        cardNo.setText("6222021234567890123");
        // The card-number field reformats itself as the text is set, inserting a space after every
        // four digits.
        assertEquals("6222 0212 3456 7890 123", cardNo.getText().toString());
        ((EditText) addcard.findViewById(R.id.edt_addcard_id_card)).setText("430104199003071237");
        addcard.findViewById(R.id.btn_addcard_bind).performClick();
        // The form finishes only after the bind has been answered, so this wait also waits for the
        // backend.
        waitUntil(() -> addcard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addcard).getResultCode());
        assertEquals("6222021234567890123", state.cards.get("10001").cardNo);
        assertEquals("430104199003071237", state.cards.get("10001").IdCard);

        // Delivers RESULT_OK to the bank-card screen as if the form had returned, then tears the
        // form down; the assertions below expect the screen to show the new card.
        shadowOf(bankcard).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        waitForPanel(bankcard, R.id.ll_bankcard);
        assertEquals("6222 0212 3456 7890 123", text(bankcard, R.id.tv_bankcard_no));
        assertEquals("解绑银行卡", text(bankcard, R.id.btn_bankcard_add));
    }

    @Test
    public void wrongIdNumberIsRefused() {
        signInSupplier();
        AddcardActivity addcard = Robolectric.buildActivity(AddcardActivity.class).setup().get();
        ((EditText) addcard.findViewById(R.id.edt_addcard_card_user)).setText("张三");
        ((EditText) addcard.findViewById(R.id.edt_addcard_card_no)).setText("6222021234567890123");
        ((EditText) addcard.findViewById(R.id.edt_addcard_id_card)).setText("430104199003071230");
        addcard.findViewById(R.id.btn_addcard_bind).performClick();
        // This ID number differs from the accepted one only in its last digit, and the form
        // refuses it with a toast; half a second later the form is still open and no card is
        // stored.
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        pass(500);
        assertFalse(addcard.isFinishing());
        assertNull(state.cards.get("10001"));
    }
}
