/*
 * Checks the hidden server switch on the login screen. A long press on the version label opens the
 * URL dialog only when the name and password fields hold one particular pair. Picking a server
 * closes the dialog, stores the choice and repoints the static URLs. The @After hook restores the
 * release host because that URL state outlives a single test.
 */
package cn.cd100.bighome.utils;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.view.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DialogUtilsTest extends BackendTestCase {

    @After
    public void backToRelease() {
        URLs.changeURL(URLs.URL_ZS); // URLs' hosts are static: later tests start from the release host
    }

    /**
     * The fields are filled before the long press, because the press reads them to decide whether
     * to open the dialog.
     */
    private static void longPressVersion(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_checkCode)).setText(name);
        ((EditText) login.findViewById(R.id.et_userPwd)).setText(password);
        login.findViewById(R.id.tv_versionName).performLongClick();
    }

    @Test
    public void versionLabelOpensServerSwitchOnlyForTheDevAccountAndTheChoiceIsSaved() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        longPressVersion(login, SUPPLIER, "123456");
        // With the supplier's normal login, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());

        longPressVersion(login, "13800000000", "666666");
        Dialog urls = ShadowDialog.getLatestDialog();
        assertTrue(urls instanceof DialogUtils.URLDialog && urls.isShowing());
        urls.findViewById(R.id.tvBtn_hw).performClick();
        assertFalse(urls.isShowing());
        // The choice is saved in shared preferences and also applied at once to the host and to
        // the endpoints built from it, as the order-query URL shows.
        assertEquals(URLs.URL_HW, SharedPrefUtil.getLoginUrl(app));
        assertEquals(URLs.CS_HOST_HW, URLs.getHOST());
        assertEquals(URLs.CS_HOST_hw + "/salorder/qryProviderOrders", URLs.getQryGoodsOrder());
    }
}
