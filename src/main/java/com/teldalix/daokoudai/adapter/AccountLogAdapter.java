/*
 * Shows UserMessage records in a RecyclerView through LoadMoreAdapter's hooks.
 * createItemViewHolder inflates one row layout per holder and makes this adapter its click
 * listener. bindItemViewHolder fills in the category, title and creation time, and tags the row
 * with its UserMessage. onClick then hands the tapped row view to an optional OnLogClickListener.
 */
package com.teldalix.daokoudai.adapter;

import android.graphics.Color;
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

/**
 * Single-type list of UserMessage entries on top of LoadMoreAdapter.
 */
public class AccountLogAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * Implemented by whatever hosts the list; the View passed in is the tapped row, and its tag
     * holds that row's UserMessage.
     */
    public interface OnLogClickListener {
        public abstract void onItemClick(View view);
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, titleText, subtitleText;

        public LogViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_category);
            subtitleText = (TextView) itemView.findViewById(R.id.text_detail);
            timeText = (TextView) itemView.findViewById(R.id.text_date);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; while it is null, taps on rows do
     * nothing.
     */
    private OnLogClickListener listener;

    public AccountLogAdapter(ArrayList<UserMessage> list) {
        super(list);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false);
        // The adapter is the one click listener shared by every row, so no row needs a listener of
        // its own.
        view.setOnClickListener(this);
        return new LogViewHolder(view);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The VdsAgent instrumentation sees the click before the registered listener does.
        VdsAgent.onClick(this, v);
        if (listener != null)
            listener.onItemClick(v);
    }

    public void setOnItemClickListener(OnLogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItemViewHolder(ArrayList datas, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LogViewHolder) {
            LogViewHolder vh = (LogViewHolder)holder;
            UserMessage log = (UserMessage) datas.get(position);
            // Colours are set again on each bind because holders are reused for other rows.
            vh.titleText.setTextColor(Color.parseColor("#000000"));
            vh.subtitleText.setTextColor(Color.parseColor("#666666"));
            vh.titleText.setText(log.getTagDesc());
            vh.subtitleText.setText(log.getTitle());

            // getCreatedOn is read as milliseconds since the epoch and shown to the second in the
            // device's time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date(log.getCreatedOn()));
            vh.timeText.setText(time);

            // onItemClick receives only the View, so this tag is how the UserMessage for the clicked
            // row is reached.
            holder.itemView.setTag(log);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every data row reports type 0, so all of them share the one LogViewHolder layout.
        return 0;
    }
}
