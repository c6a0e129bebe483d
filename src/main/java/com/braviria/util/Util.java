package com.braviria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 杂项界面工具: 提示对话框、读取 assets 里的图片、让 ScrollView 里的 ListView 显示全部行。
 */
public class Util {

	private Util() {
	}

	/**
	 * 只有一个确定按钮的提示对话框
	 */
	public static void dialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 读取 assets 里的图片 (如 myHouse/zhuzhai.png)
	 * 
	 * @return 图片，文件不存在或读不出时为 null
	 */
	public static Bitmap getImageFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * ListView 放在 ScrollView 里时只显示一行，这里按所有行的高度设置它的高度。须在 setAdapter 之后调用。
	 */
	public static void setListViewHeightBasedOnChildren(final ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
		if (width <= 0) {
			// 还没布局：等列表有了宽度，按行实际得到的宽度再量一次
			listView.post(new Runnable() {
				public void run() {
					if (listView.getWidth() > 0) {
						setListViewHeightBasedOnChildren(listView);
					}
				}
			});
		}
	}
}
