/*
 * Settings screen for a sender: it shows and edits the vehicle type, the order-taking route mode
 * (any route, or a fixed route with start and end places), the masked phone number, WeChat
 * binding, the voice switch and logout. onCreate builds the views and the vehicle list, then loads
 * saved settings and the WeChat binding state from the server. Shared fields pos_click,
 * poiItem_start, poiItem_end and the text of tv_mode hold the current choices; the popup, the
 * returned activity results and the server reply all write them, and setSettingInfo reads them
 * when Save is tapped. A WeChat login that comes back through onNewIntent triggers the binding
 * request.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyVehicleAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.UserInfoBean;
import com.qs10000.jls.bean.UserSettingInfoBean;
import com.qs10000.jls.bean.VehicleBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.qs10000.jls.widget.SwitchView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

//设置界面
public class SenderSettingActivity extends BaseActivity {
	public TextView tv_vehicle;
	public LinearLayout ll_mode;
	public TextView tv_mode;
	public RelativeLayout rl_start;
	public TextView tv_start;
	public RelativeLayout rl_end;
	public TextView tv_end;
	public TextView tv_phone;
	private RelativeLayout dl;
	/**
	 * Display names for the six vehicle types; tvs, ivs and ivchooses are parallel arrays, so
	 * index i in each refers to the same vehicle and pos_click indexes all three.
	 */
	private String[] tvs = {"电动车", "大踏板电动车", "摩托车", "三轮车", "小轿车", "小货车"};
	private int[] ivs = {R.drawable.electrombile, R.drawable.bigelectrombile, R.drawable.motobike, R.drawable.tricycle, R.drawable.car, R.drawable.van};
	private int[] ivchooses = {R.drawable.choose_electrombile, R.drawable.choose_bigelectrombile, R.drawable.choose_motobike, R.drawable.choose_tricycle, R.drawable.choose_car, R.drawable.choose_van};
	private List<VehicleBean> lists;
	public MyVehicleAdapter adapter;
	/**
	 * Set true by any activity result and cleared only when the phone screen is opened; while
	 * true, onResume does not reload settings, so choices returned from another screen are not
	 * overwritten by server data.
	 */
	public boolean isDataBack = false;
	/**
	 * WeChat binding state from the server: 0 unbound, 1 bound, and -1 until initFlag answers,
	 * during which a tap on the WeChat row does nothing.
	 */
	private int flag = -1;
	public TextView tv_bind;
	public PoiItem poiItem_start;
	public PoiItem poiItem_end;
	/**
	 * Request code for the route-mode screen; START and END are request codes, RESULT_START and
	 * RESULT_END are result codes that onActivityResult matches.
	 */
	private final int MODE = 1234;
	private final int START = 2234;
	private final int END = 3234;
	private final int RESULT_START = 4234;
	private final int RESULT_END = 5234;

	public SenderSettingActivity() {
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sender_setting);
		// Registering in the temp list lets the logout handler in showExit close this screen with
		// the others.
		BaseApplication.instance.addTempActivity(this);
		BaseApplication.instance.addActivity(this);
		// Views must exist before the network callbacks below write to them, and the vehicle list
		// must exist before showPop builds its adapter.
		initView();
		initData();
		getSettingInfo();
		initFlag();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//当别的界面有数据反回是不去請求接口
		if (!isDataBack) {
			getSettingInfo();
		}
	}

	/**
	 * Builds six VehicleBean items from tvs and ivs in index order, so list position equals
	 * vehicle code.
	 */
	private void initData() {
		lists = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			VehicleBean bean = new VehicleBean(tvs[i], ivs[i]);
			lists.add(bean);
		}
	}

	private void initView() {
		dl = (RelativeLayout) findViewById(R.id.activity_sender_setting_root_view);
		initTitle("设置", "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSettingInfo();
			}
		});
		final SwitchView switchView = (SwitchView) findViewById(R.id.sv_sender_setting_voice);
		// The switch starts from the stored preference; each toggle writes both the preference and
		// DataUtil.isVoice so the rest of the app sees the change at once.
		if (SPUtils.getVoice(this)) {
			switchView.toggleSwitch(true);
		} else {
			switchView.toggleSwitch(false);
		}
		switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				SPUtils.setVoice(true, SenderSettingActivity.this);
				DataUtil.isVoice = true;
				switchView.setState(true);
			}

			@Override
			public void toggleToOff() {
				SPUtils.setVoice(false, SenderSettingActivity.this);
				DataUtil.isVoice = false;
				switchView.setState(false);
			}
		});

		RelativeLayout rl_vehicle = (RelativeLayout) findViewById(R.id.rl_sender_setting_vehicle);
		tv_vehicle = (TextView) findViewById(R.id.tv_sender_setting_vehicle);
		ll_mode = (LinearLayout) findViewById(R.id.ll_sender_setting_mode);
		tv_mode = (TextView) findViewById(R.id.tv_sender_setting_mode);
		RelativeLayout rl_mode = (RelativeLayout) findViewById(R.id.rl_sender_setting_mode);
		rl_start = (RelativeLayout) findViewById(R.id.rl_sender_setting_start);
		tv_start = (TextView) findViewById(R.id.tv_sender_setting_start);
		rl_end = (RelativeLayout) findViewById(R.id.rl_sender_setting_end);
		tv_end = (TextView) findViewById(R.id.tv_sender_setting_end);
		RelativeLayout rl_phone = (RelativeLayout) findViewById(R.id.rl_sender_setting_phone);
		tv_phone = (TextView) findViewById(R.id.tv_sender_order_detail_phone);
		RelativeLayout rl_bind = (RelativeLayout) findViewById(R.id.rl_sender_setting_bind_weixin);
		tv_bind = (TextView) findViewById(R.id.tv_sender_setting_wx);
		Button bt_quit = (Button) findViewById(R.id.bt_sender_setting);

		setOnclick(rl_vehicle, rl_mode, rl_start, rl_end, rl_phone, bt_quit, rl_bind);
	}

	/**
	 * Posts the current choices on Save; every field falls back to an empty string when unset.
	 * Example: with the third vehicle picked and a fixed route, vehicle is "2" and setVehicle is
	 * "1"; with no mode text, setVehicle is "", and without a start POI both start coordinates are
	 * "".
	 */
	private void setSettingInfo() {
		OkGo.<BaseBean>post(UrlConstant.SET_USER_SETTING)
				.params(httpParams)
				.params("vehicle", pos_click != -1 ? String.valueOf(pos_click) : "")
				.params("setVehicle", TextUtils.isEmpty(tv_mode.getText().toString()) ? "" : "任意路线".equals(tv_mode.getText().toString().trim()) ? "0" : "1")
				.params("setStartLon", poiItem_start != null ? String.valueOf(poiItem_start.getLatLonPoint().getLongitude()) : "")
				.params("setStartLat", poiItem_start != null ? String.valueOf(poiItem_start.getLatLonPoint().getLatitude()) : "")
				.params("setEndLon", poiItem_end != null ? String.valueOf(poiItem_end.getLatLonPoint().getLongitude()) : "")
				.params("setEndLat", poiItem_end != null ? String.valueOf(poiItem_end.getLatLonPoint().getLatitude()) : "")
				.params("setStart", tv_start.getText().toString().trim())
				.params("setEnd", tv_end.getText().toString().trim())
				.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(Response<BaseBean> response) {
						BaseBean bean = response.body();
						if (bean != null) {
							// Token errors are reported, other refusals show their msg, and the
							// success toast and finish follow only when the server accepts the change.
							NetExceptionToast.tokenExceptionToast(bean, context);
							if (bean.status != 1) {
								if (bean.code != 400 && bean.code != 500) {
									ToastUtils.showToast(context, bean.msg);
								}
								return;
							}
							ToastUtils.showToast(context, "信息修改成功");
							// The chosen vehicle is stored locally only after the server accepts
							// it, and only when one was picked.
							if (pos_click != -1) {
								SPUtils.userSetting(context).edit().putInt("vehicleType", pos_click).apply();
							}
							finish();
						}
					}

					@Override
					public void onError(Response<BaseBean> response) {
						NetExceptionToast.netExceptionToast(response.getException(), context);
					}
				});
	}

	/**
	 * Loads saved settings and fills the views; only a reply with status 1 and non-null data
	 * changes anything.
	 */
	private void getSettingInfo() {
		OkGo.<UserSettingInfoBean>post(UrlConstant.GET_USER_SETTING)
				.params(httpParams)
				.execute(new JsonCallBack<UserSettingInfoBean>(UserSettingInfoBean.class) {
					@Override
					public void onSuccess(Response<UserSettingInfoBean> response) {
						UserSettingInfoBean bean = response.body();
						if (bean != null && bean.data != null && bean.status == 1) {
							//设置车辆
							if (!TextUtils.isEmpty(bean.data.vehicle)) {
								// The server's vehicle string becomes the array index, so it must
								// be a number from 0 to 5, otherwise parsing or the array lookup
								// throws.
								pos_click = Integer.valueOf(bean.data.vehicle);
								tv_vehicle.setCompoundDrawablesWithIntrinsicBounds(0, ivchooses[pos_click], 0, 0);
								tv_vehicle.setText(tvs[pos_click]);
							}
							if ("0".equals(bean.data.receivingPattern)) {
								//任意路线
								setAnyRoute();
							} else if ("1".equals(bean.data.receivingPattern)) {
								//固定路线
								setFixedRoute();
								tv_start.setText(bean.data.setStart);
								tv_end.setText(bean.data.setEnd);
								// Rebuilds the stored route points from the server's coordinate
								// strings; LatLonPoint takes latitude first, then longitude, and
								// each string must parse as a double.
								poiItem_start = new PoiItem(null, new LatLonPoint(Double.parseDouble(bean.data.startLat), Double.parseDouble(bean.data.startLng)), bean.data.setStart, null);
								poiItem_end = new PoiItem(null, new LatLonPoint(Double.parseDouble(bean.data.endLat), Double.parseDouble(bean.data.endLng)), bean.data.setEnd, null);
								Logger.i("poitem_start" +
										poiItem_start.getTitle() + "," + poiItem_start.getLatLonPoint().getLatitude() + "," + poiItem_start.getLatLonPoint().getLongitude());
							}
							tv_phone.setText(PhoneInfoUtil.getHidePhoneNum(bean.data.phone));
						}
					}

					@Override
					public void onError(Response<UserSettingInfoBean> response) {
						NetExceptionToast.netExceptionToast(response.getException(), context);
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The WeChat login flow returns here with is_wx_login set; binding then uses the WeChat
		// profile read from preferences.
		if (intent != null && intent.getBooleanExtra("is_wx_login", false)) {
			bindWX();
		}
	}

	/**
	 * Sends the stored unionid, openid, nickname and avatar, each encrypted with RSAUtils; missing
	 * values are sent as encrypted empty strings.
	 */
	private void bindWX() {
		OkGo.<BaseBean>post(UrlConstant.BIND_WX)
				.params(httpParams)
				.params("unionid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("unionid", "")))
				.params("openid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("openid", "")))
				.params("wx_name", RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_nickname", "")))
				.params("wx_img", RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_headimgurl", "")))
				.execute(new DialogCallback<BaseBean>(BaseBean.class, this) {
					@Override
					public void onSuccess(Response<BaseBean> response) {
						BaseBean baseBean = response.body();
						if (baseBean != null) {
							// Only code 200 switches the label and flag to bound; 450 shows the
							// server message, and other codes change nothing.
							if (baseBean.code == 200) {
								ToastUtils.showToast(context, "绑定成功");
								tv_bind.setText("解绑微信");
								flag = 1;
							} else if (baseBean.code == 450) {
								ToastUtils.showToast(context, baseBean.msg);
							}
						}
					}

					@Override
					public void onError(Response<BaseBean> response) {
						NetExceptionToast.netExceptionToast(response.getException(), context);
					}
				});
	}

	@Override
	public void onClick(View v) {
		IWXAPI wxapi;
		switch (v.getId()) {
			case R.id.rl_sender_setting_vehicle:
				showPop();
				break;
			case R.id.rl_sender_setting_mode:
				Bundle bundle1 = new Bundle();
				//判断从设置界面跳转过去的
				bundle1.putBoolean("setting", true);
				// The route screen is told the current mode; for a fixed route the current start
				// and end POIs are passed so it can show them.
				if (tv_mode.getText().toString().equals("任意路线")) {
					bundle1.putString("type", "free");
				} else if (tv_mode.getText().toString().equals("固定路线")) {
					bundle1.putString("type", "fixed");
					bundle1.putParcelable("itemstart", poiItem_start);
					bundle1.putParcelable("itemend", poiItem_end);
				}
				jumpForResultWithBundle(SetOrderRouteActivity.class, MODE, bundle1);
				break;
			case R.id.rl_sender_setting_start:
				// Place picking needs location permission; without it, a permission request with
				// code 100 is started and permissionListener handles the answer.
				if (isPermissionLocation()) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("from", "routeStart");
					bundle2.putBoolean("isSetting", true);
					jumpForResultWithBundle(LocaAddressActivity.class, 3234, bundle2);
				} else {
					AndPermission.with(this)
							.requestCode(100)
							.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
							.callback(permissionListener)
							.start();
				}
				break;
			case R.id.rl_sender_setting_end:
				if (isPermissionLocation()) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("from", "routeEnd");
					bundle2.putBoolean("isSetting", true);
					jumpForResultWithBundle(LocaAddressActivity.class, 2234, bundle2);
				} else {
					AndPermission.with(this)
							.requestCode(100)
							.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
							.callback(permissionListener)
							.start();
				}
				break;
			case R.id.rl_sender_setting_phone:
				Bundle bundle = new Bundle();
				bundle.putString("phone", tv_phone.getText().toString().trim());
				jumpWithBundle(BindPhoneActivity.class, bundle);
				// Cleared so that onResume reloads settings after the phone screen and shows an
				// updated number.
				isDataBack = false;
				break;
			case R.id.rl_sender_setting_bind_weixin:
				// When unbound, starts a WeChat authorization with the snsapi_userinfo scope if
				// the app is installed; when bound, unbinds.
				if (flag == 0) {
					wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
					wxapi.registerApp("YOUR_WECHAT_APP_ID");
					if (wxapi.isWXAppInstalled()) {
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_login";
						wxapi.sendReq(req);
					} else {
						ToastUtils.showToast(context, "尚未安装微信,请安装微信后重试");
					}
				} else if (flag == 1) {
					untieWX();
				}
				break;
			case R.id.bt_sender_setting:
				showExit();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the binding state into flag and sets the matching label; any reply without status 1
	 * shows a generic error toast.
	 */
	private void initFlag() {
		OkGo.<UserInfoBean>post(UrlConstant.USER_INFO)
				.params(httpParams)
				.execute(new JsonCallBack<UserInfoBean>(UserInfoBean.class) {
					@Override
					public void onSuccess(Response<UserInfoBean> response) {
						UserInfoBean bean = response.body();
						if (bean != null && bean.status == 1) {
							flag = bean.data.flag;
							if (flag == 0) {
								tv_bind.setText("去绑定");
							} else if (flag == 1) {
								tv_bind.setText("解绑微信");
							}
						} else {
							ToastUtils.showToast(context, "数据有误,请稍后重试");
						}
					}

					@Override
					public void onError(Response<UserInfoBean> response) {
						NetExceptionToast.netExceptionToast(response.getException(), context);
					}
				});
	}

	private void untieWX() {
		OkGo.<BaseBean>post(UrlConstant.UNTIE_WX)
				.params(httpParams)
				.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
					@Override
					public void onSuccess(Response<BaseBean> response) {
						BaseBean bean = response.body();
						// On success the screen returns to the unbound state, so the next tap on
						// the row starts binding again.
						if (bean.status == 1) {
							ToastUtils.showToast(context, "解绑成功");
							flag = 0;
							tv_bind.setText("绑定");
						}
					}

					@Override
					public void onError(Response<BaseBean> response) {
						NetExceptionToast.netExceptionToast(response.getException(), context);
					}
				});
	}

	/**
	 * Index of the chosen vehicle into tvs, ivs and ivchooses; -1 means none, which setSettingInfo
	 * sends as an empty string.
	 */
	private int pos_click = -1;

	/**
	 * Opens a full-screen popup holding a three-column grid, so the six vehicles fill two rows. A
	 * new popup is built on each call, but the adapter is kept and reused, so the previous choice
	 * is highlighted again through setChoose.
	 */
	private void showPop() {
		View mPopupView = View.inflate(context, R.layout.layout_vehicle_pop, null);
		final PopupWindow popupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(ll_mode, Gravity.CENTER, 0, 0);
		RelativeLayout rl = (RelativeLayout) mPopupView.findViewById(R.id.layout_vehicle_root);
		// Tapping the full-screen root outside the grid closes the popup without changing the
		// choice.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		RecyclerView gv = (RecyclerView) mPopupView.findViewById(R.id.grv);
		if (adapter == null) {
			adapter = new MyVehicleAdapter(SenderSettingActivity.this, R.layout.item_gv_vehicle_layout, lists, SenderSettingActivity.this);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (pos_click != -1) {
			adapter.setChoose(pos_click);
		}
		// A vehicle tap stores its index, updates the highlight and the summary row, then closes
		// the popup.
		adapter.setListener(new OnVehiclerListener() {
			@Override
			public void onsuc(int pos) {
				pos_click = pos;
				adapter.setChoose(pos_click);
				tv_vehicle.setCompoundDrawablesWithIntrinsicBounds(0, ivchooses[pos], 0, 0);
				tv_vehicle.setText(tvs[pos]);
				popupWindow.dismiss();
			}
		});
		gv.setLayoutManager(new GridLayoutManager(this, 3));
		gv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, including a cancelled one, sets this flag, so the following onResume skips
		// the server reload.
		isDataBack = true;
		// The route screen answers with result code 4401; the returned POIs replace both stored
		// points, and for a fixed route their titles fill the start and end rows.
		if (resultCode == 4401) {
			if (requestCode == MODE) {
				try {
					//判断任意路线和固定路线
					poiItem_start = data.getParcelableExtra("itemStart");
					poiItem_end = data.getParcelableExtra("itemEnd");
					if (data.getBooleanExtra("isAny", false)) {
						setAnyRoute();
					} else {
						setFixedRoute();
						tv_start.setText(poiItem_start.getTitle());
						tv_end.setText(poiItem_end.getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == RESULT_START) {
			poiItem_start = data.getParcelableExtra("item");
			tv_start.setText(poiItem_start.getTitle());
		} else if (resultCode == RESULT_END) {
			poiItem_end = data.getParcelableExtra("item");
			tv_end.setText(poiItem_end.getTitle());
		}
	}

	//固定路线
	private void setFixedRoute() {
		tv_mode.setText("固定路线");
		ll_mode.setAlpha(1.0f);
		rl_end.setClickable(true);
		rl_start.setClickable(true);
	}

	//任意路线
	private void setAnyRoute() {
		tv_mode.setText("任意路线");
		ll_mode.setAlpha(0.5f);
		rl_end.setClickable(false);
		rl_start.setClickable(false);
	}

	private void showExit() {
		final NewPopupWindowUtils popupUtils = new NewPopupWindowUtils();
		popupUtils.createType1(dl, 0, "退出登录", "", "取消", "退出",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout clears the stored token and user id, closes every activity in the
						// temp list, including this one, and opens RegisterActivity.
						SPUtils.setToken("", context);
						SPUtils.setUserID("", context);
						popupUtils.dismiss();
						Logger.i("activty" + BaseApplication.mTempLists.toString());
						BaseApplication.instance.removeTempActivity();
						jumpTo(RegisterActivity.class);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupUtils.dismiss();
					}
				});
	}

}
