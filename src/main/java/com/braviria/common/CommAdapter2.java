package com.braviria.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

/**
 * 与 CommAdapter 相同的行适配器，但不设置隔行背景 (行的背景由布局决定)。子类在 setComp 里创建 holder，
 * 在 setCompValue 里填值。
 */
public abstract class CommAdapter2<T> extends BaseAdapter {

    protected ListView listView;
    protected List<HashMap<String, Object>> dataList;
    protected Context context;
    protected int resId;
    protected T holder;

    public CommAdapter2(ListView listView, List<HashMap<String, Object>> list, Context context, int resId) {
        this.listView = listView;
        this.dataList = list;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder 总是指向当前绑定的行: 新行由 setComp 赋值后存入 tag，复用的行从 tag 取回。
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resId, null);
            setComp(convertView);
            convertView.setTag(holder);
        } else {
            holder = (T) convertView.getTag();
        }
        setCompValue(position);
        return convertView;
    }

    public abstract void setComp(View view);
    public abstract void setCompValue(final int position);
}
