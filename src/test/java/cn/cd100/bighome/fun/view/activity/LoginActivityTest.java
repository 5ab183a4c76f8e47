/*
 * Tests the login screen against the backend. A right password opens the main screen and saves the
 * user id and account to shared preferences. A wrong password shows the server's message and saves
 * nothing, and an empty name is refused. The name field is prefilled from the saved session or
 * from a loginName extra.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.utils.SharedPrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTestCase {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Here et_checkCode holds the account name; filling both fields and clicking login is the
     * whole flow.
     */
    private void type(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.et_checkCode)).setText(name);
        ((EditText) activity.findViewById(R.id.et_userPwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginOpensMainAndSavesTheSession() throws InterruptedException {
        LoginActivity activity = open();
        type(activity, SUPPLIER, "123456");
        Intent next = waitForStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reads the request lines the backend recorded, and both the tunnel CONNECT and the login
        // POST must be among them.
        List<String> requests = backend.takeRequestLines(); // the login travels inside a TLS tunnel
        assertTrue(requests.contains("CONNECT api.example:8001 HTTP/1.1") && requests.contains("POST /bigmak/user/login HTTP/1.1"));
        assertEquals(state.user(SUPPLIER).userId, SharedPrefUtil.getUserId(app));
        assertEquals(state.user(SUPPLIER).sysAccount, SharedPrefUtil.getSysAccount(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = open();
        type(activity, SUPPLIER, "000000");
        // Waits for any non-empty toast, since its text comes from the server; after it, the saved
        // user id is still empty and no activity has been started.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals("", SharedPrefUtil.getUserId(app));
        assertNull(shadowOfNext(activity));
    }

    @Test
    public void emptyNameIsRefused() {
        LoginActivity activity = open();
        type(activity, "", "123456");
        // The refusal toast is checked at once, with no wait.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameFieldKeepsTheHandedBackOrSavedAccount() {
        signInSupplier(); // saves both the account (userNo) and the user's name
        EditText name = open().findViewById(R.id.et_checkCode);
        assertEquals(SUPPLIER, name.getText().toString());
        LoginActivity afterRegistration = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("loginName", "13700001111")).setup().get();
        assertEquals("13700001111", ((EditText) afterRegistration.findViewById(R.id.et_checkCode)).getText().toString());
    }

    private static Intent shadowOfNext(LoginActivity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
