/*
 * Tests the registration flow: the type screen opens either the company form or the personal form.
 * Each form registers through the backend after an SMS code, which typeSmsCode requests and reads
 * back with lastSmsCode. The personal form needs an invitation code and ends with a user in the
 * inviting supplier's account. The company form also fills its region from a set GPS location and
 * uploads a licence image picked through PickerActivity. Both forms end by opening the login
 * screen and are checked against the stored user and account.
 */
package cn.cd100.bighome.fun.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.finalteam.rxgalleryfinal.ui.PickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends BackendTestCase {

    /**
     * Image bytes that are written to a cache file as licence.png and expected back unchanged in
     * the stored upload.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps "get code" and types the code the stand-in sent to that phone. */
    private void typeSmsCode(final Activity activity, final String phone) {
        activity.findViewById(R.id.bt_getCode).performClick();
        // Waits until the backend has recorded a code for this phone before reading it.
        waitUntil(() -> backend.lastSmsCode(phone) != null);
        type(activity, R.id.ed_loginCode, backend.lastSmsCode(phone));
    }

    private static String started(Activity activity) {
        // Consumes the next started intent, so successive calls see successive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void typeChoiceOpensTheMatchingForm() {
        RegisterTypeActivity types = Robolectric.buildActivity(RegisterTypeActivity.class).setup().get();
        types.findViewById(R.id.rl_companyAccount).performClick();
        assertEquals(CompanyRegisterActivity.class.getName(), started(types));
        types.findViewById(R.id.rl_personalAccount).performClick();
        assertEquals(PersonalRegisterActivity.class.getName(), started(types));
    }

    @Test
    public void personalRegistrationWithSmsCodeJoinsTheInvitingSupplier() {
        String phone = "13700000001";
        PersonalRegisterActivity form = Robolectric.buildActivity(PersonalRegisterActivity.class).setup().get();
        type(form, R.id.ed_loginPhone, phone);
        typeSmsCode(form, phone);
        type(form, R.id.ed_loginName, "李四");
        type(form, R.id.ed_loginPwd, "abc123");
        form.findViewById(R.id.bt_submit).performClick();
        // With the invitation code empty, the form refuses at once with a toast.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.ed_invitation, "A1B2C3");
        form.findViewById(R.id.bt_submit).performClick();
        waitForToast("注册成功");
        Intent login = waitForStarted(form);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives the phone as loginName, the extra that prefills its name
        // field.
        assertEquals(phone, login.getStringExtra("loginName"));
        State.User user = state.user(phone);
        assertEquals("abc123", user.password);
        // The new user joins the account of the supplier whose invitation code was typed.
        assertEquals(state.user(SUPPLIER).sysAccount, user.sysAccount);
    }

    @Test
    public void companyRegistrationCreatesTheSupplierWithRegionAndLicence() throws IOException {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.2);
        here.setLongitude(112.9);
        // A last known GPS location plus both location permissions let the form locate itself
        // under Robolectric.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String phone = "13700000002";
        CompanyRegisterActivity form = Robolectric.buildActivity(CompanyRegisterActivity.class).setup().get();

        form.findViewById(R.id.img_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        assertEquals("湖南省 长沙市 长沙县", ((EditText) form.findViewById(R.id.ed_address)).getText().toString());

        File png = new File(app.getCacheDir(), "licence.png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(PNG);
        out.close();
        // The licence goes through PickerActivity, which asks the system for content with
        // ACTION_GET_CONTENT; answering with the file's URI finishes the picker and hands the
        // image to the form.
        form.findViewById(R.id.img_charter).performClick();
        Intent toPicker = shadowOf(form).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, toPicker).setup().get();
        Intent systemPicker = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        shadowOf(picker).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());

        type(form, R.id.ed_name, "长沙批发部");
        type(form, R.id.ed_detailAddress, "星沙大道1号");
        type(form, R.id.ed_tel, "0731-1234567");
        type(form, R.id.ed_loginPhone, phone);
        typeSmsCode(form, phone);
        type(form, R.id.ed_loginName, "王五");
        type(form, R.id.ed_loginPwd, "abc123");
        form.findViewById(R.id.bt_submit).performClick();
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(), waitForStarted(form).getComponent().getClassName());

        State.User user = state.user(phone);
        // A company registration makes its user the admin of a new account holding the company
        // name, region and detailed address, with the licence stored as a file whose bytes match
        // the ones written above.
        assertEquals("admin", user.actorId);
        State.Account account = state.account(user.sysAccount);
        assertEquals("长沙批发部", account.company);
        assertEquals(Arrays.asList("湖南省", "长沙市", "长沙县", "星沙大道1号"),
                Arrays.asList(account.province, account.city, account.distCounty, account.address));
        assertArrayEquals(PNG, state.files.get(account.licenseFileId));
    }
}
