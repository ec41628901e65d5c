/*
 * Static invite-friends screen whose only behaviour is a title bar with a close icon that finishes
 * the activity.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

public class InviteFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // initTitles, not initTitle, sets the close icon and its handler.
        initTitles("邀请好友", R.drawable.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
