/*
 * Screen where the user types an item's value and sees the fee derived from it. Every edit
 * re-parses value, recomputes the fee text, toggles the over-limit hint and repaints the confirm
 * button, and ticking the agreement box repaints the button too. The ratio comes from the
 * launching intent. Confirm checks the input and the agreement again, then returns value as the
 * insuranceValue extra with RESULT_OK. The title's action finishes without setting a result.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.utils.MoneyValueInputFilter2;
import com.qs10000.jls.utils.ToastUtils;

public class InsuranceActivity extends BaseActivity implements TextWatcher,
        CompoundButton.OnCheckedChangeListener {
    public EditText et_insurance;
    public CheckBox cb;
    public TextView tv_insurance;
    public TextView tv_over_hint;
    public Button bt_ensure;
    // 保价额度
    private static final int MAX_VALUE = 10000;
    /**
     * Multiplied by value to get the fee. If the "ratio" extra is missing it is 0.0 and every fee
     * shows 0.
     */
    public double ratio;
    /**
     * Last integer parsed from the field. Emptying the field does not reset it, which is why
     * onClick checks the text itself for emptiness.
     */
    public int value;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        ratio = getIntent().getDoubleExtra("ratio", 0.0);
        initView();
    }

    private void initView() {
        initTitle("保价服务", "取消保价", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.view_line).setVisibility(View.GONE);
        ImageView iv_clear = (ImageView) findViewById(R.id.iv_insurance_clear);
        et_insurance = (EditText) findViewById(R.id.et_insurance);
        et_insurance.addTextChangedListener(this);
        // LengthFilter(5) caps the field at five characters, so typed digits can exceed MAX_VALUE
        // and reach the over-limit branch. The second filter is the project's money filter.
        et_insurance.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5),
                new MoneyValueInputFilter2()});
        tv_over_hint = (TextView) findViewById(R.id.tv_insurance_over_hint);
        tv_insurance = (TextView) findViewById(R.id.tv_insurance);
        tv_insurance.setText(getInsuranceText(0));
        TextView tv_agree = (TextView) findViewById(R.id.tv_insurance_agree);
        cb = (CheckBox) findViewById(R.id.cb_insurance);
        cb.setOnCheckedChangeListener(this);
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        tv_agree.setText(getAgreeText());
        bt_ensure = (Button) findViewById(R.id.bt_ensure);
        // The button starts in its inactive look. The background is only a visual cue, and onClick
        // still validates on its own.
        bt_ensure.setBackgroundResource(R.drawable.corner_mian30);
        setOnclick(iv_clear, bt_ensure);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field restores the small hint size, a fee of 0, the inactive button and a
        // hidden over-limit hint.
        if (TextUtils.isEmpty(s.toString())) {
            et_insurance.setTextSize(14);
            tv_insurance.setText(getInsuranceText(0));
            bt_ensure.setBackgroundResource(R.drawable.corner_mian30);
            tv_over_hint.setVisibility(View.INVISIBLE);
        } else {
            et_insurance.setTextSize(24);
            // Integer.valueOf throws on text that is not a plain integer, so the input filters
            // must keep anything else out of the field.
            value = Integer.valueOf(s.toString());
            // 向上取整
            tv_insurance.setText(getInsuranceText((int) Math.ceil(value*ratio)));
            // Only values strictly above 10000 count as over the limit here, so exactly 10000
            // takes the normal branch.
            if (value > MAX_VALUE) {
                tv_over_hint.setVisibility(View.VISIBLE);
                et_insurance.setTextColor(ContextCompat.getColor(context, R.color.text_253));
                bt_ensure.setBackgroundResource(R.drawable.corner_mian30);
            } else {
                tv_over_hint.setVisibility(View.INVISIBLE);
                et_insurance.setTextColor(ContextCompat.getColor(context, R.color.text_9e4));
                // The button only turns active if the agreement box is already ticked. Otherwise
                // it keeps whatever background it had.
                if (cb.isChecked()) {
                    bt_ensure.setBackgroundResource(R.drawable.bg_btn);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button looks active only when the box is ticked, the field is not empty and value is
        // non-zero and at most MAX_VALUE. Any other state gives the inactive look.
        if (isChecked && !TextUtils.isEmpty(et_insurance.getText().toString().trim())
                && value != 0 && value <= MAX_VALUE) {
            bt_ensure.setBackgroundResource(R.drawable.bg_btn);
        } else {
            bt_ensure.setBackgroundResource(R.drawable.corner_mian30);
        }
    }

    /**
     * Builds three spans: a label, the fee in a larger accent-coloured size, and the unit. The
     * parameter hides the value field.
     */
    private SpannableStringBuilder getInsuranceText(int value) {
        return new SpanUtils().append("需收保费：")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                .setFontSize(18, true)
                .append(String.valueOf(value))
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_9e4))
                .setFontSize(32, true)
                .append(" 元")
                .setFontSize(18, true)
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                .create();
    }

    /**
     * Opens the agreement web page with type=0. The empty updateDrawState stops ClickableSpan's
     * default underline and link colour, so only the foreground colour set in getAgreeText shows.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConstant.RULE_HTML.concat("?type=0"));
            bundle.putString("type", "0");
            bundle.putBoolean("isEnsure", false);
            bundle.putString("title", "保价协议");
            jumpWithBundle(WebViewActivity.class, bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    };

    /**
     * The click span and colour apply to the agreement title appended just before them, and
     * appendLine ends that segment with a line break.
     */
    private SpannableStringBuilder getAgreeText() {
        return new SpanUtils().append("已阅读并同意")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                .appendLine("《保价协议》")
                .setClickSpan(clickableSpan)
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_9e4))
                .create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_insurance_clear:
                et_insurance.setText("");
                break;
            case R.id.bt_ensure: {
                // The text is checked, not value, because value still holds the old number after
                // the field is cleared.
                if (TextUtils.isEmpty(et_insurance.getText().toString().trim()) || value > MAX_VALUE) {
                    ToastUtils.showToast(context, "请输入正确的物品实际价值");
                    return;
                }
                if (!cb.isChecked()) {
                    ToastUtils.showToast(context, "请阅读并同意保价协议");
                    return;
                }
                // The intent only carries the insuranceValue extra back through setResult; finish
                // then returns control to whichever screen started this one for a result.
                Intent intent = new Intent(context, EnsureOrderActivity.class);
                intent.putExtra("insuranceValue",value);
                setResult(RESULT_OK,intent);
                finish();
                break;
            }
        }
    }
}
