/*
 * Lists brands in a grid, where each brand has an in-use flag that a tap toggles, and keeps
 * selectNumber as the count of flagged brands. A tap updates the count and reports through the
 * abstract SelectType whether every brand is now flagged. setDates recounts from the new data.
 * Every position returns header id 0 and a new empty TextView as its header, so all items belong
 * to the same header.
 */
package cn.cd100.bighome.fun.view.base.stickygridview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.BrandObject;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;

import java.util.ArrayList;

public abstract class MyStickyAdapter extends TheBaseAdapter<BrandObject> implements StickyGridHeadersSimpleAdapter {
    private long id = 1 ;
    private int colorSelect ;
    private int colorNotSelect ;
    private int bgNotSelect ;
    private int bgSelect ;
    /**
     * Count of brands whose isUse is true. It is kept in step by setDates, selectAll and taps, but
     * not by changes made directly to the objects returned from getDates.
     */
    public int selectNumber = 0 ;
    public MyStickyAdapter(Activity mActivity) {
        super(mActivity,new ArrayList<BrandObject>());
        colorSelect = mActivity.getResources().getColor(R.color.orange);
        colorNotSelect = mActivity.getResources().getColor(R.color.TextColor_primary);
        bgNotSelect = mActivity.getResources().getColor(R.color.gray);
        // Unlike the other colour fields, this holds a drawable resource id, so it is applied with
        // setBackgroundResource rather than setBackgroundColor.
        bgSelect = R.drawable.border1;
    }
    public void setDates(ArrayList<BrandObject> dates){
        this.dates.clear();
        selectNumber = 0 ;
        for (BrandObject brandObject : dates) {
            if( brandObject.isUse()) selectNumber++;
            this.dates.add(brandObject);
        }
        // Only the all-selected case is reported here, never false. An empty list also reports
        // true, because 0 >= 0.
        if(  selectNumber >= dates.size() ){
            SelectType(true);
        }
        notifyDataSetChanged();
    }

    public ArrayList<BrandObject> getDates(){
        return dates ;
    }

    public void selectAll(boolean isSelect){
        for(int i= 0 ; i<dates.size() ; i++ ){
            dates.get(i).setUse(isSelect);
        }
        // Sets the count directly and does not call SelectType.
        selectNumber = isSelect ? dates.size() : 0 ;
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return new TextView(mActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if( convertView == null ){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_brand,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    public class ViewHolder {
        View view ;
        TextView tv_name ;
        LinearLayout ll_brand ;
        public ViewHolder(View view) {
            this.view = view ;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_brand = (LinearLayout) view.findViewById(R.id.ll_brand);
        }

        public void bindData(final int position) {
            BrandObject brandObject = dates.get(position);
            tv_name.setText(brandObject.getBrandName());
            tv_name.setTextColor(brandObject.isUse() ? colorSelect : colorNotSelect);
            if (brandObject.isUse()) {
                tv_name.setBackgroundResource(bgSelect);
            }else {
                tv_name.setBackgroundColor(bgNotSelect);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with four brands and three selected, tapping the fourth raises the
                    // count to 4 and reports true. Tapping it again drops the count to 3 and
                    // reports false.
                    dates.get(position).changeUseType();
                    if( dates.get(position).isUse()){
                        selectNumber ++ ;
                    }else {
                        selectNumber -- ;
                    }
                    SelectType( selectNumber >= dates.size());
                    notifyDataSetChanged();
                }
            });

        }
    }
    public abstract void SelectType(boolean isSelectAll);

}
