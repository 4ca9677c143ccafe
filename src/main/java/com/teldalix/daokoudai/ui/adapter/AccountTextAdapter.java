/*
 * Fills each list row with one text from a BankInfo, and the mode given to the constructor picks
 * which field: 0 shows the bank name plus any withholding limit remark, 1 the province, 2 the
 * city, 3 the bank name alone. Rows are reused through convertView, and the TextView is found
 * through ViewFinder's cache.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.bean.account.BankInfo;

public class AccountTextAdapter extends ListDataAdapter<BankInfo> {

    private int mode;

    public AccountTextAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_text, null);
        }

        BankInfo bank = items.get(position);

        // views
        TextView nameView = (TextView) ViewFinder.findViewCached(convertView, R.id.item_account_text);

        // set views
        if (mode == 0) {
            // 有限额说明时,在银行名称后以小号彩色字显示说明
            if (TextUtils.isEmpty(bank.getWithholdLimitRemark())) {
                nameView.setText(bank.getBankName());
            } else {
                // The remark goes in parentheses after the name, and the span runs from the name's
                // length to the full text length, so it covers exactly the parenthesised part. For
                // a 4-character name and remark "x", the text has 7 characters and the span is 4
                // to 7. The SpanUtils calls run in begin, style, finish order.
                SpanUtils.beginSpannable(bank.getBankName()+ "(" + bank.getWithholdLimitRemark() +")");
                SpanUtils.setRelativeSize(0.7f, bank.getBankName().length(), SpanUtils.getTextLength());
                SpanUtils.setForegroundColor(parent.getResources().getColor(R.color.s_red), bank.getBankName().length(), SpanUtils.getTextLength());
                nameView.setText(SpanUtils.finishSpannable());
            }
        } else if (mode == 1) {
            nameView.setText(bank.getProvinceName());
        } else if (mode == 2) {
            nameView.setText(bank.getCityName());
        } else if (mode == 3) {
            nameView.setText(bank.getBankName());
        }

        return convertView;
    }
}
