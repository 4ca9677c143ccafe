/*
 * Binds a PriceStat to an item_account_list2 row: the price type goes to the count view, the price
 * rate to the rate view and the average deal time to the price view. When the price type has a
 * slash after its first character, the text is built through SpannableBuilder with two
 * strikethrough ranges instead of being set plain.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.tool.util.SpannableBuilder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.PriceStat;

public class PriceStatItem extends ListItem<PriceStat> {

    public PriceStatItem(PriceStat priceStat) {
        super(priceStat);
    }


    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {
        View itemView = holder.itemView;

        PriceStat priceStat = getData();
        TextView count = (TextView) ViewFinder.find(itemView, R.id.count);
        TextView price = (TextView) ViewFinder.find(itemView, R.id.price);
        TextView rate = (TextView) ViewFinder.find(itemView, R.id.rate);

        int priceIndex = priceStat.getPriceType().indexOf("/");
        // indexOf returns -1 when there is no slash and 0 for a leading slash, and both cases take
        // the plain path.
        if (priceIndex < 1) {
            count.setText(priceStat.getPriceType());
        } else {
            // strike through the three characters after "/" and the last three characters
            SpannableBuilder.setText(priceStat.getPriceType());
            // The SpannableBuilder calls are static and run in order: setText comes first because
            // getTextLength and the spans work on that text, and build comes last.
            SpannableBuilder.addSpan(new StrikethroughSpan(), priceIndex + 1, priceIndex + 4);
            SpannableBuilder.addSpan(new StrikethroughSpan(), SpannableBuilder.getTextLength() - 3,
                    SpannableBuilder.getTextLength());
            count.setText(SpannableBuilder.build());
        }

        rate.setText(priceStat.getPriceRate());
        price.setText(priceStat.getAverageDealTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_list2;
    }


}
