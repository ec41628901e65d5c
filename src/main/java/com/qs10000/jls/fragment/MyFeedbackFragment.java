/*
 * Loads the user's feedback list and shows it, and reloads it when the page becomes visible again
 * after a submission. The host must be a CustomerServiceActivity, because setUserVisibleHint casts
 * to it to read and clear its isSubmit flag. initView and the error-view retry both start a load
 * through initData. The background of view_line depends on whether the result is empty and on
 * whether the request failed.
 */
package com.qs10000.jls.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.CustomerServiceActivity;
import com.qs10000.jls.adapter.MyFeedbackRecyclerViewAdapter;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.FeedbackListBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;

public class MyFeedbackFragment extends BaseFragment{

    public RecyclerView rv_my_feedback;
    public View view_line;
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A reload happens only when the page is visible and the flag is set. Clearing the flag
		// afterwards stops the next visibility change from fetching again.
		if (isVisibleToUser) {
			//提交过反馈后重新加载列表
			if (((CustomerServiceActivity)getActivity()).isSubmit) {
				initData();
				((CustomerServiceActivity)getActivity()).isSubmit=false;
			}
		}
	}

    @Override
    protected void initView(View view) {
       
        initErrorView(view, new OnErrorListener() {
			
			@Override
			public void onClick() {
				initData();
				
			}
		});
        
       
        rv_my_feedback=(RecyclerView) view.findViewById(R.id.rv_my_feedback);
        rv_my_feedback.setLayoutManager(new LinearLayoutManager(context));
        // Used as a divider whose color follows the list state.
        view_line=view.findViewById(R.id.view_feedback);
        initData();
    }


	private void initData() {
		showErrorLayout();
		OkGo.<FeedbackListBean>post(UrlConstant.MY_FEEDBACK).params(httpParams).execute(new JsonCallBack<FeedbackListBean>(FeedbackListBean.class) {
			
			@Override
			public void onSuccess(Response<FeedbackListBean> response) {
				hideNoDataView();
				FeedbackListBean body = response.body();
				// A null body or null data leaves the current list and divider unchanged.
				if (body!=null&&body.data!=null) {
					MyFeedbackRecyclerViewAdapter myFeedbackRecyclerViewAdapter = new MyFeedbackRecyclerViewAdapter(context, body.data.problems);
					rv_my_feedback.setAdapter(myFeedbackRecyclerViewAdapter);
					// An empty list gives the divider the bg_f345 color, and a non-empty one makes
					// it white.
					if (body.data.problems.size()==0) {
						view_line.setBackgroundResource(R.color.bg_f345);
					}else {
						view_line.setBackgroundResource(R.color.white);
					}
				}
			}
			
			@Override
			public void onError(Response<FeedbackListBean> response) {
				showNetworkError();
				// A failed request gives the divider the same color as an empty list.
				view_line.setBackgroundResource(R.color.bg_f345);
				NetExceptionToast.netExceptionToast(response.getException(), context);
			}
		});
	}

   

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_feedback;
    }

}
