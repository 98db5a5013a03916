/*
 * Lists the user's shipping addresses in a ListView, where each row can be edited, deleted or made
 * the default address. getView binds the joined address text, the receiver's name and phone, and a
 * check icon that follows isDefault; the edit area starts NewAddressActivity with the Address as
 * an extra. setDefault and delAddr post the stored token to a URL ending in the address ID, and
 * they change mList and refresh only when the response's Code is 0. Both requests share one
 * LoadingDialog, which is shown before the request and hidden on every outcome.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.NewAddressActivity;
import cn.dranora.qianxiaomall.entity.Address;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter{
    private Context mContext;
    private List<Address> mList;

    /**
     * Shared by setDefault and delAddr. It is created on the first request and reused afterwards,
     * so each adapter holds at most one dialog instance.
     */
    LoadingDialog loadingDialog;

    public AddressAdapter(Context mContext, List<Address> mList){
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<Address> data) {
        mList = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View inflate;
        ViewHolder viewHolder;
        if (convertview == null) {
            inflate = View.inflate(mContext, R.layout.view_item_listview_address, null);
            viewHolder = new ViewHolder(inflate);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertview;
            viewHolder = (ViewHolder) inflate.getTag();
        }
        final Address address=mList.get(position);
        // The four parts are joined with no separator, so the parts "A", "B", "C" and "D" give
        // "ABCD".
        viewHolder.tv_addr.setText(address.getProvinceName()+address.getCityName()+address.getCountyName()+address.getAddress());
        viewHolder.tv_name.setText(address.getReciever());
        viewHolder.tv_tel.setText(address.getRecieverPhone());
        // Both branches set the icon because the row may be recycled from one that showed the
        // other state. Only an isDefault of exactly 1 counts as default; any other value shows the
        // empty icon.
        if (address.getIsDefault()==1){
            viewHolder.iv_default.setImageResource(R.mipmap.dui);
        }else{
            viewHolder.iv_default.setImageResource(R.mipmap.dui_empty);
        }

        viewHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, NewAddressActivity.class);
                intent.putExtra("address",address);
                mContext.startActivity(intent);
            }
        });
        // The listeners capture the position this row was bound with. A successful change calls
        // notifyDataSetChanged, so the rows are bound again and pick up the new positions.
        viewHolder.iv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault(position);
            }
        });
        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delAddr(position);
            }
        });
        return inflate;
    }

    /**
     * Asks the server to make the address at postion the default. The URL is
     * NetUtils.SETDEFAULTADDRESS followed by the address ID (ID 12 appends "12"), and the token is
     * sent as the Token post parameter.
     */
    private void setDefault(final int postion) {
        final Address address=mList.get(postion);
        LinkedHashMap<String,String>para=new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SETDEFAULTADDRESS+address.getID(), para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog==null){
                    loadingDialog=new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("设置默认地址JSON>>>" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.optInt("Code");
                    // Code 0 means success. Every address is cleared first and the chosen one is
                    // then set to 1, so exactly one entry in mList is marked default without
                    // reloading from the server.
                    if (code==0){
                        for (Address addr:mList){
                            addr.setIsDefault(0);
                        }
                        mList.get(postion).setIsDefault(1);
                        notifyDataSetChanged();
                    }else{
                        // Any other Code shows the server's Msg as an error toast and leaves the
                        // list unchanged.
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Asks the server to delete the address at postion, using NetUtils.DELETEADDRESS followed by
     * the address ID and the same Token parameter. The local row is removed only after the server
     * answers with Code 0.
     */
    private void delAddr(final int postion) {
        final Address address=mList.get(postion);
        LinkedHashMap<String,String>para=new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        NetUtils.getDataFromServerByPost(mContext, NetUtils.DELETEADDRESS+address.getID(), para, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (loadingDialog==null){
                    loadingDialog=new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("删除地址JSON>>>" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.optInt("Code");
                    if (code==0){
                        // Removes by index, not by object, so postion must still point at the same
                        // address when the response arrives.
                        mList.remove(postion);
                        notifyDataSetChanged();
                    }else{
                        ToastUtils.showErrorToast(mContext,jsonObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }

    private class ViewHolder {

        private View view;
        private ImageView iv_default;
        private TextView tv_addr;
        private TextView tv_tel;
        private TextView tv_name;
        private LinearLayout ll_edit;
        private LinearLayout ll_del;
        public ViewHolder(View view){
            this.view = view;
            findView(view);
        }

        private void findView(View view) {
            iv_default = (ImageView) view.findViewById(R.id.iv_default);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        }
    }
}
