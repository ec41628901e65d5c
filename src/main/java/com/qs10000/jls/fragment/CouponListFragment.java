/*
 * Lists the user's coupons for one category. The category is the integer "position" from the
 * fragment arguments, and it is sent as the request's type and also passed to the adapter.
 * initView builds the RecyclerView with a divider and a SpringView footer, then getData fetches
 * once. A code-200 response with a non-empty list shows the rows; an empty list or any other code
 * shows layout_no_coupon instead. Tapping any item returns to MainActivity and finishes the host
 * activity.
 */
package com.qs10000.jls.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnItemClickListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.MainActivity;
import com.qs10000.jls.adapter.CouponRecycleViewAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.CounponBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseFragment implements OnItemClickListener {

    private RecyclerView rv_coupon;
    private LinearLayout layoutNull;
    private CouponRecycleViewAdapter adapter;
    /**
     * Coupon category. It stays 0 when the fragment has no arguments bundle.
     */
    private int position=0;
    private List<CounponBean.ListBean> lists=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        initErrorView(view, new OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        Bundle bundle=getArguments();
        if (bundle!=null){
            // getInt yields 0 when the bundle lacks the "position" key.
            position=bundle.getInt("position");
            Logger.i("pos:"+position);
        }
        SpringView sv_coupon=(SpringView) view.findViewById(R.id.sv_coupon);
        // The SpringView gets only a footer and no listener in this code, so pulling it does not
        // start getData.
        sv_coupon.setFooter(new DefaultFooter(context));
        rv_coupon=(RecyclerView)view.findViewById(R.id.rv_coupon);
        layoutNull=(LinearLayout)view.findViewById(R.id.layout_no_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration=new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.rv_decoration));
        rv_coupon.addItemDecoration(decoration);
        adapter=new CouponRecycleViewAdapter(context, lists, position);
        adapter.setOnItemClickListener(this);
        rv_coupon.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The list is emptied before the request, but the adapter is notified only when a
        // non-empty result arrives.
        lists.clear();
        OkGo.<CounponBean>post(UrlConstant.GET_COUPON)
                .params(httpParams)
                .params("type", position)
                .execute(new JsonCallBack<CounponBean>(CounponBean.class) {
                    @Override
                    public void onSuccess(Response<CounponBean> response) {
                        // Only code 200 counts as success. For example, code 500 hides the list
                        // and shows the no-coupon layout. A 200 response with a null list changes
                        // neither view.
                        if (response.body().code==200){
                            CounponBean couponBean=response.body().data;
                            if (couponBean.list!=null){
                                if (couponBean.list.isEmpty()){
                                    rv_coupon.setVisibility(View.GONE);
                                    layoutNull.setVisibility(View.VISIBLE);
                                }else {
                                    rv_coupon.setVisibility(View.VISIBLE);
                                    layoutNull.setVisibility(View.GONE);
                                    lists.addAll(couponBean.list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            rv_coupon.setVisibility(View.GONE);
                            layoutNull.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onclickItem(View view, int postion1, int postion2) {
        // Both position arguments are ignored. Every item tap opens MainActivity and finishes the
        // current activity.
        jumpToActivity(MainActivity.class);
        getActivity().finish();
    }
}
