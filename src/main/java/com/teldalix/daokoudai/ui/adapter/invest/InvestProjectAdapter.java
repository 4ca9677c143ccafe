/*
 * Fills invest project rows in a list: setData replaces and addData appends the items held by
 * BaseListAdapter, and getView fills a row from the project at that position. Row children are
 * found through ViewFinder's per-row tag cache.
 */
package com.teldalix.daokoudai.ui.adapter.invest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.BaseListAdapter;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.util.ViewFinder;

import java.util.List;

/**
 * Project list rows of the older invest tabs: name, yearly rate, term and status.
 */
public class InvestProjectAdapter extends BaseListAdapter<InvestProject> {

    public InvestProjectAdapter() {
        super(null);
    }

    /**
     * Replaces the rows; the caller refreshes the list.
     */
    public void setData(List<InvestProject> projects) {
        setItems(projects);
    }

    public void addData(List<InvestProject> projects) {
        // Appends in place, so a further page of results lands after the current rows;
        // notifyDataSetChanged makes the list redraw them.
        items.addAll(projects);
        notifyDataSetChanged();
    }

    public InvestProject getDataItem(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView skips inflation, and its child lookups come from the
            // SparseArray that findViewCached keeps in the row's tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invest_project, parent, false);
        }
        // Term text: unit "MONTH" gives 个月 and any other unit gives 天, so 6 with MONTH shows "6个月"
        // and 30 with DAY shows "30天"; the rate is shown with "%" appended.
        InvestProject project = getItem(position);
        ((TextView) ViewFinder.findViewCached(convertView, R.id.tv_project_name)).setText(project.getProjectName());
        ((TextView) ViewFinder.findViewCached(convertView, R.id.tv_project_rate)).setText(project.getYearRate() + "%");
        ((TextView) ViewFinder.findViewCached(convertView, R.id.tv_project_term)).setText(project.getTermLength() + (project.getTermUnit().equals("MONTH") ? "个月" : "天"));
        ((TextView) ViewFinder.findViewCached(convertView, R.id.tv_project_status)).setText(project.getProjectStatus());
        return convertView;
    }
}
