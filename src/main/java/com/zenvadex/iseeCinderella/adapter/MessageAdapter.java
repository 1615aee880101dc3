/*
 * Shows a list of push messages in a RecyclerView. Each row gets a title, a body, a formatted time
 * and a text color chosen from the message's type code. The adapter holds the caller's list by
 * reference, and refreshData swaps it and redraws every row. Each row is inflated from
 * message_item, and its holder looks up the three text views once so that binding only fills them
 * in.
 */
package com.zenvadex.iseeCinderella.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvadex.iseeCinderella.R;
import com.zenvadex.iseeCinderella.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessagHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<MessageBean> beans;
    private final LayoutInflater inflater;
    private Context context;

    public MessageAdapter(List<MessageBean> list, Context context) {
        this.beans = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /***
     * 刷新数据
     */
    public void refreshData(List<MessageBean> beans) {
        // There is no per-item diff, so notifyDataSetChanged rebinds every visible row against the
        // new list.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.message_item, parent, false);
        return new MessagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessagHolder holder, int position) {
        MessageBean bean = beans.get(position);
        String pushTitle = bean.getPushTitle();
        String pushBody = bean.getPushBody();
        String type = bean.getType();
        long pushTime = bean.getPushTime();

        holder.tv_title.setText(pushTitle);
        holder.tv_content.setText(pushBody);

        String sTime = getDateToString(pushTime);
        if (sTime != null) {
            holder.tv_date.setText(sTime);
        }

        // textBlack is the fallback when the type matches no case. Because a switch on a String
        // dereferences it, type must not be null.
        int color = context.getResources().getColor(R.color.textBlack);
        // For example, "7_1" selects R.color.type7_1, while "6" matches no case and keeps
        // textBlack.
        switch (type) {
            case "0": {
                color = context.getResources().getColor(R.color.type0);
            }
            break;
            case "0_1": {
                color = context.getResources().getColor(R.color.type0_1);
            }
            break;
            case "1": {
                color = context.getResources().getColor(R.color.type1);
            }
            break;
            case "2": {
                color = context.getResources().getColor(R.color.type2);
            }
            break;
            case "3": {
                color = context.getResources().getColor(R.color.type3);
            }
            break;
            case "4": {
                color = context.getResources().getColor(R.color.type4);
            }
            break;
            case "5": {
                color = context.getResources().getColor(R.color.type5);
            }
            break;
            case "7_1": {
                color = context.getResources().getColor(R.color.type7_1);
            }
            break;
            case "7_2": {
                color = context.getResources().getColor(R.color.type7_2);
            }
            break;
            case "8": {
                color = context.getResources().getColor(R.color.type8);
            }
            break;
            case "9": {
                color = context.getResources().getColor(R.color.type9);
            }
            break;
            case "10": {
                color = context.getResources().getColor(R.color.type10);
            }
            break;
        }
        // Color is set on every bind, not only for matched types, because holders are recycled.
        // Without this, a reused row could keep a previous message's color.
        holder.tv_title.setTextColor(color);
        holder.tv_content.setTextColor(color);


    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * 毫秒数转时间
     */
    private String getDateToString(long ms) {
        Date d = new Date(ms);
        // A new formatter is built per call, using the device's default locale and time zone, so
        // the same millisecond value can print differently on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


    /**
     * Holds the row's view references so they are found once per inflated row rather than on every
     * bind.
     */
    public class MessagHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_date;

        public MessagHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.item_tv_title);
            tv_content = itemView.findViewById(R.id.item_tv_content);
        }
    }
}
