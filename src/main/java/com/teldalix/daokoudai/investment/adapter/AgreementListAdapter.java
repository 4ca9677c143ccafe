/*
 * Shows a list of title/detail pairs followed by a footer with two agreement links that open in
 * WebBrowserActivity. The last pair is not shown as a row: its first value is the loan agreement
 * URL and its second the tripartite agreement URL. getItemViewType marks that position as type 1,
 * onCreateViewHolder builds the footer holder for it, and onBindViewHolder casts the holder using
 * the same position test. The context used for colors and intents is saved when a holder is
 * created, which always happens before any holder is bound.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.StringPair;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.util.ArrayList;

public class AgreementListAdapter extends RecyclerView.Adapter {

    private final ArrayList<StringPair> items;
    /**
     * Set from the parent in onCreateViewHolder; it is null until the first holder is created.
     */
    private Context context;

    public AgreementListAdapter(ArrayList<StringPair> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The last item shows the agreement links
    @Override
    public int getItemViewType(int position) {
        // For an empty list size() - 1 is -1, which no position equals. A list with a single pair
        // shows only the footer.
        if (position == items.size() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This test must match the one in getItemViewType, or the cast below throws
        // ClassCastException.
        if (position == items.size() - 1) {
            AgreementFooterViewHolder viewHolder = (AgreementFooterViewHolder) holder;
            viewHolder.loanAgreementView.setText("《借款协议》");
            viewHolder.loanAgreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    // position is the footer's position, so both links read the last pair: this
                    // link uses its first value and the other link its second.
                    intent.putExtra("url", items.get(position).first);
                    intent.putExtra("title", "借款协议");
                    context.startActivity(intent);
                }
            });
            viewHolder.tripartiteAgreementView.setText("《新网银行网贷交易资金存管三方协议》");
            viewHolder.tripartiteAgreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("url", items.get(position).second);
                    intent.putExtra("title", "新网银行网贷交易资金存管三方协议");
                    context.startActivity(intent);
                }
            });
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.titleView.setText(items.get(position).first);
            viewHolder.detailView.setText(items.get(position).second);
            // Draw a different color for odd and even items
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nearly_white));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nearly_white_two));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plain_item_list, parent, false);
        View footerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contract_footer, parent,false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        // Saved for onBindViewHolder, which has no parent to get a context from.
        context = parent.getContext();
        // Type 1 gets the footer holder; every other type gets the plain row holder built above.
        if (viewType == 1) {
            return new AgreementFooterViewHolder(footerView);
        } else {
            return viewHolder;
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView detailView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_item_list);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail_item_list);
        }
    }

    private class AgreementFooterViewHolder extends RecyclerView.ViewHolder {

        private TextView loanAgreementView;
        private TextView tripartiteAgreementView;

        public AgreementFooterViewHolder(View itemView) {
            super(itemView);
            loanAgreementView = (TextView) itemView.findViewById(R.id.tv_loan_agreement);
            tripartiteAgreementView = (TextView) itemView.findViewById(R.id.tv_tripartite_agreement);
        }
    }
}
