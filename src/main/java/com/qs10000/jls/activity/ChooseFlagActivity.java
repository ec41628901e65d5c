/*
 * Lets the user pick one of two roles, either by tapping a text or image view or by pressing
 * confirm. Each tap calls chooseFlag, which stores the choice in the type field, in
 * DataUtil.roleFlag and in SPUtils, and restyles both text buttons. Confirm reads type to decide
 * where to go and then tags the JPush registration with that value. A later result for request
 * 1009 with RESULT_OK fixes the role at 1, clears temporary activities and moves on to
 * Main2Activity.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.SPUtils;

import java.util.HashSet;
import java.util.Set;

public class ChooseFlagActivity extends BaseActivity {
    /**
     * Holds the last choice: 0 for the user views, 1 for the sender views. It starts at 0, so
     * pressing confirm before any tap takes the 0 path, and chooseFlag has not written any role in
     * that case.
     */
    private int type = 0;
    private RelativeLayout layoutRoot;
    private ImageView ivAddresser;
    private ImageView ivSender;
    private TextView tvConfirm;
    private TextView tvAddrsser;
    private TextView tvSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_flag);
        initView();
    }

    private void initView() {
        Logger.i("roleFlag:" + SPUtils.getRoleFlag(context));
        ivSender = (ImageView) findViewById(R.id.activity_choose_flag_iv_sender);
        ivAddresser = (ImageView) findViewById(R.id.activity_choose_flag_iv_user);
        tvConfirm = (TextView) findViewById(R.id.activity_choose_flag_tv_ok);
        tvAddrsser = (TextView) findViewById(R.id.activity_choose_flag_tv_user);
        tvSender = (TextView) findViewById(R.id.activity_choose_flag_tv_sender);
        // Registers the five views with the base class's click handling, so taps arrive in onClick
        // below.
        setOnclick(tvAddrsser, tvConfirm, tvSender, ivAddresser, ivSender);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The text view and the image view of each role fall through to the same case, so both
            // give the same choice.
            case R.id.activity_choose_flag_tv_user:
            case R.id.activity_choose_flag_iv_user:
                chooseFlag(0);
                break;
            case R.id.activity_choose_flag_tv_sender:
            case R.id.activity_choose_flag_iv_sender:
                chooseFlag(1);
                break;
            case R.id.activity_choose_flag_tv_ok:
                Logger.i("type:" + type);
                // Type 0 opens MainActivity and closes this screen. Type 1 opens RegisterActivity
                // only when isLogin() is false; a logged-in sender stays on this screen. In every
                // case the tag below is still sent.
                if (type == 0) {
                    DataUtil.roleFlag = 0;
                    SPUtils.setRoleFlag(0, context);
                    jumpAndFinish(MainActivity.class);
                } else if (type == 1) {
                    if (!isLogin()) {
                        jumpTo(RegisterActivity.class);
                    }
                }
                // The JPush tag set holds exactly one string, "0" or "1", and 2 is passed as the
                // sequence number.
                Set<String> sets = new HashSet<>();
                sets.add(String.valueOf(type));
                JPushInterface.setTags(context, 2, sets);
                break;
            default:
                break;
        }
    }

    private void chooseFlag(int i) {
        type = i;
        // Both branches write the role to the in-memory field and to SPUtils, so the two stay
        // equal. Each branch gives the chosen button the main-colour stroke and text and gives the
        // other the unselected look.
        if (i == 0) {
            DataUtil.roleFlag = 0;
            SPUtils.setRoleFlag(0, context);

            tvSender.setBackgroundResource(R.drawable.bg_btn_unsel_flag);
            tvAddrsser.setBackgroundResource(R.drawable.bg_btn_stroke_maincolor);
            tvAddrsser.setTextColor(getResources().getColor(R.color.main_color));
            tvSender.setTextColor(getResources().getColor(R.color.text_82));
        } else if (i == 1) {
            SPUtils.setRoleFlag(1, context);
            DataUtil.roleFlag = 1;

            tvSender.setBackgroundResource(R.drawable.bg_btn_stroke_maincolor);
            tvAddrsser.setBackgroundResource(R.drawable.bg_btn_unsel_flag);
            tvAddrsser.setTextColor(getResources().getColor(R.color.text_82));
            tvSender.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1009 with RESULT_OK acts here; any other result leaves this screen as
        // it is.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            SPUtils.setRoleFlag(1, context);
            BaseApplication.instance.removeTempActivity();
            jumpAndFinish(Main2Activity.class);
        }
    }
}
