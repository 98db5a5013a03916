/*
 * Shows every product brand in a list with a side index bar. Brands fetched from the server are
 * tagged with an initial letter, sorted by that letter and then by title, and displayed through
 * SlideBarList. mList is the one list shared by the SlideBarList (given in init), the sort and the
 * item click handler, so it is cleared and refilled in place rather than replaced. Tapping a row
 * opens that brand's detail page.
 */
package cn.dranora.qianxiaomall.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsBankListResult;
import cn.dranora.qianxiaomall.util.ChangeToUtil;
import cn.dranora.qianxiaomall.util.CommonUtils;
import cn.dranora.qianxiaomall.util.MyCallBack;
import cn.dranora.qianxiaomall.view.slidebar.SlideBarList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商品分类的品牌列表
 */

public class GoodsBrandListActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {

    protected ListView listView;
    protected SlideBarList listLayout;

    /**
     * Passed to listLayout.init once; later updates change it in place and call updateList, so it
     * must not be reassigned.
     */
    private List<GoodsBank> mList;

    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_goodsbrand_list;
    }

    @Override
    public String setTitle() {
        return "品牌列表";
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {

        initView();

        // Created after initView, because listLayout has to exist before it can be given the list.
        mList = new ArrayList<>();
        listLayout.init(mList);

        getGoodsBank();
    }

    private void initView(){

        listLayout = (SlideBarList) findViewById(R.id.contact_list);
        listView = listLayout.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into mList, which matches the rows because the sorted
                // mList is the list given to the SlideBarList.
                ChangeToUtil.toBrandDetail(mContext,mList.get(position));

            }
        });

    }


    @Override
    public void dealOhterClick(View view) {

    }


    private void getGoodsBank(){
        // Flag 1 tags this request so onSuccessResult can tell its reply apart.
        NetUtils.getDataFromServerByGet(mContext,NetUtils.PRODUCTBRAND_GETALLBRAND,new MyCallBack(this,1,true));
    }

    @Override
    public void onSuccessResult(String JsonResult, int flag) {
        switch (flag) {
            case 1:
                //获取品牌列表
                GoodsBankListResult goodsBankListResult = GoodsBankListResult.parseToT(JsonResult, GoodsBankListResult.class);
                // A null parse result leaves the previous list shown unchanged.
                if (goodsBankListResult != null) {

                    mList.clear();
                    mList.addAll(goodsBankListResult.getData());
                    //设置首字母
                    setListInitialLetter();
                    //对列表进行排序操作
                    sortList();
                    listLayout.updateList();

                }
                break;

        }

    }

    @Override
    public void onFaileResult(String JsonResult, int flag) {

    }

    //设置字母序
    private void setListInitialLetter() {
        for (GoodsBank info : mList) {
            CommonUtils.setUserInitialLetter(info);
        }
    }
    //排序
    private void sortList() {
        Collections.sort(mList, new Comparator<GoodsBank>() {
            @Override
            public int compare(GoodsBank lhs, GoodsBank rhs) {

                // Brands with the same letter sort by title. Otherwise "#" goes after every other
                // letter, giving for example A, B, Z, #, and other letters compare as strings.
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getBrandTitle().compareTo(rhs.getBrandTitle());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
    }

}
