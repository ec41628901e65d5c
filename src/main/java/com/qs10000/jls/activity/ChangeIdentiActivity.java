/*
 * Toggles between the sender role (flag 0) and the relay role (flag 1) stored through SPUtils. The
 * view shows the current role. A tap posts the current flag to CHANGEIDEN. On code 200, relay to
 * sender happens at once: the flag becomes 0, MainActivity opens and Main2Activity closes. Sender
 * to relay depends on xiyiFlag. "1" switches at once. "0" first opens the agreement page under
 * request code 1009, and the role changes only if that page returns RESULT_OK. JPush tags are then
 * reset to the stored flag.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.IdenBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.SPUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 切换身份
 */

public class ChangeIdentiActivity extends BaseActivity {
    private TextView tvChange;
    private TextView tvIdenti;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_identi);
        initTitle("切换身份");
        initView();
    }
    private void initView(){
        tvChange= (TextView) findViewById(R.id.activity_change_identi_tv_tip);
        tvIdenti= (TextView) findViewById(R.id.activity_change_identi_tv_info);
        imageView= (ImageView) findViewById(R.id.activity_change_identi_iv);
        // Any flag other than 0 or 1 leaves the layout's default text and image.
        if(SPUtils.getRoleFlag(context)==0){
            imageView.setImageResource(R.drawable.identity_sender);
            tvChange.setText("切换为\"接力人\"身份");
            tvIdenti.setText("您当前的身份是\"发件人\"");
        }else if(SPUtils.getRoleFlag(context)==1){
            imageView.setImageResource(R.drawable.identity_driver);
            tvChange.setText("切换为\"发件人\"身份");
            tvIdenti.setText("您当前的身份是\"接力人\"");
        }
        setOnclick(tvChange);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.activity_change_identi_tv_tip){
            change();
        }
    }
    private void change(){
        // Disabled so repeated taps cannot send overlapping requests. Both callbacks enable it
        // again.
        tvChange.setClickable(false);

        OkGo.<IdenBean>post(UrlConstant.CHANGEIDEN)
                .params(httpParams)
                .params("roleFlag", SPUtils.getRoleFlag(context))
                .execute(new JsonCallBack<IdenBean>(IdenBean.class) {
                    @Override
                    public void onSuccess(Response<IdenBean> response) {
                        Logger.i("切换身份"+response +","+SPUtils.getRoleFlag(context));
                        // Assumes the body is non-null. data and xiyiFlag are read only on the
                        // sender branch.
                        IdenBean info = response.body().data;
                        NetExceptionToast.tokenExceptionToast(response.body(),context);
                        // On any code other than 200, nothing changes except that the button is
                        // enabled again.
                        if(response.body().code==200){
                            if(SPUtils.getRoleFlag(context)==1){
                                SPUtils.setRoleFlag(0,context);
                                jumpAndFinish(MainActivity.class);
                                BaseApplication.instance.finishActivityByClass(Main2Activity.class);
                            }else {
                                if(info.xiyiFlag.equals("0")){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", UrlConstant.SENDER_RULE_HTML.concat("?type=0"));
                                    bundle.putString("type","0");
                                    bundle.putString("title", "接力人协议");
                                    jumpForResultWithBundle(WebViewActivity.class,1009,bundle);
                                }else if(info.xiyiFlag.equals("1")){
                                    SPUtils.setRoleFlag(1,context);
                                    jumpAndFinish(Main2Activity.class);
                                    BaseApplication.instance.finishActivityByClass(MainActivity.class);
                                }
                            }
                            // Built after the branch, so it reflects the stored flag at that
                            // moment. Example: with xiyiFlag "0" the flag is still 0, so the tag
                            // set is {"0"} while the agreement page is open.
                            Set<String> set = new HashSet<>();
                            set.add(String.valueOf(SPUtils.getRoleFlag(context)));
                            // The 2 is passed through as the sequence argument of
                            // JPushInterface.setTags.
                            JPushInterface.setTags(context, 2, set);
                        }
                        tvChange.setClickable(true);

                    }

                    @Override
                    public void onError(Response<IdenBean> response) {
                        super.onError(response);
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                        tvChange.setClickable(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepting the agreement completes the switch to relay. The flag is set to 1,
        // removeTempActivity is called on the application, and Main2Activity opens in place of
        // this screen.
        if(requestCode==1009&&resultCode==RESULT_OK){
            SPUtils.setRoleFlag(1,context);
            Set<String> set = new HashSet<>();
            set.add(String.valueOf(SPUtils.getRoleFlag(context)));
            JPushInterface.setTags(context, 2, set);
            BaseApplication.instance.removeTempActivity();
            jumpAndFinish(Main2Activity.class);
        }
    }
}
