/*
 * Header row built around one view inflated up front, whose layout resource and optional HTML text
 * are set through the static factories. createViewHolder wraps that same view rather than
 * inflating a new one. Binding sends the action button's clicks to this item and renders the HTML
 * into the description view.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daldafen.list.ItemHolder;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.header.HeaderItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

public class HtmlDescriptionItem extends HeaderItem {

    private int layoutId;
    private String htmlText;

    public static HtmlDescriptionItem inflate(
            Context context, int layoutResId,
            SimpleRecyclerView parent) {
        // attachToRoot is false, so the parent only supplies layout params and adding the view is
        // left to the list.
        View v = LayoutInflater.from(context)
                .inflate(layoutResId, parent, false);
        HtmlDescriptionItem descriptionItem = new HtmlDescriptionItem(v);
        descriptionItem.setLayoutId(layoutResId);
        return descriptionItem;
    }

    /**
     * Same as inflate, but also sets the HTML text shown on bind.
     */
    public static HtmlDescriptionItem inflateWithText(
            Context context, int layoutResId,
            SimpleRecyclerView parent, String htmlText) {
        View v = LayoutInflater.from(context)
                .inflate(layoutResId, parent, false);
        HtmlDescriptionItem descriptionItem = new HtmlDescriptionItem(v);
        descriptionItem.setLayoutId(layoutResId);
        descriptionItem.setHtmlText(htmlText);
        return descriptionItem;
    }

    public HtmlDescriptionItem(View v) {
        super(v);
    }

    @Override
    public long getItemId() {
        // The root view's id serves as the item id, so header items need distinct root ids to be
        // told apart.
        return getView().getId();
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public ItemHolder createViewHolder(ViewGroup parent, View superHeaderView) {
        // Ignores parent and wraps the view created in the factory.
        return new DescriptionHolder(getView());
    }

    @Override
    public void bindViewHolder(ItemHolder holder, int position, Context context, Object payload) {
        DescriptionHolder descriptionHolder = (DescriptionHolder) holder;
        descriptionHolder.actionButton.setOnClickListener(this);
        // Null or empty text leaves what the layout defines. ScrollingMovementMethod lets long
        // text scroll inside the view.
        if (!TextUtils.isEmpty(htmlText)) {
            descriptionHolder.descriptionView.setText(Html.fromHtml(htmlText));
            descriptionHolder.descriptionView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    static public class DescriptionHolder extends ItemHolder {

        TextView descriptionView;
        Button actionButton;

        DescriptionHolder(View v) {
            super(v);
            // Both views are looked up once here, so the layout must define textView_name and
            // button_action.
            descriptionView = (TextView) ViewFinder.findViewCached(v, R.id.textView_name);
            actionButton = (Button) ViewFinder.findViewCached(v, R.id.button_action);
        }
    }

}
