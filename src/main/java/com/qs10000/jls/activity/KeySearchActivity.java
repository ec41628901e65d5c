/*
 * Lets the user pick an address from AMap POI results. On start it takes one location fix and
 * searches a fixed set of POI type codes within 1000 m of that fix, and every edit in the search
 * box replaces the list with a keyword search over the same types. Both searches share the query,
 * poiSearch, currentPage and listPois fields. onPoiSearched only accepts a result whose query
 * equals the latest one and appends it to the list the adapter shows, and a pull-up loads the next
 * page of whichever query is current. Tapping an item either hands it back to the caller with a
 * result code chosen from the "from" or "editAdd" extra, or opens MainActivity with the item's
 * fields as extras.
 */
package com.qs10000.jls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnAddressListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.KeyAddressAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.widget.ClearableEditTextWithIcon;

import java.util.ArrayList;
import java.util.List;

public class KeySearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{
	private ClearableEditTextWithIcon etKey;
	private TextView tvCancel;
	private PoiSearch poiSearch;
	/**
	 * Last accepted result; loadmore needs it non-null and reads its page count to decide whether
	 * another page exists.
	 */
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Both search methods reset this to 1 before their first request, and loadmore increments it.
	 */
	private int currentPage = 0;// 当前页码
	/**
	 * The most recent query; onPoiSearched drops any result whose query is not equal to it, so a
	 * late answer to an older search is ignored.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private List<PoiItem> poiItems;// poi数据
	private KeyAddressAdapter adapter;
	private RecyclerView rv;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private SpringView spv;
	/**
	 * Shared by reference with the adapter, so every change must be followed by
	 * notifyDataSetChanged; only searchPoi clears it and only onPoiSearched appends to it.
	 */
	private List<PoiItem> listPois = new ArrayList<>();
	private static final String TAG = KeySearchActivity.class.getSimpleName();
	/**
	 * Stays null until a location fix succeeds; poiSearch only starts the nearby search when it is
	 * set.
	 */
	private LatLonPoint lp;
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_search);
		initLayout();
		BaseApplication.instance.addActivity(this);
		BaseApplication.instance.addTempActivity(KeySearchActivity.this);
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	private void initLayout() {
		rv = (RecyclerView) findViewById(R.id.activity_key_search_rv);
		tvCancel = (TextView) findViewById(R.id.activity_key_search_tv_cancel);
		etKey = (ClearableEditTextWithIcon) findViewById(R.id.activity_key_search_et);
		spv = (SpringView) findViewById(R.id.activity_key_search_spv);
		rv.setLayoutManager(new LinearLayoutManager(KeySearchActivity.this));
		adapter = new KeyAddressAdapter(KeySearchActivity.this, R.layout.layout_poi_item, listPois);
		adapter.setListener(new OnAddressListener() {
			@Override
			public void onclick(PoiItem item) {
				// The first matching extra picks the result code: routemodeStart 3114,
				// routemodeEnd 3115, routeStart 3111, routeEnd 3112, then an "editAdd" extra equal
				// to "editAdd" gives 3110. Because "from" is checked first, an intent carrying
				// both extras uses the "from" code. The LocaAddressActivity target is never
				// started here; the intent only travels back as result data.
				if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeStart")){
					Intent intent = new Intent(KeySearchActivity.this, LocaAddressActivity.class);
					intent.putExtra("item",item);
					setResult(3114,intent);
					finish();
				}else if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routemodeEnd")){
					Intent intent = new Intent(KeySearchActivity.this, LocaAddressActivity.class);
					intent.putExtra("item",item);
					setResult(3115,intent);
					finish();
				}else if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeStart")){
					Intent intent = new Intent(KeySearchActivity.this, LocaAddressActivity.class);
					intent.putExtra("item",item);
					setResult(3111,intent);
					finish();
				}else if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("routeEnd")){
					Intent intent = new Intent(KeySearchActivity.this, LocaAddressActivity.class);
					intent.putExtra("item",item);
					setResult(3112,intent);
					finish();
				}else if(getIntent().getStringExtra("editAdd") != null && getIntent().getStringExtra("editAdd").equals("editAdd")){
					Intent intent = new Intent(KeySearchActivity.this, LocaAddressActivity.class);
					intent.putExtra("item",item);
					setResult(3110,intent);
					finish();
				}else {
					// With no matching extra, the coordinates are sent as strings built with "" +
					// double, so a latitude of 39.9 arrives as "39.9". MainActivity is started and
					// this screen finishes without setting a result.
					Logger.i("发件信息  选址");
					Intent intent = new Intent(KeySearchActivity.this, MainActivity.class);
					intent.putExtra("locate", item.getTitle()).putExtra("locatelatitude", "" + item.getLatLonPoint().getLatitude()).putExtra("locatelongitude", "" + item.getLatLonPoint().getLongitude())
					.putExtra("province",item.getProvinceName()).putExtra("city",item.getCityName()).putExtra("area",item.getAdName()).putExtra("areacode",item.getAdCode());
					startActivity(intent);
					finish();
				}

			}
		});
		rv.setAdapter(adapter);
		spv.setType(SpringView.Type.FOLLOW);
		spv.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadmore() {
				// loadmore only starts an asynchronous request, so the footer is closed after a
				// fixed 1000 ms whether or not the page has arrived.
				loadmore();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						spv.onFinishFreshAndLoad();
					}
				}, 1000);
			}
		});
		spv.setFooter(new DefaultFooter(context));
		etKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				Logger.i("输入内容:" + charSequence);
				// Every edit, including deleting all text, starts a new search that clears the
				// list and shows the progress dialog.
				searchPoi(charSequence.toString());
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		setOnclick(tvCancel);
		// Runs last, so the adapter and listeners already exist when the nearby results arrive.
		initLocation();

	}


	private void searchPoi(String keyWord) {
		showProgressDialog(keyWord);
		// Clears the list first, so the nearby results found at start are discarded as soon as the
		// user types. Pages here hold 10 items, against 20 for the nearby search.
		listPois.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		query = new PoiSearch.Query(keyWord, Constant.POI_SEARCH, "");
		query.setPageSize(10);
		query.setPageNum(currentPage);
		// Replaces the instance loadmore pages through, so paging always follows the newest
		// search.
		poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private void initLocation() {
		// The "locating" dialog is dismissed in onPoiSearched, or when the fix fails.
		showProgressDialog();
		locationClient = new AMapLocationClient(context);
		locationOption = getDefaultOption();
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();
	}

	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				StringBuffer sb = new StringBuffer();
				//解析定位结果
				if (loc.getErrorCode() == 0) {
					sb.append("定位成功" + "\n");
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
					Logger.i("当前位置", loc.getLatitude() + "--" + loc.getLongitude());
					poiSearch(loc.getLatitude(), loc.getLongitude());

				} else {

					sb.append("定位失败" + "\n");
					sb.append("错误码:" + loc.getErrorCode() + "\n");
					sb.append("错误信息:" + loc.getErrorInfo() + "\n");
					sb.append("错误描述:" + loc.getLocationDetail() + "\n");
					dissmissProgressDialog();
					ToastUtils.showToast(context, "定位失败");
				}
			} else {
				Log.e(TAG, "onLocationChanged: 定位失败 loc is null");
			}
		}
	};

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
		mOption.setGpsFirst(false);//可选，设置是否gps优先
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
		mOption.setInterval(2000);//可选，设置定位间隔
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
		// Asks for a single fix, so this listener gets one result for each startLocation call.
		mOption.setOnceLocation(true);//可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议（http或者https）
		mOption.setSensorEnable(true);//可选，设置是否使用传感器
		mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
		mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
		return mOption;
	}


	private void poiSearch(double latitude, double longitude) {
		Log.e(TAG, "init: " + latitude + ",," + longitude);
		Logger.i("经纬度",latitude+","+longitude);
		try {
			// If construction throws, lp keeps its previous value, which is null on the first
			// call, and the null check below then skips the search.
			lp = new LatLonPoint(latitude, longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentPage = 1;
		String shopName = "";
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query = new PoiSearch.Query(shopName, Constant.POI_SEARCH, "");
		// 设置每页最多返回多少条poiItem
		query.setPageSize(20);
		// 设置查询页码
		query.setPageNum(currentPage);
		//绑定查询
		if (lp != null) {
			Log.e(TAG, "lp" + (lp != null));
			poiSearch = new PoiSearch(context, query);
			poiSearch.setOnPoiSearchListener(this);
			// Restricts the search to a 1000 m radius around the fix.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000));
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog() {
		// One dialog is created lazily and reused by both overloads; only the message text
		// differs.
		if (progDialog == null)
			progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(true);
		progDialog.setMessage("正在定位:\n");
		progDialog.show();
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog(String str) {
		if (progDialog == null)
			progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(true);
		progDialog.setMessage("正在搜索:\n" + str);
		progDialog.show();
	}

	private void loadmore() {
		// 已对搜索类或者poi搜索作初始化时，调用此方法进行加载更多
		if (query == null || poiSearch == null || poiResult == null) {
			return;
		}
		// With a page count of 5, pages 2, 3, 4 and 5 are requested in turn; once currentPage
		// reaches 5, 5 > 5 is false and the toast shows.
		if (poiResult.getPageCount() > currentPage) {
			currentPage++;
			Log.e(TAG, "loadmore: currentpage:" + currentPage);
			query.setPageNum(currentPage);// 设置查后一页
			// Reuses the same PoiSearch and query object with only the page number changed, so the
			// result still passes the query equality check in onPoiSearched.
			poiSearch.searchPOIAsyn();
		} else {
			ToastUtils.showToast(context, "没有搜索结果");
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.activity_key_search_tv_cancel:
				finish();
				break;
		}

	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {
		// Dismissed on every callback, whether it succeeds or fails.
		dissmissProgressDialog();

		// 1000 表示搜索成功
		if (resultCode == 1000) {
			if(poiResult == null || poiResult.getQuery()==null){
				ToastUtils.showToast(context, "没有搜索结果");
				return;
			}
			if (poiResult.getQuery().equals(query)) {// 是否是同一条
				this.poiResult = poiResult;
				poiItems = this.poiResult.getPois();// 取得poiitem数据
				List<SuggestionCity> suggestionCities = this.poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
				if (poiItems != null && poiItems.size() > 0) {
					if(listPois.contains(poiItems)){
						ToastUtils.showToast(context,"没有更多搜索结果");
						return;
					}
					Logger.i("listpoisAddAll");
					// Results are appended rather than replaced, so successive pages build up in
					// the list; only searchPoi starts it over.
					listPois.addAll(poiItems);
					adapter.notifyDataSetChanged();

					Log.e(TAG, "onPoiSearched: " + listPois.size() + ",," + listPois.toString());

					for (int i = 0; i < poiItems.size(); i++) {
						Log.e(TAG, "onPoiSearched: each" + poiItems.get(i).toString());
					}
					return;
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
					// Only reached when the page has no POIs but the service offered cities that
					// contain the keyword.
					showSuggestCity(suggestionCities);
					return;
				} else {
					ToastUtils.showToast(context, "没有搜索结果");
				}
			}
		} else {
			// Any code other than 1000 lands here and leaves the current list untouched.
			ToastUtils.showToast(getApplicationContext(), "定位搜索失败");
			Log.e(TAG, "onPoiSearched: errorcode" + resultCode);

		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one toast text with one line per suggested city: its name, city code and adcode.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtils.showToast(context, infomation);
	}

}
