/*
 * Fills a list with seven fixed fund investment categories and sets the list's height to the sum
 * of all its rows, so it can sit inside a scroll view without scrolling by itself. All of the work
 * happens in the constructor. buildItems makes one map per category under the key "title", a
 * SimpleAdapter binds that key to text_view in each row, and setListViewHeight measures every row
 * to size the list.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.teldalix.daokoudai.R;

/**
 * 基金信息
 *
 */
public class InfoListHelper {
	
	public InfoListHelper(Context context, LinearLayout container) {
		// The "title" key here must match the key that addItems writes, and the single from-key
		// pairs with the single target id.
		SimpleAdapter adapter = new SimpleAdapter(context,buildItems(),R.layout.item_info_list_helper,new String[]{"title"},new int[]{R.id.text_view});
		ListView list = (ListView) container.findViewById(R.id.list_buying_guide_scroll_view_3);//模块部分的ListView对象
		 list.setEnabled(false);//不响应滑动
		list.setAdapter(adapter);    //模块基金的ListView列表的适配
		// Must come after setAdapter, because setListViewHeight returns without changing anything
		// when the list has no adapter.
		setListViewHeight(list);    //模块那里的ListView的高度适配
		
	}
	
    public void setListViewHeight(ListView listView) {// 获得要进行高度适配的listview
		ListAdapter listAdapter = listView.getAdapter();// 得到listview的adapter
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;// 记录listview要设置的高度
		for (int i = 0; i < listAdapter.getCount(); i++) {// ListView每一项加起来的高度
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height
			// whatever the list's width is.
			listItem.measure(0, 0);// 测量子View的宽高
			totalHeight += listItem.getMeasuredHeight();// 获取子View的高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is counted between each pair of rows. For example, seven 48 px rows with a 2
		// px divider give 336 + 12 = 348 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	    }
	
	
	/**
	 * 基金列表和描述
	 * @return
	 */
	 private List<? extends Map<String, ?>> buildItems() {
		    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		    
		    String[] model = new String[] {
		      "现金",
		      "通知存款", 
		      "一年及以内的银行定期存款、大额存单",
		      "剩余期限在三百六十五天以内的债券", 
		      "期限在一年及以内的债券回购", 
		      "期限在一年及以內的中央銀行票据", 
		      "中国证监会、中国人民银行认可的其他具有良好流动性的货币市场工具", 
		    };		     
		    
		    addItems(model,list);
		    
		    return list;
		  }



	/**
	 * 添加基金
	 * @param model
	 * @param list
	 */
	private void addItems(String[] model, List<Map<String,Object>> list){
		for (String book : model) {
	      Map<String, Object> map = new HashMap<String, Object>();
	      
	      map.put("title", book);
	      
	      list.add(map);
	    }
	}


}
