/*
 * Exercises the goods-management screen against seeded goods: a category tree, a brand popup and a
 * sort popup narrow the list, which loads ten goods per page as it is scrolled. The static helpers
 * goods, popup, row and tap are also used by other tests. row binds a fresh view for any position
 * the way the list's adapter would, and tap searches those bound rows for a text and clicks the
 * nearest ancestor that has a click listener. Each test seeds state before signing in and building
 * the screen, then waits for the total label or the list contents to change.
 */
package cn.cd100.bighome.fun.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class GoodsManageActivityTest extends BackendTestCase {

    @Test
    public void listNarrowsByCategoryBrandAndSortAndPagesByTen() {
        // 25 goods, newest last: even ones are 果汁 (111) of 汇源 (every fourth) or 农夫山泉, odd ones 洗衣液 (211) of 蓝月亮;
        // older goods sold more
        for (int i = 1; i <= 25; i++) {
            // For i = 4 the good is even, so it gets sub category 111, and since 4 % 4 == 0 it
            // gets brand B1 with 96 sold; i = 6 gives 111 with B2, and i = 5 gives 211 with B7 and
            // 95 sold.
            state.goods.add(goods("P" + i, "商品" + i, i % 2 == 0 ? "111" : "211", i % 4 == 0 ? "B1" : i % 2 == 0 ? "B2" : "B7", 100 - i));
        }
        signInSupplier();
        GoodsManageActivity a = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
        final TextView total = a.findViewById(R.id.tv_total);
        final RecyclerView list = a.findViewById(R.id.xRecyclerView);
        RecyclerView tree = a.findViewById(R.id.recyclerView);
        // The total counts all 25 goods while only the first page of ten is bound, and the newest
        // good comes first.
        waitUntil(() -> "商品数量: 25".equals(total.getText().toString()));
        assertEquals(15, tree.getAdapter().getItemCount()); // "全部" and the 14 categories
        assertEquals("全部", ((TextView) row(tree, 0).findViewById(R.id.textView)).getText().toString());
        // The selected tree row is marked by orange text, and at start that row is the all row.
        assertEquals(a.getResources().getColor(R.color.orange), ((TextView) row(tree, 0).findViewById(R.id.textView)).getCurrentTextColor());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("商品25", name(list, 0));
        final View brand = a.findViewById(R.id.brandTheSpinner);
        brand.performClick();
        final AdapterView<?> brands = (AdapterView<?>) popup();
        // The brand list fills from a backend reply after the popup opens, and the popup is then
        // dismissed without a pick.
        waitUntil(() -> brands.getAdapter().getCount() == 9); // 全部 and the 8 brands in use
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // flinging to the end loads page 2, then page 3 (5 left), then nothing more
        for (int expected : new int[]{20, 25}) {
            // Each large scroll reaches the end and loads one more page, taking the list from 10
            // to 20 and then from 20 to 25; pass(10) advances the clock between rounds.
            list.scrollBy(0, 100000);
            waitUntil(() -> list.getAdapter().getItemCount() == expected);
            pass(10);
        }
        list.scrollBy(0, 100000);
        // With all 25 loaded, one more scroll only shows the end-of-list toast.
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

        tap(tree, "饮料");
        // The even-numbered goods, with sub category 111, are the 12 in this category, and the
        // newest of them, number 24, leads the list.
        waitUntil(() -> "商品数量: 12".equals(total.getText().toString()));
        assertEquals("商品24", name(list, 0));

        brand.performClick();
        waitUntil(() -> brands.getAdapter().getCount() == 3); // 全部, 汇源, 农夫山泉 (可口可乐 not in use)
        tap(brands, "汇源");
        // The chosen brand holds the goods whose number is divisible by four, that is 4, 8, 12,
        // 16, 20 and 24, six in all.
        waitUntil(() -> "商品数量: 6".equals(total.getText().toString()));
        assertEquals("品牌: 汇源", ((TextView) brand).getText().toString());
        assertEquals("商品24", name(list, 0));

        a.findViewById(R.id.rankTheSpinner).performClick();
        tap(popup(), "销量↓");
        // Sales are 100 - i, so sorting by sales descending puts the oldest first: number 4 with
        // 96 sold, then number 8 with 92.
        waitUntil(() -> "商品4".equals(name(list, 0)));
        // All six goods fit on one page.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("商品8", name(list, 1));
    }

    @Test
    public void sortWithNoCategoryPickedListsAllGoods() {
        state.goods.add(goods("P1", "橙汁", "111", "B1", 3));
        state.goods.add(goods("P2", "洗衣液", "211", "B7", 5));
        state.categories.clear(); // an empty tree picks no category
        signInSupplier();
        GoodsManageActivity a = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
        // Gives the screen's start-up requests time to answer before the sort is chosen.
        pass(500);
        a.findViewById(R.id.rankTheSpinner).performClick();
        tap(popup(), "销量↓");
        final RecyclerView list = a.findViewById(R.id.xRecyclerView);
        // Sorting by sales descending puts the good with 5 sold before the one with 3, and both
        // are listed even though no category is picked.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "洗衣液".equals(name(list, 0)));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_goodsName)).getText().toString();
    }

    /** A GoodsObject JSON of the seed supplier; categoryId is the level-2 parent of the level-3 sub category. */
    static JsonObject goods(String id, String name, String sub, String brandId, int saledCnt) {
        // Gson's JsonParser parses leniently, so single quotes are accepted; categoryId is the
        // first two characters of the sub category (111 gives 11), and productCode is 69 followed
        // by the id.
        return JsonParser.parseString(String.format("{'productId':'%s','productName':'%s','productCode':'69%s',"
                + "'sysAccount':'SA10001','subCategory':'%s','categoryId':'%s','category':'分类','brandId':'%s','brand':'品牌',"
                + "'unit':'瓶','spec':'500ml','validDate':'2030-01-01','wholesalePrice':3.5,'retailPrice':5,'stock':10,"
                + "'saledCnt':%d,'version':1,'photos':[]}", id, name, id, sub, sub.substring(0, 2), brandId, saledCnt))
                .getAsJsonObject();
    }

    /** The content of the popup window shown last. */
    static View popup() {
        // Reads through the application's shadow, so it returns the popup window shown last by any
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The row a list (RecyclerView or AdapterView) shows at this position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(View list, int position) {
        // A RecyclerView holder is created and bound directly, so rows that are off screen can
        // still be inspected; an AdapterView's adapter builds a new row with no view to reuse.
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            return holder.itemView;
        }
        return ((AdapterView<?>) list).getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** Taps the row of the list that shows this text, where the row takes taps. */
    static void tap(View list, String text) {
        // The count comes from the adapter rather than the shown children, so every row is
        // searched, whether visible or not.
        int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : ((AdapterView<?>) list).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View view = find(row(list, i), text);
            // Climbs from the matched text to the first ancestor with a click listener; if none is
            // found before the parent is null, the search moves on to the next row.
            while (view != null && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            if (view != null) {
                // performClick returns true only when a listener ran, so the assertion also checks
                // that the tap landed.
                assertTrue(view.performClick());
                return;
            }
        }
        fail("no row shows " + text);
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first TextView whose whole text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
