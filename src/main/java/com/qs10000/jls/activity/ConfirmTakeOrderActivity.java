/*
 * Handles the sender confirming that a package has been picked up. Pickup is allowed only after
 * two gates are passed: every checklist item in the adapter is ticked, and a package photo has
 * been uploaded. Tapping the image asks for camera and storage permissions. Success runs
 * selectImg, whose camera result (code 188) goes to uploadImg. A successful upload sets
 * isImgUpload, and both gates together decide the start button's background. Pressing start posts
 * the RSA-encrypted order ids to ORDER_RECEIVER. Afterwards the screen either opens the order
 * detail or finishes, depending on isSingle.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.ConfirmTakeOrderRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.OrderUploadImg;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

public class ConfirmTakeOrderActivity extends BaseActivity implements ConfirmTakeOrderRecyclerViewAdapter.IsAllItemClickedListener {
    public TextView tv_start_order;
    public String sonOrderId, mainOrderId;
    public ImageView iv_img;
    private ConfirmTakeOrderRecyclerViewAdapter adapter;
    /**
     * The upload request carries this tag so that onDismiss can cancel exactly that request
     * through OkGo.
     */
    private final String UPLOAD_IMG = "UPLOAD_IMG";
    /**
     * Becomes true only when the server answers status 1 with non-null data. Nothing here sets it
     * back to false.
     */
    private boolean isImgUpload = false;//是否上传图片
    /**
     * Read from the intent. After a successful pickup it chooses between opening
     * SenderOrderDetailActivity and simply finishing.
     */
    private boolean isSingle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_take_order);
        initTitle("确认取件");
        // The ids are read before initView, so click handlers and requests always see the intent
        // values. An extra that is absent stays null.
        sonOrderId = getIntent().getStringExtra("sonOrderId");
        mainOrderId = getIntent().getStringExtra("mainOrderId");
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        initView();
    }

    private TextView tvKnown;
    private ImageView ivLead;
    private RelativeLayout layoutLead;

    private void initView() {
        layoutLead = (RelativeLayout) findViewById(R.id.laout_help_lead);
        ivLead = (ImageView) findViewById(R.id.layout_help_lead_goods_code_iv_guide);
        tvKnown = (TextView) findViewById(R.id.layout_help_lead_goods_code_tv_known);

        ivLead.setImageResource(R.mipmap.helplead_pagetwo);
        // The guide overlay shows while the stored flag is true. Tapping its "known" text hides it
        // and stores false, so it appears only until the first dismissal.
        if (SPUtils.getConfirmFetchOrderStatus(context)) {
            layoutLead.setVisibility(View.VISIBLE);
            tvKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutLead.setVisibility(View.GONE);
                    SPUtils.setConfirmFetchOrderStatus(false, context);
                }
            });
        } else {
            layoutLead.setVisibility(View.GONE);
        }
        TextView tv_problem = findViewById(R.id.activity_confirm_take_order_tv_problem);
        TextView tv_img_hint = findViewById(R.id.tv_confirm_take_order_img_hint);
        // Builds two coloured spans: the instruction in text_26 and the parenthesised requirement
        // in the lighter text_ad.
        tv_img_hint.setText(getSpanText());
        iv_img = findViewById(R.id.iv_confirm_take_order_img);
        tv_start_order = findViewById(R.id.activity_confirm_take_order_tv_start_order);
        TextView tv_refuse_order = findViewById(R.id.activity_confirm_take_order_tv_refuse);
        RecyclerView rv_confirm_order = (RecyclerView) findViewById(R.id.rv_confirm_take_order);
        rv_confirm_order.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter is assigned inside the call so the listener can be attached at once. Its
        // isAllItemClicked callbacks then restyle the start button.
        rv_confirm_order.setAdapter(adapter = new ConfirmTakeOrderRecyclerViewAdapter(context));
        adapter.setisAllItemClickedListener(this);
        // selectImg is registered as the base class's success action, so the camera opens only
        // after the permissions requested in getPermission are granted.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                selectImg();
            }
        });
        setOnclick(tv_problem, iv_img, tv_start_order, tv_refuse_order);
    }

    private CharSequence getSpanText() {
        return new SpanUtils()
                .append("拍照确认")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                .append("（需包裹整体并有独特标识的信息）")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_ad))
                .create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_confirm_take_order_tv_problem://货物配送规则
                Bundle bundle = new Bundle();
                // The rule page is opened with type=1 both in the URL query and in the bundle's
                // type string.
                bundle.putString("url", UrlConstant.SENDER_RULE_HTML + "?type=1");
                bundle.putBoolean("isXieyi", false);
                bundle.putBoolean("isEnsure", false);
                bundle.putString("type", "1");
                bundle.putString("title", "货物配送规则");
                jumpWithBundle(WebViewActivity.class, bundle);
                break;
            case R.id.iv_confirm_take_order_img://上传图片
                getPermission();
                break;
            case R.id.activity_confirm_take_order_tv_start_order://开始接单
                // The checklist is tested before the photo, so the toast names the first unmet
                // gate. The request is sent only when both pass.
                if (adapter.isAllItemClicked()) {
                    if (isImgUpload) {
                        confirmReceiver();
                    } else {
                        ToastUtils.showToast(context, "请拍摄包裹照片确认，才可开始送件");
                    }
                } else {
                    ToastUtils.showToast(context, "请确认检查过货物");
                }
                break;
            case R.id.activity_confirm_take_order_tv_refuse://拒绝接单
                jumpTo(RefuseOrderActivity.class);
                break;
        }
    }

    private void confirmReceiver() {
        // The base class's shared httpParams are added first, and then both ids are added in
        // RSA-encrypted form.
        PostRequest<BaseBean> request = OkGo.<BaseBean>post(UrlConstant.ORDER_RECEIVER).params(httpParams);
        request.params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                .params("mainOrderId", RSAUtils.encryptData(mainOrderId))
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        // A null body gives no feedback. Status 1 counts as success; any other
                        // status shows the server's msg.
                        if (bean != null) {
                            if (bean.status == 1) {
                                ToastUtils.showToast(context, "取件成功");
                                // In single-order mode the detail screen opens for sonOrderId and
                                // this activity is not finished. Otherwise the activity closes.
                                if (isSingle) {//再进入订单详情
                                    Bundle bundle = new Bundle();
                                    bundle.putString("sonOrderId", sonOrderId);
                                    jumpWithBundle(SenderOrderDetailActivity.class, bundle);
                                } else {
                                    finish();
                                }
                            } else {
                                ToastUtils.showToast(context, bean.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    private void getPermission() {
        // Asks for camera, read-storage and write-storage permissions under request code 100. If
        // the system wants a rationale, AndPermission's stock dialog is shown.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();

    }


    //拍照
    private void selectImg() {
        // Opens the camera for a single image with compression on. Files below the 1024 minimum
        // are not compressed, which is why onActivityResult checks isCompressed. The request code
        // 188 must match the case there.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 上传图片
     *
     * @param imgFile
     */
    private void uploadImg(final File imgFile) {
        // The request shares the UPLOAD_IMG tag and the base params. It posts the file together
        // with the encrypted sonOrderId, and DialogCallback shows a progress dialog while it runs.
        final PostRequest<OrderUploadImg> request = OkGo.<OrderUploadImg>post(UrlConstant.ORDER_UPLOAD).tag(UPLOAD_IMG).params(httpParams);
        request.params("file", imgFile)
                .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                .execute(new DialogCallback<OrderUploadImg>(OrderUploadImg.class, this) {
                    @Override
                    public void onSuccess(Response<OrderUploadImg> response) {
                        OrderUploadImg body = response.body();
                        if (body != null) {
                            // A non-1 status or null data shows the server's msg without any state
                            // change.
                            if (body.status == 1) {
                                if (body.data != null) {
                                    isImgUpload = true;
                                    // The button turns active here only if the checklist is
                                    // already complete. Otherwise isAllItemClicked does this
                                    // later.
                                    if (adapter.isAllItemClicked()) {
                                        tv_start_order.setBackgroundResource(R.drawable.bg_btn);
                                    }
                                    ToastUtils.showToast(context, "上传图片成功");
                                    // isDestroyed exists from API 17, and older versions fall back
                                    // to isFinishing. The check keeps Glide from being given an
                                    // activity that is already gone.
                                    if (Build.VERSION.SDK_INT >= 17) {
                                        if (!isDestroyed()) {
                                            GlideApp.with(ConfirmTakeOrderActivity.this).load(imgFile).transform(new FitCenter()).into(iv_img);
                                        }
                                    } else {
                                        if (!isFinishing()) {
                                            GlideApp.with(ConfirmTakeOrderActivity.this).load(imgFile).transform(new FitCenter()).into(iv_img);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(context, body.msg);
                                }

                            } else {
                                ToastUtils.showToast(context, body.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<OrderUploadImg> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the dialog is closed before the callback has finished, the tagged
                        // upload is cancelled and the user is told.
                        if (!finished) {
                            OkGo.getInstance().cancelTag(UPLOAD_IMG);
                            ToastUtils.showToast(context, "上传已取消");
                        }
                    }

                    @Override
                    public String setDialogMessage() {
                        return "正在上传图片,请稍后...";
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and among them only request 188 from selectImg.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String path = null;
                    // Only the first returned item is used. Its compressed path is preferred when
                    // compression was applied, and an empty path skips the upload.
                    if (selectList.get(0).isCompressed()) {
                        path = selectList.get(0).getCompressPath();
                    } else {
                        path = selectList.get(0).getPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        uploadImg(file);
                    }
                    break;
            }
        }
    }

    @Override
    public void isAllItemClicked(boolean isAllClicked) {
        if (isAllClicked) {
            if (isImgUpload) {
                tv_start_order.setBackgroundResource(R.drawable.bg_btn);
            }
        } else {
            tv_start_order.setBackgroundResource(R.drawable.bg_btn_tv_start_order);
        }
    }
}
