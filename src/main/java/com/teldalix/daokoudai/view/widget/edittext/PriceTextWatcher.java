package com.teldalix.daokoudai.view.widget.edittext;

import android.text.Editable;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Amount field bounded by a minimum and a maximum (inclusive). A value above the maximum is
 * replaced by the maximum at once; a value below the minimum is replaced by the minimum only once
 * it has two decimals, because until then typing can still raise it.
 */
public class PriceTextWatcher extends DecimalInputWatcher {

    private double minimum = 0;
    private double maximum = Double.MAX_VALUE;

    public PriceTextWatcher(EditText editText) {
        super(editText);
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public void setMin(double minimum) {
        setMinimum(minimum);
    }

    public void setMax(double maximum) {
        setMaximum(maximum);
    }

    public void setMinValue(double minimum) {
        setMinimum(minimum);
    }

    public void setMaxValue(double maximum) {
        setMaximum(maximum);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        String text = s.toString();
        if (text.isEmpty() || text.equals(".")) {
            return;
        }
        double value = Double.parseDouble(text);
        int point = text.indexOf('.');
        if (value > maximum) {
            replace(s, format(maximum));
        } else if (value < minimum && point >= 0 && text.length() - point - 1 == 2) {
            replace(s, format(minimum));
        }
    }

    private static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }
}
