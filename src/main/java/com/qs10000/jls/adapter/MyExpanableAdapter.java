/*
 * Feeds an ExpandableListView from two parallel string lists: group i is a question, and its
 * single child is the entry at the same index of the second list. Rows are plain TextViews built
 * in code and reused when the list hands one back, and group rows are numbered from 1. The adapter
 * reads the lists on every call, so changes to them show once notifyDataSetChanged runs.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 常见问题列表的adapter: each question (groups[i]) opens to its one answer (childs[i]). Both
 * lists are kept by reference and filled by the fragment before notifyDataSetChanged.
 */
public class MyExpanableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    private List<String> childs;

    public MyExpanableAdapter(Context context, List<String> groups, List<String> childs) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has at most one child. A group whose index has no entry in childs shows no
        // child, so a shorter childs list does not throw here; for example, with 3 groups and 2
        // childs, group 2 gets 0 children.
        return groupPosition < childs.size() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because every group has only child 0.
        return childs.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled TextView is refilled; otherwise a new 16sp row is built.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newText(16, "#262626");
        // Position 0 shows as "1. " followed by the question.
        tv.setText((groupPosition + 1) + ". " + groups.get(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newText(14, "#828282");
        tv.setText(childs.get(groupPosition));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private TextView newText(int sp, String color) {
        TextView tv = new TextView(context);
        // 12dp is converted to pixels for the current screen density and used on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }
}
