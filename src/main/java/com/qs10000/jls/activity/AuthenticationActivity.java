/*
 * Collects three identity photos for real-name verification and submits them for audit. Tapping a
 * row records its index and requests camera and storage permissions. A single-image picker then
 * opens, and its result is uploaded with that index as fileType. Each successful upload adds its
 * index to uploadedTypes and refreshes the adapter from imagePaths, the same array the adapter was
 * built with. The submit button sends the audit request only after indices 0, 1 and 2 have all
 * been uploaded.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qs10000.jls.Interface.OnItemClickListener;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.AuthenticationRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.AvatarInfo;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements OnItemClickListener {

	protected AuthenticationRecyclerViewAdapter adapter;
	/**
	 * Picked image path for each row index; it is written before the upload but passed to the
	 * adapter only after that upload succeeds.
	 */
	protected SparseArray<String> imagePaths = new SparseArray<>();
	/**
	 * Row indices whose upload succeeded; uploading the same row again adds its index a second
	 * time, which does not affect the contains checks in saveData.
	 */
	protected List<Integer> uploadedTypes = new ArrayList<>();
	/**
	 * selectedIndex is the row being filled; it stays set while the permission request and picker
	 * run, and is read again when the picker result arrives.
	 */
	protected int selectedIndex, selectedType = 0;
	/**
	 * Tag shared by every upload request, so a single cancelTag call aborts them all.
	 */
	protected String uploadTag = "img_upload";
	protected Button submitButton;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);

		initView();
	}

	private void initView() {
		initTitle("实名认证");
		submitButton = (Button) findViewById(R.id.bt_authentication);
		submitButton.setText("提交审核");

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_authentication);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter = new AuthenticationRecyclerViewAdapter(context, imagePaths));
		recyclerView.setNestedScrollingEnabled(false);
		adapter.setOnItemClickListener(this);
		setPermissionSucListener(new OnPermissionSucListener() {
			@Override
			public void suc() {
				if (adapter != null) {
					// 最后一项不裁剪
					if(selectedIndex != adapter.getTotalCount() - 1){
						selectImg(true);
					}else {
						selectImg(false);
					}

				}
			}
		});
		setOnclick(submitButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_authentication:
				saveData();
				break;
		}
	}

	private void saveData() {
		// The checks run in the order front, back, hand-held, so the toast names the first missing
		// photo; with [0, 2] uploaded, the back-side message is shown.
		if (uploadedTypes.contains(0)) {
			if (uploadedTypes.contains(1)) {
				if (uploadedTypes.contains(2)) {
					// The result is set and the activity finished once the audit response
					// reports success.
					submitAudit();
				} else {
					ToastUtils.showToast(context, "请上传手持身份证照片");
				}
			} else {
				ToastUtils.showToast(context, "请上传身份证反面照片");
			}
		} else {
			ToastUtils.showToast(context, "请上传身份证正面照片");
		}
	}

	/**
	 * 提交审核
	 */
	protected void submitAudit() {
		PostRequest<BaseBean> request = OkGo.<BaseBean>post(UrlConstant.SET_AUDIT_INFO).params(httpParams);
		request.execute(new JsonCallBack<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(Response<BaseBean> response) {
				BaseBean bean = response.body();
				// Status 1 closes the screen with RESULT_OK; any other status shows the server's
				// msg and keeps the screen open.
				if (bean != null && bean.status == 1) {
					setResult(RESULT_OK);
					finish();
				} else if (bean != null) {
					ToastUtils.showToast(context, bean.msg);
				}
			}

			@Override
			public void onError(Response<BaseBean> response) {
				NetExceptionToast.netExceptionToast(response.getException(), context);
			}
		});
	}

	@Override
	public void onclickItem(View view, int index, int type) {
		this.selectedIndex = index;
		this.selectedType = type;
		// The picker is not opened here but from the permission success callback set in initView.
		getPermission();
	}

	private void upload(File file, final int fileType) {
		PostRequest<AvatarInfo> request = OkGo.<AvatarInfo>post(UrlConstant.UPLOAD_IMG)
			.tag(uploadTag).params(httpParams).params("fileType", fileType)
			.params("file", file);
		request.execute(new DialogCallback<AvatarInfo>(AvatarInfo.class, this) {
			@Override
			public void onSuccess(Response<AvatarInfo> response) {
				BaseBean bean = response.body();
				if (bean != null && bean.status == 1) {
					// fileType is the row index passed from onActivityResult, which is the value
					// saveData checks for.
					uploadedTypes.add(fileType);
					if (adapter != null) {
						adapter.changeData(imagePaths);
					}
				}
			}

			@Override
			public void onError(Response<AvatarInfo> response) {
				NetExceptionToast.netExceptionToast(response.getException(),context);
			}

			@Override
			public void onDismiss(DialogInterface d) {
				// Dismissing the progress dialog while finished is false cancels every request
				// tagged uploadTag and tells the user the upload was cancelled.
				if (!finished) {
					OkGo.getInstance().cancelTag(uploadTag);
					ToastUtils.showToast(context, "上传已取消");
				}
			}

			@Override
			public String setDialogMessage() {
				return "正在上传图片...";
			}
		});
	}

	private void getPermission() {
		AndPermission.with(this).requestCode(100).permission(Manifest
			.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
			.WRITE_EXTERNAL_STORAGE).callback(permissionListener).rationale(new RationaleListener() {
			@Override
			public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
				AndPermission.rationaleDialog(context, rationale).show();
			}
		}).start();
	}

	public void selectImg(boolean iscrop) {
		PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode
			(PictureConfig.SINGLE)//单选
			.previewImage(true)//是否可预览图片
			.isCamera(true)//是否显示拍照按钮
			.enableCrop(iscrop)
			.compress(true)
			.withAspectRatio(3,
				2)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
			.minimumCompressSize(1024)// 小于多少kb的图片不压缩
			.forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST:
				if (resultCode == RESULT_OK) {
				// Single selection mode means the first entry is the picked image.
				List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
				LocalMedia localMedia = media.get(0);
					// The compressed copy is preferred; without one, the original path is used.
					if (localMedia.isCompressed()) {
						//压缩过的
						path = localMedia.getCompressPath();
					} else {
						//没压缩过的
						path = localMedia.getPath();
					}

					// An empty path skips both storing and uploading, leaving the row unchanged.
					if (!TextUtils.isEmpty(path)) {
						imagePaths.put(selectedIndex, path);
						File file = new File(path);
						// selectedIndex doubles as fileType here, tying each row to one required
						// photo.
						upload(file, selectedIndex);
					}
				}

				break;
			default:
				break;
		}
	}
}
