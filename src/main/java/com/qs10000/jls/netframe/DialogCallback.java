/*
 * Shows a modal spinner dialog for the life of a network request. The dialog is built when the
 * callback is constructed, shown in onStart and dismissed in onFinish, while JSON parsing is left
 * to the parent callback.
 */
package com.qs10000.jls.netframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.lzy.okgo.request.base.Request;

import java.lang.reflect.Type;

public abstract class DialogCallback<T> extends JsonCallBack<T> implements DialogInterface.OnDismissListener {

    private ProgressDialog progressDialog;
    /**
     * Set true just before onFinish dismisses the dialog, so an onDismiss override can tell a
     * finished request from any other dismissal, which leaves it false.
     */
    protected boolean finished = false;
    public DialogCallback(Type type, Activity activity) {
        super(type);
        initDialog(activity);
    }

    public DialogCallback(Class<T> clazz, Activity activity) {
        super(clazz);
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // setDialogMessage runs during construction, so an override must not read the subclass's
        // own fields, which are not yet assigned at that point.
        progressDialog.setMessage( setDialogMessage());
        progressDialog.setOnDismissListener(this);
    }

    public String setDialogMessage(){
        return "正在请求网络...";
    }
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            finished = false;
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            finished = true;
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
