/*
 * Screen shown while an order is being dispatched to couriers: it reads the order id, price, route
 * JSON, province and city from the launching intent, runs a looping 20-second countdown and a
 * sliding figure animation, and posts the dispatch request. Connectivity broadcasts drive sendInfo
 * through onNetChange, and isSending keeps a connection event from starting a second request while
 * one is marked in progress. A successful dispatch opens PaymentModeActivity for a result, and
 * onActivityResult relays the payment outcome back to the caller. Server codes 502, 503 and 510,
 * and the close icon, go through showPop, whose confirm buttons return to MainActivity. onDestroy
 * stops the animation, the countdown, the tagged requests and the receiver.
 */
package com.qs10000.jls.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.EnsureOrderBean;
import com.qs10000.jls.broadcastreceiver.NetBroadCastReceiver;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.NetUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.PhoneInfoUtil;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;

/**
 * 等待订单获取页面
 */
public class WaitForOrderActivity extends BaseActivity implements NetBroadCastReceiver.NetEvevt {
    private static boolean isStop;
    private TextView tvTime;
    private ImageView ivMan;
    private float width;
    private ObjectAnimator translationX = null;
    private int pollCount = 1;
    /**
     * Countdown value shown in tvTime; it starts at 20 and timeRunnable wraps it back to 20 after
     * it reaches 0.
     */
    private int rcTime = 20;
    /**
     * Created while the activity is being constructed, so timeRunnable runs on that same thread
     * and may touch tvTime directly.
     */
    Handler handler = new Handler();
    private String priceAll;

    private String driveJson;
    private String province;
    private String city;
    private String orderId;
    private String sonOrderID;
    private IntentFilter intentFilter;
    private NetBroadCastReceiver networkChangeReceiver;
    private HttpParams params1 = null;
    /**
     * Request code used both when opening PaymentModeActivity and when matching its reply in
     * onActivityResult, so the two uses must stay equal.
     */
    private final int PAY_MODE = 1102;
    /**
     * Set true at the start of sendInfo and cleared only in its onError, so after any server
     * reply, good or bad, later connectivity events do not resend.
     */
    private boolean isSending;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_for_order);
        // The close icon does not leave directly; it opens the type 100 cancel-confirmation popup.
        initTitles("等待确认订单", R.drawable.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(100);
            }
        });
        initData();
        initView();
        // Registered as a temp activity so that removeTempActivity in showPop's handlers can drop
        // it before jumping to MainActivity.
        BaseApplication.instance.addTempActivity(this);
        BaseApplication.instance.addActivity(this);

        // The receiver calls back into onNetChange; it must be unregistered in onDestroy, which
        // keeps this pairing.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetBroadCastReceiver();
        networkChangeReceiver.setListener(this);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Missing extras give null, and those nulls are passed unchanged into the sendInfo request and
     * the payment bundle.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        priceAll = getIntent().getStringExtra("price");
        driveJson = getIntent().getStringExtra("drivepath");
        province = getIntent().getStringExtra("province");
        city= getIntent().getStringExtra("city");
        Logger.i("params," + priceAll + "," + driveJson + "," + province + "," + city);
        Logger.i("生成订单。。");
    }


    /**
     * Posts the shared httpParams plus params1. On status 1 with data it starts sendInfo, replaces
     * orderId with the returned mainOrderId and opens payment mode. Any other status shows the
     * server message and closes the screen.
     */
    private void generateOrder() {
        Logger.i("下单。。。");
        OkGo.<EnsureOrderBean>post(UrlConstant.GENERATE_ORDER).params(httpParams).params(params1)
                .execute(new JsonCallBack<EnsureOrderBean>(EnsureOrderBean.class) {
                    @Override
                    public void onSuccess(Response<EnsureOrderBean> response) {
                        EnsureOrderBean bean = response.body();
                        // A null body falls through with no message and no navigation.
                        if (bean != null) {
                            if (bean.status == 1 && bean.data != null) {
                                sendInfo();
                                Bundle bundle = new Bundle();
                                orderId = bean.data.mainOrderId;
                                bundle.putString("orderId", orderId);
                                bundle.putString("price", priceAll);
                                jumpForResultWithBundle(PaymentModeActivity.class, PAY_MODE, bundle);
                            } else {
                                ToastUtils.showToast(context, bean.msg);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<EnsureOrderBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * The screen width is the end point of the slide in setAnim, so it must be read before setAnim
     * runs; the first countdown tick comes one second after this call.
     */
    private void initView() {
        width = PhoneInfoUtil.getWidth(this);
        tvTime = (TextView) findViewById(R.id.activity_wait_for_order_tv_time);
        tvTime.setText(rcTime + "");
        ivMan = (ImageView) findViewById(R.id.activity_wait_for_order_iv_man);
        handler.postDelayed(timeRunnable, 1000);
        setAnim();
    }

    /**
     * Reposts itself every 1000 ms until onDestroy removes it. Starting from 20 it shows 19 down
     * to 0 over 20 ticks, and the 21st tick shows 20 again, so each cycle is 21 seconds.
     */
    final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (rcTime > 0) {
                rcTime--;
            } else {
                rcTime = 20;
            }
            tvTime.setText(rcTime + "");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Type 100 is the two-button cancel confirmation; 502, 503 and 510 are one-button failure
     * notices. Any other value shows nothing. Every confirming button removes the temp activity,
     * finishes, dismisses the popup and opens MainActivity.
     */
    private void showPop(int type) {
        if (type == 100) {
            NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
            // The final copy lets the anonymous listeners dismiss the popup that owns them.
            final NewPopupWindowUtils finalPopupWindowUtils = popupWindowUtils;
            popupWindowUtils.createType1(tvTime, 0, "取消订单", "关闭将取消订单，订单会在我的订单中保存，是否取消？", "继续发单", "确认结束", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.instance.removeTempActivity();
                    finish();
                    finalPopupWindowUtils.dismiss();
                    jumpTo(MainActivity.class);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Continue" only closes the popup; the countdown, the animation and any
                    // pending request keep running.
                    finalPopupWindowUtils.dismiss();
                }
            });
        } else if (type == 502) {
            NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
            final NewPopupWindowUtils finalPopupWindowUtils = popupWindowUtils;
            popupWindowUtils.createType2(tvTime, 0, "发单失败", "抱歉，此路线无接力人派送！订单会在我的订单中保留。请持续关注平台，接力人正在赶来的路上。", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.instance.removeTempActivity();
                    finish();
                    finalPopupWindowUtils.dismiss();
                    jumpTo(MainActivity.class);
                }
            });
        }else if (type == 503) {
            NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
            final NewPopupWindowUtils finalPopupWindowUtils = popupWindowUtils;
            popupWindowUtils.createType2(tvTime, 0, "发单失败", "抱歉，此路线暂未开通！订单会在我的订单中保留。请持续关注平台，我们正在努力铺设路线。", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.instance.removeTempActivity();
                    finish();
                    finalPopupWindowUtils.dismiss();
                    jumpTo(MainActivity.class);
                }
            });
        }else if (type == 510) {
            NewPopupWindowUtils popupWindowUtils = new NewPopupWindowUtils();
            final NewPopupWindowUtils finalPopupWindowUtils = popupWindowUtils;
            popupWindowUtils.createType2(tvTime, 0, "发单失败", "数据计算失败,请重试!", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.instance.removeTempActivity();
                    finish();
                    finalPopupWindowUtils.dismiss();
                    jumpTo(MainActivity.class);
                }
            });
        }
    }

    /**
     * Slides ivMan from x offset 0 to the screen width in 10 s; with a repeat count of 10 it makes
     * up to 11 passes, about 110 s, unless cancelled earlier.
     */
    private void setAnim() {
        ObjectAnimator animator = new ObjectAnimator();
        // Kept in a field so the sendInfo success path and onDestroy can cancel it.
        translationX = ObjectAnimator.ofFloat(ivMan, "translationX", 0, width);
        translationX.setDuration(10000);
        translationX.start();
        translationX.setRepeatCount(10);
        translationX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.i("anim  end");

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.i("anim  repeat");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("waitForOrder onActivityResult "+resultCode+","+requestCode);
        // Only an OK result for PAY_MODE with data is handled; any other result leaves this screen
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == PAY_MODE) {
            if (data != null) {
                // A reply without the extra counts as a failed payment through the false default.
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                Logger.i("wait for order：回调成功");
                //带着支付结果返回到确认订单页面
                Intent intent = new Intent(this, EnsureOrderActivity.class);

                if (isSuccess) {
                    intent.putExtra("isSuccess", true);
                } else {
                    intent.putExtra("isSuccess", false);
                }
                // The caller gets RESULT_OK with the payment flag, and this screen closes so
                // control returns to it.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    //发送发单请求
    private void sendInfo() {
        Logger.i("地理位置信息数组:" + driveJson + "province:" + province + "citye:" + city);
        isSending = true;
        OkGo.<EnsureOrderBean>post(UrlConstant.SEND_PUSH_INFO)
                .tag(this)
                .params(httpParams)
                .params("mainOrderId", RSAUtils.encryptData(orderId))
                .params("positionArray", driveJson)
                .params("province", province)
                .params("city", city)
                .execute(new JsonCallBack<EnsureOrderBean>(EnsureOrderBean.class) {
                    @Override
                    public void onSuccess(Response<EnsureOrderBean> response) {
                        // Code 200 with status 1 and data moves on to payment, carrying the child
                        // order id. Codes 502, 503 and 510 map to the popup of the same number,
                        // and any other code shows the server message and closes the screen.
                        if (response.body().code == 200) {
                            EnsureOrderBean bean = response.body();
                            if (bean != null) {
                                if (bean.status == 1 && bean.data != null) {
                                    Bundle bundle = new Bundle();
                                    sonOrderID = bean.data.sonorderId;
                                    bundle.putString("orderId", orderId);
                                    bundle.putString("price", priceAll);
                                    bundle.putString("sonOrderId", sonOrderID);
                                    Logger.i(" waitForOrderActivity sonorderId:" + sonOrderID);
                                    jumpForResultWithBundle(PaymentModeActivity.class, PAY_MODE, bundle);
                                    // The slide stops once payment mode opens; the countdown keeps
                                    // ticking until onDestroy.
                                    translationX.cancel();
                                } else {
                                    ToastUtils.showToast(context, bean.msg);
                                    finish();
                                }
                            }
                        } else if(response.body().code == 502) {
                            showPop(502);
                        }else if(response.body().code == 503) {
                            showPop(503);
                        }else if(response.body().code == 510) {
                            showPop(510);
                        } else {
                            ToastUtils.showToast(context, response.body().msg);
                            finish();
                        }
                    }

                    // After the base error handling, clearing isSending lets the next
                    // available-network event retry the dispatch.
                    @Override
                    public void onError(Response<EnsureOrderBean> response) {
                        super.onError(response);
                        isSending = false;
                    }
                });
    }

    @Override
    public void onNetChange(int netWorkState) {
        Logger.i("网络::" + netWorkState);
        // Any state other than NETWORK_NONE counts as connected and starts a dispatch unless one
        // is marked in progress.
        if (netWorkState == NetUtil.NETWORK_NONE) {
            Logger.i("无网络连接");
        } else {
            Logger.i("有网络链接");
            if (!isSending) {
                sendInfo();
            }
        }

    }

    /**
     * Cancelling the requests here stops their callbacks from opening screens or popups for an
     * activity that is already destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        translationX.cancel();
        handler.removeCallbacks(timeRunnable);
        OkGo.getInstance().cancelTag(this);
        unregisterReceiver(networkChangeReceiver);

    }
}
