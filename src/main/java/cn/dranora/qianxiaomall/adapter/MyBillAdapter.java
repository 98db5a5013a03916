/*
 * Lists bill records in a ListView, showing either balance changes or points changes as chosen
 * once by the constructor's flag. For each record getView writes the signed value in a colour that
 * separates gains from other entries, plus the creation time and the remark. Rows are reused
 * through the holder kept in each view's tag, and setData swaps the list and redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.Bill;

import java.util.List;

public class MyBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bill> mList;
    /**
     * 0-余额，1-积分
     */
    private int flag;

    public MyBillAdapter(Context context, List<Bill> list,int flag){
        mContext=context;
        mList=list;
        this.flag=flag;
    }

    public void setData(List<Bill> list){
        mList=list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view=null;
        ViewHolder holder=null;
        // A new row is inflated only when none is offered for reuse; otherwise its holder comes
        // back from the tag set here.
        if(convertview==null){
            view=View.inflate(mContext,R.layout.view_item_listview_my_bill,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertview;
            holder= (ViewHolder) view.getTag();
        }

        Bill bill=mList.get(i);
        // Only 0 selects the amount; any other flag value shows points.
        if(flag==0){
            // A value above zero gets a leading plus and the login-button colour; zero or less is
            // shown as is, in green, with a negative value keeping its own minus sign. Both
            // branches set text and colour, because a recycled row still carries the last row's
            // colour.
            if(bill.getAmount()>0){
                holder.tv_price.setText("+"+bill.getAmount());
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            }else{
                holder.tv_price.setText(""+bill.getAmount());
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.bill_green));
            }
        }else{
            // Applies the same sign and colour rule to points.
            if(bill.getPoints()>0){
                holder.tv_price.setText("+"+bill.getPoints());
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.login_btn_common_color));
            }else{
                holder.tv_price.setText(""+bill.getPoints());
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.bill_green));
            }
        }


        // Time and remark are written unchanged on every bind.
        holder.tv_time.setText(bill.getCreateTime());
        holder.tv_title.setText(bill.getRemark());


        return view;
    }

    private class ViewHolder {

        private TextView tv_price;
        private TextView tv_title;
        private TextView tv_time;

        private View view;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            tv_price= (TextView) view.findViewById(R.id.tv_price);
            tv_title= (TextView) view.findViewById(R.id.tv_title);
            tv_time= (TextView) view.findViewById(R.id.tv_time);

        }
    }
}
