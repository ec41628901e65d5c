/*
 * Lists the user's usable coupons and returns the chosen one to the caller as an activity result.
 * onCreate builds the list and its adapter around listBeans, then loads coupons with type 0. The
 * success callback fills that same list and notifies the adapter. A tap on an item arrives through
 * onclickItem, which packs the coupon fields into a result intent and closes the screen.
 */
package com.qs10000.jls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnItemClickListener;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.CouponRecycleViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.CounponBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class EnableCouponActivity extends BaseActivity implements OnItemClickListener{
    private CouponRecycleViewAdapter adapter;
    private List<CounponBean.ListBean> listBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_enable);
        initView();
        getMyCounpon();
    }

    private void getMyCounpon() {
        // Cleared before the request, so a repeated load replaces the rows instead of adding to
        // them.
        listBeans.clear();
        OkGo.<CounponBean>post(UrlConstant.GET_COUPON)
                .params(httpParams)
                .params("type",0)
                .execute(new JsonCallBack<CounponBean>(CounponBean.class) {
                    @Override
                    public void onSuccess(Response<CounponBean> response) {
                        // Only a success callback is provided, so a failed request leaves the list
                        // empty without a message.
                        CounponBean bean = response.body().data;
                        listBeans.addAll(bean.list);
                        Logger.i(" lis size::"+listBeans.size());
                        // The adapter was built around listBeans, so filling that list and then
                        // notifying refreshes the rows.
                        adapter.notifyDataSetChanged();
                        Logger.i("bean:"+listBeans);
                    }
                });


    }

    private void initView() {

        initTitle("选择可用优惠券");
        // Registers an error listener that does nothing.
        setErrorListener(new OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        SpringView sv_coupon = (SpringView) findViewById(R.id.sv_coupon);
        sv_coupon.setFooter(new DefaultFooter(context));
        RecyclerView rv__coupon = (RecyclerView) findViewById(R.id.rv_coupon);
        rv__coupon.setLayoutManager(new LinearLayoutManager(context));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rv_decoration);
        dividerItemDecoration.setDrawable(drawable);
        rv__coupon.addItemDecoration(dividerItemDecoration);
        // Mode 0 here matches the type 0 sent with the coupon request.
        adapter = new CouponRecycleViewAdapter(context, listBeans,0);
        adapter.setOnItemClickListener(this);
        rv__coupon.setAdapter(adapter);
    }

    @Override
    public void onclickItem(View v, int position, int fromType) {
            //点击了item
        Logger.i("type::"+fromType+"pos"+position);
        CounponBean.ListBean listBean = listBeans.get(position);
        //回传优惠券信息给下单页面
        Intent i = new Intent(this,EnsureOrderActivity.class);
        i.putExtra("coupon",listBeans.get(position).moneyOff+"");
        i.putExtra("discount",listBeans.get(position).discount+"");
        i.putExtra("couid",listBeans.get(position).couponUserId);
        // fromType, which the adapter passes in, is returned as a string under the type key.
        i.putExtra("type",fromType+"");
        Logger.i("回传xinxi::"+listBeans.get(position).moneyOff+","+listBeans.get(position).discount+","+listBeans.get(position).couponUserId);
        setResult(Activity.RESULT_OK,i);
        finish();

    }
}
