/*
 * Shows ItemObject names as tappable text rows and leaves the response to a selection to
 * subclasses through ItemClick. Both a row tap and a programmatic selectItem call end in ItemClick
 * with the same entry, so subclasses handle a single path. setDates replaces the whole list and
 * redraws.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.ItemObject;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;

import java.util.ArrayList;

public abstract class SpinnerAdapter extends TheBaseAdapter<ItemObject> {
    public SpinnerAdapter(Activity mActivity) {
        super(mActivity, new ArrayList<ItemObject>());
    }

    public void setDates( ArrayList<ItemObject> dates ){
        // Clears the adapter's list first, so the rows end up matching the argument exactly; a
        // null argument throws on addAll.
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }
    public  void selectItem(int position){
        // Lets code select a row without a tap; an out-of-range position throws from
        // ArrayList.get.
        ItemClick(dates.get(position));
    }

    public abstract void ItemClick(ItemObject object);


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if(convertView ==null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_textview,parent,false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.BindDates(position);

        return convertView;
    }

    class ViewHolder{
        TextView textView;

        ViewHolder(View view){
            textView = (TextView) view.findViewById(R.id.textView);
        }
        void BindDates(final int position){
            textView.setText(dates.get(position).name);

            // A new listener is set on every bind, so a recycled row always reports its current
            // position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemClick(dates.get(position));
                }
            });
        }

    }
}
