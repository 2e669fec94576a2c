/*
 * Shows a list of strings in an AdapterView, one TextView per line inflated from the given layout.
 * The list is kept by reference, so changing it and then notifying the adapter changes the rows.
 */
package cn.cyronex.aktprojection.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 更新内容列表，每行一条
 */
public class UpdateContentListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> lines;
    private final int layoutId;

    public UpdateContentListAdapter(Context context, List<String> lines, int layoutId) {
        this.context = context;
        this.lines = lines;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView; a recycled row is reused as is and only its text
        // is replaced.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
        tv.setText(lines.get(position));
        return tv;
    }
}
