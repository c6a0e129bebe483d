/*
 * Shows a bill-center grid of nine menu tiles and keeps a badge on the first tile in step with the
 * water-bill notice count stored on UserApp. onBillNotice parses a pushed JSON message, updates
 * those counts, sends ACTION_BILL_NOTICE within the app and opens the notice alert screen. The
 * registered BillReceiver answers that broadcast with initNoticeNums, which redraws the badge. The
 * badge, adapter and app reference are static and are set while onCreate builds the grid, so the
 * badge update depends on this activity having been created. Tapping the first tile clears the
 * water count and opens the water-bill list.
 */
package com.braviria.jft.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.entity.NoticeCountEntity;
import com.braviria.jft.R;
import com.braviria.widget.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

public class BillCenterActivity extends BaseActivity {

	/**
	 * Static badge on the water tile; makeItemView creates it when it builds the tile for menu1.
	 */
	private static BadgeView badgeWater;
	/**
	 * mImageIds and TitleTexts are parallel arrays of nine entries: index i gives tile i its image
	 * and its title.
	 */
	private int[] mImageIds = new int[]{  
        R.drawable.menu1,R.drawable.menu2,R.drawable.menu3,R.drawable.menu4,R.drawable.menu5,
        R.drawable.menu6,R.drawable.menu7,R.drawable.menu8,R.drawable.menu9
	}; 
	
	private int[] TitleTexts = new int[]{  
        R.string.menu_shui,R.string.menu_dian,R.string.menu_ranqi,R.string.menu_youxian,R.string.menu_gongre,
        R.string.menu_tongxun,R.string.menu_yibao,R.string.menu_shebao,R.string.menu_gongjijin
	}; 
	
	private GridView gridView;
	private static GridViewAdapter gridAdapter;
	private static UserApp app;
	/** Broadcast to BillReceiver when a bill notice has changed the notice counts. */
	public static final String ACTION_BILL_NOTICE = "com.braviria.jft.action.BILL_NOTICE";
	/**
	 * Final, so the same receiver object is registered in onCreate and unregistered in onDestroy.
	 */
	private final BillReceiver billReceiver = new BillReceiver();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bill_center_index);
        super.setTitle("账单中心");
        super.hiddenBackBtn();
        super.hiddenMainBtn();
        app = (UserApp) getApplication();
        gridView = (GridView) findViewById(R.id.gridViewTop);
        
        gridAdapter = new GridViewAdapter(mImageIds, TitleTexts,
        		R.layout.gridview_item);
        
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        initNoticeNums();
        // Registered while the badge exists, since initNoticeNums needs badgeWater.
        registerReceiver(billReceiver, new IntentFilter(ACTION_BILL_NOTICE));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(billReceiver);
		super.onDestroy();
	}

	/**
	 * A pushed message (PushMessageReceiver) that is a bill notice {"billNo": .., "payType": ..}:
	 * counts it in the app's notice counts, tells BillReceiver and opens NoticeAlertActivity.
	 * Returns false for any other message.
	 */
	public static boolean onBillNotice(Context context, String message) {
		String billNo;
		String payType;
		try {
			JSONObject json = new JSONObject(message);
			// getString throws when billNo is missing, so such a message returns false. optString
			// returns an empty string when payType is absent, and that falls into the message
			// count.
			billNo = json.getString("billNo");
			payType = json.optString("payType");
		} catch (JSONException e) {
			return false;
		}
		UserApp userApp = (UserApp) context.getApplicationContext();
		// Starts a new count object when the app holds none yet.
		NoticeCountEntity cnt = userApp.getNoticeCnt() == null ? new NoticeCountEntity() : userApp.getNoticeCnt();
		cnt.setTotalCnt(cnt.getTotalCnt() + 1);
		// For example, payType "01" adds one to the total and water counts, "02" to the total and
		// electricity counts, and any other value to the total and message counts.
		if ("01".equals(payType)) {
			cnt.setWatorCnt(cnt.getWatorCnt() + 1);
		} else if ("02".equals(payType)) {
			cnt.setEleCnt(cnt.getEleCnt() + 1);
		} else {
			cnt.setMsgCnt(cnt.getMsgCnt() + 1);
		}
		userApp.setNoticeCnt(cnt);
		// setPackage keeps the broadcast inside this app, where BillReceiver picks it up.
		context.sendBroadcast(new Intent(ACTION_BILL_NOTICE).setPackage(context.getPackageName()));
		Intent intent = new Intent(context, NoticeAlertActivity.class);
		intent.putExtra("billNo", billNo);
		// NEW_TASK is needed because the context passed in need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
	
	/**
	 * A positive water count is shown on the badge; otherwise the badge text is set to 0 and the
	 * badge is hidden. badgeWater must already exist.
	 */
	public static void initNoticeNums () {
		if(app != null && app.getNoticeCnt() != null) {
			if(app.getNoticeCnt().getWatorCnt() > 0) {
				badgeWater.setText(app.getNoticeCnt().getWatorCnt() + "");
				badgeWater.show();
			} else {
				badgeWater.setText(0 + "");
				badgeWater.hide();
			}
		} else {
			badgeWater.setText(0 + "");
			badgeWater.hide();
		}
	}
	
    public class GridViewAdapter extends BaseAdapter {

		public View[] itemViews;
		public GridViewAdapter(int[] itemImageRes, int[] itemTitleRes, int type) {
			// One view is built per image, so itemTitleRes must be at least as long as
			// itemImageRes; type is the layout resource for each tile.
			itemViews = new View[itemImageRes.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemImageRes[i], itemTitleRes[i], type);
			}
		}

		@Override
		public int getCount() {
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(int resImage, int textTitle, int layout) {
			LayoutInflater inflater = (LayoutInflater) BillCenterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View itemView = inflater.inflate(layout, null);

			TextView titleImage = (TextView) itemView.findViewById(R.id.title_name);	//文本布局
			RelativeLayout lay = (RelativeLayout) itemView.findViewById(R.id.bg_id);	//图片布局
			titleImage.setText(textTitle);
			
			//设置图片
			ImageView image = (ImageView) itemView.findViewById(R.id.title);
			image.setImageResource(resImage);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// Only the menu1 tile gets the badge, wrapped around its image layout.
			if (resImage == R.drawable.menu1) {
				badgeWater = new BadgeView(BillCenterActivity.this, lay);
			}
			return itemView;
		}

		/**
		 * Returns the prebuilt views and ignores convertView, so all nine tiles stay alive and the
		 * badge stays attached.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemViews[position];
		}
	}

    class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			Intent intent = new Intent();
			gridView.requestLayout();
			// Only position 0 has an action; taps on other tiles do nothing.
			if(postion == 0) {	
				//水费账单
				if(app != null && app.getNoticeCnt() != null) {
					if(app.getNoticeCnt().getWatorCnt() > 0) {
						// Setting the count to zero before opening the list makes initNoticeNums
						// hide the badge.
						app.getNoticeCnt().setWatorCnt(0);
						initNoticeNums();
					}
				}
				intent.putExtra("tilte", "水费账单列表");
				intent.putExtra("type", "01");
				intent.setClass(BillCenterActivity.this, BillQueryList.class);
				startActivity(intent);
			}
			
		}
    }
    
    /**
     * Static, so it can be created as a field; it only calls the static initNoticeNums.
     */
    public static class BillReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			 initNoticeNums();
		}
	}
}
