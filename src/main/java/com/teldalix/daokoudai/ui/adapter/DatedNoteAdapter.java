/*
 * Shows each risk questionnaire as a row with its finish date and the user's risk type. When the
 * questionnaire has a file path, an arrow is added to the right of the risk type text. The list
 * given to the constructor is kept and read directly for the count, the items and the rows.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.RiskQuestionnaire;
import com.teldalix.daokoudai.model.bean.account.TimestampValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatedNoteAdapter extends BaseAdapter {

	private final ArrayList<RiskQuestionnaire> riskQuestionnaires;

	public DatedNoteAdapter(ArrayList<RiskQuestionnaire> riskQuestionnaires) {
		this.riskQuestionnaires = riskQuestionnaires;
	}

	@Override
	public int getCount() {
		return riskQuestionnaires.size();
	}

	@Override
	public RiskQuestionnaire getItem(int position) {
		return riskQuestionnaires.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RiskQuestionnaire questionnaire = riskQuestionnaires.get(position);
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_datednote, null);
		}

		TextView dateText = (TextView) ViewFinder.findViewCached(view, R.id.item_datednote_text_1);
		TextView noteText = (TextView) ViewFinder.findViewCached(view, R.id.item_datednote_text_2);

		TimestampValue timestamp = questionnaire.getFinishTime();
		String userRiskType = questionnaire.getUserRiskType();

		// The finish time in milliseconds is formatted as year-month-day in the device's default
		// time zone, and each row gets a new formatter.
		Date date = new Date(timestamp.time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateFormat.format(date);

		dateText.setText(dateString);
		noteText.setText(userRiskType);
		// 有问卷文件时在右侧显示箭头
		if (!TextUtils.isEmpty(questionnaire.getQuestionnaireFilePath())) {
			Drawable rightDrawable = view.getResources().getDrawable(R.drawable.as_arrow_list);
			// The drawable keeps its intrinsic size but is moved 12 pixels right, which leaves a
			// gap between the text and the arrow. setCompoundDrawables needs the bounds set first.
			rightDrawable.setBounds(12, 0, 12 + rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
			noteText.setCompoundDrawables(null, null, rightDrawable, null);
		} else {
			// Clearing is needed because a reused row may still show the arrow from an earlier
			// questionnaire.
			noteText.setCompoundDrawables(null, null, null, null);
		}

		return view;
	}

}
