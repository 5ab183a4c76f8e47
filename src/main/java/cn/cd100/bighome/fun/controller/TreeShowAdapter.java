/*
 * Shows a category tree in a RecyclerView for picking a single category. values holds every node,
 * with an optional "全部" head row at the front, and dates holds the visible rows. setDates loads
 * data fully expanded and selects a starting row. Tapping a level-1 row other than the head
 * expands or collapses it through openList and closeList, and tapping any other row selects it.
 * selectType selects by id, opening collapsed ancestors first. selectId decides which row is
 * highlighted, and each selection is reported through ItemClick.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.utils.LogUtils;

import java.util.ArrayList;

/**
 * 展示型的树结构，单选非Dialog
 */
public abstract class TreeShowAdapter extends RecyclerView.Adapter<TreeShowAdapter.ViewHolder> {

    private ArrayList<TypeObject> values;//原始数据
    private ArrayList<TypeObject> dates;//显示的数据
    private Activity mActivity;
    /**
     * Drawable ids for the arrow of an expanded or collapsed level-1 row.
     */
    private int expandYes;
    private int expandNo;
    /**
     * Resolved colours for the selected row's text and for all other rows.
     */
    private int selectYes;
    private int selectNo;
    /**
     * Id of the highlighted row, compared with each row's id in bindDate.
     */
    private String selectId = "0";
    /**
     * Base text size. bindDate takes 2 off it for each level.
     */
    private float textSize = 18f;
    /**
     * Read in setDates and when rows are bound or tapped, so set it before loading data.
     */
    private boolean isHeadEnable = true; //是否在最前面添加"全部"项

    protected TreeShowAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        values = new ArrayList<>();
        dates = new ArrayList<>();
        expandYes = R.drawable.down_arrow_grey;
        expandNo = R.drawable.grey_arrow_right;
        selectYes = mActivity.getResources().getColor(R.color.orange);
        selectNo = mActivity.getResources().getColor(R.color.TextColor_primary);
    }

    //初始化初始数据
    public void setDates(ArrayList<TypeObject> values) {
        // Loads data only when it contains a level-2 node, and picks the start selection from the
        // first one. With the head enabled, the head at position 0 is chosen. Otherwise that
        // node's index is chosen, which matches its row because all rows are shown. With no
        // level-2 node, or null, nothing is loaded.
        if (values != null) {
            for (int i=0;i<values.size();i++){
                if (values.get(i).getLevelType()==2){
                    if (isHeadEnable){
                        setDates(values,0);
                    }else {
                        setDates(values,i);
                    }
                    break;
                }
            }
        }
    }

    //初始化初始数据
    public void setDates(ArrayList<TypeObject> values, int selectPosition) {
        // Copies values, adds the head, shows every row expanded, then selects the row at
        // selectPosition in dates.
        this.values.clear();
        this.values.addAll(values);
        if (isHeadEnable){
            addHead();
        }
        initData(true);
        changeSelectType(selectPosition);
        notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setHeadEnable(boolean headEnable) {
        isHeadEnable = headEnable;
    }

    private void addHead() {
        // The head has level 1, so it is styled like a top-level row. onClick selects it rather
        // than toggling it because it sits at position 0.
        TypeObject typeObject = new TypeObject(1, "", "");
        typeObject.setCategoryName("全部");
        values.add(0,typeObject);
    }

    private boolean isHave(String id) {
        for (TypeObject date:dates){
            if (id.equals(date.getId())){
                return true;
            }
        }
        return false;
    }

    /**
     * 选择 typeObject 的类型
     * @param keyId 类型的ID
     */
    public void selectType(String keyId){
        // An id that is already selected and visible is ignored, so ItemClick is not repeated.
        if (isHave(keyId)){
            if (!selectId.equals(keyId)){
                selectId = keyId;
                int positionForDates = getTypePositionForDates(keyId);
                ItemClick(dates.get(positionForDates));
                notifyDataSetChanged();
            }
        }else {
            // keyId must be present in values here. The loop walks parent ids up to level 1,
            // collecting them nearest first.
            TypeObject object = values.get(getTypePositionForValues(keyId));
            int level = object.getLevelType();
            String parentId = object.getParentId();
            ArrayList<String> ids = new ArrayList();
            while (level>1){
                ids.add(parentId);
                object = values.get(getTypePositionForValues(parentId));
                level = object.getLevelType();
                parentId = object.getParentId();
            }
            // Example: C at level 3 under B under A gives ids [B, A]. A is opened if B is hidden,
            // then B is opened if C is hidden, and C can then be selected.
            for (int i = ids.size()-1; i >-1; i--) {
                // An ancestor is opened when the next one down the path (or the item) is hidden.
                if (!isHave(i == 0 ? keyId : ids.get(i - 1))){
                    int typePositionForDates = getTypePositionForDates(ids.get(i));
                    dates.get(typePositionForDates).setExpanded(true);
                    openList(typePositionForDates);
                }
            }

            int position = getTypePositionForDates(keyId);
            selectId = keyId;
            ItemClick(dates.get(position));
            notifyDataSetChanged();
        }
    }

    /**
     * 获取类型的在dates中的位置
     * @param typeId 类型的ID
     */
    private int getTypePositionForDates(String typeId){
        for (int i=0;i<dates.size();i++){
            if (typeId.equals(dates.get(i).getId())){
                return i;
            }
        }
        // -1 when no visible row has the id.
        return -1;
    }

    /**
     * 获取类型的在values中的位置
     * @param typeId 类型的ID
     */
    private int getTypePositionForValues(String typeId){
        for (int i=0;i<values.size();i++){
            if (typeId.equals(values.get(i).getId())){
                return i;
            }
        }
        return -1;
    }

    private void changeSelectType(int position) {
        // Positions outside dates select nothing.
        if (position>=0&&position<dates.size()){
            TypeObject typeObject = dates.get(position);
            selectId = typeObject.getId();
            ItemClick(typeObject);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_typt_treeshow, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView text;
        private LinearLayout ll;
        private View con;
        private int position;
        private TypeObject date;
        private ImageView img_arrow;

        private ViewHolder(View view) {
            super(view);
            con = view;
            text = (TextView) con.findViewById(R.id.textView);
            ll = (LinearLayout) con.findViewById(R.id.llItem);
            img_arrow = (ImageView) con.findViewById(R.id.img_arrow);
        }

        //对当前holder赋值，并对控件设置事件
        private void bindDate(final int position) {
            // Position and row are kept for onClick. The notifyDataSetChanged after each change
            // rebinds the rows, so they stay current.
            this.position = position;
            date = dates.get(position);
            int level = date.getLevelType();
            // With the default size of 18, this gives 16, 14 and 12 for levels 1 to 3.
            text.setTextSize(textSize - level * 2);
            text.setText(date.getCategoryName());
            text.setTextColor(selectId.equals(date.getId())?selectYes:selectNo);
            // Level-3 names align to the end and the others centre. Level-1 rows get a white
            // background and deeper rows pink.
            text.setGravity(date.getLevelType()==3?Gravity.END:Gravity.CENTER);
            ll.setBackgroundResource(level==1? R.color.white:R.color.pink);
            ll.setOnClickListener(this);
            // Only level-1 rows other than the "全部" head show an arrow. This matches onClick,
            // where those rows toggle and all others are selected.
            if (date.getLevelType() >= 2 || (isHeadEnable && position==0)) {//不显示箭头
                img_arrow.setVisibility(View.GONE);
            } else {
                img_arrow.setVisibility(View.VISIBLE);
                img_arrow.setImageResource(date.isExpanded()?expandYes:expandNo);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llItem:
                    if ((isHeadEnable && position==0)||date.getLevelType() != 1){//选择
                        changeSelectType(position);
                    }else {//展开、关闭
                        // The flag is flipped first. Opening adds direct children, and closing
                        // removes all deeper rows that follow.
                        boolean is = date.isExpanded();
                        dates.get(position).setExpanded(!is);
                        if (!is) {
                            openList(position);
                        } else {
                            closeList(position);
                        }
                    }
            }
        }
    }

    /**
     * position的位置打开列表
     *
     * @param pos dates中的游标
     */
    private void openList(int pos) {
        LogUtils.w("treeShow", "openList"+values.size());
        String id = dates.get(pos).getId();
        // Walks values backwards and inserts at pos + 1 each time, so the children end up in their
        // values order.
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
        LogUtils.w("treeShow", "closeList");
        // Deeper rows right after pos are the visible subtree. Each one is also marked collapsed
        // in values.
        int lv = dates.get(pos).getLevelType();
        ArrayList delDates = new ArrayList();
        for (int i = pos + 1; i < dates.size(); i++) {
            TypeObject value = dates.get(i);
            if (lv < value.getLevelType()) {
                delDates.add(value);
                for (int j = 0; j < values.size(); j++) {
                    if (value.getId().equals(values.get(j).getId())) {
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
     * Rebuilds dates from values and sets every node's expanded flag to isOpen. True shows all
     * rows and false only level-1 rows; setDates passes true.
     */
    private void initData(boolean isOpen) {

        if (dates == null) {
            dates = new ArrayList<>();
        } else {
            dates.clear();
        }
        for (int i = 0; i < values.size(); i++) {
            values.get(i).setExpanded(isOpen);
        }
        if (isOpen) {
            dates.addAll(values);
        } else {
            for (int i = 0; i < values.size(); i++) {
                TypeObject value = values.get(i);
                if (value.getLevelType() == 1) {
                    dates.add(value);
                }
            }
        }
    }

    /**
     * Receives the newly selected node from changeSelectType and from selectType.
     */
    public abstract void ItemClick(TypeObject item);
}
