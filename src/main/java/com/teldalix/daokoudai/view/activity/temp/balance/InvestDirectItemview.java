/*
 * A TextView that replaces its measured height with an estimate drawn from the text's length. The
 * total text width is divided by the width available on screen to get a line count, which is
 * multiplied by the font's line height and then padded. The available width comes from
 * BuyingGuideActivity.screenWidth minus the parent's horizontal padding. The view must therefore
 * sit directly in a LinearLayout, and that width must be set before it is measured.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 按文字内容自动计算高度的TextView
 *
 */
public class InvestDirectItemview extends TextView{

	public InvestDirectItemview(Context context) {
		super(context);
		}
			
	public InvestDirectItemview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InvestDirectItemview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 
	 * 重写onMeasure函数 按文字内容设置自身的高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getLayout() is null until the text has been laid out, and in that case the height from
		// super.onMeasure is kept.
		if (this.getLayout() != null) {
			// 计算内容占用的高度
			float contentHeight = this.computeTextHeight(this.getText().toString());

			// 加上padding，设置为自己的高度
			this.setMeasuredDimension(this.getMeasuredWidth(), 
					(int) Math.ceil(contentHeight) 
					+ this.getCompoundPaddingTop() 
					+ this.getCompoundPaddingBottom());
		}
	}
	
	/**
	 * 计算文字内容的高
	 * @param content
	 * @return
	 */
	private float computeTextHeight(String content) {
		float screenWidth = BuyingGuideActivity.screenWidth;
		
		float paddingLeft = ((LinearLayout) this.getParent()).getPaddingLeft();
		float paddingRight = ((LinearLayout) this.getParent()).getPaddingRight();
		// For example, a width of 720 with 20 px of parent padding on each side leaves 680. Text
		// measuring 1000 px then needs ceil(1.47) = 2 lines, and with descent − ascent of 30 the
		// content height is 60 before padding.
		float contentWidth = screenWidth - paddingLeft - paddingRight;
		
		int lines = (int) Math.ceil(this.getPaint().measureText(content) / contentWidth);
		return lines * (this.getPaint().getFontMetrics().descent - this.getPaint().getFontMetrics().ascent);
	}
}
