/*
 * Lets the user pick a range with a two-thumb seek bar, either of interest rates or of project
 * terms in months, as chosen by the data's rate flag. A full bind copies the data's bounds and
 * selected values onto the labels and the bar and seeds minValue and maxValue. The seek bar
 * listener then rewrites those two fields and the title as the thumbs move. Callers read the
 * chosen range back through getRangeValues or buildRangeText, so a full bind must happen first or
 * both read 0.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.model.bean.account.InvestRange;

/**
 * 利率或者项目期限范围组件。
 *
 */

public class RateRangeItem extends ListItem<InvestRange> {
    /**
     * Current selection, set on each full bind and overwritten by every seek bar change.
     */
    private double minValue;
    private double maxValue;

    public RateRangeItem(InvestRange investRange) {
        super(investRange);
    }

    /**
     * Encodes the selection as "min,max;". In rate mode both doubles keep their decimals, so 5.5
     * and 8.0 give "5.5,8.0;". In term mode they are cast to int, so 3.0 and 12.0 give "3,12;".
     */
    public String buildRangeText() {
        if (getData().isRateChecked()) {
            return minValue + "," + maxValue + ";";
        } else {
            return (int) minValue + "," + (int) maxValue + ";";
        }
    }

    /**
     * Returns a new two-element array on each call, minimum first.
     */
    public double[] getRangeValues() {
        return new double[] {minValue, maxValue};
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        InvestRange item = getData();

        TextView infoTitle = (TextView) ViewFinder.findViewCached(convertView, R.id.info_title);
        ImageView rateCheck = (ImageView) ViewFinder.findViewCached(convertView, R.id.rate_checkbox);
        TextView minRange = (TextView) ViewFinder.findViewCached(convertView, R.id.min_range);
        TextView maxRange = (TextView) ViewFinder.findViewCached(convertView, R.id.max_range);

        // A non-null userEvent marks a partial rebind and must be a Boolean, or the cast throws.
        // It only shows or hides the checkbox, then returns, leaving the labels, fields and seek
        // bar as they were.
        if (userEvent != null) {
            boolean rateCheckState = (Boolean) userEvent;
            if (rateCheckState) {
                rateCheck.setVisibility(View.VISIBLE);
                rateCheck.setOnClickListener(this);
            } else {
                rateCheck.setVisibility(View.GONE);
                rateCheck.setOnClickListener(null);
            }
            return;
        }

        // On a full bind, the checkbox visibility comes from the data's due-time flag instead of
        // from the event.
        if (item.isDueTimeChecked()) {
            rateCheck.setVisibility(View.VISIBLE);
            rateCheck.setOnClickListener(this);
        } else {
            rateCheck.setVisibility(View.GONE);
        }

        // Final because the anonymous listener below reads it to choose the rounding and the label
        // text.
        final boolean isRate = item.isRateChecked();
        if (isRate) {
            minRange.setText((float) item.getLowerBound() + "%");
            maxRange.setText((float) item.getUpperBound() + "%");

            // Seeding from the data lets getRangeValues and buildRangeText reflect the initial
            // selection before any drag.
            minValue = item.getMinValue();
            maxValue = item.getMaxValue();
            if (minValue == maxValue) {
                infoTitle.setText("利率区间：" + minValue + "%");
            } else {
                infoTitle.setText("利率区间：" + minValue + "~" + maxValue + "%");
            }
        } else {
            minRange.setText(((int) item.getLowerBound()) + "个月");
            maxRange.setText(((int) item.getUpperBound()) + "个月");

            // The cast truncates, so a stored 6.9 becomes 6 months in both the fields and the
            // title.
            minValue = (int) item.getMinValue();
            maxValue = (int) item.getMaxValue();
            if (minValue == maxValue) {
                infoTitle.setText("项目期限：" + ((int) minValue) + "个月");
            } else {
                infoTitle.setText("项目期限：" + ((int) minValue) + "~" + ((int) maxValue) + "个月");
            }
        }

        RangeSeekBar rangeSeekBar = (RangeSeekBar) ViewFinder.findViewCached(convertView, R.id.range);

        if (isRate) {
            rangeSeekBar.setRange((float) item.getLowerBound(), (float) item.getUpperBound());
            rangeSeekBar.setValue((float) item.getMinValue(), (float) item.getMaxValue());
        } else {
            // In term mode the bar's range is truncated to whole months, while the selected values
            // keep their fractions.
            rangeSeekBar.setRange((int) item.getLowerBound(), (int) item.getUpperBound());
            rangeSeekBar.setValue((float) item.getMinValue(), (float) item.getMaxValue());
        }
        rangeSeekBar.setIndicatorTextDecimalFormat("0.0");
        // Each change rounds the thumb values through DecimalUtils, stores them in the item's
        // fields and refreshes the title, which shows a single value when both ends match.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (isRate) {
                    minValue = DecimalUtils.roundToQuarter(leftValue);
                    maxValue = DecimalUtils.roundToQuarter(rightValue);

                    if (minValue == maxValue) {
                        infoTitle.setText("利率区间：" + minValue + "%");
                    } else {
                        infoTitle.setText("利率区间：" + minValue + "~" + maxValue + "%");
                    }
                } else {
                    minValue = DecimalUtils.roundHalfToInt(leftValue);
                    maxValue = DecimalUtils.roundHalfToInt(rightValue);
                    if (minValue == maxValue) {
                        infoTitle.setText("项目期限：" + ((int) minValue) + "个月");
                    } else {
                        infoTitle.setText("项目期限：" + ((int) minValue) + "~" + ((int) maxValue) + "个月");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rate_range;
    }
}
