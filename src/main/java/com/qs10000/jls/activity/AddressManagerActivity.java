/*
 * Lists the user's saved addresses from the server in a swipeable list and lets them add, edit or
 * delete one, or pick one when opened with the isMain extra. getListInfo is the single reload
 * path: it clears the shared data list, posts the list request and fills data, which
 * RecyclerAdapter reads directly by position. Adding and editing open EditAddressActivity with
 * request code 404 and reload on RESULT_OK. Deleting goes through a confirmation popup, then
 * deleteAddress, then a reload. The order of items in the swipe menu decides what each menu click
 * does.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.AddressManagerBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity {

	public SwipeMenuRecyclerView smrv_address_manager;
	private RecyclerAdapter adapter;
	private SparseBooleanArray cb_status = new SparseBooleanArray();
	/**
	 * Backing list shared by the adapter, the swipe menu handler and deleteAddress; row positions
	 * index straight into it, and each change to it is followed by a notify call or a new adapter.
	 */
	private List<AddressManagerBean.AddressList> data = new ArrayList<>();
	/**
	 * True when the caller wants an address picked; only then does tapping a row return that
	 * address and close the screen.
	 */
	public boolean isMain;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		isMain = getIntent().getBooleanExtra("isMain", false);
		// Tapping the error view retries the list request.
		setErrorListener(new OnErrorListener() {
			@Override public void onClick() {
				getListInfo();
			}
		});

		initView();

	}

	private void initView() {
		initTitle("地址管理");

		Button button = (Button) findViewById(R.id.bt_address);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 404 is shared with the edit action, so onActivityResult reloads the
				// list after either one succeeds.
				jumpForResult(EditAddressActivity.class, 404);
			}
		});

		smrv_address_manager = (SwipeMenuRecyclerView) findViewById(R.id.smrv_address_manager);
		// The creator adds edit at menu position 0 and delete at 1, and swipeMenuItemClickListener
		// dispatches on those same positions.
		smrv_address_manager.setSwipeMenuCreator(swipeMenuCreator);
		smrv_address_manager.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
		smrv_address_manager.addItemDecoration(
				new DefaultItemDecoration(ContextCompat.getColor(context, R.color.bg_f345),
						2, DensityUtil.dip2px(context, 10)));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		smrv_address_manager.setLayoutManager(linearLayoutManager);

		getListInfo();
	}


	private void showPopupWindow(final int position) {
		final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
		// The first listener deletes the row at position and closes the popup; the second only
		// closes it.
		popupWindow.createType1(smrv_address_manager, 0, "删除", "确定要删除这条地址吗", "取消", "删除",
				new View.OnClickListener() {
					@Override public void onClick(View v) {
						deleteAddress(position);
						popupWindow.dismiss();
					}
				}, new View.OnClickListener() {
					@Override public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	private void deleteAddress(final int position) {
		PostRequest postRequest = OkGo.post(UrlConstant.DELETE_ADDRESS).params(httpParams);
		// The id of the row at position is encrypted with RSAUtils.encryptData before being sent.
		postRequest.params("addressId", RSAUtils.encryptData(data.get(position).addressId));
		postRequest.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
			@Override public void onSuccess(Response<BaseBean> response) {
				// The row is removed locally so it disappears at once, and getListInfo then
				// replaces the whole list with the server's copy.
				NetExceptionToast.netSuccessToast(response.body(), context);
				data.remove(position);
				adapter.notifyDataSetChanged();
				getListInfo();
			}

			@Override public void onError(Response<BaseBean> response) {
				NetExceptionToast.netExceptionToast(response.getException(), context);
			}
		});
	}

	private void getListInfo() {
		// Clearing data and notifying first stops the adapter showing stale rows while loading,
		// and prevents duplicates because the response is appended with addAll.
		showLoadingView();
		data.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		PostRequest<AddressManagerBean> request = OkGo.<AddressManagerBean>post(UrlConstant.ADDRESS_LIST).params(httpParams);
		request.execute(new JsonCallBack<AddressManagerBean>(AddressManagerBean.class) {
			@Override
			public void onSuccess(Response<AddressManagerBean> response) {
				hideErrorView();
				AddressManagerBean bean = response.body();
				// Only status 1 fills the list; any other status leaves it empty with no message.
				if (bean != null && bean.status == 1) {
					// A missing data object or an empty list shows the empty-state icon and tip
					// instead of the list.
					if (bean.data == null || bean.data.list == null || bean.data.list.isEmpty()) {
						showErrorWithIcon(R.drawable.icon_none, getResources().getString(R.string.none_tip));
						return;
					}
					data.addAll(bean.data.list);
					// The adapter is created on the first non-empty result and reused after that.
					if (adapter == null) {
						smrv_address_manager.setAdapter(adapter = new RecyclerAdapter());
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Response<AddressManagerBean> response) {
				NetExceptionToast.netExceptionToast(response.getException(), context);
				hideErrorView();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from either add or edit triggers a reload; any other result keeps the current
		// list.
		if (resultCode == RESULT_OK && requestCode == 404) {
			getListInfo();
		}
	}

	/**
	 * Adapter over the outer data list; it holds no copy of its own, so it shows the latest
	 * contents once notified.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.item_rv_address_manager, parent, false));
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			holder.nameView.setText(data.get(position).contactName);
			holder.phoneView.setText(data.get(position).contactPhone);
			holder.labelView.setText(data.get(position).label);
			// Area and detail are joined with no separator, so area "A" and detail "B" show as
			// "AB".
			holder.addressView.setText(
					data.get(position).addressArea.concat(data.get(position).addressDetail));
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside pick mode a row tap does nothing.
					if (isMain) {
						AddressManagerBean.AddressList item = data.get(position);
						Intent intent = new Intent(AddressManagerActivity.this, MainActivity.class);
						intent.putExtra("item", item);
						Logger.i("位置信息::lng"
								+ item.lng
								+ ",lat"
								+ item.lat
								+ ",addressDetail"
								+ item.addressDetail
								+ ",addressArea"
								+ item.addressArea
								+ ",contactName"
								+ item.contactName
								+ ",contactPhone"
								+ item.contactPhone
								+ ",highPrecision"
								+ item.highPrecision
								+ ",areaCode"
								+ item.areaCode
								+ ",addressId"
								+ item.addressId);
						// Result code 1104 carries the picked address under "item" back to the
						// caller, and the screen closes.
						setResult(1104, intent);
						finish();
					}
				}
			});
		}

		@Override public int getItemCount() {
			return data.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			TextView nameView, phoneView, addressView, labelView;
			CheckBox checkBox;
			RelativeLayout itemLayout;

			ViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView.findViewById(R.id.tv_item_address_name);
				phoneView = (TextView) itemView.findViewById(R.id.tv_item_address_phone);
				addressView = (TextView) itemView.findViewById(R.id.tv_item_address_pos);
				labelView = (TextView) itemView.findViewById(R.id.tv_item_address_company);
				checkBox = (CheckBox) itemView.findViewById(R.id.cb_address_manager);
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_addr_manager_item);
			}
		}
	}

	/**
	 * RecyclerView的侧滑菜单的创建
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Both menu items share this width and the full item height.
			int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
			// 1. MATCH_PARENT 自适应高度，保持和Item一样高;
			// 2. 指定具体的高，比如80;
			// 3. WRAP_CONTENT，自身高度，不推荐;

			SwipeMenuItem editItem =
					new SwipeMenuItem(context).setBackground(R.color.bg_7cd).setText("编辑")
						.setTextColor(Color.WHITE)
						.setWidth(width)
						.setHeight(height);
			// Added first, so the click handler sees it as position 0.
			swipeRightMenu.addMenuItem(editItem);// 在Item右侧添加一个菜单。

			SwipeMenuItem deleteItem =
					// 创建菜单项
					new SwipeMenuItem(context).setBackground(R.color.bg_a31)
						.setText("删除")
						.setTextColor(Color.WHITE)
						.setWidth(width)
						.setHeight(height);
			// Added second, so the click handler sees it as position 1.
			swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。

		}
	};

	/**
	 * RecyclerView的侧滑菜单的点击事件
	 */
	private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
		@Override public void onItemClick(SwipeMenuBridge menuBridge) {
			// The menu is closed before acting, so the row is back in place when the edit screen
			// or popup appears.
			menuBridge.closeMenu();

			int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
			// The row's index into data, used for both edit and delete.
			int adapterPosition = menuBridge.getAdapterPosition();

			int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
			// Only right-side items are created, so clicks from any other direction do nothing.
			if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
				switch (position) {
					case 0:
						Bundle bundle = new Bundle();
						// The whole address item is passed under the key "addressId".
						bundle.putParcelable("addressId", data.get(adapterPosition));

						jumpForResultWithBundle(EditAddressActivity.class, 404, bundle);
						break;
					case 1:
						showPopupWindow(adapterPosition);
						break;
					default:
						break;
				}

			}
		}
	};
}
