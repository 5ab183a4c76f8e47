/*
 * Drives the add and edit product screen against the test backend. The tests publish a new product
 * with category, brand, unit, date, scanned code and image, and edit a product from the list,
 * passing the result back. Others pick and crop local images, choose a category's default images,
 * and delete local and bound images. Helpers open the screen with a showBack extra (301 for new,
 * 302 for edit), build intents like those the crop screen returns, and reach the fragment's image
 * adapter. row, tap, popup and goods come from GoodsManageActivityTest.
 */
package cn.cd100.bighome.fun.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.controller.LocalImgSelectAdapter;
import cn.cd100.bighome.fun.mode.GoodsObject;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.controller.TreeShowAdapter;
import cn.cd100.bighome.fun.view.base.CustomScanActivity;
import cn.cd100.bighome.fun.view.base.cropimage.CropImgActivity;
import cn.cd100.bighome.fun.view.base.defaultimage.ImgSelectActivity;
import cn.cd100.bighome.fun.view.fragment.AddGoodsFragment;
import cn.cd100.bighome.utils.GsonUtils;
import cn.finalteam.rxgalleryfinal.ui.PickerActivity;

import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.goods;
import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.popup;
import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.row;
import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddGoodsActivityTest extends BackendTestCase {

    @Test
    public void publishWithCategoryBrandUnitDateScanAndImage() throws IOException {
        signInSupplier();
        // showBack 301 opens the screen for a new product.
        AddGoodsActivity a = open(new Intent().putExtra("showBack", 301));
        // With an empty form the name is checked first, and no request is sent.
        click(a, R.id.bt_send);
        assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());

        click(a, R.id.ll_type);
        final RecyclerView tree = popup().findViewById(R.id.recyclerView);
        // The tree fills from a request; 14 rows means the category list has arrived.
        waitUntil(() -> tree.getAdapter().getItemCount() == 14);
        tap(tree, "果汁");
        assertEquals("果汁", text(a, R.id.ed_type));
        openGridPopup(a, R.id.img_brand); // the brands of 果汁 load after the pick
        tap(popup().findViewById(R.id.gridView), "汇源");
        openGridPopup(a, R.id.img_unit);
        tap(popup().findViewById(R.id.gridView), "瓶");
        click(a, R.id.img_validity);
        // Confirming the date picker without changing it sets today's date.
        popup().findViewById(R.id.tv_ok).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(a, R.id.tv_validity));

        click(a, R.id.img_scan);
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's code arrives in the SCAN_RESULT extra.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", "6901234567892"));
        assertEquals("6901234567892", text(a, R.id.ed_code));
        // Calls onActivityResult directly with the crop request code, 302, to add one local image
        // without going through the crop screen.
        a.onActivityResult(302, Activity.RESULT_OK, cropResult(png("shot.png")));

        type(a, R.id.ed_name, "鲜榨橙汁");
        type(a, R.id.ed_whole_price, "3.5");
        type(a, R.id.ed_retail_price, "5");
        type(a, R.id.ed_stock, "100");
        type(a, R.id.ed_spec, "1L");
        click(a, R.id.bt_send);
        waitForToast("成功");
        JsonObject p = state.goods.get(0);
        assertEquals("鲜榨橙汁", p.get("productName").getAsString());
        assertEquals("6901234567892", p.get("productCode").getAsString());
        // Picking 果汁 stores 111 as the sub-category and 11 as the category.
        assertEquals("111", p.get("subCategory").getAsString());
        assertEquals("11", p.get("categoryId").getAsString());
        assertEquals("B1", p.get("brandId").getAsString());
        assertEquals("瓶", p.get("unit").getAsString());
        assertEquals(today, p.get("validDate").getAsString());
        assertEquals(5.0, p.get("retailPrice").getAsDouble(), 0);
        String fileId = p.getAsJsonArray("photos").get(0).getAsJsonObject().get("fileId").getAsString();
        // The image was uploaded, and its bytes are stored under the fileId the product points to.
        assertTrue(state.files.get(fileId).length > 0);
        assertEquals("", text(a, R.id.ed_name)); // the form is cleared for the next product
        // After publishing, only the "+" cell is left in the image grid.
        assertEquals(1, adapter(a).getCount());
    }

    @Test
    public void editFromTheListSavesANewVersionAndUpdatesTheRow() {
        state.goods.add(goods("P1", "橙汁", "111", "B1", 3));
        signInSupplier();
        GoodsManageActivity list = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.xRecyclerView);
        // Waits for the list request to fill the single row.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        // Tapping a row opens the edit screen for a result with request code 302, the same value
        // it puts in showBack.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(302, edit.requestCode);
        assertEquals(302, edit.intent.getIntExtra("showBack", 0));

        AddGoodsActivity a = open(edit.intent);
        assertEquals("橙汁", text(a, R.id.ed_name));
        type(a, R.id.ed_name, "橙汁 1L");
        click(a, R.id.bt_save);
        waitForToast("成功");
        assertEquals("橙汁 1L", state.product("P1").get("productName").getAsString());
        // The backend records the save as version 2.
        assertEquals(2, state.product("P1").get("version").getAsInt());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The edit screen's result is handed to the list by hand, as it would be on return.
        shadowOf(list).receiveResult(edit.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The row shows the new name once the result arrives.
        assertEquals("橙汁 1L", ((TextView) row(rows, 0).findViewById(R.id.tv_goodsName)).getText().toString());
    }

    @Test
    public void pickAndCropALocalImage() throws IOException {
        // Granted up front so the picker does not stop to request permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signInSupplier();
        AddGoodsActivity a = open(new Intent().putExtra("showBack", 301));
        GridView grid = a.findViewById(R.id.gv_img);
        // With no images the grid holds only the "+" cell.
        row(grid, 0).findViewById(R.id.img_item).performClick(); // the "+"

        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // The system picker's answer is a file URI for the PNG.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("shot.png"))));

        // After the pick, the screen starts cropping for a result with request code 302.
        ShadowActivity.IntentForResult toCrop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(302, toCrop.requestCode);
        CropImgActivity crop = Robolectric.buildActivity(CropImgActivity.class, toCrop.intent).setup().get();
        row(crop.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgView).performClick();
        crop.findViewById(R.id.tvBtnCrop).performClick();
        // Selecting the first image and cropping it counts 1 of 1 done.
        assertEquals("完成(1/1)", text(crop, R.id.title_right));
        crop.findViewById(R.id.title_right).performClick();
        shadowOf(a).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ImageObject image = adapter(a).getImgs().get(0);
        // Images back from cropping carry code 20, while bound photos from editScreen carry 30 and
        // default images 10.
        assertEquals(20, image.getLocaleCode());
        // The cropped copy is a non-empty file whose path contains cropPic.
        assertTrue(image.getImageUrl().contains("cropPic") && new File(image.getImageUrl()).length() > 0);
        assertEquals(2, grid.getAdapter().getCount()); // the image and the "+"
    }

    @Test
    public void chooseDefaultImagesOfTheGoodsCategory() {
        // Category 121 with one bound photo, so two more images are allowed.
        AddGoodsActivity a = editScreen(goods("P1", "饼干", "121", "B4", 0));
        click(a, R.id.tv_default);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(202, pick.requestCode);
        assertEquals(2, pick.intent.getIntExtra("number", 0)); // 3 at most, one photo bound
        ImgSelectActivity s = Robolectric.buildActivity(ImgSelectActivity.class, pick.intent).setup().get();
        final GridView images = s.findViewById(R.id.gridview);
        waitUntil(() -> images.getAdapter().getCount() == 2 && "D4".equals(fileId(images, 0))); // 休闲零食 (12)
        // Checking both images uses up the 2 allowed picks.
        row(images, 0).findViewById(R.id.checkbox).performClick();
        row(images, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("完成(2/2)", text(s, R.id.title_right));

        // Switching to 饮料 keeps the earlier picks, so a third check is refused with a toast.
        tap(s.findViewById(R.id.recyclerView), "饮料");
        waitUntil(() -> images.getAdapter().getCount() == 3 && "D1".equals(fileId(images, 0)));
        row(images, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        click(s, R.id.title_right);
        shadowOf(a).receiveResult(pick.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        ArrayList<ImageObject> imgs = adapter(a).getImgs();
        // Three images: the bound photo, then the two defaults, with D4 right after the bound one.
        assertEquals(3, imgs.size());
        assertEquals("D4", imgs.get(1).getFileId());
        // Default images carry code 10.
        assertEquals(10, imgs.get(2).getLocaleCode());
        assertEquals(3, adapter(a).getCount()); // at 3 images the "+" is no longer shown
    }

    @Test
    public void defaultImageTreeFoldsItsFirstRowAndOpensOnAHiddenCategory() {
        AddGoodsActivity a = editScreen(goods("P1", "饼干", "121", "B4", 0));
        click(a, R.id.tv_default);
        ImgSelectActivity s = Robolectric.buildActivity(ImgSelectActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        final RecyclerView tree = s.findViewById(R.id.recyclerView);
        waitUntil(() -> tree.getAdapter().getItemCount() == 14);
        tap(tree, "食品饮料"); // with no "全部" head the first row folds like the others
        // Folding 食品饮料 hides 6 of the 14 rows.
        assertEquals(8, tree.getAdapter().getItemCount());
        ((TreeShowAdapter) tree.getAdapter()).selectType("111"); // 果汁, under the folded row
        // Selecting a hidden category unfolds its branch, taking the tree from 8 to 12 rows.
        assertEquals(12, tree.getAdapter().getItemCount());
        final GridView images = s.findViewById(R.id.gridview);
        // The selection also loads that category's default images, with D1 first.
        waitUntil(() -> images.getAdapter().getCount() == 3 && "D1".equals(fileId(images, 0)));
    }

    @Test
    public void cropKeepsSameNamedImagesApartAndEndsWithNone() throws IOException {
        File other = new File(app.getCacheDir(), "other/shot.png");
        other.getParentFile().mkdirs();
        // A different colour, so the two files differ in content as well as in folder.
        Files.write(other.toPath(), State.png(0xcc6633));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("shot.png").getAbsolutePath());
        paths.add(other.getAbsolutePath());
        CropImgActivity crop = Robolectric.buildActivity(CropImgActivity.class,
                new Intent(app, CropImgActivity.class).putStringArrayListExtra("uris", paths)).setup().get();
        // Finishing without cropping still returns a distinct path for each of the two same-named
        // files.
        crop.findViewById(R.id.title_right).performClick();
        ArrayList<String> uris = shadowOf(crop).getResultIntent().getStringArrayListExtra("uris");
        assertNotEquals(uris.get(0), uris.get(1));

        // With an empty list, the crop button and finishing must not fail, and the result is OK
        // with no paths.
        CropImgActivity none = Robolectric.buildActivity(CropImgActivity.class,
                new Intent(app, CropImgActivity.class).putStringArrayListExtra("uris", new ArrayList<String>())).setup().get();
        none.findViewById(R.id.tvBtnCrop).performClick();
        none.findViewById(R.id.title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertTrue(shadowOf(none).getResultIntent().getStringArrayListExtra("uris").isEmpty());
    }

    @Test
    public void boundImagesGoToTheLoaderWhateverTheirScheme() {
        AddGoodsActivity a = editScreen(goods("P1", "橙汁", "111", "B1", 0));
        ImageObject secure = new ImageObject();
        secure.setImageUrl("https://api.example:8001/bigmak/file/img/F2");
        ArrayList<ImageObject> more = new ArrayList<>();
        more.add(secure);
        adapter(a).addImg(more);
        GridView grid = a.findViewById(R.id.gv_img);
        // The bound photo from editScreen and the https one each get a Glide tag, so both are sent
        // to the loader.
        assertNotNull(row(grid, 0).findViewById(R.id.img_item).getTag()); // Glide tags the view it loads into
        assertNotNull(row(grid, 1).findViewById(R.id.img_item).getTag());
    }

    @Test
    public void deleteALocalAndABoundImage() throws IOException {
        AddGoodsActivity a = editScreen(goods("P1", "橙汁", "111", "B1", 0));
        GridView grid = a.findViewById(R.id.gv_img);
        // The grid shows the bound photo, the new local image and the "+".
        a.onActivityResult(302, Activity.RESULT_OK, cropResult(png("local.png")));
        assertEquals(3, grid.getAdapter().getCount());

        row(grid, 1).findViewById(R.id.img_del).performClick(); // the local image goes without a request
        assertEquals(2, grid.getAdapter().getCount());
        // The bound photo is still on the server after the local image is deleted.
        assertEquals(1, state.product("P1").getAsJsonArray("photos").size());

        // Deleting the bound photo goes through the backend, which then reports "删除成功".
        row(grid, 0).findViewById(R.id.img_del).performClick();
        waitForToast("删除成功");
        assertEquals(0, state.product("P1").getAsJsonArray("photos").size());
        // Only the "+" remains.
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The edit screen as the list opens it for this product with one photo (bound, code 30). */
    private AddGoodsActivity editScreen(JsonObject product) {
        // The backend holds bytes for F1, so the photo's file exists.
        state.files.put("F1", new byte[]{1});
        JsonObject photo = new JsonObject();
        photo.addProperty("fileId", "F1");
        photo.addProperty("imageUrl", State.IMG_BASE + "F1");
        JsonArray photos = new JsonArray();
        photos.add(photo);
        product.add("photos", photos);
        state.goods.add(product);
        signInSupplier();
        // The product is parsed as the list passes it, and its photos get code 30 to mark them as
        // bound.
        GoodsObject goods = GsonUtils.fromJson(product.toString(), GoodsObject.class);
        for (ImageObject image : goods.getPhotos()) {
            image.setLocaleCode(30);
        }
        return open(new Intent().putExtra("showBack", 302).putExtra("goods", goods));
    }

    private static AddGoodsActivity open(Intent intent) {
        // Setting the class gives intents that carry only extras a component to start.
        intent.setClass(RuntimeEnvironment.getApplication(), AddGoodsActivity.class);
        return Robolectric.buildActivity(AddGoodsActivity.class, intent).setup().get();
    }

    /** Taps the view until the popup it opens shows (its list arrives by a request). */
    private static void openGridPopup(final Activity a, final int id) {
        // The click is inside the loop because the popup shows only once its list request has
        // answered, so early taps are repeated.
        waitUntil(() -> {
            click(a, id);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
        });
    }

    private static LocalImgSelectAdapter adapter(AddGoodsActivity a) {
        // The image adapter belongs to the fragment placed in frameLayout.
        return ((AddGoodsFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).imgSelectAdapter;
    }

    private static String fileId(GridView grid, int position) {
        return ((ImageObject) grid.getAdapter().getItem(position)).getFileId();
    }

    /** What the crop screen returns for these files. */
    private static Intent cropResult(File file) {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("uris", uris);
    }

    private File png(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // Writes a PNG from State.png into the cache folder, replacing any file of the same name.
        Files.write(file.toPath(), State.png(0x3366cc));
        return file;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
