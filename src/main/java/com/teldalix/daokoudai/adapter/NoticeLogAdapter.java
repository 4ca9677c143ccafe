/*
 * Shows UserMessage notices in a RecyclerView through LoadMoreAdapter's hooks. It uses the same
 * item_log row as AccountLogAdapter, but also reads a dot and an arrow from it. bindItemViewHolder
 * picks the heading, the body text and the decoration from the message type, and tags the row with
 * its message. onClick hands the tapped row view to an optional OnNoticeClickListener.
 */
package com.teldalix.daokoudai.adapter;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserMessage;
import com.teldalix.daokoudai.ui.adapter.LoadMoreAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeLogAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * The View passed in is the tapped row; its tag holds that row's UserMessage.
     */
    public interface OnNoticeClickListener {
        public abstract void onItemClick(View view);
    }

    public NoticeLogAdapter(ArrayList<UserMessage> list) {
        super(list);
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, titleText, bodyText, arrowText;
        View dotView;
        /**
         * Taken from the layout when the holder is made, so binding can undo the note colour that
         * a finance-report row applies.
         */
        ColorStateList bodyDefaultColors;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_category);
            bodyText = (TextView) itemView.findViewById(R.id.text_detail);
            bodyDefaultColors = bodyText.getTextColors();
            timeText = (TextView) itemView.findViewById(R.id.text_date);
            dotView =  itemView.findViewById(R.id.red_dot);
            arrowText = (TextView) itemView.findViewById(R.id.text_arrow);
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnNoticeClickListener listener;
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per holder. Each row's UserMessage is reached through
        // the tag set in bindItemViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false);
        view.setOnClickListener(this);
        return new NoticeViewHolder(view);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null){
            listener.onItemClick(v);
        }
    }

    public void setOnItemClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItemViewHolder(ArrayList datas, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeViewHolder) {
            NoticeViewHolder vh = (NoticeViewHolder)holder;
            UserMessage m = (UserMessage) datas.get(position);
            // The dot, the arrow and the body colour go back to their defaults before the type is
            // checked, so a reused holder shows nothing left over from its previous message.
            vh.dotView.setVisibility(View.GONE);
            vh.arrowText.setVisibility(View.GONE);
            vh.bodyText.setTextColor(vh.bodyDefaultColors);

            // Types are matched by substring and in order. A type containing "NOTICE" takes this
            // branch even if it also contains "FINANCE_REPORT", and a type containing neither
            // falls to the last branch.
            if (m.getType().contains("NOTICE")) {
                vh.titleText.setText("企业公告");
                vh.bodyText.setText(m.getTitle());
                vh.dotView.setVisibility(View.VISIBLE);
                vh.arrowText.setVisibility(View.VISIBLE);
            } else if(m.getType().contains("FINANCE_REPORT")) {
                vh.titleText.setText("企业年报财报");
                // Only finance-report rows get the trailing arrow character and the note colour in
                // the body.
                vh.bodyText.setText(m.getTitle() + " ›");
                vh.bodyText.setTextColor(vh.bodyText.getResources().getColor(R.color.colorNote));
            } else{
                vh.titleText.setText("企业评级");
                vh.bodyText.setText(m.getTitle());
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getCreatedOn is read as epoch milliseconds and shown to the second in the device's
            // time zone.
            String time = format.format(new Date(m.getCreatedOn()));
            vh.timeText.setText(time);

            // onItemClick receives only the View, so this tag is how the UserMessage for the clicked
            // row is reached.
            holder.itemView.setTag(m);
        }
    }

    @Override
    protected int getItemType(int position) {
        // All data rows share one item type, and with it one NoticeViewHolder layout.
        return 0;
    }
}
