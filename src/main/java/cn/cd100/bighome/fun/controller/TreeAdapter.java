/*
 * Shows an editable category tree of up to three levels in a RecyclerView. values keeps saved
 * nodes in tree order, each parent followed by its subtree, while dates holds the rows on screen,
 * leaving out collapsed subtrees and possibly holding one unsaved row being edited. Row buttons
 * call addItem, moveItem, delItem and editSuccess, and a tap on a name calls openList or
 * closeList. Each of these changes one or both lists and then calls notifyDataSetChanged, which
 * rebinds every row so the positions captured by the listeners stay current. Subclasses supply
 * smooth to scroll the list.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

import java.util.ArrayList;

/**
 * RecyclerView 树的适配器
 */
public abstract class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> {

    /**
     * Saved nodes in tree order. An unsaved row enters it only in editSuccess, and every step that
     * walks a subtree relies on this order.
     */
    private ArrayList<TypeObject> values;//原始数据
    /**
     * Visible rows: a subset of values in the same order, plus any row still being edited. Adapter
     * positions index this list.
     */
    private ArrayList<TypeObject> dates;//显示的数据
    /**
     * Parent id given to level-1 nodes. editSuccess uses it to append a node at the end of values
     * instead of placing it under a parent.
     */
    private static final String ID_SUPER = "0";
    /**
     * Rows below this level get an add button, so levels 1 and 2 can have children.
     */
    private static final int maxLevel = 3; //最大级别
    private Activity mActivity;

    protected TreeAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        values = new ArrayList<>();
        dates = new ArrayList<>();
    }

    //初始化初始数据
    public void setDates(ArrayList<TypeObject> values) {
        // Both lists receive the same items, so every row starts visible, and its expanded flag
        // is set to match.
        this.values.clear();
        this.values.addAll(values);
        for (TypeObject value : values) {
            value.setExpanded(true);
        }
        dates.clear();
        dates.addAll(values);
        notifyDataSetChanged();
    }

    //获取原始数据
    public ArrayList<TypeObject> getValues() {
        // Returns the live list, not a copy, so the caller sees later edits and its own changes
        // reach the adapter.
        return values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_typt_tree, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * RecyclerView 的 item布局的控件与数据绑定，set事件
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        EditText edText;
        LinearLayout ll;
        LinearLayout llParent;
        View add;
        View ok;
        View del;
        View move;
        View icon;
        View con;

        private ViewHolder(View view) {
            super(view);
            con = view;
            text = (TextView) con.findViewById(R.id.textView);
            edText = (EditText) con.findViewById(R.id.edView);
            ll = (LinearLayout) con.findViewById(R.id.llItem);
            llParent = (LinearLayout) con.findViewById(R.id.llParent);
            add = con.findViewById(R.id.imgAdd);
            ok = con.findViewById(R.id.imgOk);
            del = con.findViewById(R.id.imgDel);
            move = con.findViewById(R.id.imgMove);
            icon = con.findViewById(R.id.icon);
        }

        //对当前holder赋值，并对控件设置事件
        private void bindDate(final int position) {
            final TypeObject date = dates.get(position);
            int level = date.getLevelType();
            boolean isCanEdit = date.isCanEdit();
            // Indent grows by 80 px for each level below the first, so a level-3 row gets 160.
            ll.setPadding((level - 1) * 80, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (level == 1) {
                params.setMargins(0, 20, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            llParent.setLayoutParams(params);
            // Text shrinks by 2 per level: 16 at level 1, 14 at level 2, 12 at level 3.
            text.setTextSize(18f - level * 2);
            text.setText(date.getCategoryName());
            // A row with canEdit set shows the edit box and the ok button in place of its name.
            text.setVisibility(isCanEdit?View.GONE:View.VISIBLE);
            edText.setVisibility(isCanEdit?View.VISIBLE:View.GONE);
            ok.setVisibility(isCanEdit?View.VISIBLE:View.GONE);
            add.setVisibility(level < maxLevel ? View.VISIBLE : View.INVISIBLE);
            icon.setVisibility(level == 1?View.VISIBLE:View.GONE);
            // The move button is hidden on the first row and on a row deeper than the one above
            // it, which is the first visible child under its parent.
            if (position == 0 || date.getLevelType() > dates.get(position-1).getLevelType()) {
                move.setVisibility(View.INVISIBLE);
            }else {
                move.setVisibility(View.VISIBLE);
            }

            //文字的点击事件伸展收缩列表
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the list changes. openList adds only direct
                    // children, and closeList removes every deeper row that follows.
                    boolean is = dates.get(position).isExpanded();
                    dates.get(position).setExpanded(!is);
                    if (!is) {
                        openList(position);
                    } else {
                        closeList(position);
                    }
                }
            });

            //删除事件
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delItem(position);
                }
            });

            //添加分类
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItem(position);
                }
            });

            //移动分类
            move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveItem(position);
                }
            });

            //完成编辑
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSuccess(position, edText.getText().toString());
                }
            });
        }
    }

    /**
     * 在position下添加可编辑的子分类
     */
    private void addItem(int position) {
        // Only one unsaved row may exist at a time. While one is open, adding is refused with a
        // toast.
        for (int i = dates.size() - 1; i >= 0; i--) {
            if (dates.get(i).isCanEdit()){
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }

        TypeObject date = dates.get(position);
        // A collapsed parent is opened first so its children show. The new row still goes at
        // position + 1, right under the parent and above those children.
        if (!date.isExpanded()) {
            dates.get(position).setExpanded(!date.isExpanded());
            openList(position);
        }
        // The current time in milliseconds becomes the new node's id, kept as a string like the
        // parent id it records.
        long longId = System.currentTimeMillis();
        TypeObject newDate = new TypeObject(date.getLevelType() + 1, String.valueOf(longId), String.valueOf(date.getId()));
        newDate.setCanEdit(true);
        // The row goes only into dates. values gets it once editSuccess saves it.
        dates.add(position + 1, newDate);
        notifyDataSetChanged();
    }

    /**
     * 在末尾添加一级分类
     */
    public void addSuperItem() {
        for (int i = dates.size() - 1; i >= 0; i--) {
            if (dates.get(i).isCanEdit()){
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }

        long longId = System.currentTimeMillis();
        // A level-1 node whose parent id is ID_SUPER, so editSuccess will append it to the end of
        // values.
        TypeObject newDate = new TypeObject(1, String.valueOf(longId), ID_SUPER);
        newDate.setCanEdit(true);
        dates.add(newDate);
        notifyDataSetChanged();
        // Scrolls using the new row count, after the row has been appended at the end.
        smooth(dates.size());
    }

    /**
     * Saves the edited row under the typed name and clears its edit flag. A child is inserted in
     * values right after its parent, which matches where addItem put it in dates, above the
     * parent's other children. A level-1 node is appended to the end. If the parent id is not
     * found in values, only a toast is shown and the row stays in edit mode.
     */
    private void editSuccess(int position, String contextText) {
        LogUtils.w("tree", "编辑完成");
        String id = dates.get(position).getParentId();
        if (!ID_SUPER.equals(id)) {
            for (int i = 0; i < values.size(); i++) {
                if (id.equals(values.get(i).getId())) {
                    dates.get(position).setCategoryName(contextText);
                    dates.get(position).setCanEdit(false);
                    values.add(i + 1, dates.get(position));
                    notifyDataSetChanged();
                    return;
                }
            }
            ToastUtil.showToast("请先创建上级分类");
        } else {
            dates.get(position).setCategoryName(contextText);
            dates.get(position).setCanEdit(false);
            values.add(values.size(), dates.get(position));
            notifyDataSetChanged();
        }
    }

    /**
     * position的位置打开列表
     *
     * @param pos dates中的游标
     */
    private void openList(int pos) {
        LogUtils.w("tree", "openList"+values.size());
        String id = dates.get(pos).getId();
        // Scans values from the end and inserts each direct child at pos + 1, so the child found
        // last, the earliest in values, ends up first and the children keep their values order.
        // Example: children C1, C2 are met as C2 then C1, leaving C1, C2 under the parent.
        // Grandchildren are not added.
        for (int i = values.size() - 1; i > 0; i--) {
            if (id.equals(values.get(i).getParentId())) {
                dates.add(pos + 1, values.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position的位置关闭列表
     *
     * @param pos 游标
     */
    private void closeList(int pos) {
        LogUtils.w("tree", "closeList");
        // Rows after pos with a deeper level form the visible subtree, and the scan stops at the
        // first row at the same level or above. Each removed row is also marked collapsed in
        // values, so it shows closed when its parent is reopened.
        int lv = dates.get(pos).getLevelType();
        ArrayList delDates = new ArrayList();
        for (int i = pos + 1; i < dates.size(); i++) {
            TypeObject value = dates.get(i);
            if (lv < value.getLevelType()) {
                delDates.add(value);
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).getId().equals(value.getId())) {
                        values.get(j).setExpanded(false);
                        break;
                    }
                }
            } else {
                break;
            }
        }
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }

    /**
     * Moves a node and its subtree up in front of the nearest earlier node of the same level,
     * first in dates and then in values. With no such node, the block goes to the end. Example:
     * dates A(1), B(1), B1(2) and pos 1: B and B1 are lifted out, leaving A. A matches at 0, so
     * inserting the block at 0 gives B, B1, A.
     */
    private void moveItem(int pos) {
        // Refused while any row is unsaved, which also means every row in dates is then present in
        // values.
        for (int i = dates.size() - 1; i >= 0; i--) {
            if (dates.get(i).isCanEdit()){
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }

        TypeObject date = dates.get(pos);

        ArrayList<TypeObject> moveDates = new ArrayList<>();
        moveDates.add(date);
        for (int i = pos + 1; i < dates.size(); i++) {
            if (dates.get(i).getLevelType() > date.getLevelType()) {
                moveDates.add(dates.get(i));
            } else {
                break;
            }
        }
        dates.removeAll(moveDates);
        int moveEndPosition = dates.size();
        // The removed rows all sat at pos or later, so indices below pos still point at the same
        // rows.
        for (int i = pos-1; i >= 0; i--) {
            if (date.getLevelType() == dates.get(i).getLevelType()
                    ) {
                moveEndPosition = i;
                break;
            }
        }
        // Inserting the block backwards at a single index keeps its order.
        for (int i = moveDates.size() - 1; i >= 0; i--) {
            dates.add(moveEndPosition, moveDates.get(i));
        }

        ArrayList<TypeObject> moveValues = new ArrayList<>();
        moveValues.add(date);
        int effectPosition = Integer.MAX_VALUE;
        // The search starts at pos because dates is a subset of values in the same order, so a
        // node's index in values is never below its index in dates. effectPosition stays at
        // Integer.MAX_VALUE until the node is found, which keeps the subtree branch from running
        // early.
        for (int i = pos; i < values.size(); i++) {
            if (values.get(i).getId().equals(date.getId())){
                effectPosition = i;
            }
            if (i > effectPosition){
                if (values.get(i).getLevelType() > date.getLevelType()) {
                    moveValues.add(values.get(i));
                } else {
                    break;
                }
            }
        }
        values.removeAll(moveValues);
        moveEndPosition = values.size();
        // Everything removed from values was at effectPosition or later, so indices before it are
        // unchanged.
        for (int i = effectPosition-1; i >= 0; i--) {
            if (date.getLevelType() == values.get(i).getLevelType()
                    ) {
                moveEndPosition = i;
                break;
            }
        }

        for (int i = moveValues.size() - 1; i >= 0; i--) {
            values.add(moveEndPosition, moveValues.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * 清除原始列表数据
     */
    private void delInitItem(int position) {
        // Removes the node and its saved subtree from values, where collapsed descendants are
        // still present although they are absent from dates.
        String id = dates.get(position).getId();
        int lv = dates.get(position).getLevelType();
        boolean fc = true;
        ArrayList<TypeObject> delValues = new ArrayList<>();
        delValues.add(dates.get(position));
        // fc stays true until the node's id is met. After that, the contiguous deeper rows are its
        // subtree. The search starts at 0, since an unsaved row above shifts dates past values.
        for (int i = 0; i < values.size(); i++) {

            if (fc && id.equals(values.get(i).getId())) {
                fc = false;
                continue;
            }
            if (!fc) {
                if (values.get(i).getLevelType() > lv) {
                    delValues.add(values.get(i));
                } else {
                    break;
                }
            }
        }
        values.removeAll(delValues);
    }

    /**
     * 清除显示列表数据
     */
    private void delShowItem(int position) {
        // Removes the row and the deeper rows that follow it, which is the visible part of its
        // subtree.
        int lv = dates.get(position).getLevelType();
        ArrayList delDates = new ArrayList();
        delDates.add(dates.get(position));
        for (int i = position + 1; i < dates.size(); i++) {
            TypeObject value = dates.get(i);
            if (lv < value.getLevelType()) {
                delDates.add(value);
            } else {
                break;
            }
        }
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }

    /**
     * 总的清除item数据
     */
    private void delItem(int position) {
        // values is cleaned first because delInitItem reads the node from dates.get(position),
        // which delShowItem then removes.
        delInitItem(position);
        delShowItem(position);
    }

    /**
     * Called by addSuperItem with the row count after a level-1 row has been appended.
     */
    public abstract void smooth(int position); //滚动到指定位置

}
