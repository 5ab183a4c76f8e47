/*
 * Checks the brand-management screen. Picking a category narrows the brand grid, tapping a brand
 * flips its in-use flag, and the select-all box follows the grid. Submitting stores the flags per
 * brand in the backend state under the supplier's account.
 */
package cn.cd100.bighome.fun.view.activity;

import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.BrandObject;

import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BrandManageActivityTest extends BackendTestCase {

    @Test
    public void toggleBrandsOfACategoryAndSelectAllThenSave() {
        signInSupplier();
        BrandManageActivity a = Robolectric.buildActivity(BrandManageActivity.class).setup().get();
        final GridView grid = a.findViewById(R.id.gv_content);
        waitUntil(() -> grid.getAdapter().getCount() == 12); // "全部" opens with every brand

        tap(a.findViewById(R.id.recyclerView), "饮料");
        // Waits for both the count and the first item, because the grid holds all twelve brands
        // until the category reply replaces them.
        waitUntil(() -> grid.getAdapter().getCount() == 3 && "汇源".equals(brand(grid, 0).getBrandName()));
        tap(grid, "汇源");      // in use -> not in use
        tap(grid, "可口可乐");  // not in use -> in use
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("成功");
        // Flags are stored per account as brand id to 1 for in use or 0 for not: the first brand
        // was switched off, the second switched on, and the third left in use.
        Map<String, Integer> saved = state.brandEnabled.get("SA10001");
        assertEquals(Integer.valueOf(0), saved.get("B1"));
        assertEquals(Integer.valueOf(1), saved.get("B2"));
        assertEquals(Integer.valueOf(1), saved.get("B3"));

        CheckBox all = a.findViewById(R.id.cb_select_all);
        assertFalse(all.isChecked());
        all.performClick();
        assertTrue(brand(grid, 0).isUse());
        tap(grid, "农夫山泉"); // one off again: "全选" clears, the other two stay
        assertFalse(all.isChecked());
        assertTrue(brand(grid, 0).isUse() && !brand(grid, 1).isUse() && brand(grid, 2).isUse());
        a.findViewById(R.id.btn_submit).performClick();
        // Polls the map fetched above, so this wait relies on the backend updating that map in
        // place for the second save.
        waitUntil(() -> saved.get("B1") == 1 && saved.get("B2") == 0);
    }

    private static BrandObject brand(GridView grid, int position) {
        return (BrandObject) grid.getAdapter().getItem(position);
    }
}
