/*
 * Binds a list of server orders to the rows of an order list, one row per order, and runs the
 * actions each row offers. getView picks each row's badges and footer buttons from the order's
 * Status through setTopUI and setBootomUI, and ties every button to that same order. Delete,
 * confirm receipt and buy again post to the server with the stored login token. All three share
 * one lazily created loading dialog, which is shown before the request and dismissed on error or
 * after the response. A successful delete or receipt changes the shared list or the order itself,
 * then redraws.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.EaseImageView;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.RemoveGoodsActivity;
import cn.dranora.qianxiaomall.activity.ShoppingCarActivity;
import cn.dranora.qianxiaomall.entity.Order;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.DateUtils;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

    /**
     * Status codes as the server sends them in DataOrderBean.Status. EXCHANGE and HAS_BACK_MONEY
     * rows show no badge and no footer button, whatever the recycled row last showed.
     */
    private final int WAIT_PAY = 0;
    private final int WAIT_SEND_GOODS = 1;
    private final int WAIT_TAKE_GOODS = 2;
    private final int HAS_FINISH = 3;
    private final int HAS_CANCEL = 4;
    private final int EXCHANGE = 5;
    private final int HAS_BACK_MONEY = 6;

    /**
     * Created in the first request's onBefore and reused by every later request from this adapter.
     * All three callbacks null-check it before dismissing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the very list passed in, not a copy, so a removal in goDel also shrinks the caller's
     * list.
     */
    private List<Order.DataOrderBean> data = new ArrayList<>();
    private Context mContext;

    public OrderAdapter(Context mContext, List<Order.DataOrderBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * Swaps in a new list reference and redraws every row. Later deletes act on this new list.
     */
    public void setData(List<Order.DataOrderBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an order's id shifts when an earlier order is deleted.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row. The holder is kept in the
        // view's tag, so a recycled row skips the findViewById calls.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.view_item_listview_my_order, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Final so that the click listeners below capture the order at this position as of this
        // bind.
        final Order.DataOrderBean dataOrderBean = data.get(i);

        holder.tvOrderNo.setText("订单:" + dataOrderBean.OrderCode);

        // Exactly one item shows its image and title. Any other count, zero included, falls to the
        // horizontal thumbnail strip.
        if (dataOrderBean.OrdersItems.size() == 1) {//单个商品
            holder.llSingleGoods.setVisibility(View.VISIBLE);
            holder.llMultiGoods.setVisibility(View.GONE);
            Order.DataOrderBean.OrdersItemsOrderBean ordersItemsOrderBean = dataOrderBean.OrdersItems.get(0);
            MyApplication.displayImage(ordersItemsOrderBean.ImgUrl, holder.imgGoods);
            holder.tvGoodsName.setText(ordersItemsOrderBean.ProductTitle);
        } else {
            holder.llSingleGoods.setVisibility(View.GONE);
            holder.llMultiGoods.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are made on every bind, so a recycled row never
            // keeps the previous order's items.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setHasFixedSize(true);
            OrderGoodsDetailAdapter orderGoodsDetailAdapter = new OrderGoodsDetailAdapter(mContext, dataOrderBean.OrdersItems);
            holder.recyclerView.setAdapter(orderGoodsDetailAdapter);
        }


        holder.tvGoodsCount.setText("共" + dataOrderBean.TotalQuantity + "件商品");
        holder.tvPayMoney.setText("￥" + dataOrderBean.PayableAmount);
        // Each case sets every badge and footer button, because a recycled row keeps whatever
        // visibility its last order left. setTopUI flags run: text badge, cancelled badge,
        // divider, delete icon, finished image. setBootomUI flags run: tracking, confirm receipt,
        // comment, pay, buy again, tv_shenqingshouhou.
        switch (dataOrderBean.Status) {
            case WAIT_PAY:
                setTopUI(holder, "等待付款", true, false, false, false, false);
                setBootomUI(holder, false, false, false, true, false, false, dataOrderBean);
                break;
            case WAIT_SEND_GOODS:
                // A paid order that has not shipped offers buy again and tv_shenqingshouhou, but
                // no tracking or confirm button yet.
                setTopUI(holder, "正在出库", true, false, false, false, false);
                setBootomUI(holder, false, false, false, false, true, true, dataOrderBean);
                break;
            case WAIT_TAKE_GOODS:
                setTopUI(holder, "等待收货", true, false, false, false, false);
                // Only this status shows tracking and confirm receipt, so goSeeGoodsAddress and
                // goEnsureTakeGoods can be reached only from these rows.
                setBootomUI(holder, true, true, false, false, false, true, dataOrderBean);
                break;
            case HAS_FINISH:
                setTopUI(holder, "", false, false, false, true, true);
                // The day count that DateUtils.day returns for the express time decides
                // tv_shenqingshouhou. For example, 31 hides it, while 30 or less keeps it visible.
                long day = DateUtils.day(dataOrderBean.ExpressTime);

                if (day > 30) {
                    setBootomUI(holder, false, false, true, false, true, false, dataOrderBean);
                } else {
                    setBootomUI(holder, false, false, true, false, true, true, dataOrderBean);
                }

                break;
            case HAS_CANCEL:
                // Cancelled orders show the cancelled badge, divider and delete icon on top, and
                // below only buy again, subject to the fee check in setBootomUI.
                setTopUI(holder, "", false, true, true, true, false);
                setBootomUI(holder, false, false, false, false, true, false, dataOrderBean);
                break;
            case EXCHANGE:
                setTopUI(holder, "", false, false, false, false, false);
                setBootomUI(holder, false, false, false, false, false, false, dataOrderBean);
                break;
            case HAS_BACK_MONEY:
                setTopUI(holder, "", false, false, false, false, false);
                setBootomUI(holder, false, false, false, false, false, false, dataOrderBean);
                break;
        }

        // Listeners are set again on every bind, replacing a recycled row's old ones so that each
        // button acts on the order now shown.
        holder.tvSeeGoodsAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSeeGoodsAddress(dataOrderBean);
            }
        });
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goComment(dataOrderBean);
            }
        });
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPay(dataOrderBean);
            }
        });
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDel(dataOrderBean);
            }
        });
        holder.tvEnsureTakeGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEnsureTakeGoods(dataOrderBean);
            }
        });
        holder.tvBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBuyAgain(dataOrderBean);
            }
        });
        holder.tv_shenqingshouhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RemoveGoodsActivity keyed by the order code, not by the numeric ID the
                // other actions send.
                Intent intent = new Intent(mContext, RemoveGoodsActivity.class);
                intent.putExtra("OrderCode", dataOrderBean.OrderCode);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    private void goPay(Order.DataOrderBean dataOrderBean) {
        // Passes the order ID as a string along with the payable amount; the last argument is
        // handed through as is.
        ChangeToUtil.toOrderPay(mContext,""+dataOrderBean.ID,dataOrderBean.PayableAmount,1);
    }

    private void goSeeGoodsAddress(Order.DataOrderBean dataOrderBean) {
        // Passes the express name, number and time straight through to the tracking screen.
        ChangeToUtil.toExpressDetail(mContext, dataOrderBean.ExpressName, dataOrderBean.ExpressNO, dataOrderBean.ExpressTime);
    }

    private void goComment(Order.DataOrderBean dataOrderBean) {
        // The comment list is keyed by the order ID turned into a string.
        ChangeToUtil.toCommentGoodsList(mContext, String.valueOf(dataOrderBean.ID));
    }

    /**
     * Posts to DEL_ORDER with the order ID appended to the URL; the token is the only form field.
     */
    private void goDel(final Order.DataOrderBean dataOrderBean) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.DEL_ORDER + dataOrderBean.ID, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // A Code of 0 counts as success. Any other code shows the server's Msg and
                    // leaves the list as it was.
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "删除成功");
                        // Removes by object from the shared list, then redraws. If the list no
                        // longer holds this order, the remove changes nothing.
                        data.remove(dataOrderBean);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after a server error code and after unparsable JSON
                    // alike, so the dialog is dismissed on every response path.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Same request shape as goDel, sent to ENSURE_TAKE_GOODS.
     */
    private void goEnsureTakeGoods(final Order.DataOrderBean dataOrderBean) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ENSURE_TAKE_GOODS + dataOrderBean.ID, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "收货成功");
                        // The row is re-rendered as finished before the comment screen opens.
                        dataOrderBean.Status = HAS_FINISH;
                        notifyDataSetChanged();
                        // Then goes straight to the comment list for this order.
                        goComment(dataOrderBean);
                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Same request shape, sent to ORDER_BUY_AGAIN. On success the app changes no local order data;
     * it only announces a cart change and moves to the cart.
     */
    private void goBuyAgain(final Order.DataOrderBean dataOrderBean) {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_BUY_AGAIN + dataOrderBean.ID, para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showNetErrorToast(mContext);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        // Sends the cart-update broadcast first, then opens ShoppingCarActivity.
                        Intent broadcast = new Intent("cn.mrrlb.login.or.shopcar.update");
                        mContext.sendBroadcast(broadcast);
                        Intent intent = new Intent(mContext, ShoppingCarActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        private View view;
        private RecyclerView recyclerView;
        private TextView tvOrderNo;
        private TextView tvWaitPay;
        private TextView tvHasCancel;
        private ImageView imgDel;
        private ImageView imgFinish;
        private EaseImageView imgGoods;
        private TextView tvGoodsName;
        private TextView tvGoodsCount;
        private TextView tvPayMoney;
        private TextView tvSeeGoodsAddress;
        private TextView tvComment;
        private TextView tvPay;
        private TextView tvEnsureTakeGoods;
        private TextView tvBuyAgain;
        private LinearLayout llSingleGoods;
        private LinearLayout llMultiGoods;
        private View viewLine;

        private TextView tv_shenqingshouhou;

        public ViewHolder(View view) {
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            tvSeeGoodsAddress = (TextView) view.findViewById(R.id.tv_see_goods_address);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvPay = (TextView) view.findViewById(R.id.tv_pay);
            tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
            tvWaitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
            tvHasCancel = (TextView) view.findViewById(R.id.tv_has_cancel);
            imgDel = (ImageView) view.findViewById(R.id.img_del);
            imgFinish = (ImageView) view.findViewById(R.id.img_finish);
            imgGoods = (EaseImageView) view.findViewById(R.id.img_goods);
            tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvGoodsCount = (TextView) view.findViewById(R.id.tv_goods_count);
            tvPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
            tvEnsureTakeGoods = (TextView) view.findViewById(R.id.tv_ensure_take_goods);
            tvBuyAgain = (TextView) view.findViewById(R.id.tv_buy_again);
            llSingleGoods = (LinearLayout) view.findViewById(R.id.ll_single_goods);
            llMultiGoods = (LinearLayout) view.findViewById(R.id.ll_multi_goods);
            viewLine = view.findViewById(R.id.view_line);
            tv_shenqingshouhou = (TextView) view.findViewById(R.id.tv_shenqingshouhou);

        }
    }

    /**
     * Sets the header badge text and five visibilities. True means VISIBLE and false means GONE,
     * never INVISIBLE, so hidden pieces take no space.
     */
    private void setTopUI(ViewHolder holder, String text, boolean flagWaitPay, boolean flagHasCancel, boolean flagViewLine, boolean flagImgDel, boolean flagHasFinish) {
        holder.tvWaitPay.setText(text);
        holder.tvWaitPay.setVisibility(flagWaitPay ? View.VISIBLE : View.GONE);
        holder.tvHasCancel.setVisibility(flagHasCancel ? View.VISIBLE : View.GONE);
        holder.viewLine.setVisibility(flagViewLine ? View.VISIBLE : View.GONE);
        holder.imgDel.setVisibility(flagImgDel ? View.VISIBLE : View.GONE);
        holder.imgFinish.setVisibility(flagHasFinish ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets footer visibility from the flags, then applies two order-based overrides: the fee check
     * on buy again, and the review check on a visible comment button.
     */
    private void setBootomUI(ViewHolder holder, boolean flagExpress, boolean falgEnsureTakeGoods, boolean flagComment, boolean falgpPay, boolean flagBuyAgain, boolean flagshenqingshouhou, Order.DataOrderBean dataOrderBean) {
        holder.tvSeeGoodsAddress.setVisibility(flagExpress ? View.VISIBLE : View.GONE);
        holder.tvEnsureTakeGoods.setVisibility(falgEnsureTakeGoods ? View.VISIBLE : View.GONE);
        holder.tvComment.setVisibility(flagComment ? View.VISIBLE : View.GONE);
        holder.tvPay.setVisibility(falgpPay ? View.VISIBLE : View.GONE);
        holder.tv_shenqingshouhou.setVisibility(flagshenqingshouhou?View.VISIBLE:View.GONE);
        // Buy again is hidden whenever ExpressFee equals PayableAmount, whatever flagBuyAgain
        // says. For example, a fee of 10 and a payable of 10 hides it; a fee of 10 and a payable
        // of 59 follows the flag.
        if (dataOrderBean.ExpressFee == dataOrderBean.PayableAmount) {
            holder.tvBuyAgain.setVisibility(View.GONE);
        } else {
            holder.tvBuyAgain.setVisibility(flagBuyAgain ? View.VISIBLE : View.GONE);
        }

        // Checked only when the flag turned the button on. The loop stops at the first item with
        // CommentStatus 0: statuses [1, 0] keep the button, while [1, 1] or an empty item list
        // hide it.
        if (holder.tvComment.getVisibility() == View.VISIBLE) {
            int tempCommetStatus = 1;
            for (int i = 0; i < dataOrderBean.OrdersItems.size(); i++) {
                Order.DataOrderBean.OrdersItemsOrderBean ordersItemsOrderBean = dataOrderBean.OrdersItems.get(i);
                if (ordersItemsOrderBean.CommentStatus == 0) {
                    tempCommetStatus = 0;
                    break;
                }
            }
            if (tempCommetStatus == 0) {
                holder.tvComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvComment.setVisibility(View.GONE);
            }

        }
    }
}
