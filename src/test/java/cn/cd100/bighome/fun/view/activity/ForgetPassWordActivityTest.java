/*
 * Tests the password-reset screen for the seeded supplier. An SMS code is requested from the
 * backend, read back with lastSmsCode, and submitted with the new password typed twice. Empty or
 * mismatched confirmations are refused with toasts. A match stores the new password and opens the
 * login screen with the account filled in, and the code button counts down for a minute.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPassWordActivityTest extends BackendTestCase {

    private static ForgetPassWordActivity open() {
        // INTENT_TAG carries the account whose password is being reset.
        Intent intent = new Intent().putExtra(ForgetPassWordActivity.INTENT_TAG, SUPPLIER);
        return Robolectric.buildActivity(ForgetPassWordActivity.class, intent).setup().get();
    }

    private static void submit(ForgetPassWordActivity screen, String code, String newPwd, String ensurePwd) {
        ((EditText) screen.findViewById(R.id.et_checkCode)).setText(code);
        ((EditText) screen.findViewById(R.id.et_newPwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.et_ensurePwd)).setText(ensurePwd);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void resetWithSmsCodeSetsTheNewPasswordAndOpensLogin() {
        ForgetPassWordActivity screen = open();
        screen.findViewById(R.id.btn_getCode).performClick();
        waitForToast("短信已发送至139****5678，请注意查收");
        String code = backend.lastSmsCode(SUPPLIER);
        // An empty confirmation is reported before a mismatch is checked, and both toasts are
        // asserted at once, with no wait for a reply.
        submit(screen, code, "654321", "");
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(screen, code, "654321", "654320");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

        submit(screen, code, "654321", "654321");
        waitForToast("密码修改成功,请重新登录");
        Intent login = waitForStarted(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SUPPLIER, login.getStringExtra("userName"));
        assertEquals("654321", state.user(SUPPLIER).password);
    }

    @Test
    public void codeButtonCountsDownTheSecondsAndComesBackAfterAMinute() {
        ForgetPassWordActivity screen = open();
        Button getCode = (Button) screen.findViewById(R.id.btn_getCode);
        getCode.performClick();
        // pass(0) runs the tasks already due, so the first tick shows 60 at once; after 1000 ms it
        // reads 59, and after 60 seconds in total the label returns and the button is enabled
        // again.
        pass(0);
        assertEquals("60", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        pass(1000);
        assertEquals("59", getCode.getText().toString());
        pass(59000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }
}
