/*
 * Lists bill entries from a raw list, with a deal-type label, a signed colored amount, a time and
 * a status label. Tapping a row opens TransactionRecordActivity. It passes "from" as "user" and
 * the bean as "billrecode".
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.activity.TransactionRecordActivity;
import com.qs10000.jls.bean.BillDataBean;
import com.qs10000.jls.utils.DataUtil;

import java.util.List;

public class TransactionDetailRecyclerViewAdapter extends RecyclerView.Adapter<TransactionDetailRecyclerViewAdapter.ViewHolder> {

    /**
     * Raw list, so each element must be a BillDataBean.BillListBean or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private List data;
    private Context context;

    public TransactionDetailRecyclerViewAdapter(Context context, List billListBeans) {
        this.context = context;
        data = billListBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bill_item, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BillDataBean.BillListBean billBean = (BillDataBean.BillListBean) data.get(position);

        // A dealType outside 0 to 6 leaves the text unchanged, so a recycled holder can show the
        // previous row's label.
        switch (billBean.dealType) {
            case 0:
                holder.tv_content.setText("发件");
                break;
            case 1:
                holder.tv_content.setText("小费");
                break;
            case 2:
                holder.tv_content.setText("罚款");
                break;
            case 3:
                holder.tv_content.setText("奖励");
                break;
            case 4:
                holder.tv_content.setText("退款");
                break;
            case 5:
                holder.tv_content.setText("充值");
                break;
            case 6:
                holder.tv_content.setText("提现");
                break;
            default:
                break;
        }

        // For example, money "12.00" shows "+12.00" when dealCategory is 1 and "-12.00" when it is
        // 0. Any other category keeps the recycled holder's amount and color.
        if (1 == billBean.dealCategory) {
            holder.tv_money.setText("+" + billBean.money);
            holder.tv_money.setTextColor(ContextCompat.getColor(context, R.color.text_26));
        } else if (0 == billBean.dealCategory) {
            holder.tv_money.setText("-".concat(billBean.money));
            holder.tv_money.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        }
        holder.tv_time.setText(DataUtil.date2time(billBean.dealDate));
        // A dealStatus outside 0 to 3 likewise keeps the previous row's status text.
        switch (billBean.dealStatus) {
            case 0:
                holder.tv_type.setText("交易申请中");
                break;
            case 1:
                holder.tv_type.setText("交易成功");
                break;
            case 2:
                holder.tv_type.setText("交易失败");
                break;
            case 3:
                holder.tv_type.setText("交易申诉中");
                break;
            default:
                break;
        }

        // The bean goes in as an extra, which the putExtra overloads require to be Serializable or
        // Parcelable. Starting an activity from a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransactionRecordActivity.class);
                intent.putExtra("from", "user");
                intent.putExtra("billrecode", billBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return null == data ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_content, tv_time, tv_money, tv_type;
        public RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl_item_bill);
            tv_content = itemView.findViewById(R.id.activity_bill_title);
            tv_time = itemView.findViewById(R.id.activity_bill_time);
            tv_money = itemView.findViewById(R.id.activity_bill_money);
            tv_type = itemView.findViewById(R.id.activity_bill_info);

        }
    }


}
