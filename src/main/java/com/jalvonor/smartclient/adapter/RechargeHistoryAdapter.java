/*
 * Lists recharge orders, one item_recharge_history row per RechargeOrderBean, showing time, order
 * number, a status label, months, amount, pn and ccid. Rows are recycled through a ViewHolder kept
 * in the view tag, and all seven texts are rewritten on each bind.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.RechargeOrderBean;

import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeOrderBean> datas;

    public RechargeHistoryAdapter(Context context, List<RechargeOrderBean> orders) {
        this.context = context;
        this.datas = orders;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view has no positions to request from getItem
        // or getView.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null) {
            convertView = View.inflate(context,R.layout.item_recharge_history,null);
            holder = new ViewHolder();
            // Setting the tag before the fields are filled works because the same holder object is
            // stored and then populated.
            convertView.setTag(holder);
            holder.orderTimeTv =  (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.orderNumTv =  (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.rechargeStatusTv =  (TextView) convertView.findViewById(R.id.tv_recharge_status);
            holder.monthTv =  (TextView) convertView.findViewById(R.id.tv_recharge_month);
            holder.moneyTv =  (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.pnTv =  (TextView) convertView.findViewById(R.id.tv_recharge_pn);
            holder.ccidTv =  (TextView) convertView.findViewById(R.id.tv_recharge_ccid);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeOrderBean bean = datas.get(position);

        String  orderTime= bean.gts;
        String orderNum = bean.orderno;
        // bean.status is used directly as an index into R.array.recharge_status. It must lie
        // between 0 and the array length minus one, or this line throws
        // ArrayIndexOutOfBoundsException.
        String rechargeStatus = context.getResources().getStringArray(R.array.recharge_status)[bean.status];
        // Concatenating with an empty string gives the text form of months; for example, 12
        // becomes "12".
        String month = bean.months+"";
        String money = bean.amount;
        String pn = bean.pn;
        String ccid = bean.ccid;

        holder.orderTimeTv.setText(orderTime);
        // The order number is prefixed with the localized R.string.order_no label.
        holder.orderNumTv.setText(context.getString(R.string.order_no)+orderNum);
        holder.rechargeStatusTv.setText(rechargeStatus);
        holder.monthTv.setText(month);
        holder.moneyTv.setText(money);
        holder.pnTv.setText(pn);
        holder.ccidTv.setText(ccid);

        return convertView;
    }
    private static class ViewHolder{
        private TextView orderTimeTv,orderNumTv,rechargeStatusTv,monthTv,moneyTv,pnTv,ccidTv;
    }
}
