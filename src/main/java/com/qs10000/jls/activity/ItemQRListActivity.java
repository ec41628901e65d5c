/*
 * Fetches the packages that match a scanned QR code and lists them. The request extras arrive as a
 * serialized HttpParams and are merged with the shared httpParams, and the request is posted on
 * every onResume. A reply with status 1 that contains packages updates the title count and fills
 * one adapter that is reused across loads. Other outcomes only raise toasts.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.UnPickPackageRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.UnPickPackageListBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;

public class ItemQRListActivity extends BaseActivity {
    private RecyclerView rv;
    private UnPickPackageRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_qrlist);
        initView();
    }

    /**
     * Loading here, not in onCreate, refetches the list every time the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // The extra is cast directly, so the caller must put an HttpParams under "params".
        HttpParams qr_params = (HttpParams) getIntent().getSerializableExtra("params");
        PostRequest<UnPickPackageListBean> builder = OkGo.<UnPickPackageListBean>post(UrlConstant
                .VALIDATE_QR_CODE).params(httpParams)
                .params(qr_params);
        builder.execute(new JsonCallBack<UnPickPackageListBean>(UnPickPackageListBean.class) {
            @Override
            public void onSuccess(Response<UnPickPackageListBean> response) {
                UnPickPackageListBean unPickPackageListBean = response.body();
                if (unPickPackageListBean != null) {
                    // The token check and the remark1 toast both run before the status check, so
                    // they apply to every parsed reply.
                    NetExceptionToast.tokenExceptionToast(unPickPackageListBean, context);
                    if (!TextUtils.isEmpty(unPickPackageListBean.remark1)) {
                        ToastUtils.showToast(context, unPickPackageListBean.remark1);
                    }
                    // Only status 1 touches the list. Any other status leaves the current list and
                    // title unchanged.
                    if (unPickPackageListBean.status == 1) {
                        if (unPickPackageListBean.data.orderSonDTOs != null && !unPickPackageListBean.data.orderSonDTOs.isEmpty()) {
                            initTitle("取件列表(" + unPickPackageListBean.data.orderSonDTOs.size() + ")");
                            // The first successful load attaches a new adapter. Later loads pass
                            // the new package list to updateData and keep the same adapter.
                            if (adapter == null) {
                                adapter = new UnPickPackageRecyclerViewAdapter(context, unPickPackageListBean
                                        .data.orderSonDTOs);
                                rv.setAdapter(adapter);
                            } else {
                                adapter.updateData(unPickPackageListBean.data.orderSonDTOs);
                            }
                        } else {
                            ToastUtils.showToast(context, "没有对应的包裹");
                        }
                    }
                }
            }

            @Override
            public void onError(Response<UnPickPackageListBean> response) {
                NetExceptionToast.netExceptionToast(response.getException(), context);
            }
        });
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.activity_item_list_rv);
        // The layout manager is set here, before any adapter is attached, so the first load can
        // lay out its rows.
        rv.setLayoutManager(new LinearLayoutManager(this));
    }
}
