/*
 * 取件码 / 收件码: the courier types the 4-character code the sender (isTake true, pickup) or the
 * recipient (isTake false, delivery) tells him. The boxes of GoodsCodeRecyclerViewAdapter show what
 * a hidden EditText over them holds; the 4th character posts the code with the order ids
 * (TAKE_GOODS_CODE for pickup, FINALLY_ARRIVED for delivery). Status 1: a pickup goes on to
 * ConfirmTakeOrderActivity (sonOrderId, mainOrderId, isSingle passed on), a delivery returns
 * RESULT_OK; both close this screen. Any other status turns the boxes to the error look and
 * shows the server's msg.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.GoodsCodeRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;

public class GoodsCodeActivity extends BaseActivity {

    /**
     * Sets both the grid's column count, one box per character, and the length at which the code
     * is sent. The hint at 158 states the count as a literal 4.
     */
    private static final int CODE_LENGTH = 4;

    private GoodsCodeRecyclerViewAdapter adapter;
    private String sonOrderId, mainOrderId;
    private boolean isTake, isSingle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_code);
        sonOrderId = getIntent().getStringExtra("sonOrderId");
        mainOrderId = getIntent().getStringExtra("mainOrderId");
        // Defaults to true, so an intent without the extra is handled as a pickup and posts to
        // TAKE_GOODS_CODE.
        isTake = getIntent().getBooleanExtra("isTake", true);
        isSingle = getIntent().getBooleanExtra("isSingle", false);

        initTitle(isTake ? "输入取件码" : "输入收件码");
        TextView tvHint = (TextView) findViewById(R.id.tv_goods_code_hint);
        tvHint.setText(isTake ? "请输入寄件人提供的4位取件码" : "请输入收件人提供的4位收件码");

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_goods_code);
        rv.setLayoutManager(new GridLayoutManager(context, CODE_LENGTH));
        adapter = new GoodsCodeRecyclerViewAdapter(context, false);
        rv.setAdapter(adapter);

        EditText et = (EditText) findViewById(R.id.et_goods_code);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed on every edit, deletions included. A request goes out
                // each time the text reaches exactly 4 characters: type 4, delete 1, retype 1, and
                // the code is sent twice.
                adapter.setCode(s);
                if (s.length() == CODE_LENGTH) {
                    submit(s.toString());
                }
            }
        });
        et.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard with the screen. Without it the focused
        // EditText, which the boxes cover, would need a tap before anything can be typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void submit(String code) {
        // httpParams from BaseActivity go first. The two order ids and the typed code are each
        // encrypted separately with RSAUtils.encryptData.
        OkGo.<BaseBean>post(isTake ? UrlConstant.TAKE_GOODS_CODE : UrlConstant.FINALLY_ARRIVED)
                .params(httpParams)
                .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                .params("mainOrderId", RSAUtils.encryptData(mainOrderId))
                .params("code", RSAUtils.encryptData(code))
                .execute(new DialogCallback<BaseBean>(BaseBean.class, this) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean bean = response.body();
                        // A null body ends the callback with no message. The boxes keep their look
                        // and the typed code stays.
                        if (bean == null) {
                            return;
                        }
                        if (bean.status == 1) {
                            if (isTake) {
                                Bundle bundle = new Bundle();
                                bundle.putString("sonOrderId", sonOrderId);
                                bundle.putString("mainOrderId", mainOrderId);
                                bundle.putBoolean("isSingle", isSingle);
                                // isSingle is passed on exactly as it was read, false when the
                                // extra was missing.
                                jumpWithBundleAndFinish(ConfirmTakeOrderActivity.class, bundle);
                            } else {
                                ToastUtils.showToast(context, "送达成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // The typed text is not cleared. The courier deletes characters, and
                            // the next time the text reaches 4 characters the code is sent again.
                            adapter.setStatus(true);
                            ToastUtils.showToast(context, bean.msg);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // Only a toast is shown; the boxes and the typed code stay as they were.
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }
}
