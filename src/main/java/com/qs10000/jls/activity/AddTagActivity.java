/*
 * Small input screen for an address tag. Text passes through ExpressionInputFilter and is capped
 * at five characters. Tapping the background or cancel closes the screen with no result.
 * Confirming returns the trimmed text as the addressTag extra with result code 16667, but only
 * when it is non-empty.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.ToastUtils;

public class AddTagActivity extends BaseActivity {
    public EditText et;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        initView();
    }

    private void initView() {

        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_edit_address_cancel);

        TextView tvEnsure = (TextView) findViewById(R.id.tv_dialog_edit_address_ensure);

        et = (EditText) findViewById(R.id.et_edit_address_edit_tag);
        // Filters run in array order, so ExpressionInputFilter sees the input before the
        // five-character cap trims it.
        et.setFilters(new InputFilter[]{new ExpressionInputFilter(), new InputFilter.LengthFilter(5)});


        // The background layout is registered as well, so a tap on rl_add_tag_bg closes the screen
        // the same way cancel does.
        setOnclick(tvCancel, tvEnsure, (RelativeLayout) findViewById(R.id.rl_add_tag_bg));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_tag_bg:
            case R.id.tv_dialog_edit_address_cancel:
                finish();
                // Passing 0, 0 suppresses the closing animation.
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_dialog_edit_address_ensure:
                if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                    // The Intent's target class has no effect on delivery. setResult hands these
                    // extras to whichever activity started this one for a result, and that
                    // activity must check for code 16667.
                    Intent intent = new Intent(AddTagActivity.this, EditAddressActivity.class);
                    intent.putExtra("addressTag", et.getText().toString().trim());
                    setResult(Constant.ADD_TAG_BACK, intent);
                    finish();
                    overridePendingTransition(0, 0);

                } else {
                    // Empty or whitespace-only input keeps the screen open.
                    ToastUtils.showToast(context, "标签内容不能为空");
                }
                break;
        }

    }
}
