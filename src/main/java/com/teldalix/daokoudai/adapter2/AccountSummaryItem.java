/*
 * Binds one BankInfo record into a bank list row showing the bank name, a bracketed note of its
 * per-transaction, daily and monthly limits, and the bank logo loaded from the network. The public
 * bindView fetches the data and hands it to a static helper that does all the work, so the helper
 * reads no item state.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.model.bean.account.BankInfo;

public class AccountSummaryItem extends ListItem<BankInfo> {

    public AccountSummaryItem(BankInfo bankInfo) {
        super(bankInfo);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payloads) {
        final View convertView = viewHolder.itemView;
        convertView.setOnClickListener(this);
        BankInfo bankInfo = getData();
        bindView(context, convertView, bankInfo);
    }

    /**
     * Each limit is a numeric string. An empty or null one is skipped, and a non-numeric one makes
     * Double.parseDouble throw NumberFormatException.
     */
    private static void bindView(Context context, View convertView, BankInfo bankInfo) {
        TextView bankName = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_title_home_entry_item);
        TextView bankNote = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_bank_note_bank_list);
        NetworkImageView bankIcon = (NetworkImageView) ViewFinder.findViewCached(convertView, R.id.iv_home_entry_item);
        bankName.setText(bankInfo.getBankName());
        // Limits of at least 10000 are shown in units of ten thousand
        StringBuilder noteBuilder = new StringBuilder();
        // Every part appended after this ends with a one-character full-width comma, so the last
        // one can be removed by position at the end.
        noteBuilder.append("(");
        if (!TextUtils.isEmpty(bankInfo.getSinglePenLimit())) {
            // Example: "5000" is under 10000, so it is shown whole with the 元 unit. "50000" is
            // divided by 10000 and shown with the 万 unit.
            if (Double.compare(Double.parseDouble(bankInfo.getSinglePenLimit()), 10000) < 0) {
                noteBuilder.append(StringFormats.formatWhole(bankInfo.getSinglePenLimit()) +"元/笔，");
            } else {
                noteBuilder.append(DecimalUtils.divideScaled(bankInfo.getSinglePenLimit(), "10000", 0, 4)
                        + "万/笔，");
            }
        }
        if (!TextUtils.isEmpty(bankInfo.getDayTopLimit())) {
            if (Double.compare(Double.parseDouble(bankInfo.getDayTopLimit()), 10000) < 0) {
                noteBuilder.append(StringFormats.formatWhole(bankInfo.getDayTopLimit()) +"元/日，");
            } else {
                noteBuilder.append(DecimalUtils.divideScaled(bankInfo.getDayTopLimit(), "10000", 0, 4)
                        + "万/日，");
            }
        }
        // Unlike the other two limits, a monthly limit of zero or below is left out, so "0" adds
        // nothing to the note.
        if (!TextUtils.isEmpty(bankInfo.getMonthTopLimit()) && Double.parseDouble(bankInfo.getMonthTopLimit()) > 0) {
            if (Double.compare(Double.parseDouble(bankInfo.getMonthTopLimit()), 10000) < 0) {
                noteBuilder.append(StringFormats.formatWhole(bankInfo.getMonthTopLimit()) +"元/月，");
            } else {
                noteBuilder.append(DecimalUtils.divideScaled(bankInfo.getMonthTopLimit(), "10000", 0, 4)
                        + "万/月，");
            }
        }
        // Only the opening bracket means no limit was appended
        if (noteBuilder.length() == 1) {
            noteBuilder.append("无");
        } else {
            // Drops the trailing comma. A note with only a daily limit of 20000 holds "(", the
            // quotient and "万/日，" here, and loses just the final comma before the closing bracket.
            noteBuilder.deleteCharAt(noteBuilder.length() - 1);
        }
        noteBuilder.append(")");
        bankNote.setText(noteBuilder.toString());
        // Passes drawable_bank_logo_default as the default image for the icon URL.
        NetworkImageLoader.loadImage(bankIcon, bankInfo.getBankIcon(), R.drawable.drawable_bank_logo_default);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bank_list;
    }
}
