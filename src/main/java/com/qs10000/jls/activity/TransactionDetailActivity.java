/*
 * 交易明细 of the customer: posts GET_BILL with the encrypted userId and token and lists the
 * billList through TransactionDetailRecyclerViewAdapter (a row opens TransactionRecordActivity).
 * An empty list shows the empty view; a failed request the error view, whose tap loads again.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.TransactionDetailRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.BillDataBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends BaseActivity {

    /** Shared with the adapter, so it is refilled in place. */
    private List<BillDataBean.BillListBean> datas = new ArrayList<>();
    private TransactionDetailRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        initTitle("交易明细");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_transaction_detail);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TransactionDetailRecyclerViewAdapter(context, datas);
        rv.setAdapter(adapter);
        // A tap on the error view runs the same request again, loading view included.
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        initData();
    }

    private void initData() {
        // Shown before every request, retries included; the callback replaces it with the list,
        // the empty view or the error view.
        showLoadingView();
        OkGo.<BillDataBean>post(UrlConstant.GET_BILL)
                .params(httpParams)
                .execute(new JsonCallBack<BillDataBean>(BillDataBean.class) {
                    @Override
                    public void onSuccess(Response<BillDataBean> response) {
                        // Clears an error or empty view left by an earlier attempt before the new
                        // result is shown.
                        hideErrorView();
                        // Clearing first keeps retries from adding the same rows twice.
                        datas.clear();
                        BillDataBean body = response.body();
                        // A null body, null data or a null or empty billList all lead to the same
                        // empty view.
                        if (body == null || body.data == null || body.data.billList == null || body.data.billList.isEmpty()) {
                            showErrorWithIcon(R.drawable.icon_none, "这里一片荒土啥都没有");
                        } else {
                            datas.addAll(body.data.billList);
                        }
                        // Runs in both branches, so a list emptied by a reload is also redrawn.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<BillDataBean> response) {
                        // JsonCallBack's own error handling runs first, then the error view that
                        // offers the retry.
                        super.onError(response);
                        showErrorView();
                    }
                });
    }
}
