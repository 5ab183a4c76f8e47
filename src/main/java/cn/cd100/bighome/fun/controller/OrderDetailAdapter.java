/*
 * Fills the order detail list. The constructor hands the list to TheBaseAdapter, and getView
 * inflates item_order_detail only when no view can be reused, keeping a ViewHolder in the view's
 * tag. bindData then writes one OrderGoodsObject into the holder's six views. Rows are read from
 * dates on each bind, so changes to that list show after notifyDataSetChanged.
 */
package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.OrderGoodsObject;
import cn.cd100.bighome.fun.view.base.TheBaseAdapter;
import cn.cd100.bighome.utils.ImageHelper;

import java.util.ArrayList;

/**
 * The lines of one order on the order detail screen: image, name, description, price per unit
 * and quantity. A null list shows no rows.
 */
public class OrderDetailAdapter extends TheBaseAdapter<OrderGoodsObject> {

    public OrderDetailAdapter(Activity mActivity, ArrayList<OrderGoodsObject> dates) {
        // The list is stored as given, not copied; with a null list getCount stays 0, so no rows
        // are asked for.
        super(mActivity, dates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The findViewById lookups run once per new view, inside the ViewHolder constructor, not
        // on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_order_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets all six views, so a reused row keeps nothing from the item it showed
        // before.
        viewHolder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        ImageView img_goods;
        TextView tv_goodsName;
        TextView tv_goodsRemark;
        TextView tv_goodsPrice;
        TextView tv_goodsUnit;
        TextView tv_goodsNumber;

        ViewHolder(View view) {
            img_goods = (ImageView) view.findViewById(R.id.img_goods);
            tv_goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
            tv_goodsRemark = (TextView) view.findViewById(R.id.tv_goodsRemark);
            tv_goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
            tv_goodsUnit = (TextView) view.findViewById(R.id.tv_goodsUnit);
            tv_goodsNumber = (TextView) view.findViewById(R.id.tv_goodsNumber);
        }

        void bindData(int position) {
            OrderGoodsObject goodsObject = dates.get(position);
            ImageHelper.loadUrlImgCenterCrop(mActivity, goodsObject.getImageUrl(), img_goods);
            tv_goodsName.setText(goodsObject.getProductName());
            tv_goodsRemark.setText(goodsObject.getFuncDescription());
            // String.valueOf turns the numbers into text; TextView.setText(int) would take an int
            // as a resource id.
            tv_goodsPrice.setText(String.valueOf(goodsObject.getBuyPrice()));
            // The unit gets a leading slash, so a price of 12.5 with unit kg reads as 12.5 and /kg
            // side by side.
            tv_goodsUnit.setText("/" + goodsObject.getUnit());
            tv_goodsNumber.setText(String.valueOf(goodsObject.getSaleQty()));
        }
    }
}
