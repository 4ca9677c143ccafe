/*
 * Shows published notice records as a vertical timeline in a RecyclerView. Each row shows its date
 * as yyyy-MM-dd and its record text. The last row is drawn as the timeline end, with an icon and
 * text color that depend on night mode. A record with a non-blank board URL becomes a link that
 * opens WebBrowserActivity. The Context for colors and for starting the activity is taken in
 * onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.teldalix.daokoudai.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.PublishRecord;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter {


    /**
     * The caller's list itself, stored without copying.
     */
    private final ArrayList<PublishRecord> notices;

    private boolean nightMode;
    private Context context;


    public NoticeAdapter(ArrayList<PublishRecord> items) {
        notices = items;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 100 marks the last row and 101 every other row; with one item, that single row is
        // type 100.
        if (position == getItemCount() - 1)
            return 100;
        else
            return 101;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NoticeViewHolder) {
            NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
            viewHolder.icon.setImageResource(R.drawable.icon_unclick);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(notices.get(position).getDate());
            viewHolder.date.setText(date);
            viewHolder.content.setText(notices.get(position).getRecord());

            // 末项时间轴特殊处理
            if (getItemViewType(position) == 100 && !nightMode) {
                viewHolder.icon.setImageResource(R.drawable.icon_click);
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.grey_03));
            }else if (getItemViewType(position) == 100 && nightMode){
                viewHolder.icon.setImageResource(R.drawable.icon_unclick);
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.night_text_01));
            }
            if (notices.get(position).getPublishBoardUrl() != null
                    && !TextUtils.isEmpty(notices.get(position).getPublishBoardUrl().trim())) {

                String text = notices.get(position).getRecord();
                // Must come before the cast below: setting a movement method makes TextView re-set
                // its current text as a Spannable buffer, so getText can be cast and spans added
                // to it in place.
                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                Spannable sp = (Spannable) viewHolder.content.getText();
                // Both spans run from 0 to the record's length. This matches the shown text
                // because content was just set to that same record.
                sp.setSpan(new ClickableSpan() {
                    @Override
                    @Instrumented
                    public void onClick(View widget) {
                        VdsAgent.onClick(this, widget);
                        Intent intent = new Intent(context, WebBrowserActivity.class);
                        // position is the one captured at bind time, so the URL is looked up in
                        // the list again when the click happens.
                        intent.putExtra("url", notices.get(position).getPublishBoardUrl());
                        intent.putExtra("title", "\u5e73\u53f0\u516c\u544a");
                        context.startActivity(intent);
                    }
                }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_blue)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_item, parent, false);
        // Saved for onBindViewHolder and the click handler; each new holder overwrites it with its
        // parent's context.
        context = parent.getContext();
        return new NoticeViewHolder(view);
    }

    private class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private ImageView icon;
        private TextView date;
        public NoticeViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.timeline_icon);
            date = (TextView) view.findViewById(R.id.timeline_date);
            content = (TextView) view.findViewById(R.id.timeline_content);
        }
    }

    public void setNightMode(boolean isNightMode){
        nightMode = isNightMode;
    }

}
