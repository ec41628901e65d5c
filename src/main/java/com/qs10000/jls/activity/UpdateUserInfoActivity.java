/*
 * Edits the signed-in user's profile: nickname, avatar, and whether a WeChat account is linked.
 * Startup loads the cached nickname and avatar, then asks USER_INFO for the link state and stores
 * it in flag. The bind row uses flag to choose between starting WeChat authorisation and calling
 * UNTIE_WX. When the app is re-entered with is_wx_login set, it posts the saved WeChat identifiers
 * to BIND_WX. An avatar tap runs permission request, image picker, onActivityResult and upload in
 * that order. The save button posts the trimmed nickname, caches it locally and closes the screen
 * with RESULT_OK.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.AvatarInfo;
import com.qs10000.jls.bean.UserInfoBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

public class UpdateUserInfoActivity extends BaseActivity {

    private EditText etName;
    public ImageView iv_img;
    public TextView tv_bind_phone_wx;
    /**
     * WeChat link state shared by every request callback and the click handler: -1 until USER_INFO
     * answers, 0 when unlinked, 1 when linked; while it is -1 or any other value, tapping the bind
     * row does nothing.
     */
    private int flag=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        initTitle("设置");
        initView();
        initFlag();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WeChat auth flow brings this activity back with is_wx_login set to true; any other
        // intent, or a missing extra, is ignored and starts no binding.
        if (intent!=null && intent.getBooleanExtra("is_wx_login",false)){
            bindWX();
        }
    }
    /**
     * Reads the unionid, openid, nickname and avatar URL saved in the user-settings preferences,
     * RSA-encrypts each and posts them with the shared base params; a missing key is sent as an
     * encrypted empty string.
     */
    private void bindWX(){
        OkGo.<BaseBean>post(UrlConstant.BIND_WX).params(httpParams)
                .params("unionid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("unionid","")))
                .params("openid", RSAUtils.encryptData(SPUtils.userSetting(context).getString("openid","")))
                .params("wx_name",RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_nickname","")))
                .params("wx_img",RSAUtils.encryptData(SPUtils.userSetting(context).getString("wx_headimgurl","")))
                .execute(new DialogCallback<BaseBean>(BaseBean.class,this) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body!=null){
                            // Success is judged by code here rather than status; 450 shows the
                            // server message, and any other code shows nothing and leaves flag and
                            // the label unchanged.
                            if (body.code==200){
                                ToastUtils.showToast(context,"绑定成功");
                                tv_bind_phone_wx.setText("解绑微信");
                                flag=1;
                            }else if (body.code==450){
                                ToastUtils.showToast(context,body.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }
    /**
     * Sets the initial value of flag and the bind label from the server; until this response
     * arrives, flag stays -1.
     */
    private void initFlag(){
        OkGo.<UserInfoBean>post(UrlConstant.USER_INFO).params(httpParams)
                .execute(new JsonCallBack<UserInfoBean>(UserInfoBean.class) {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean body = response.body();
                        if (body!=null && body.status==1){
                            // Only 0 and 1 change the label; any other value is still stored in
                            // flag, so later taps on the bind row do nothing.
                            flag = body.data.flag;
                            if (flag==0){
                                tv_bind_phone_wx.setText("去绑定");
                            }else if (flag==1){
                                tv_bind_phone_wx.setText("解绑微信");
                            }
                        }else {
                            ToastUtils.showToast(context,"数据有误,请稍后重试");
                        }
                    }
                    @Override
                    public void onError(Response<UserInfoBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * Binds views, fills them from cached preferences and registers the three clickable views with
     * the base class's click routing, which calls onClick below.
     */
    private void initView() {
        etName = (EditText) findViewById(R.id.activity_update_userInfo_tv_name);
        etName.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        etName.setText(SPUtils.userSetting(context).getString("nick", ""));
        iv_img = (ImageView) findViewById(R.id.activity_update_userInfo_iv);
        // Both Glide caches are skipped, so the avatar is loaded again from the stored path every
        // time this screen opens rather than shown from an earlier cached copy.
        GlideApp.with(this)
                .load(SPUtils.userSetting(context)
                        .getString("avatarImg", ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.change_img_headsculpture)
                .into(iv_img);
        Button bt_user_info_save = (Button) findViewById(R.id.bt_user_info_save);
        RelativeLayout rl_header_bind_weixin = (RelativeLayout) findViewById(R.id.rl_header_bind_weixin);
        tv_bind_phone_wx = (TextView) findViewById(R.id.tv_bind_phone_wx);
        setOnclick(iv_img, bt_user_info_save,rl_header_bind_weixin);
        // Runs after the base class reports that the permissions asked for in getPermission were
        // granted, so the picker only opens once camera and storage access are available.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                selectImg();
            }
        });

    }

    /**
     * Opens the gallery with the camera option for a single image, cropped to a square and
     * compressed; the chosen file arrives in onActivityResult under CHOOSE_REQUEST.
     */
    public void selectImg() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)//多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Asks for camera and both storage permissions under request code 100; the result goes to the
     * inherited permissionListener, which leads to the suc callback set in initView.
     */
    private void getPermission() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    // Shown when the system reports the user declined before; the library's dialog
                    // lets the user resume or cancel the request.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_update_userInfo_iv:
                getPermission();
                break;
            case R.id.bt_user_info_save:
                // The check uses the trimmed text, the same value setNick sends.
                if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
                    setNick();
                } else {
                    ToastUtils.showToast(context, "用户昵称不能为空");
                }
                break;
            case R.id.rl_header_bind_weixin://绑定微信
                // With flag 0 the account is unlinked, so a WeChat authorisation request with
                // scope snsapi_userinfo is sent; its answer comes back through onNewIntent.
                if (flag==0){
                    IWXAPI api = WXAPIFactory.createWXAPI(context,
                            "YOUR_WX_APP_ID", true);
                    // 将应用的appId注册到微信
                    api.registerApp("YOUR_WX_APP_ID");
                    // Without the WeChat app installed the request cannot be delivered, so a toast
                    // asks the user to install it instead.
                    if (api.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_login";
                        api.sendReq(req);
                    } else {
                        ToastUtils.showToast(context,"尚未安装微信,请安装微信后重试");
                    }
                    }else if (flag==1){
                    untieWX();
                    }
                break;
            default:
                break;
        }
    }
    /**
     * Posts only the shared base params; on success it resets flag to 0 so the next tap on the row
     * starts binding again.
     */
    private void untieWX(){
        OkGo.<BaseBean>post(UrlConstant.UNTIE_WX).params(httpParams)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        // Success here is judged by status, while bindWX checks code.
                        if (body.status==1){
                            ToastUtils.showToast(context,"解绑成功");
                            flag=0;
                            tv_bind_phone_wx.setText("绑定");
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that completed are handled; a cancelled pick or another request code
        // changes nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            final String selectStr;
            // The picker returns a list even in single mode, so only the first entry is used,
            // preferring its compressed copy when one was made.
            if (mSelectList.get(0).isCompressed()) {
                selectStr = mSelectList.get(0).getCompressPath();
            } else {
                selectStr = mSelectList.get(0).getPath();
            }
            if (!TextUtils.isEmpty(selectStr)) {
                upload(new File(selectStr));
            }
            // The local file is shown at once, whatever the upload later returns.
            GlideApp.with(this)
                    .load(new File(selectStr))
                    .into(iv_img);
        }
    }

    /**
     * Sends the image as a multipart file field next to the base params, showing a progress dialog
     * with the text from setDialogMessage while it runs.
     */
    private void upload(File file) {
        OkGo.<AvatarInfo>post(UrlConstant.AVATAR_UPLOAD)
                .params(httpParams)
                .params("file", file)
                .execute(new DialogCallback<AvatarInfo>(AvatarInfo.class, this) {
                    @Override
                    public void onSuccess(Response<AvatarInfo> response) {
                        AvatarInfo body = response.body();
                        if (body != null) {
                            ToastUtils.showToast(context, body.msg);
                            // The server message is shown on any parsed reply, but the returned
                            // path is cached as avatarImg only when status is 1, so initView shows
                            // the new avatar next time.
                            if (body.status == 1 && body.data != null) {
                                SPUtils.userSetting(context).edit().putString("avatarImg", body.data.path).apply();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<AvatarInfo> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }


                    // Overrides the DialogCallback progress text for this request only.
                    @Override
                    public String setDialogMessage() {
                        return "正在上传图片";
                    }
                });
    }

    /**
     * Posts the trimmed nickname; the screen stays open on failure so the user can edit and retry.
     */
    private void setNick() {
        OkGo.<BaseBean>post(UrlConstant.SET_NICK).params(httpParams)
                .params("nick", etName.getText().toString().trim())
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body != null) {
                            ToastUtils.showToast(context, body.msg);
                            // The same trimmed text is cached as nick, so initView will fill it in
                            // next time, and RESULT_OK tells the caller the profile changed.
                            if (body.status == 1) {
                                SPUtils.userSetting(context).edit().putString("nick", etName.getText().toString().trim()).apply();
                                setResult(RESULT_OK,new Intent(context,SenderLevelActivity.class));
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

}
