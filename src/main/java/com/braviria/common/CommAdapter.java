/*
 * Generic list adapter over a list of string-keyed maps that leaves the row layout to subclasses.
 * setComp must find the views of a freshly inflated resId row and store them in holder;
 * setCompValue then fills them for a position. getView tags each new row with holder and restores
 * it from recycled rows, so holder refers to the row being bound when setCompValue runs.
 */
package com.braviria.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.braviria.jft.R;

import java.util.HashMap;
import java.util.List;

public abstract class CommAdapter<T> extends BaseAdapter {

    protected ListView listView;
    protected List<HashMap<String, Object>> dataList;
    protected Context context;
    protected int resId;
    /**
     * Shared across rows and reassigned on every bind; setComp must set it, or the new row is
     * tagged with the previous row's holder.
     */
    protected T holder;

    public CommAdapter(ListView listView, List<HashMap<String, Object>> list, Context context, int resId) {
        this.listView = listView;
        this.dataList = list;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public int getCount() {
        return dataList.size(); // 返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resId, null);
            setComp(convertView);
            convertView.setTag(holder);
        } else {
            holder = (T) convertView.getTag();
        }
        // Odd positions get menu0 and even ones menu1. The background is set on every bind, since
        // a recycled row may come from the other parity.
        if (position % 2 == 1) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_list_menu0));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_list_menu1));
        }
        setCompValue(position);
        return convertView;
    }

    public abstract void setComp(View view);
    public abstract void setCompValue(final int position);
}
