/*
 * Drives the shop-info screen under Robolectric against the backend state held by the test base.
 * openForEdit signs in as the supplier, waits for the saved name, phone and region to load, checks
 * them and taps the title button to enter edit mode. One test changes the name, the phone and the
 * county through the region picker, saves, and reads the account back from state. The other shows
 * that an empty name is refused before anything is stored, and that leaving edit mode drops
 * unsaved changes.
 */
package cn.cd100.bighome.fun.view.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;

import static org.junit.Assert.assertEquals;

public class ShopInfoActivityTest extends BackendTestCase {

    /** Opens the screen, waits for the account's fields and taps "编辑". */
    private ShopInfoActivity openForEdit() {
        signInSupplier();
        ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        final EditText name = (EditText) activity.findViewById(R.id.ed_shopName);
        // The fields fill asynchronously, so the name appearing is the signal that the account has
        // loaded; the other fields are read only after it.
        waitUntil(() -> "湘江副食品批发部".equals(name.getText().toString()));
        assertEquals("0731-84561234", ((EditText) activity.findViewById(R.id.ed_shopPhone)).getText().toString());
        assertEquals("湖南省 长沙市 岳麓区", ((EditText) activity.findViewById(R.id.ed_address)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_right).getVisibility());
        activity.findViewById(R.id.title_right).performClick();
        return activity;
    }

    @Test
    public void editsNamePhoneAndRegion() {
        ShopInfoActivity activity = openForEdit();
        ((EditText) activity.findViewById(R.id.ed_shopName)).setText("岳麓粮油批发部");
        ((EditText) activity.findViewById(R.id.ed_shopPhone)).setText("13800001111");
        activity.findViewById(R.id.img_select).performClick();
        // Confirming the picker with its default selection changes the county from 岳麓区 to 长沙县,
        // which the wait below expects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final EditText region = (EditText) activity.findViewById(R.id.ed_address);
        waitUntil(() -> "湖南省 长沙市 长沙县".equals(region.getText().toString()));
        activity.findViewById(R.id.tvBtn_edit).performClick();
        waitForToast("修改成功");
        State.Account account = state.account("SA10001");
        assertEquals("岳麓粮油批发部", account.company);
        assertEquals("13800001111", account.compTel);
        assertEquals("长沙县", account.distCounty);
        // The street part of the address was not edited and must survive the save unchanged.
        assertEquals("麓山路88号", account.address);
        // After a successful save the save button is hidden, meaning the screen has left edit
        // mode.
        assertEquals(View.GONE, activity.findViewById(R.id.tvBtn_edit).getVisibility());
    }

    @Test
    public void emptyNameIsRefusedAndCancelRestoresTheSavedValues() {
        ShopInfoActivity activity = openForEdit();
        ((EditText) activity.findViewById(R.id.ed_shopName)).setText("");
        activity.findViewById(R.id.tvBtn_edit).performClick();
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        // Gives any request the empty name might have sent time to reach the backend before
        // checking that the stored company is unchanged.
        pass(500);
        assertEquals("湘江副食品批发部", state.account("SA10001").company);

        activity.findViewById(R.id.img_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final EditText region = (EditText) activity.findViewById(R.id.ed_address);
        waitUntil(() -> "湖南省 长沙市 长沙县".equals(region.getText().toString()));
        activity.findViewById(R.id.title_right).performClick(); // leaves edit mode unsaved
        // Leaving edit mode puts back both the saved name and the old region, not the picked one.
        assertEquals("湘江副食品批发部", ((EditText) activity.findViewById(R.id.ed_shopName)).getText().toString());
        assertEquals("湖南省 长沙市 岳麓区", region.getText().toString());
    }
}
