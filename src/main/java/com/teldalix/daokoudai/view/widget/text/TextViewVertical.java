/*
 * TextView that shows its text as a vertical column by putting a newline between each pair of
 * characters.
 */
package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewVertical extends TextView {
  public TextViewVertical(Context context) {
    super(context);
  }

  public TextViewVertical(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // puts each character on its own line
  @Override
  public void setText(CharSequence text, BufferType type) {
    // Null or empty text returns early, so the previous text stays on screen instead of being
    // cleared.
    if(    null==text
        || "".equals(text)
        || text.length()==0) return;

    int length = text.length();
    StringBuffer sb = new StringBuffer();
    // For "abc" the loop builds "a\nb\nc", with no newline after the last character.
    for(int i=0;i<length;i++) {
      CharSequence cs = text.toString().subSequence(i, i + 1);
      if (i < length - 1) {
        sb.append(cs + "\n");
      } else {
        sb.append(cs);
      }
    }
    super.setText(sb, type);
  }
}
