/*
 * Shows one lecturer's profile above a paged list of comments about them, keyed by the "id" extra.
 * init reads the id, builds the list with a header view holding the profile widgets, and requests
 * the detail through MyCallBack with flag 1. requestData shows the loading page and asks for
 * comment page 1. Comment responses become numbered messages for the Handler, which sets or
 * updates the adapter, switches the page state and ends pulls. Pull down reloads from page 1 and
 * pull up fetches the next page; a like request (flag 2) updates the icon and count, and a
 * successful return from the comment screen reloads the list.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.commonlibrary.view.SmartPullableLayout;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.TeacherCommentAdapter;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.GoodsComment;
import cn.dranora.qianxiaomall.entity.GoodsCommentListResult;
import cn.dranora.qianxiaomall.entity.Salesman;
import cn.dranora.qianxiaomall.entity.SalesmanResult;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.StarView;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 讲师详情
 *
 * TeacherDetailActivity
 */
public class TeacherDetailActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult, SmartPullableLayout.OnPullListener{
    /**
     * Filled by the detail response (flag 1). Clicks on the avatar or like button, and a returning
     * comment screen, may come before that response or after it failed, so they check it first.
     */
    private Salesman salesman;
    /**
     * Lecturer id from the intent; it is appended to the detail, like and comment-list URLs and
     * handed to the comment screen.
     */
    private String id;
    private ImageView img_head_icon;
    private ImageView iv_zan;
    TextView tv_name,tv_jianjie,tv_tags,tv_zan_num;
    StarView start_view;

    private ListView mListView;
    private TextView mTvComment;
    /**
     * 1-based page number sent as "Page": set to 1 by pull down and after a posted comment, raised
     * by onPullUp, lowered again by message 11.
     */
    public int page = 1;
    private final int pageSize = 10;
    private final int COMMENTCODE = 1001;
    private TeacherCommentAdapter adapter;
    /**
     * Backing list handed to the adapter: the first load and load-more append to it, and a refresh
     * with items replaces its contents.
     */
    private List<GoodsComment> mList;
    private SmartPullableLayout mPullablelayout;
    TextView tv_no_data;

    @Override
    public void requestData() {
        showLoadingPage();
        requestList("first");
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    public String setTitle() {
        return "讲师详情";
    }

    @Override
    public void initTopBar(TextView tvRight) {


    }

    @Override
    public void init() {
        // The starting intent must carry extras with the lecturer id under "id".
        id = getIntent().getExtras().getString("id");
        initView();
        initListener();
        // The detail request runs apart from the comment-list request, so the two responses can
        // arrive in either order.
        getDetailData();
    }

    private void initView() {
        mListView = F(R.id.listview);
        mTvComment = F(R.id.tv_comment);
        mPullablelayout = F(R.id.smart_pullable_layout);

        // The profile widgets and the empty-list text live in this header, so they scroll with the
        // comments and the empty text appears under the profile.
        View headView = View.inflate(mContext, R.layout.view_head_for_teacher_detail, null);
        img_head_icon = headView.findViewById(R.id.img_head_icon);
        iv_zan = headView.findViewById(R.id.iv_zan);
        tv_name = headView.findViewById(R.id.tv_name);
        tv_tags = headView.findViewById(R.id.tv_tags);
        tv_zan_num = headView.findViewById(R.id.tv_zan_num);
        tv_jianjie = headView.findViewById(R.id.tv_jianjie);
        tv_no_data = headView.findViewById(R.id.tv_no_data);
        start_view = headView.findViewById(R.id.start_view);

        // The header is attached here, before message 4 or 6 sets an adapter.
        mListView.addHeaderView(headView);
        mList = new ArrayList<>();
    }

    private void initListener() {
        C(mTvComment);
        C(iv_zan);
        C(tv_zan_num);
        C(img_head_icon);
        mPullablelayout.setOnPullListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

        switch (view.getId()) {
            case R.id.img_head_icon:
                // no avatar to show until the detail has loaded
                if (salesman == null) {
                    break;
                }
                // The photo viewer gets a one-item list with the avatar, opened at position 0.
                ArrayList<String> photoList = new ArrayList<>();
                photoList.add(salesman.getAvatar());

                Intent photoIntent = new Intent(mContext, MultiImgShowActivity.class);
                photoIntent.putStringArrayListExtra("photos", photoList);
                photoIntent.putExtra("position", 0);
                startActivity(photoIntent);
                break;
            case R.id.tv_comment:
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                Intent intent = new Intent(mContext, CommentTeacherActivity.class);
                intent.putExtras(bundle);
                // Started for a result under COMMENTCODE so onActivityResult can reload the
                // comments after a comment is posted.
                startActivityForResult(intent, COMMENTCODE);
                break;
            case R.id.iv_zan:
            case R.id.tv_zan_num:
                DianZan();
                break;
            default:
                break;
        }
    }


    /**
     * 获取详情信息
     */
    private void getDetailData() {
        LinkedHashMap<String,String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 1 sends the response to the first case of onSuccessResult.
        NetUtils.getDataFromServerByPost(mContext,NetUtils.SALESMAN_DETAIL + id,para,new MyCallBack(this,1,true));
    }


    private void DianZan(){
        LinkedHashMap<String,String> para = new LinkedHashMap<>();
        para.put("Token", SPUtils.newIntance(mContext).getToken());
        // Flag 2 routes the reply to the second case of onSuccessResult, which reads the new like
        // state and count from it.
        NetUtils.getDataFromServerByPost(mContext,NetUtils.SALESMANLIKERECORD_ADDORDELETE + id,para,new MyCallBack(this,2,false));
    }


    @Override
    public void onSuccessResult(String response, int flag) {
        switch (flag) {
            case 1:
                // A parsed result with data is stored and shown; one without data only shows its
                // message; an unparsable response does nothing.
                SalesmanResult salesmanResult = SalesmanResult.parseToT(response, SalesmanResult.class);
                if (salesmanResult != null && salesmanResult.getData() != null) {
                    salesman = salesmanResult.getData();
                    setData();
                } else if (salesmanResult != null) {
                    ToastUtils.showToast(this,salesmanResult.getMsg());
                }
                break;
            case 2:
                BaseResult baseResult = BaseResult.parseToT(response, BaseResult.class);
                if(baseResult != null){
                    JSONObject dataObject = null;
                    try {
                        // The like state and count are read from the raw JSON's "Data" object; for
                        // example AddOrDelete 1 with LikeNumber 8 gives the highlighted icon and
                        // the text "8". A JSONException is only printed.
                        dataObject = new JSONObject(response).getJSONObject("Data");
                        int AddOrDelete =dataObject.getInt("AddOrDelete");
                        int LikeNumber =dataObject.getInt("LikeNumber");
                        // The like reply can arrive before the detail, so the model is updated
                        // only if it exists, while the widgets are set either way.
                        if (salesman != null) {
                            salesman.setLikeNumber(LikeNumber);
                            salesman.setIsLike(AddOrDelete);
                        }
                        setZan(AddOrDelete);
                        tv_zan_num.setText(LikeNumber+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(this,baseResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaileResult(String str, int flag) {

    }

    /**
     * 数据设置
     */
    private void setData() {
        // Needs salesman set by the flag 1 response.
        MyApplication.displayUserImage(salesman.getAvatar(), img_head_icon);
        tv_jianjie.setText(salesman.getAbstract());
        tv_name.setText(salesman.getSaleName());
        // Comma-separated tags are shown one per line, e.g. "math,physics" becomes two lines.
        tv_tags.setText(salesman.getTags().replace(",","\n"));
        tv_zan_num.setText(salesman.getLikeNumber()+"");
        // The star value is cast to int, so a fractional rating such as 4.5 shows as 4.
        start_view.setLevel((int) salesman.getStar());
        setZan(salesman.getIsLike());
    }

    /**
     * A value of 1 shows the highlighted like icon; any other value shows the plain one.
     */
    private void setZan(int isLike) {
        if(isLike == 1){
            iv_zan.setImageResource(R.mipmap.dianzan_h);
        }else {
            iv_zan.setImageResource(R.mipmap.dianzan);
        }
    }



    /**
     * 列表数据
     */
    public void requestList(final String flag) {
        // The empty-list text is hidden at the start of every request; messages 6, 9 and 12 show
        // it again.
        tv_no_data.setVisibility(View.GONE);
        LinkedHashMap<String,String> data = new LinkedHashMap<>();
        data.put("Page", String.valueOf(page));
        data.put("PageSize", String.valueOf(pageSize));
        data.put("Token", SPUtils.newIntance(mContext).getToken());

        LogUtils.showLog("获取到看的数据失败>>>"+NetUtils.SALESMANCOMMENT_LIST+id);
        // Network errors are handled in this callback, while each response is turned into a
        // message code for the Handler: 4, 5 and 6 for the first load (items, bad response,
        // empty), 7, 8 and 9 for a refresh, 10, 11 and 12 for load-more.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SALESMANCOMMENT_LIST+id, data, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("获取到看的数据失败>>>" + e.getMessage());
                // On a network error, the first load and a refresh both fall back to the error
                // page (a refresh ends its pull first). A failed load-more stops the pull, shows a
                // toast and takes the page back.
                if (flag.equals("first")) {
                    showErrorPage();
                } else if (flag.equals("refresh")) {
                    mPullablelayout.stopPullBehavior();
                    showErrorPage();
                } else if (flag.equals("loadingMore")) {
                    handler.sendEmptyMessage(11);
                }
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取到看的数据JSON>>>" + response);
                GoodsCommentListResult listResult = GoodsCommentListResult.parseToT(response, GoodsCommentListResult.class);
                // Only a parsed result with code 0 counts as success; anything else takes the
                // bad-response branch below.
                if(listResult != null && listResult.getCode() == 0){
                    List<GoodsComment> tempList = listResult.getData();
                    LogUtils.showLog("tempList>>>>"+tempList.toString());
                    if (flag.equals("first")) {
                        // An empty first page still goes to message 6, which sets an adapter over
                        // the empty list.
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(6);
                        }else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(4);
                        }

                    } else if (flag.equals("refresh")) {
                        // On an empty refresh mList is left as it is and message 9 shows the empty
                        // text.
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(9);
                        }else{
                            // Cleared before adding so a refresh replaces the list rather than
                            // appending to it.
                            mList.clear();
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(7);
                        }

                    } else if (flag.equals("loadingMore")) {
                        if(tempList.size()==0){
                            handler.sendEmptyMessage(12);
                        }else {
                            mList.addAll(tempList);
                            handler.sendEmptyMessage(10);
                        }
                    }
                }else {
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

    /**
     * Built during construction on the main thread, this Handler runs its messages there, so the
     * network callbacks reach the views through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    //显示并设置成功状态布局
                    adapter = new TeacherCommentAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 5:
                    showErrorPage();
                    break;
                case 6:
                    tv_no_data.setVisibility(View.VISIBLE);
                    adapter = new TeacherCommentAdapter(mContext, mList);
                    mListView.setAdapter(adapter);
                    showSuccessPage();
                    break;
                case 7:
                    // Uses the adapter created by message 4 or 6.
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 8:
                    // A refresh with a bad response ends the pull and keeps the current items on
                    // the success page, unlike a network error, which shows the error page.
                    mPullablelayout.stopPullBehavior();
                    showSuccessPage();
                    break;
                case 9:
                    tv_no_data.setVisibility(View.VISIBLE);
                    showSuccessPage();
                    mPullablelayout.stopPullBehavior();
                    break;
                case 10:
                    adapter.setData(mList);
                    mPullablelayout.stopPullBehavior();
                    break;
                case 11:
                    // the next pull up asks for the failed page again
                    page--;
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showErrorToast(mContext, "加载更多失败");
                    break;
                case 12:
                    mPullablelayout.stopPullBehavior();
                    ToastUtils.showOkToast(mContext, "已经到底了");
                    // The empty text is shown only when no comment has been loaded at all.
                    if(mList.size()== 0){
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onPullDown() {
        // Reset before the request so the refresh asks for page 1 and its result replaces the
        // list.
        page = 1;
        requestList("refresh");
    }

    @Override
    public void onPullUp() {
        // The page counter is advanced before the request. If the request fails (message 11) it is
        // rolled back; if it returns no items, it is not.
        page++;
        LogUtils.showLog("page>>>" + page);
        requestList("loadingMore");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment screen started with COMMENTCODE is handled;
        // "CommentNumber" defaults to 0 when absent.
        if (resultCode==RESULT_OK){
            if(requestCode == COMMENTCODE){
                int CommentNumber = data.getIntExtra("CommentNumber", 0);
                if (salesman != null) {
                    salesman.setCommentNumber(CommentNumber);
                }
                page = 1;
                requestList("refresh");
            }
        }
    }
}
