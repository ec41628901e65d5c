/*
 * Form for creating or editing a delivery address. When an AddressList arrives under the addressId
 * extra, the form is prefilled and that address is edited; otherwise a new one is added. The
 * location, contact and tag fields are filled through child screens and come back in
 * onActivityResult. saveData checks the form, then sends all fields, with the id and phone
 * encrypted by RSAUtils, and closes with RESULT_OK when the server reports status 1. The tag
 * choices come from user settings, which are seeded with a default on the first run.
 */
package com.qs10000.jls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.AddressTagRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.AddressManagerBean;
import com.qs10000.jls.config.Constant;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.MatchUtils;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.widget.AutoLineFeedLayoutManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.List;

public class EditAddressActivity extends BaseActivity {

    public EditText et_edit_address_name;
    public EditText et_edit_address_phone;
    public EditText et_edit_address_info;

    public TextView tv_address_location;

    /**
     * The coordinates, area code and region names are never typed by the user. They come either
     * from the address being edited or from the picked PoiItem, and are sent as they are in
     * saveData.
     */
    private String highprecison;
    private String latitude;
    private String longitude;
    private String areacode;
    private String province;
    private String city;
    private String district;
    private TextView tv_concact;
    private AddressManagerBean.AddressList address;
    private AddressTagRecyclerViewAdapter adapter;

    /**
     * Tags are stored as a single comma-separated string, so "家,公司" gives two tags.
     */
    private String label =  "家,公司";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        //第一次设置默认标签
        if (SPUtils.userSetting(context).getBoolean("hasDefaultAddressTag",false)){
            label = SPUtils.userSetting(context).getString("addressTag","家,公司");
        }else {
            SPUtils.userSetting(context).edit().putString("addressTag",label).apply();
            SPUtils.userSetting(context).edit().putBoolean("hasDefaultAddressTag",true).apply();
        }

        // Stays null when adding an address. Later code uses that null to choose between add and
        // edit.
        address = getIntent().getParcelableExtra("addressId");

        initView();
    }

    private void initView() {
        initTitle("添加地址");

        et_edit_address_name = (EditText) findViewById(R.id.et_edit_address_name);
        et_edit_address_name.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        et_edit_address_phone = (EditText) findViewById(R.id.et_edit_address_phone);
        et_edit_address_info = (EditText) findViewById(R.id.et_edit_address_info);
        et_edit_address_info.setFilters(new InputFilter[]{new ExpressionInputFilter()});
        tv_address_location = (TextView) findViewById(R.id.tv_address_location);
        tv_concact = (TextView) findViewById(R.id.tv_concact);
        ImageView iv_edit_address_add = (ImageView) findViewById(R.id.iv_edit_address_add);



        if (address != null) {
            initTitle("编辑地址");
            et_edit_address_name.setText(address.contactName);
            et_edit_address_phone.setText(address.contactPhone);
            et_edit_address_info.setText(address.addressDetail);
            tv_address_location.setText(address.addressArea);
            latitude = address.lat;
            longitude = address.lng;
            areacode = address.areaCode;
            province = address.province;
            city = address.city;
            district = address.district;
        }
        RelativeLayout rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        Button bt_edit_address_save = (Button) findViewById(R.id.bt_edit_address_save);

        RelativeLayout rl_edit_address_tag = (RelativeLayout) findViewById(R.id.rl_edit_address_tag);
        // Splitting "家,公司" on commas gives ["家", "公司"]. Arrays.asList wraps that array in a
        // fixed-size list.
        final List<String> labels = Arrays.asList(label.split(","));
        RecyclerView rv_edit_address_tag = (RecyclerView) findViewById(R.id.rv_edit_address_tag);

        rv_edit_address_tag.setLayoutManager(new AutoLineFeedLayoutManager(context,false));
        // Passes the existing address's label so it can show as already chosen; a new address
        // passes an empty string.
        adapter = new AddressTagRecyclerViewAdapter(context, labels, address!=null?address.label:"");
        rv_edit_address_tag.setAdapter(adapter);



        setOnclick(rl_address, bt_edit_address_save, iv_edit_address_add,rl_edit_address_tag,tv_concact);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
                Bundle bundle = new Bundle();
                bundle.putString("from", "editAdd");
                // Request code 2100 opens the map picker. onActivityResult treats a result code of
                // 2110 as a picked location.
                jumpForResultWithBundle(LocaAddressActivity.class, 2100, bundle);
                break;
            case R.id.bt_edit_address_save:
                saveData();
                break;
            case R.id.iv_edit_address_add:
                // The tag screen opens with request code 16666 and no transition animation. Its
                // reply is matched on result code 16667.
                jumpForResult(AddTagActivity.class,Constant.ADD_TAG);
                this.overridePendingTransition(0,0);
                break;
            case R.id.rl_edit_address_tag:
                adapter.clickRecyclerView();
                break;
            case R.id.tv_concact:
                Logger.i("通讯录权限："+isPermissionReadConcact());
                if (isPermissionReadConcact()){
                    getConcact();
                }else {
                    // On Android 6.0 and above, the permission is requested at runtime. On older
                    // versions it is granted at install, so only a toast asking for it is shown.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                        AndPermission.with(this)
                                .requestCode(100)
                                .permission(Manifest.permission.READ_CONTACTS)
                                .callback(permissionListener)
                                .start();
                    }else {
                        ToastUtils.showShort("请授权读取通讯录权限");
                    }
                }

                break;
        }
    }

    private void getConcact() {
        final NewPopupWindowUtils popupWindow = new NewPopupWindowUtils();
        popupWindow.createType1(tv_concact, 0, "提示", "确定从通讯录选择联系人？", "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 opens the system contact picker. Its reply reaches the RESULT_OK
                // branch of onActivityResult.
                startActivityForResult(intent,0);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast. No request
     * is sent until the name, phone format, location and detail are all valid.
     */
    private void saveData() {
        if (TextUtils.isEmpty(getText(et_edit_address_name))) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "姓名不能为空");
            return;
        }
        if (!MatchUtils.isMobileNO(getText(et_edit_address_phone))) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "电话格式不正确");
            return;
        }
        if (TextUtils.isEmpty(getText(tv_address_location))) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(getText(et_edit_address_info))) {
            com.qs10000.jls.utils.ToastUtils.showToast(context, "详细地址不能为空");
            return;
        }
        OkGo.<BaseBean>post(UrlConstant.EDIT_ADDRESS)
                .params(httpParams)
                .params("addressId", RSAUtils.encryptData(address != null ? address.addressId : ""))
                .params("addressArea", getText(tv_address_location))
                .params("addressDetail", getText(et_edit_address_info))
                .params("lng", longitude)
                .params("lat", latitude)
                .params("highPrecision", DataUtil.highprecison)
                .params("areaCode", areacode)
                .params("contactPhone", RSAUtils.encryptData(getText(et_edit_address_phone)))
                .params("contactName", getText(et_edit_address_name))
                .params("province", province)
                .params("city", city)
                .params("district", district)
                .params("label",adapter.getSelectLabel())
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        // Only status 1 closes the screen with RESULT_OK for the caller. Any other
                        // status shows the server message and passes the body on for token checks.
                        // A null body does nothing.
                        if (body != null) {
                            if (body.status == 1) {
                                setResult(Activity.RESULT_OK);
                                finish();

                            } else {
                                com.qs10000.jls.utils.ToastUtils.showToast(context, body.msg);
                                NetExceptionToast.tokenExceptionToast(body, context);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    /**
     * Trimming means input made only of spaces counts as empty in the checks above.
     */
    private String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择地址返回的结果
        if (resultCode == 2110) {
            Logger.i("data：：" + data);
            // Loads the location fields from the PoiItem, with latitude and longitude stored as
            // strings. Its adCode becomes the area code, and adName becomes the district.
            PoiItem item = data.getParcelableExtra("item");
            Logger.i("item::" + item.getTitle() + ",," + item.getLatLonPoint() + ",," + item.getSnippet());
            tv_address_location.setText(item.getTitle());
            latitude = String.valueOf(item.getLatLonPoint().getLatitude());
            longitude = String.valueOf(item.getLatLonPoint().getLongitude());
            areacode = item.getAdCode();
            province = item.getProvinceName();
            city = item.getCityName();
            district = item.getAdName();
        }else  if (resultCode == Constant.ADD_TAG_BACK) {

            //添加标签数据
            if (data!=null){
                String addressTag = data.getStringExtra("addressTag");
                adapter.updateData(addressTag);
            }



        } else if (resultCode == Activity.RESULT_OK) {
            //选择联系人返回
            //得到联系人
            ContentResolver cr = getContentResolver();
            //查找请求，拿到cursor
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            //获取通讯录联系人姓名
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //获取联系人id
            String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            //查找联系人手机号码
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
            // Every phone row overwrites both fields, so a contact with several numbers ends up
            // with the last one. With no rows, the form stays unchanged.
            while (phone.moveToNext()) {
                //取得联系人号码
                String phone1 = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                et_edit_address_name.setText(name);
                // Spaces are removed so the number can pass isMobileNO: "138 0000 0000" becomes
                // "13800000000".
                et_edit_address_phone.setText(phone1.replace(" ", "").trim());
            }
            phone.close();
        }
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = 0;
        }
    }
}
