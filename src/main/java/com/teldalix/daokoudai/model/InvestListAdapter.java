/*
 * Binds a list of settlement debts into RecyclerView rows, showing enterprise name, project
 * number, total and remaining amounts, and a toggle button whose look follows each debt's checked
 * and selectType values. The adapter is itself the click listener for the project-number text and
 * the button. It tags both views and the row with the Debt, so the single onClick can tell rows
 * apart, then hands the view to ClickCallback. onCreateViewHolder stores the Context that
 * onBindViewHolder later uses for colours and drawables, so binding relies on a holder having been
 * created first.
 */
package com.teldalix.daokoudai.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.SettlementInfo;
import com.teldalix.daokoudai.util.StringUtils;

import java.util.ArrayList;

public class InvestListAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * This is the caller's list itself, not a copy. Changes to it show up in getItemCount and in
     * binding once the adapter is notified.
     */
    private final ArrayList<SettlementInfo.Debt> items;
    /**
     * Set from the parent in onCreateViewHolder and read on every bind to look up resources.
     */
    private Context context;

    private ClickCallback clickCallback;
    private CheckedChangeCallback checkedChangeCallback;

    public InvestListAdapter(ArrayList<SettlementInfo.Debt> items) {
        this.items = items;
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indexes items by the holder's current adapter position rather than the position
        // argument. The same index is stored in choiceIndex below.
        final int i = holder.getAdapterPosition();
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.titleText.setText(items.get(i).enterpriseName);
            itemHolder.nameText.setText(items.get(i).projectNo);
            itemHolder.amountText.setText("" + StringUtils.formatMoney(Double.valueOf(items.get(i).totalDebtAmt)));
            itemHolder.interestText.setText("" + StringUtils.formatMoney(Double.valueOf(items.get(i).remainingAmt)));
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.investor_color));
            // Both views share this adapter as their listener. The Debt tags set on the row, the
            // number text and the button at the end of this block are what let a callback cast
            // getTag() back to SettlementInfo.Debt and tell which row was touched.
            itemHolder.nameText.setOnClickListener(this);
            itemHolder.actionButton.setOnClickListener(this);
            // checked picks the button background. A selectType of -1 or 0 shows title colours
            // and an enabled button. Any other value greys the texts and disables the button.
            itemHolder.actionButton.setBackground(items.get(i).checked ? context.getResources().getDrawable(R.drawable.bg_checked) : context.getResources().getDrawable(R.drawable.bg_unchecked));
            if (items.get(i).selectType == -1) {
                itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.amountText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.interestText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.actionButton.setEnabled(true);
            } else if (items.get(i).selectType == 0) {
                itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.amountText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.interestText.setTextColor(context.getResources().getColor(R.color.title_color));
                itemHolder.actionButton.setEnabled(true);
            } else {
                itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_666666));
                itemHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_666666));
                itemHolder.interestText.setTextColor(context.getResources().getColor(R.color.text_666666));
                itemHolder.actionButton.setEnabled(false);
            }
            ((ItemViewHolder) holder).itemView.setTag(items.get(i));
            ((ItemViewHolder) holder).nameText.setTag(items.get(i));
            SettlementInfo.Debt debt = items.get(i);
            // choiceIndex is overwritten with the adapter position on every bind. It only tracks a
            // moved row after that row is rebound.
            debt.choiceIndex = i;
            ((ItemViewHolder) holder).actionButton.setTag(debt);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        VdsAgent.onCheckedChanged(this, view, checked);
        checkedChangeCallback.onItemCheckedChange(view, checked);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // With no ClickCallback set, clicks are dropped after VdsAgent has seen them.
        if (clickCallback != null)
            clickCallback.onItemClick(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder refreshes context from its parent; this is the only place it is
        // assigned.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invest_history, parent, false);
        return new ItemViewHolder(itemView);
    }


    /**
     * Caches the five TextViews of item_invest_history. actionButton is a TextView used as a
     * button, styled through its background and enabled state during bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView actionButton;
        public TextView titleText;
        public TextView nameText;
        public TextView amountText;
        public TextView interestText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            actionButton = (TextView) itemView.findViewById(R.id.button_add_remove_item);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            amountText = (TextView) itemView.findViewById(R.id.text_invest_amount);
            interestText = (TextView) itemView.findViewById(R.id.text_next_date);
        }
    }

    /**
     * Receives the clicked view, whose tag is the Debt of that row.
     */
    public interface ClickCallback {
        void onItemClick(View view);
    }

    /**
     * Receives the checked-state changes that onCheckedChanged forwards from a CompoundButton.
     */
    public interface CheckedChangeCallback {
        void onItemCheckedChange(CompoundButton view, boolean checked);
    }

    public void setCheckedChangeCallback(CheckedChangeCallback callback) {
        this.checkedChangeCallback = callback;
    }
}
