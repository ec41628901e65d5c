/*
 * Draws a row of four code-entry cells. setCode splits the typed text into one character per cell
 * and records its length; binding draws each cell's underline by whether the cell is filled and
 * places a blinking cursor in the first empty cell; setStatus switches every cell to the error
 * underline and hides the cursor. Each setter refreshes the whole row through
 * notifyDataSetChanged.
 */
package com.qs10000.jls.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.utils.DensityUtil;

public class GoodsCodeRecyclerViewAdapter extends RecyclerView.Adapter<GoodsCodeRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    //是否错误（验证码）
    private boolean isError = false;
    //验证码
    private String[] code = {"", "", "", ""};
    //验证码长度
    private int code_length = 0;

    public GoodsCodeRecyclerViewAdapter() {
    }

    public GoodsCodeRecyclerViewAdapter(Context mContext, boolean isError) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsCodeRecyclerViewAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_code, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsCodeRecyclerViewAdapter.ViewHolder holder, final int position) {
        // In the error state every cell gets the error underline and loses its cursor, but still
        // shows its character.
        if (isError) {
            holder.iv.setVisibility(View.GONE);
            holder.tv.setBackgroundResource(R.drawable.line_bottom_color_253);
        } else {
            // Stops any running animation on the text before it is restyled.
            holder.tv.clearAnimation();
            if (TextUtils.isEmpty(code[position])) {
                holder.tv.setBackgroundResource(R.drawable.line_bottom_color_d6);
            } else {
                holder.tv.setBackgroundResource(R.drawable.line_bottom_main_color);
            }
            // The cursor goes in the first empty cell. After typing "12", code_length is 2, so
            // cell 2 blinks; with 4 or more characters no cell has a cursor.
            if (position == code_length && code_length < 4) {
                holder.iv.setVisibility(View.VISIBLE);
                setCursorAnimation(holder.iv);
            } else {
                holder.iv.clearAnimation();
                holder.iv.setVisibility(View.GONE);
            }
        }
        holder.tv.setText(code[position]);
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the size of the code array, which each row reads by index.
        return 4;
    }

    /******************************表格数据状态相关设定***********************************************/

    /**
     * 是否错误
     *
     * @param isError true 错误，false 正确
     */
    public void setStatus(boolean isError) {
        this.isError = isError;
        notifyDataSetChanged();
    }

    /**
     * 刷新验证码
     *
     * @param text 所包含数据
     */
    public void setCode( CharSequence text) {
        isError = false;
        // The text must not be null, since toString is called on it directly.
        String inputText = text.toString();
        // Measured before the text is cut to four cells, so "12345" gives 5, hides the cursor, and
        // shows "1234".
        code_length = inputText.length();
        for (int i = 0; i < 4; i++) {
            if (inputText.length() > i) {
                code[i] = String.valueOf(inputText.charAt(i));
            } else {
                code[i] = "";
            }
        }
        notifyDataSetChanged();
    }

    /*******************************表格数据状态相关设定**********************************************************/

    /******************************渐现显示表格光标闪烁动画*******************************************************/

    /**
     * 对表格光标进行渐现，更具有视觉效果
     *
     * @param view 光标View
     */
    private void setCursorAnimation(View view) {
        //透明度0到1，实现动画渐现的效果
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        //设置动画运行的时长(毫秒)
        animation.setDuration(400);
        //设置动画播放次数
        animation.setRepeatCount(Animation.INFINITE);
        //动画模式
        animation.setRepeatMode(Animation.REVERSE);
        // Attaches the animation to the view so it runs on every redraw, with start() beginning
        // playback now.
        view.setAnimation(animation);
        //开始动画
        animation.start();
    }

    /**
     * 输入错误后，表格震动的效果
     *
     * @param view 当前表格
     * @param pos  表格的位置
     */
    private void setShakeAnimation(final View view, final int pos) {
        // Starts from the view's current offset, so the shake ends where it began.
        final float motionX = view.getTranslationX();
        // Keyframes run right by 20dp, back, left by 20dp, back, spread over 4000 ms in one pass.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", motionX, DensityUtil.dip2px(mContext, 20), motionX, -DensityUtil.dip2px(mContext, 20), motionX);
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the last cell's animation clears the error, so shaking all four cells
                // causes a single refresh.
                if (pos == getItemCount() - 1) {
                    isError = false;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_item_rv_goods_code);
            iv = itemView.findViewById(R.id.iv_item_rv_goods_code);
        }
    }

}
