/*
 * Fills one bill row from a BillListBean: a label chosen by dealType, a signed amount chosen by
 * dealCategory, a formatted date, and a status text chosen by dealStatus. Tapping the row opens
 * TransactionRecordActivity with the item itself as the "billrecode" extra and "from" set to
 * "sender".
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.TransactionRecordActivity;
import com.qs10000.jls.bean.BillDataBean;
import com.qs10000.jls.utils.DataUtil;

import java.util.List;

public class MyBillAdapter extends BaseAdapter<BillDataBean.BillListBean, BaseViewHolder>{


    public MyBillAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public MyBillAdapter(Context context, int layoutId, List<BillDataBean.BillListBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillDataBean.BillListBean item) {

        TextView textView=holder.getTextView(R.id.activity_bill_title);
        // Each dealType from 0 to 6 maps to its own label; a value outside that range sets no text
        // here.
        switch (item.dealType) {
            case 0:
                textView.setText("发件");
                break;
            case 1:
                textView.setText("小费");
                break;
            case 2:
                textView.setText("罚款");
                break;
            case 3:
                textView.setText("奖励");
                break;
            case 4:
                textView.setText("提现");
                break;
            case 5:
                textView.setText("充值押金");
                break;
            case 6:
                textView.setText("退押金");
                break;
        }

        // dealCategory 1 prefixes "+" and 0 prefixes "-" to the money string, so money "12.50"
        // shows as "+12.50" or "-12.50"; any other category sets no amount text.
        if (item.dealCategory==1){
            Logger.i("item.type "+item.type) ;
            String s = "+";
            String money=s.concat(item.money);
            holder.getTextView(R.id.activity_bill_money).setText(money);
        }else if (item.dealCategory==0){
            holder.getTextView(R.id.activity_bill_money).setText("-" + item.money);
        }
        holder.getTextView(R.id.activity_bill_time).setText(DataUtil.date2time(item.dealDate));


        TextView textView2= holder.getTextView(R.id.activity_bill_info);
        // dealStatus 0 to 3 selects the applying, success, failure or appeal text; other values
        // set nothing.
        switch (item.dealStatus){
            case 0:textView2.setText("交易申请中");break;
            case 1:textView2.setText("交易成功");break;
            case 2:textView2.setText("交易失败");break;
            case 3:textView2.setText("交易申诉中");break;
        }

        holder.getView(R.id.rl_item_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, TransactionRecordActivity.class);
                intent.putExtra("from","sender");
                // The bean is passed whole through putExtra, so BillListBean must be Serializable
                // or Parcelable for this overload to compile.
                intent.putExtra("billrecode",item);
                context.startActivity(intent);

            }
        });
    }
}
