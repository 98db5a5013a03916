/*
 * Lists the user's presale orders, each with picture, title, total, deposit, a status label and up
 * to three action buttons whose visibility follows the order's status. Cancelling goes through a
 * confirmation dialog, and paying the balance goes straight to the hosting MyPresellActivity; both
 * identify the order by its list position. Paying the deposit opens the order payment screen
 * instead. The adapter casts its context to MyPresellActivity, so it can only be built from that
 * activity, and rows are reused through the holder in each view's tag.
 */
package cn.dranora.qianxiaomall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.MyPresellActivity;
import cn.dranora.qianxiaomall.entity.YuShouOrder;
import cn.dranora.qianxiaomall.util.ChangeToUtil;

import java.util.List;

public class MyPresellAdapter extends BaseAdapter {

    private Context mContext;
    private List<YuShouOrder> mList;
    /**
     * Labels indexed by the order status: 0 awaiting payment, 1 awaiting the balance, 2 cancelled,
     * 3 completed.
     */
    private String[] status={"待支付","待付尾款","已取消","已完成"};
    /**
     * Receives the cancel and pay-balance actions, each called with a list position.
     */
    private MyPresellActivity activity;

    public MyPresellAdapter(Context context, List<YuShouOrder> list){
        mContext=context;
        mList=list;
        // Throws ClassCastException when the context is anything other than a MyPresellActivity.
        activity= (MyPresellActivity) context;
    }

    public void setData(List<YuShouOrder> list){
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
        return i;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        View view=null;
        ViewHolder holder=null;
        if(convertview==null){
            view=View.inflate(mContext,R.layout.view_item_listview_my_presell,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertview;
            holder= (ViewHolder) view.getTag();
        }

        final YuShouOrder yuShouOrder=mList.get(i);
        holder.tv_dingjin.setText("定金￥"+yuShouOrder.getPayableAmount());
        holder.tv_price.setText("￥"+yuShouOrder.getTotalAmount());
        holder.tv_title.setText(yuShouOrder.getProductTitle());
        MyApplication.displayImage(yuShouOrder.getImgUrl(),holder.img_photo);
        // getStatus must be between 0 and 3, since it indexes status directly.
        holder.tv_status.setText(status[yuShouOrder.getStatus()]);
        // Every branch sets all three buttons because recycled rows keep the previous row's
        // visibility. Status 0 shows pay-deposit and cancel; status 1 shows pay-balance only when
        // getIsOpenBuy is 1 and otherwise nothing; any other status shows nothing.
        if(yuShouOrder.getStatus()==0){
            holder.tv_pay_dingjin.setVisibility(View.VISIBLE);
            holder.tv_pay_weikuan.setVisibility(View.GONE);
            holder.tv_cancel.setVisibility(View.VISIBLE);
        }else if(yuShouOrder.getStatus()==1){
            if(yuShouOrder.getIsOpenBuy()==1){
                holder.tv_pay_dingjin.setVisibility(View.GONE);
                holder.tv_pay_weikuan.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
            }else{
                holder.tv_pay_dingjin.setVisibility(View.GONE);
                holder.tv_pay_weikuan.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            }

        }else{
            holder.tv_pay_dingjin.setVisibility(View.GONE);
            holder.tv_pay_weikuan.setVisibility(View.GONE);
            holder.tv_cancel.setVisibility(View.GONE);
        }


        // Listeners are set on every bind, visible or not, so they capture this row's current
        // position and order rather than a recycled one's.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 makes the dialog's confirm button call cancelOrder for this position.
                showTiShiDialog("确定取消吗？",i,1);
            }
        });

        holder.tv_pay_weikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike cancelling, paying the balance asks for no confirmation and passes the
                // position straight to the activity.
                activity.payWeikuan(i);
            }
        });

        //支付定金
        holder.tv_pay_dingjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order ID, the payable amount that the row shows as the deposit, and
                // the number 3.
                ChangeToUtil.toOrderPay(mContext,yuShouOrder.getID(),yuShouOrder.getPayableAmount(),3);
            }
        });
        return view;
    }
    /**
     * Builds and shows a dialog titled with the given text. Confirm runs the action chosen by flag
     * against the activity: 1 cancels the order, 2 pays its balance, and any other flag does
     * nothing. The negative button only dismisses the dialog.
     */
    private void showTiShiDialog(String title, final int position, final int flag) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);

        builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle(title);
        builder1.setPositiveButton(
                "确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {


                        // position is the index captured when the row was bound, so it refers to
                        // the list held at that time.
                        if(flag==1){
                            activity.cancelOrder(position);
                        }else if(flag==2){
                            activity.payWeikuan(position);
                        }

                    }
                });

        builder1.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    private class ViewHolder {

        private ImageView img_photo;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_dingjin;
        private TextView tv_pay_weikuan;
        private TextView tv_pay_dingjin;
        private TextView tv_status;
        private TextView tv_cancel;

        private View view;
        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            img_photo= (ImageView) view.findViewById(R.id.img_photo);
            tv_title= (TextView) view.findViewById(R.id.tv_title);
            tv_price= (TextView) view.findViewById(R.id.tv_price);
            tv_dingjin= (TextView) view.findViewById(R.id.tv_dingjin);
            tv_pay_weikuan= (TextView) view.findViewById(R.id.tv_pay_weikuan);
            tv_pay_dingjin= (TextView) view.findViewById(R.id.tv_pay_dingjin);
            tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
            tv_status= (TextView) view.findViewById(R.id.tv_status);
        }
    }


}
