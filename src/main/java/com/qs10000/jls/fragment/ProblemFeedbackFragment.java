/*
 * Collects a feedback text of at least 10 trimmed characters and up to three images, uploaded one
 * at a time. Tapping an image slot records its position and asks for camera and storage
 * permissions; the listener given to `setSucListener` then opens a single-image, cropped picker.
 * The picked file is uploaded with the slot index as its type, and the id the server returns is
 * kept and sent with later uploads and with the final submission. Submission posts the text and
 * three flags saying which slot indices were uploaded. On status 1 a popup is shown whose button
 * resets all state and moves the host activity's pager to page 1.
 */
package com.qs10000.jls.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnPermissionSucListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.CustomerServiceActivity;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.base.BaseFragment;
import com.qs10000.jls.bean.FeedbackImgBean;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.DialogCallback;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ExpressionInputFilter;
import com.qs10000.jls.utils.NewPopupWindowUtils;
import com.qs10000.jls.utils.RSAUtils;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProblemFeedbackFragment extends BaseFragment {
    private EditText et_fragment_problem_feedback;
    private TextView tv_item_rv_problem_text;
    private ProblemFeedbackRecyclerViewAdapter adapter;
    /**
     * Maps a slot position to the local path of its uploaded image; entries are added only after
     * an upload succeeds, and its size drives the adapter's item count.
     */
    private SparseArray<String> img_path = new SparseArray<>();

    /**
     * Starts empty, is sent encrypted with every upload and submission, is replaced by each upload
     * reply's id, and goes back to "" after a successful submission.
     */
    private String id = "";// 由后台返回 唯一标识
    /**
     * Read twice per upload: in `onActivityResult` to build the type, and again in the upload's
     * success callback as the key into `img_path`.
     */
    private int click_pos = 0;// 点击项 0 1 2
    /**
     * Holds the slot indices as strings "0" to "2"; re-uploading a slot adds the same index again,
     * which is harmless because only `contains` reads it.
     */
    private List<String> img_upload = new ArrayList<>();// 已上传项

    @Override
    protected void initView(View view) {
        et_fragment_problem_feedback = (EditText) view.findViewById(R.id.et_fragment_problem_feedback);
        // Input passes `ExpressionInputFilter` first, then a 100-character cap.
        et_fragment_problem_feedback.setFilters(new InputFilter[]{new ExpressionInputFilter(), new InputFilter.LengthFilter(100)});
        tv_item_rv_problem_text = (TextView) view.findViewById(R.id.tv_item_rv_problem_text);
        RecyclerView rv_problem_feedback = (RecyclerView) view.findViewById(R.id.rv_problem_feedback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The image slots sit in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_problem_feedback.setLayoutManager(layoutManager);
        rv_problem_feedback.setAdapter(adapter = new ProblemFeedbackRecyclerViewAdapter());

        Button bt_problem_feedback = (Button) view.findViewById(R.id.bt_problem_feedback);
        setOnclick(bt_problem_feedback);
        // Runs once permission is granted, so the picker only opens after the request made in
        // `getPermission`.
        setSucListener(new OnPermissionSucListener() {
            @Override
            public void suc() {
                selectImg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_problem_feedback:
                // The length is counted after trimming, so surrounding spaces do not count toward
                // the 10-character minimum.
                if (et_fragment_problem_feedback.getText().toString().trim().length() < 10) {
                    ToastUtils.showToast(context, "反馈内容不能少于10个字");
                } else {
                    submitFeedback();
                }
                break;
        }
    }

    /**
     * Anchored to the feedback field; the role flag from `SPUtils` is passed through to the popup
     * builder.
     */
    private void showPopupWindow() {
        final NewPopupWindowUtils pop = new NewPopupWindowUtils();
        pop.createType2(et_fragment_problem_feedback, SPUtils.getRoleFlag(context), "提交成功", getResources().getString(R.string.feedback_submit), "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                et_fragment_problem_feedback.setText("");
                // Clearing the id, images and slot makes the next feedback start a fresh server
                // record with no images.
                id = "";
                click_pos = 0;
                img_upload.clear();
                img_path.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                ((CustomerServiceActivity) getActivity()).isSubmit = true;
                ((CustomerServiceActivity) getActivity()).vp_customer_service.setCurrentItem(1, true);
            }
        });
    }

    public void selectImg() {
        // Single-image mode with the camera offered, a 1:1 crop and compression on, so
        // `onActivityResult` reads just one result.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void getPermission() {
        // Camera, read storage and write storage are requested together under request code 100.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale).show();
                    }
                })
                .start();
    }

    /**
     * `type` is the tapped slot index as a string, and the server links the file to the record
     * named by `id`. If the reply body or its data is null, nothing is stored and no message is
     * shown.
     */
    private void uploadImg(final File file, final String type) {
        OkGo.<FeedbackImgBean>post(UrlConstant.UPLOAD_IMG_FEEDBACK)
                .params(httpParams)
                .params("id", RSAUtils.encryptData(id))
                .params("type", type)
                .params("file", file)
                .execute(new DialogCallback<FeedbackImgBean>(FeedbackImgBean.class, getActivity()) {
                    @Override
                    public void onSuccess(Response<FeedbackImgBean> response) {
                        FeedbackImgBean body = response.body();
                        if (body != null && body.data != null) {
                            Logger.i(body.data.id);
                            id = body.data.id;
                            img_upload.add(type);
                            // `file` is the final parameter captured by this callback, so the
                            // stored path is the one actually uploaded.
                            img_path.put(click_pos, file.getAbsolutePath());
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<FeedbackImgBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }

                    @Override
                    public String setDialogMessage() {
                        // Text shown in the progress dialog while the upload runs.
                        return "正在上传图片...";
                    }
                });
    }

    private void submitFeedback() {
        OkGo.<BaseBean>post(UrlConstant.SUBMIT_FEEDBACK)
                .params(httpParams)
                .params("id", RSAUtils.encryptData(id))
                .params("issueInfo", et_fragment_problem_feedback.getText().toString().trim())
                .params("img", img_upload.contains("0") ? "1" : "0")
                .params("img2", img_upload.contains("1") ? "1" : "0")
                .params("img3", img_upload.contains("2") ? "1" : "0")
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean body = response.body();
                        // A null body or a status other than 1 shows nothing, so the form stays
                        // filled in.
                        if (body != null && body.status == 1) {
                            showPopupWindow();
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        NetExceptionToast.netExceptionToast(response.getException(), context);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that the user confirmed are handled; a cancelled pick changes
        // nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Single-selection mode means the first entry is the only one.
            LocalMedia media = selectList.get(0);
            String path;
            // The compressed copy is preferred when there is one, so the smaller file is uploaded.
            if (media.isCompressed()) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            // An empty path is skipped silently, with no upload and no message.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                uploadImg(file, String.valueOf(click_pos));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem_feedback;
    }

    /**
     * Shows each uploaded image followed by one "add" slot, with at most three slots in all.
     */
    class ProblemFeedbackRecyclerViewAdapter extends RecyclerView.Adapter<ProblemFeedbackRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_problem_feedback_img, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // With no images there is a single "add" slot, and the hint text beside it is shown.
            if (img_path.size() == 0) {
                tv_item_rv_problem_text.setVisibility(View.VISIBLE);
                holder.iv.setImageResource(R.drawable.addimg);
            } else {
                tv_item_rv_problem_text.setVisibility(View.GONE);
                // The last slot is the "add" slot while there are fewer than 3 images. With 2
                // images, positions 0 and 1 show images and position 2 adds; with 3 images, all
                // three show images.
                if (position == getItemCount() - 1 && img_path.size() != 3) {
                    holder.iv.setImageResource(R.drawable.addimg);
                } else {
                    GlideApp.with(context)
                            .load(img_path.get(position))
                            .transform(new RoundedCorners(15))
                            .into(holder.iv);
                }
            }
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through `getAdapterPosition`, not the
                    // position captured at bind time.
                    click_pos = holder.getAdapterPosition();
                    getPermission();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is the image count plus one, capped at 3: sizes 0, 1, 2 and 3 give 1, 2, 3
            // and 3.
            return img_path.size() + 1 < 3 ? img_path.size() + 1 : 3;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv_item_rv_problem_img);
            }
        }
    }
}
