/*
 * Shows the current user's profile, rank and account figures on one screen, and links to related
 * screens. initView binds the views and click targets, then initData posts the base params to the
 * user-info endpoint. A response with status 1 is passed to setData, which fills every field, and
 * any other response shows a toast. Returning from the profile-edit screen with RESULT_OK runs the
 * same request again so the displayed data matches the edit.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.UserInfoBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.StatusBarUtil;
import com.qs10000.jls.utils.ToastUtils;

public class SenderLevelActivity extends BaseActivity {
    public ImageView iv_avatar;
    public ImageView iv_level_icon;
    public TextView tv_nickname;
    public TextView tv_level;
    public TextView tv_limit;
    public TextView tv_score;
    public TextView tv_num;
    public TextView tv_money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_level);
        initView();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_sender_level);
        // Only on API levels above 21 the window goes full screen. The back button then gets a top
        // margin equal to the status bar height so it is not drawn under the bar.
        if (Build.VERSION.SDK_INT > 21) {
            StatusBarUtil.setWindowFullScreen(this);
            BarUtils.addMarginTopEqualStatusBarHeight(ibBack);
        }
        iv_avatar = (ImageView) findViewById(R.id.iv_sender_level_avatar);
        iv_level_icon = (ImageView) findViewById(R.id.iv_sender_level_icon);
        tv_nickname = (TextView) findViewById(R.id.tv_sender_level_nickname);
        tv_level = (TextView) findViewById(R.id.tv_sender_level);
        RelativeLayout rlLevel = (RelativeLayout) findViewById(R.id.rl_sender_level);
        tv_limit = (TextView) findViewById(R.id.tv_sender_level_limit);
        RelativeLayout rlLimit = (RelativeLayout) findViewById(R.id.rl_sender_level_limit);
        tv_score = (TextView) findViewById(R.id.tv_sender_level_score);
        RelativeLayout rlScore = (RelativeLayout) findViewById(R.id.rl_sender_level_score);
        TextView tvLearnMore = (TextView) findViewById(R.id.tv_sender_level_learn_more);
        tv_num = (TextView) findViewById(R.id.tv_sender_level_num);
        tv_money = (TextView) findViewById(R.id.tv_sender_level_money);
        // Clicks are dispatched by view id in onClick.
        setOnclick(ibBack, iv_avatar, rlLevel, rlLimit, rlScore, tvLearnMore);
        initData();
    }

    private void initData() {
        // Uses the shared base httpParams unchanged; no extra keys are added for this request.
        OkGo.<UserInfoBean>post(UrlConstant.USER_INFO).params(httpParams).execute(new JsonCallBack<UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean bean = response.body();
                if (bean != null && bean.status == 1) {
                    setData(bean.data);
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

    private void setData(UserInfoBean data) {
        // The avatar is cropped to a circle. The same drawable is shown while loading and when the
        // load fails.
        GlideApp.with(this).load(data.avatarImg).placeholder(R.drawable.avatar_sender_level).error(R.drawable.avatar_sender_level).transform(new CircleCrop()).into(iv_avatar);
        tv_nickname.setText(data.userName);
        // data.rank indexes both this drawable array and the sender_level string array, so it must
        // be 0 to 4. For example, rank 3 gives the gold drawable and the fourth string, and a
        // value outside that range throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.drawable.iron, R.drawable.copper, R.drawable.silver, R.drawable.gold, R.drawable.diamonds};
        iv_level_icon.setImageResource(ids[data.rank]);
        String[] ranks = getResources().getStringArray(R.array.sender_level);
        tv_level.setText(ranks[data.rank]);
        tv_limit.setText(data.permissionsSum);
        tv_score.setText(data.creditSum);
        tv_num.setText(data.orderSum);
        tv_money.setText(data.money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_sender_level:
                finish();
                break;
            case R.id.iv_sender_level_avatar:
                // Request code 18888 is matched in onActivityResult to trigger a reload.
                jumpForResult(UpdateUserInfoActivity.class, Constant.SENDER_LEVEL);
                break;
            case R.id.rl_sender_level:
                jumpTo(LevelAndScoreActivity.class);
                break;
            case R.id.rl_sender_level_score:
                jumpTo(CreditScoreActivity.class);
                break;
            case R.id.tv_sender_level_learn_more:
                jumpTo(MyAchievementActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful edit. A cancelled edit leaves the shown data as it is.
        if (requestCode == Constant.SENDER_LEVEL && resultCode == RESULT_OK) {
            initData();
        }
    }
}
