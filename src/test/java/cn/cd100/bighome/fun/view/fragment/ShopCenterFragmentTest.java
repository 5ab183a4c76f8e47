/*
 * Switches the main screen to the shop-center tab and finds that tab's fragment among the support
 * fragments. It checks that the fragment shows the supplier's name and region and that the
 * invite-code entry opens a dialog holding the code. It also checks that the update entry reports
 * no update until the server's versionNo is raised, after which an update dialog appears.
 */
package cn.cd100.bighome.fun.view.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;

public class ShopCenterFragmentTest extends BackendTestCase {

    @Test
    public void showsAccountInviteCodeAndChecksTheVersion() {
        signInSupplier();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rBtn_shopCenter).performClick();
        View view = null;
        // The fragment is found by type among the added fragments; view stays null if none is a
        // ShopCenterFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCenterFragment) view = f.getView();
        }
        final TextView name = (TextView) view.findViewById(R.id.tv_name);
        waitUntil(() -> "湘江副食品批发部".equals(name.getText().toString()));
        assertEquals("湖南省 长沙市 岳麓区", ((TextView) view.findViewById(R.id.tv_address)).getText().toString());

        view.findViewById(R.id.ll_code).performClick();
        AlertDialog code = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A1B2C3", ((TextView) code.findViewById(android.R.id.message)).getText().toString());
        code.dismiss();

        view.findViewById(R.id.ll_update).performClick();
        waitForToast("已经是最新版本");

        // Only versionNo is raised, so the dialog still names version 1.0: versionNo decides
        // whether an update is offered, and version is just the label.
        synchronized (state) {
            state.version.versionNo = "2";
        }
        view.findViewById(R.id.ll_update).performClick();
        // The check answers asynchronously, and an earlier dialog may still be the latest one
        // while polling, so the condition checks null, showing state and text in turn.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
            return message != null && d.isShowing() && message.getText().toString().startsWith("发现新版本 V1.0");
        });
    }
}
