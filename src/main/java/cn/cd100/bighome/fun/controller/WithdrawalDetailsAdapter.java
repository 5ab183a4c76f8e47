/*
 * Lists withdrawal records in a RecyclerView. setData replaces the list and addData appends to it,
 * for example with a further page. Each row shows the record's creation time, its amount and a
 * fixed status of "已成功".
 */
package cn.cd100.bighome.fun.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.WithdrawalDetailsValue;

import java.util.ArrayList;

/**
 * 提现明细Adapter
 *
 */

public class WithdrawalDetailsAdapter extends RecyclerView.Adapter<WithdrawalDetailsAdapter.ViewHolder> {

    /**
     * Created with the adapter, so it keeps its own list and not the caller's.
     */
    private ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates = new ArrayList<>();

    public void setData(ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates) {
        this.dates.clear();
        // Items are copied into the adapter's list, so later changes to the caller's list appear
        // only after another setData or addData.
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates) {
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawaldetails, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.time.setText(dates.get(position).createDt);
        // amount passes through String.valueOf, so setText always receives text.
        holder.money.setText(String.valueOf(dates.get(position).amount));
        // Every row shows the same status, whatever the record holds.
        holder.type.setText("已成功");
    }


    @Override
    public int getItemCount() {
        return dates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView time;
        TextView money;
        TextView type;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.money = (TextView) rootView.findViewById(R.id.money);
            this.type = (TextView) rootView.findViewById(R.id.type);
        }
    }
}
