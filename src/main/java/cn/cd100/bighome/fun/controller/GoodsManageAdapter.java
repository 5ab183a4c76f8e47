package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.GoodsObject;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.view.activity.AddGoodsActivity;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.ImageHelper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists the products of one category. A tap on a row opens AddGoodsActivity to edit that product;
 * the edited product comes back to the activity's onActivityResult (request 302) and then to
 * changeGoods.
 */
public class GoodsManageAdapter extends RecyclerView.Adapter<GoodsManageAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<GoodsObject> dates;

    public GoodsManageAdapter(Activity mAct) {
        mActivity = mAct;
        dates = new ArrayList<>();
    }

    /**
     * Appends to the current list, as when a further page arrives.
     */
    public void addDates(ArrayList<GoodsObject> ds) {
        dates.addAll(ds);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, as on a refresh.
     */
    public void setDates(ArrayList<GoodsObject> ds) {
        dates.clear();
        dates.addAll(ds);
        notifyDataSetChanged();
    }

    /**
     * Puts the edited product in place of the first one with the same productId. If none matches,
     * nothing changes.
     */
    public void changeGoods(GoodsObject goodsObject) {
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getProductId().equals(goodsObject.getProductId())) {
                dates.set(i, goodsObject);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_goods_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    /**
     * The number of products only; the activity pages with getItemCount()/10.
     */
    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img_goods;
        private TextView tv_goodsName, tv_retailPrice, tv_wholesalePrice, tv_stock, tv_saledCnt;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            img_goods = (ImageView) itemView.findViewById(R.id.img_goods);
            tv_goodsName = (TextView) itemView.findViewById(R.id.tv_goodsName);
            tv_retailPrice = (TextView) itemView.findViewById(R.id.tv_retailPrice);
            tv_wholesalePrice = (TextView) itemView.findViewById(R.id.tv_wholesalePrice);
            tv_stock = (TextView) itemView.findViewById(R.id.tv_stock);
            tv_saledCnt = (TextView) itemView.findViewById(R.id.tv_saledCnt);
            itemView.setOnClickListener(this);
        }

        private void bindData(int position) {
            this.position = position;
            GoodsObject goodsObject = dates.get(position);
            tv_goodsName.setText(goodsObject.getProductName());
            tv_retailPrice.setText("零售价:￥" + goodsObject.getRetailPrice());
            tv_wholesalePrice.setText("批发价:￥" + goodsObject.getWholesalePrice());
            tv_stock.setText("库存:" + goodsObject.getStock());
            tv_saledCnt.setText("销量:" + goodsObject.getSaledCnt());

            // The first photo is the product's picture. A recycled row without photos is
            // emptied, so it does not keep another product's picture.
            ArrayList<ImageObject> photos = goodsObject.getPhotos();
            if (photos != null && photos.size() > 0) {
                ImageHelper.loadUrlImgCenterCrop(mActivity, photos.get(0).getImageUrl(), img_goods);
            } else {
                Glide.clear(img_goods);
                img_goods.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View view) {
            //修改商品
            Intent intent = new Intent(mActivity, AddGoodsActivity.class);
            intent.putExtra("showBack", Constants.REQUEST_CODE_GOODS_EDIT);
            intent.putExtra("goods", dates.get(position));
            mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_GOODS_EDIT);
        }
    }
}
