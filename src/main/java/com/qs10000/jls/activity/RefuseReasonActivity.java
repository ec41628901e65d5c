/*
 * Lets the courier refuse an order, or mark it undeliverable, by picking one reason from a
 * server-supplied list, optionally typing extra detail, and optionally uploading up to three
 * package photos before confirming. onCreate reads type, then initData reads the order id, launch
 * source and status and starts loading the reasons, and initView wires the views and both
 * adapters. Tapping a reason row stores its text in issueType. The confirm button checks
 * issueType, shows a confirmation popup and then posts the refusal. A photo goes from a tapped
 * tile (click_pos) through the permission request, the camera and onActivityResult to uploadImg,
 * which on success stores the path in img_path and redraws the tiles.
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.RefuseReasonBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.DensityUtil;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拒接原因
 */

public class RefuseReasonActivity extends BaseActivity {

    /**
     * Encrypted with RSAUtils.encryptData before every request that sends it.
     */
    private String   sonOrderId;//子订单id

    /**
     * Only the values 1 and 2 are passed on as "from" to Main2Activity after a successful refusal;
     * any other value gives an empty bundle.
     */
    private int      fromType;//启动类型

    private List<RefuseReasonBean.JlrjjdtosBean> lists = new ArrayList<>();

    /**
     * 1 means refuse and 2 means undeliverable; it picks the labels and the popup title, and any
     * other value keeps the layout's default texts.
     */
    private int status=1;//拒收、无法送达
    /**
     * Holds the info text of the tapped reason row, not an id, and stays null until a row is
     * tapped, which blocks submission.
     */
    private String issueType;//问题类型
    private String issueInfo;//其他原因

    /**
     * Adapter position of the last tapped photo tile; it becomes the 1-based fileType sent with
     * the upload and the key under which the uploaded path is stored.
     */
    private int click_pos;//点击的是哪张图片
    private TextView tvfaq,tv_refuse_reason_tip,tv_refuse_tip1;
    private RecyclerView rv,rvImg;

    private TextView tvImg,tvOtherReason,tvImgTip;

    private LinearLayout layoutImg;

    /**
     * 0 hides the photo section and submits to ORDER_REFUSE_MINE, 1 submits to
     * ORDER_REFUSE_SENDER; it is also sent when fetching reasons, and any other value submits
     * nothing.
     */
    private int type;//拒接原因

    private RefuseImgAdapter adapter;

    private MyRefuseAdapter adapter1;

    private TextView tvok;

    private String[] datas = null;

    private PopupWindow popupWindow;

    /**
     * Keys are tile positions and values are local paths of uploaded photos; keys stay contiguous
     * from 0 because only shown tiles can be tapped and the last one is at index size.
     */
    private SparseArray<String> img_path = new SparseArray<>();//拒接原因的图片

    /**
     * Gets the fileType string of each successful upload, so retaking a photo on the same tile
     * adds it again.
     */
    private List<String> img_upload = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_reason);

        // Falls back to 1 when the extra is missing.
        type = getIntent().getIntExtra("reasonType", 1);

        if (type == 0){
            initTitle("我的原因");
        }else {
            initTitle("其他原因");
        }

        // initData starts an asynchronous request whose callback refreshes adapter1, and initView
        // creates adapter1, so both calls belong in this onCreate.
        initData();
        initView();

    }


    private void initData(){
        sonOrderId = getIntent().getStringExtra("sonorderid");
        fromType = getIntent().getIntExtra("from", 1);
        // Defaults to 1, the refuse case.
        status = getIntent().getIntExtra("status", 1);


        getReasons();

    }


    /**
     * Posts type and, on success, replaces the reason list with the response's jlrjjdtos and
     * redraws the rows.
     */
    private void getReasons(){
        /**
         * 拒绝理由
         */
        OkGo.<RefuseReasonBean>post(UrlConstant.GET_REFUSE_REASON)
                .params("type",type)
                .execute(new JsonCallBack<RefuseReasonBean>(RefuseReasonBean.class) {
                    @Override
                    public void onSuccess(Response<RefuseReasonBean> response) {
                        // Clearing first keeps a repeated load from duplicating rows.
                        lists.clear();
                        RefuseReasonBean bean = response.body().data;
                        lists.addAll(bean.jlrjjdtos);
                        adapter1.notifyDataSetChanged();
                    }
                });
    }


    private void initView(){
        rvImg = findViewById(R.id.activity_refuse_reason_rv_img);
        tvImg = findViewById(R.id.activity_refuse_reason_tv_img);
        tvImgTip = findViewById(R.id.activity_refuse_reason_tv_img_tip);
        layoutImg = findViewById(R.id.activity_refuse_reason_layout_img);
        datas = getResources().getStringArray(R.array.refuse_reason);

        tv_refuse_reason_tip = findViewById(R.id.activity_refuse_reason_tv_2);
        tv_refuse_tip1 = findViewById(R.id.activity_refuse_reason_tv_1);

        // Two-colour label: the title in one colour, the optional marker in a lighter one.
        SpannableStringBuilder builder = new SpanUtils()
                .append("其他原因").setForegroundColor(getResources().getColor(R.color.text_26))
                .append("(选填)").setForegroundColor(getResources().getColor(R.color.text_ad))
                .create();
        tv_refuse_reason_tip.setText(builder);

        tvOtherReason = findViewById(R.id.activity_refuse_reason_tv_content);

        adapter1 = new MyRefuseAdapter();
        rv = findViewById(R.id.activity_refuse_reason_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter1);

        tvfaq = findViewById(R.id.activity_refuse_reason_tv_faq);
        SpannableStringBuilder builder1 = new SpanUtils()
                .append("遇到问题?").setForegroundColor(ContextCompat.getColor(context, R.color.text_9e4))
                .setUnderline()
                .create();
        tvfaq.setText(builder1);

        LinearLayoutManager l = new LinearLayoutManager(this);
        l.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImg.setLayoutManager(l);
        adapter = new RefuseImgAdapter();
        rvImg.setAdapter(adapter);


        SpannableStringBuilder builder2 = new SpanUtils()
                .append("上传有问题包裹图片").setForegroundColor(getResources().getColor(R.color.text_26))
                .append("(选填)").setForegroundColor(getResources().getColor(R.color.text_ad))
                .create();
        tvImg.setText(builder2);

        tvok = findViewById(R.id.activity_refuse_reason_tv_ok);

        // Routes clicks on the confirm and help views to onClick below.
        setOnclick(tvok,tvfaq);

        // The cast requires the text box's parent to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvOtherReason.getLayoutParams();

        // Without photos (type 0) the text box gets 175dp; with the photo section shown it shrinks
        // to 80dp.
        if (type == 0){
            tvImg.setVisibility(View.GONE);
            layoutImg.setVisibility(View.GONE);
            param.height = DensityUtil.dip2px(context,175);
            tvOtherReason.setLayoutParams(param);
        }else {

            tvImg.setVisibility(View.VISIBLE);
            layoutImg.setVisibility(View.VISIBLE);
            param.height = DensityUtil.dip2px(context,80);
            tvOtherReason.setLayoutParams(param);
        }

        if (status ==1){//拒收
            tv_refuse_tip1.setText("选择拒接原因");
            tvok.setText("拒收");
        }else if (status == 2){//无法送达
            tv_refuse_tip1.setText("选择无法送达原因");
            tvok.setText("无法送达");
        }

        // Once the permissions requested in getPermission are granted, the camera is opened.
        setPermissionSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                selectImg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_refuse_reason_tv_faq://遇到问题
                Bundle bundle = new Bundle();
                // The help page is told type 2 both in the URL query and in the bundle.
                bundle.putString("url",UrlConstant.SENDER_RULE_HTML + "?type=2");
                bundle.putBoolean("isXieyi",false);
                bundle.putBoolean("isEnsure",false);
                bundle.putString("type","2");
                bundle.putString("title","遇到问题");
                jumpWithBundle(WebViewActivity.class,bundle);
                break;
            case R.id.activity_refuse_reason_tv_ok:

                // The extra detail is optional and may end up empty after trimming.
                issueInfo = tvOtherReason.getText().toString().trim();

                Logger.i("issueType:"+issueType);

                // Submission needs a reason row to have been tapped.
                if (issueType == null || issueType == ""){
                    ToastUtils.showToast(context,"请选择您的拒接理由");
                    return;
                }

                showPop();

                break;
        }
    }



    /**
     * Both branches differ only in the popup title; confirm sends the refusal and closes the
     * popup, while cancel only closes it.
     */
    private void showPop(){

        if (status ==1){//拒收

            NewPopupWindowUtils util = new NewPopupWindowUtils();
            util.createType1(tvok,1,"确认拒收","请如实填写原因，经平台审核 如有不实，会给与相应处罚","取消",
                    "确认",new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refuseOrder();
                            util.dismiss();
                        }
                    },new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            util.dismiss();
                        }
                    });
        }else if (status == 2){//无法送达

            NewPopupWindowUtils util = new NewPopupWindowUtils();
            util.createType1(tvok,1,"无法送达","请如实填写原因，经平台审核 如有不实，会给与相应处罚","取消",
                    "确认",new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refuseOrder();
                            util.dismiss();
                        }
                    },new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            util.dismiss();
                        }
                    });

        }



    }


    /**
     * Chooses the endpoint by type and sends the shared httpParams plus the encrypted order id,
     * reason text and extra detail; on code 200 it shows the message, closes this screen and
     * returns to Main2Activity, and any other code only logs.
     */
    private void refuseOrder(){
        Logger.i("issuetype"+issueType +","+issueInfo);

        if (type == 0){

            OkGo.<BaseBean>post(UrlConstant.ORDER_REFUSE_MINE)
                    .params(httpParams)
                    .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                    .params("issueType",issueType)
                    .params("issueInfo",issueInfo)
                    .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            Logger.i("拒接订单：" + response.body().msg);

                            // Only code 200 counts as success; any other code leaves the user on
                            // this screen.
                            if (response.body().code == 200){
                                ToastUtils.showToast(context,response.body().msg);
                                finish();
                                // Main2Activity can still be started after finish, because finish
                                // only schedules this activity's destruction.
                                BaseApplication.instance.removeTempActivity();

                                Bundle bundle = new Bundle();
                                if (fromType == 1){
                                    bundle.putInt("from",1);
                                }else if (fromType == 2){
                                    bundle.putInt("from",2);
                                }
                                jumpWithBundle(Main2Activity.class,bundle);

                            }

                        }

                        @Override
                        public void onError(Response<BaseBean> response) {
                            super.onError(response);
                            NetExceptionToast.netExceptionToast(response.getException(),context);
                        }
                    });


        }else if (type == 1){

            // Same request and handling as above, but for type 1.
            OkGo.<BaseBean>post(UrlConstant.ORDER_REFUSE_SENDER)
                    .params(httpParams)
                    .params("sonOrderId", RSAUtils.encryptData(sonOrderId))
                    .params("issueType",issueType)
                    .params("issueInfo",issueInfo)
                    .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            Logger.i("拒接订单：" + response.body().msg);

                            if (response.body().code == 200){
                                ToastUtils.showToast(context,response.body().msg);
                                finish();

                                BaseApplication.instance.removeTempActivity();


                                Bundle bundle = new Bundle();
                                if (fromType == 1){
                                    bundle.putInt("from",1);
                                }else if (fromType == 2){
                                    bundle.putInt("from",2);
                                }
                                jumpWithBundle(Main2Activity.class,bundle);

                            }

                        }

                        @Override
                        public void onError(Response<BaseBean> response) {
                            super.onError(response);
                            NetExceptionToast.netExceptionToast(response.getException(),context);
                        }
                    });
        }

    }


    /**
     * Opens the camera for a single image and compresses it, leaving images under the minimum size
     * threshold uncompressed; result code 188 is matched in onActivityResult.
     */
    public void selectImg(){

        PictureSelector.create(RefuseReasonActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Asks for camera and storage access with request code 100, and shows the library's rationale
     * dialog when the system says an explanation is needed.
     */
    private void getPermission(){

        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(permissionListener)
                /**
                 * 权限说明弹框
                 */
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {

                        AndPermission.rationaleDialog(context,rationale).show();

                    }
                })
                .start();
    }



    /**
     * Uploads one photo; fileType is the 1-based tile number, and success requires a body with
     * non-null data.
     */
    public void uploadImg(final File file, final String fileType){
        Logger.i("type:"+fileType);
        /**
         * fileType 第几张拒接图片（从1开始）
         */
        OkGo.<BaseBean>post(UrlConstant.ORDER_REFUSE_SENDER_IMG)
                .params(httpParams)
                .params("sonOrderId",RSAUtils.encryptData(sonOrderId))//sonOrderId 子订单id
                .params("fileType",fileType)
                .params("file",file)
                .execute(new DialogCallback<BaseBean>(BaseBean.class,this) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                        Logger.i("上传拒接图片:"+response.body().msg);

                        BaseBean bean = response.body();

                        if (bean != null && bean.data!=null){

                            Logger.i(bean.msg);

                            img_upload.add(fileType);

                            // click_pos is read when the response arrives, and put replaces any
                            // earlier photo at that tile, so retaking a photo swaps it in place.
                            img_path.put(click_pos,file.getAbsolutePath());

                            if (adapter != null){
                                adapter.notifyDataSetChanged();
                            }


                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // Any upload failure only shows the network error toast, and the tiles
                        // stay as they were.
                        NetExceptionToast.netExceptionToast(response.getException(),context);
                    }

                    @Override
                    public String setDialogMessage() {
                        return "正在上传图片...";
                    }
                });

    }





    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled capture or any other request code is ignored.
            if (requestCode == PictureConfig.CHOOSE_REQUEST &&
                    resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                // Takes the first result, since the camera was opened for a single image.
                LocalMedia media = selectList.get(0);

                String compressPath;
                if (media.isCompressed()){//如果压缩了，就用压缩后的图路径
                    compressPath = media.getCompressPath();
                }else {
                    compressPath = media.getPath();
                }

                // An empty path means nothing is uploaded.
                if (!TextUtils.isEmpty(compressPath)){
                    File file = new File(compressPath);
                    // For example, tile position 0 uploads with fileType "1" and position 2 with
                    // "3".
                    uploadImg(file, click_pos+1+"");
                }


            }
        }





    /**
     * Photo tiles: every uploaded photo plus one add tile, at most three in all.
     */
    private class RefuseImgAdapter extends RecyclerView.Adapter<RefuseImgAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_upload_refuse_reason_img,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // With no photos there is a single add tile and the hint text shows.
            if (img_path.size() == 0){
                holder.imageView.setImageResource(R.drawable.addimg);
                tvImgTip.setVisibility(View.VISIBLE);
            }else {

                tvImgTip.setVisibility(View.GONE);
                // The last tile stays an add tile until three photos exist; with three, every
                // position shows its photo, which works because img_path keys run from 0 without
                // gaps.
                if (position == getItemCount() - 1 && img_path.size() != 3){
                    holder.imageView.setImageResource(R.drawable.addimg);
                }else {
                    GlideApp.with(context)
                            .load(img_path.get(position))
                            .transform(new FitCenter())
                            .into(holder.imageView);
                }
            }


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The holder's current position is read at click time, so the value stays
                    // correct if tiles shifted after binding.
                    click_pos = holder.getAdapterPosition();
                    getPermission();

                }
            });

        }

        @Override
        public int getItemCount() {
            // For example, 0 photos give 1 tile, 2 photos give 3 tiles with the last one adding,
            // and 3 photos give 3 photo tiles.
            int i = img_path.size() + 1;
            return i < 3 ? i : 3;
        }

         class MyViewHolder  extends RecyclerView.ViewHolder {

            private ImageView imageView;

             public MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_upload_refuse_reason_img);
            }
        }
    }




    /**
     * Single-choice reason list that keeps the check icon bound at each position so a tap can
     * repaint them all.
     */
    class MyRefuseAdapter extends RecyclerView.Adapter<MyRefuseAdapter.MyViewholder>{

        private Map<Integer,ImageView> maps = new HashMap<>();
        boolean selected = false;

        @Override
        public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_refuse_reason, parent,false);
            return new MyViewholder(view);
        }

        @Override
        public void onBindViewHolder(MyViewholder holder, final int position) {

            final ImageView ivChoose = holder.ivChoose;

            // Remembers the icon for this position so toggle can reach the other rows.
            maps.put(position,ivChoose);


            // Rows are numbered from 1; for example, position 0 with info "X" shows "1.X".
            holder.tvReason.setText((position+1)+"."+lists.get(position).info);


            holder.layoutReason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle( position);
                    // The reason text itself becomes the issueType sent with the refusal.
                    issueType = lists.get(position).info;
                }
            });

        }


        private void toggle( final int position) {

            // post defers the repaint to the icon's message queue, so it runs after the current
            // click handling.
            maps.get(position).post(new Runnable() {

                @Override
                public void run() {
                    // 单选.
                    for (int k = 0; k < maps.size(); k++) {
                        // Marks the tapped row as chosen and every other stored row as not chosen.
                        if (k == position) {
                            maps.get(k).setImageResource(R.drawable.choose);
                        } else { // 取消选择其他
                            maps.get(k).setImageResource(R.drawable.no_choose);
                        }
                    }
                }
            });
        }




        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions.
            return position;
        }

        class MyViewholder extends RecyclerView.ViewHolder{

            TextView tvReason;

            ImageView ivChoose;

            RelativeLayout layoutReason;

            public MyViewholder(View itemView) {
                super(itemView);
                tvReason = itemView.findViewById(R.id.item_refuse_reason_tv);
                ivChoose = itemView.findViewById(R.id.item_refuse_reason_iv);
                layoutReason = itemView.findViewById(R.id.item_refuse_reason_layout);
            }
        }
    }



}
