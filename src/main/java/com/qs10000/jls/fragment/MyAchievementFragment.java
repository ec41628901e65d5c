/*
 * Fetches an achievement summary for one type code and shows it as four formatted figures in a
 * list. initView reads the type from the fragment arguments, prepares the RecyclerView and then
 * calls initData. initData posts the request and turns the response into display strings keyed 0
 * to 3 in a SparseArray, and hands them to a new adapter. The retry listener on the error view
 * runs the same initData, so every successful retry replaces the adapter.
 */
package com.qs10000.jls.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyAchievementRecyclerViewAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.MyAchievementBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;

public class MyAchievementFragment extends BaseFragment{


	public RecyclerView rv;
	/**
	 * Sent as the "type" request parameter, and stays 0 when the fragment has no arguments bundle.
	 */
	private int type=0;

	@Override
	protected void initView(View view) {
		
		initErrorView(view, new OnErrorListener() {
			
			@Override
			public void onClick() {
				initData();
				
			}
		});
		
		// Read before initData runs, because the request sends this value.
		Bundle arguments = getArguments();
		if (arguments!=null) {
			type=arguments.getInt("type");
		}
		
		rv=(RecyclerView) view.findViewById(R.id.rv_my_achievement);
		// The layout manager is set here, and initData later only swaps the adapter.
		rv.setLayoutManager(new LinearLayoutManager(context));
		
		initData();
	}
	

	
	private void initData() {
		showErrorLayout();
		// Posts the shared httpParams plus the type, and the JSON is parsed into
		// MyAchievementBean.
		OkGo.<MyAchievementBean>post(UrlConstant.MY_ACHIEVEMENT).params(httpParams).params("type", type).execute(new JsonCallBack<MyAchievementBean>(MyAchievementBean.class) {
			@Override
			public void onSuccess(Response<MyAchievementBean> response) {
				MyAchievementBean body = response.body();
				if (body!=null) {
					// Only status 1 builds a new list, so any other status keeps whatever adapter
					// is already showing.
					if (body.status==1) {
						MyAchievementBean data = body.data;
						hideNoDataView();
						SparseArray<String> paramsMap=new SparseArray<String>();
						//startTime以分钟计，换算为小时和分钟
						int hour=data.startTime/60;
						// For example, 135 minutes gives hour 2 and minu 15, which is shown as
						// "2小时15分".
						int minu=data.startTime%60;
						// A start time of exactly 0 is shown as "--" instead of "0小时0分".
						paramsMap.put(0, data.startTime==0?"--":String.valueOf(hour).concat("小时").concat(String.valueOf(minu)).concat("分"));
						// The zero checks compare strings, so only the exact texts "0" and "0.0"
						// become "--". Any other text gets its unit appended.
						paramsMap.put(1,"0".equals(data.doneSum)?"--":data.doneSum.concat("单"));
						paramsMap.put(2,"0.0".equals(data.money)?"--":data.money.concat("元"));
						paramsMap.put(3,"0".equals(data.distanceSum)?"--":data.distanceSum.concat("公里"));
						MyAchievementRecyclerViewAdapter achievementRecyclerViewAdapter = new MyAchievementRecyclerViewAdapter(context, paramsMap);
						rv.setAdapter(achievementRecyclerViewAdapter);
					}
				}
			}

			@Override
			public void onError(Response<MyAchievementBean> response) {
				super.onError(response);
				// Turns the request exception into a toast for the user.
				NetExceptionToast.netExceptionToast(response.getException(), context);
			}
		});
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_achievement;
	}

}
