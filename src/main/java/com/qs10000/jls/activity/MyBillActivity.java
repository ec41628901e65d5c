/*
 * Shows the user's bills. initData posts the encrypted user id and token to GET_BILL, then refills
 * the shared datas list and notifies MyBillAdapter, or shows an empty state when there are no
 * bills. A failed request shows the error view, and tapping it calls initData again.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyBillAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.BillDataBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends BaseActivity {
    private RecyclerView rv;
    private MyBillAdapter adapter;
    /**
     * Shared by reference with MyBillAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<BillDataBean.BillListBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        initTitle("账单");
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        initData();
        rv = (RecyclerView) findViewById(R.id.activity_bill_rv);
        adapter = new MyBillAdapter(context, R.layout.layout_bill_item, datas);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

    }

    private void initData() {
        showLoadingView();
        // Both values come from SPUtils and are passed through RSAUtils.encryptData before being
        // sent.
        OkGo.<BillDataBean>post(UrlConstant.GET_BILL).params("userId", RSAUtils.encryptData(SPUtils.getUserID(this))).
                params("token", RSAUtils.encryptData(SPUtils.getToken(this)))
                .execute(new JsonCallBack<BillDataBean>(BillDataBean.class) {
                    @Override
                    public void onSuccess(Response<BillDataBean> response) {
                        hideErrorView();
                        // Clearing first keeps a retry from appending a second copy of the bills.
                        datas.clear();
                        // For a List both checks mean the same thing. An empty billList shows the
                        // empty-state icon and text instead of rows.
                        if (response.body().data.billList.size() == 0 || response.body().data.billList.isEmpty()) {
                            showErrorWithIcon(R.drawable.icon_none, "这里一片荒土啥都没有");

                        } else {
                            datas.addAll(response.body().data.billList);
                            Logger.i("账单数据：：" + datas.size());
                            adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onError(Response<BillDataBean> response) {
                        super.onError(response);
                        // The error view shown here is the one whose tap listener, set in
                        // onCreate, retries initData.
                        hideErrorView();
                        showErrorView();
                    }
                });
    }
}
