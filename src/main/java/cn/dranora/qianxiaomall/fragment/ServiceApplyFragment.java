/*
 * Lists refund-apply orders for the order code held by the hosting RemoveGoodsActivity, ten per
 * page, with pull-down refresh and pull-up paging. Every load goes through requestFinishOrder with
 * a flag of "first", "refresh" or "loadingMore". The callback turns that flag and the server
 * result into a numbered message, and the handler applies the message to the adapter, the pull
 * layout and the load page. The page counter and orderList are shared across these steps: a first
 * load or a refresh restarts at page 1, while paging appends to the list.
 */
package cn.dranora.qianxiaomall.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dranora.commonlibrary.base.BaseFragment;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.RemoveGoodsActivity;
import cn.dranora.qianxiaomall.adapter.ServiceApplyAdapter;
import cn.dranora.qianxiaomall.entity.Order;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ServiceApplyFragment extends BaseFragment implements SmartPullableLayout.OnPullListener {
	/**
	 * Rows asked for per request, sent as PageSize.
	 */
	private final int pageSize = 10;
	private int page = 1;
	private ListView mListView;
	private List<Order.DataOrderBean> orderList = new ArrayList<>();
	private ServiceApplyAdapter serviceApplyAdapter;
	/**
	 * Starts true and is cleared by the first requestFinishOrder call, so requestData only sends a
	 * request once some load has already run.
	 */
	private boolean isFirst = true;
	private SmartPullableLayout mPullableLayout;
	private View emptyView;

	@Override
	protected void requestData() {
		if (!isFirst) {
			//完成订单
			requestFinishOrder("first");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads page 1 as a first load, which replaces any rows
		// paged in before.
		page = 1;
		requestFinishOrder("first");
	}


	@Override
	protected void initView() {
		mListView = (ListView) F(R.id.listview);
		mPullableLayout = (SmartPullableLayout) F(R.id.smart_pullable_layout);


	}

	@Override
	protected int setSuccessViewId() {
		return R.layout.fragment_service_apply;
	}

	@Override
	protected void initListener() {
		mPullableLayout.setOnPullListener(this);
	}

	@Override
	protected void dealOnClick(View view) {

	}


	/**
	 * Posts Page, PageSize, the activity's order code as Keyword, and the stored token. The host
	 * must be a RemoveGoodsActivity or the cast throws. The flag picks which messages the result
	 * becomes, and an unknown flag sends none.
	 */
	private void requestFinishOrder(String flag) {
		isFirst = false;
		LinkedHashMap<String, String> para = new LinkedHashMap<>();
		para.put("Page", String.valueOf(page));
		para.put("PageSize", String.valueOf(pageSize));
		para.put("Keyword", ((RemoveGoodsActivity) getActivity()).getOrderCode());
		para.put("Token", SPUtils.newIntance(mContext).getToken());

		NetUtils.getDataFromServerByPost(mContext, NetUtils.ORDER_APPLYREFUNDLIST, para, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.showLog("完成订单失败>>>" + e.getMessage());
				// On a network failure, a first load shows the error page, while a failed refresh
				// or page load keeps the list and only shows a toast (messages 8 and 11).
				if (flag.equals("first")) {
					loadPage.showErrorPage();
				} else if (flag.equals("refresh")) {
					handler.sendEmptyMessage(8);
				} else if (flag.equals("loadingMore")) {
					handler.sendEmptyMessage(11);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.showLog("完成订单json>>>" + response);
				Gson gson = new Gson();
				Order order = gson.fromJson(response, Order.class);
				// A Code of 0 counts as success. Any other code maps to the same messages as a
				// network error, except that a first load goes through message 5.
				if (order.Code == 0) {
					if (flag.equals("first")) {
						orderList.clear();
						if (order.Data.size() == 0) {
							handler.sendEmptyMessage(6);
						} else {
							// The list reference is replaced by the parsed data, and message 4
							// hands the new list to the adapter through setData.
							orderList = order.Data;
							handler.sendEmptyMessage(4);
						}

					} else if (flag.equals("refresh")) {
						// An empty refresh clears the current rows too, so none stays shown.
						if (order.Data.size() == 0) {
							orderList.clear();
							handler.sendEmptyMessage(9);
						} else {
							orderList.clear();
							orderList.addAll(order.Data);
							handler.sendEmptyMessage(7);
						}

					} else if (flag.equals("loadingMore")) {
						if (order.Data.size() == 0) {
							handler.sendEmptyMessage(12);
						} else {
							// Paging appends, so with page 3 and ten rows per page the list grows
							// from 20 to 30 rows.
							orderList.addAll(order.Data);
							handler.sendEmptyMessage(10);
						}
					}
				} else {
					if (flag.equals("first")) {
						handler.sendEmptyMessage(5);
					} else if (flag.equals("refresh")) {
						handler.sendEmptyMessage(8);
					} else if (flag.equals("loadingMore")) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		});
	}

	@Override
	public void onPullDown() {
		// Refresh restarts at page 1, so the next pull-up asks for page 2.
		page = 1;
		//刷新
		requestFinishOrder("refresh");
	}

	@Override
	public void onPullUp() {
		// Page is raised before the request and lowered again on failure (message 11), not on an
		// empty page; after a failure the next pull-up asks for the same page again.
		page++;
		//加载更多
		requestFinishOrder("loadingMore");
	}

	/**
	 * Built without a looper argument, so messages run on the thread that created the fragment;
	 * every view change from a response goes through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Cases 4, 6 and 7 create the adapter on first use and reuse it after that. Cases
				// 9 and 10 call setData directly and rely on an earlier load having created the
				// adapter.
				case 4:
					//请求成功
					if (serviceApplyAdapter == null){
						serviceApplyAdapter = new ServiceApplyAdapter(mContext, orderList);
						mListView.setAdapter(serviceApplyAdapter);
					} else {
						serviceApplyAdapter.setData(orderList);
					}
					loadPage.showSuccessPage();
					break;
				case 5:
					//请求失败
					loadPage.showErrorPage();
					break;
				case 6:
					//第一次加载空数据
					if (serviceApplyAdapter == null) {
						serviceApplyAdapter = new ServiceApplyAdapter(mContext, orderList);
						mListView.setAdapter(serviceApplyAdapter);
					} else {
						serviceApplyAdapter.setData(orderList);
					}

					// The first empty result inflates the empty view and adds it to the list's
					// parent; later empty results reuse it.
					if (emptyView == null) {
						emptyView = View.inflate(mContext, R.layout.view_empty, null);
						mListView.setEmptyView(emptyView);
						emptyView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						((ViewGroup) (mListView.getParent())).addView(emptyView);
					}
					loadPage.showSuccessPage();
					break;
				case 7:
					//刷新成功
					if (serviceApplyAdapter == null){
						serviceApplyAdapter = new ServiceApplyAdapter(mContext, orderList);
						mListView.setAdapter(serviceApplyAdapter);
					} else {
						serviceApplyAdapter.setData(orderList);
					}
					// Every refresh and paging case ends the pull animation and shows the success
					// page, so after a failed refresh or page load the old rows stay visible.
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
				case 8:
					//刷新失败
					ToastUtils.showErrorToast(mContext, "刷新失败");
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
				case 9:
					//刷新数据为空
					serviceApplyAdapter.setData(orderList);
					if (emptyView == null) {
						emptyView = View.inflate(mContext, R.layout.view_empty, null);
						mListView.setEmptyView(emptyView);
						emptyView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						((ViewGroup) (mListView.getParent())).addView(emptyView);
					}
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
				case 10:
					//加载更多成功
					serviceApplyAdapter.setData(orderList);
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
				case 11:
					//加载更多失败
					page--;
					ToastUtils.showErrorToast(mContext, "加载更多失败");
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
				case 12:
					//没有更多数据
					ToastUtils.showOkToast(mContext, "已经到底了");
					mPullableLayout.stopPullBehavior();
					loadPage.showSuccessPage();
					break;
			}
		}
	};

}
