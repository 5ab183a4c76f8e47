package cn.cd100.bighome.fun.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;
import cn.cd100.bighome.BackendTestCase;
import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.controller.TreeAdapter;
import cn.cd100.bighome.fun.mode.TypeObject;

import static cn.cd100.bighome.fun.view.activity.GoodsManageActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TypeTreeActivityTest extends BackendTestCase {

    private TypeTreeActivity a;
    private RecyclerView tree;

    private void open() {
        signInSupplier();
        a = Robolectric.buildActivity(TypeTreeActivity.class).setup().get();
        tree = a.findViewById(R.id.mRecyclerView);
        waitUntil(() -> tree.getAdapter().getItemCount() == 14);
    }

    @Test
    public void addEditMoveDeleteAndSaveTheTree() {
        open();
        a.findViewById(R.id.ll_add).performClick();
        name(14, "家用电器");
        final long named = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > named); // taps lie apart: a new category's id is the clock's ms
        click(14, R.id.imgAdd);
        name(15, "冰箱");
        click(14, R.id.imgMove); // 家用电器 with 冰箱 goes up, before 日用百货
        click(0, R.id.imgDel);   // 食品饮料 with its 6 sub categories
        a.findViewById(R.id.title_right).performClick();
        waitForToast("保存成功");
        assertEquals("[家用电器, 冰箱, 日用百货, 清洁用品, 洗衣液, 洗洁精, 个人护理, 洗发水, 牙膏]", names(state.categories));
        assertEquals(2, state.categories.get(1).levelType);
        assertEquals(state.categories.get(0).id, state.categories.get(1).parentId);
    }

    @Test
    public void treeRules() {
        open();
        TreeAdapter adapter = (TreeAdapter) tree.getAdapter();
        // levels end at 3: no "add" on 果汁; no "move up" on the first row or a first child
        assertEquals(View.VISIBLE, row(tree, 1).findViewById(R.id.imgAdd).getVisibility());
        assertEquals(View.INVISIBLE, row(tree, 2).findViewById(R.id.imgAdd).getVisibility());
        assertEquals(View.INVISIBLE, row(tree, 0).findViewById(R.id.imgMove).getVisibility());
        assertEquals(View.INVISIBLE, row(tree, 1).findViewById(R.id.imgMove).getVisibility());
        assertEquals(View.VISIBLE, row(tree, 4).findViewById(R.id.imgMove).getVisibility());

        click(4, R.id.imgMove); // 休闲零食 with its children before its sibling 饮料
        assertEquals("[食品饮料, 休闲零食, 饼干, 坚果, 饮料, 果汁, 碳酸饮料]", names(adapter.getValues().subList(0, 7)));

        click(0, R.id.imgAdd); // a new row right under 食品饮料, no row shown twice
        assertEquals(15, adapter.getItemCount());
        click(8, R.id.imgAdd); // only one unsaved row at a time: neither adding nor moving goes on
        assertEquals("您有分类尚未保存", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(8, R.id.imgMove);
        assertEquals("您有分类尚未保存", ShadowToast.getTextOfLatestToast());
        assertEquals(15, adapter.getItemCount());
        click(8, R.id.imgDel); // 日用百货 goes with its 6 sub categories, the unsaved row above shifting the rows
        assertEquals(8, adapter.getItemCount());
        assertEquals(7, adapter.getValues().size());
        assertFalse(names(adapter.getValues()).contains("清洁用品"));
        name(1, "饮品");
        assertEquals("[食品饮料, 饮品, 休闲零食]", names(adapter.getValues().subList(0, 3)));
        assertEquals(8, adapter.getValues().size());

        // rows the server sends folded are still all shown, so a tap on 食品饮料 folds it
        ArrayList<TypeObject> folded = new ArrayList<>(adapter.getValues());
        for (TypeObject c : folded) {
            c.setExpanded(false);
        }
        adapter.setDates(folded);
        row(tree, 0).findViewById(R.id.textView).performClick();
        assertEquals(1, adapter.getItemCount());
    }

    private void click(int position, int id) {
        row(tree, position).findViewById(id).performClick();
    }

    /** Types the name into the unsaved row and confirms it. */
    private void name(int position, String name) {
        View row = row(tree, position);
        ((EditText) row.findViewById(R.id.edView)).setText(name);
        row.findViewById(R.id.imgOk).performClick();
    }

    private static String names(List<?> categories) {
        List<String> names = new ArrayList<>();
        for (Object c : categories) {
            names.add(c instanceof TypeObject ? ((TypeObject) c).getCategoryName() : ((State.Category) c).categoryName);
        }
        return names.toString();
    }
}
