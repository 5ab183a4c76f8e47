/*
 * Lists push messages in a RecyclerView, each row showing the message's update time, its content
 * and a read or unread icon. read and readAll set the read flag and redraw. Taps reach
 * ListClick.onClick only for unread messages, while long presses always reach onLongClick. The
 * list is public and mutated in place by the add, remove and clear methods.
 */
package cn.cd100.bighome.fun.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.MessageObject;
import cn.cd100.bighome.utils.Constants;

import java.util.ArrayList;

public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.ViewHolder> {

    public ArrayList<MessageObject> dates ;
    private ListClick listClick;
    public PushListAdapter(ListClick listClick){
        this.listClick = listClick;
        dates = new ArrayList<>();
    }
    public void addPushs( ArrayList<MessageObject> dates ){
        // Appends to the existing rows rather than replacing them; a null argument throws from
        // ArrayList.addAll.
        this.dates .addAll(dates);
        notifyDataSetChanged();
    }
    /**
     * Does not notify, so rows on screen stay until the caller refreshes the adapter.
     */
    public void clearAllPush( ){
        if (dates == null ){
            dates = new ArrayList<>();
        }else {
            dates.clear();
        }
    }
    public void remove(int position ){
        dates.remove(position);
        notifyDataSetChanged();
    }
    public void read(int position ){
        dates.get(position).setFlag(Constants.MSG_REC_READ);
        notifyDataSetChanged();
    }
    public void readAll( ){
        for (int i=0;i<dates.size();i++) {
            dates.get(i).setFlag(Constants.MSG_REC_READ);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_message,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.BindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public interface ListClick{
        void onClick(int position);

        void onLongClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate,tvName;
        private ImageView imMessage;
        private LinearLayout lay;
        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvMessageDate);
            imMessage = (ImageView) itemView.findViewById(R.id.imMessage);
            tvName = (TextView) itemView.findViewById(R.id.tvMessageName);
            lay = (LinearLayout) itemView.findViewById(R.id.layClient);
        }
        private void BindDate(final int position){
            MessageObject messageObject = dates.get(position);

            tvDate.setText( messageObject.getUpdateTime());
            tvName.setText( messageObject.getPushContent());
            // The icon is set only for the two known flag values; any other flag keeps the icon
            // left by the recycled view.
            if (Constants.MSG_REC_READ == messageObject.getFlag()){
                imMessage.setImageResource(R.drawable.new_mews_icon);
            }
            if (messageObject.getFlag() == Constants.MSG_REC_NO_READ){
                imMessage.setImageResource(R.drawable.green_news);
            }
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClick != null ){
                        // Reads the flag at click time, so a message already marked read no longer
                        // triggers onClick.
                        if (dates.get(position).getFlag() == Constants.MSG_REC_NO_READ){
                            listClick.onClick(position);
                        }
                    }
                }
            });
            lay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listClick != null ){
                        listClick.onLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed, so the view may also
                    // deliver a click afterwards.
                    return false;
                }
            });
        }
    }
}
