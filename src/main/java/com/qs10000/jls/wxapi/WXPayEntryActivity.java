/*
 * Receives WeChat payment results and passes the error code on through a static field. onCreate
 * gives the launching intent to the SDK, which reports back through onResp. For payment responses,
 * errCode is logged and stored in TempDataUtil.WX_PAY_RESULT, then the activity finishes. An
 * intent the SDK does not handle, or one that makes it throw, finishes the activity at once.
 */
package com.qs10000.jls.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.utils.TempDataUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	public boolean isHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");

		try {
			isHandle = api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		if (!isHandle) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types store nothing and do not finish here.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Logger.d("onPayFinish,errCode="+resp.errCode);
			TempDataUtil.WX_PAY_RESULT = resp.errCode;
			switch (resp.errCode) {
				default:
					finish();
					break;
			}
		}
	}
}
