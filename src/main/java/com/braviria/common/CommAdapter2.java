package com.braviria.common;

import android.content.Context;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

/**
 * The row adapter of TongXunActivity's product list: the same base adapter as CommAdapter.
 */
public abstract class CommAdapter2<T> extends CommAdapter<T> {

    public CommAdapter2(ListView listView, List<HashMap<String, Object>> list, Context context, int resId) {
        super(listView, list, context, resId);
    }
}
