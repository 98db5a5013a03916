/*
 * A search screen whose header shows hot-search tags fetched from the server one page at a time,
 * above a list of past keywords kept in a local greenDAO table. init gets the DAO, finds the
 * views, adds the header and loads the history; requestData shows the page and fetches the current
 * hot page. Tapping a hot tag, tapping a history row and pressing the search button all end in
 * addLocalSearch. That method opens the result screen and stores the keyword if it is new.
 * keyWordList is shared by the adapter, the row click handler and addLocalSearch.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.adapter.SearchAdapter;
import cn.dranora.qianxiaomall.bean.HotSearch;
import cn.dranora.qianxiaomall.bean.SearchKeyWord;
import cn.dranora.qianxiaomall.greendao.gen.SearchKeyWordDao;
import cn.dranora.qianxiaomall.view.FlowLayout;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseMoreStatusActivity {
    private ImageView mImgBack;
    private TextView mTvSearch, mTvChange, mTvClear;
    private EditText mEtSearchContent;

    private FlowLayout mFlSearchHot;
    private ListView mListView;

    /**
     * Hot-search page number; the change button increments it before each request, and an empty
     * response resets it to 0.
     */
    private int page = 1;//热搜的页数
    private int searchPage = 1;//搜索结果的页数
    private final int pageSize = 10;//每页条数
    private SearchAdapter searchAdapter;
    /**
     * Holds only the hot page currently shown; the tag click listeners read titles from it by
     * index, so it is rebuilt together with the tags.
     */
    private List<HotSearch> hotList = new ArrayList<>();
    /**
     * Backs the SearchAdapter; a load fills it newest first, while addLocalSearch appends new
     * keywords at the end.
     */
    private List<SearchKeyWord> keyWordList = new ArrayList<>();
    private SearchKeyWordDao mSearchKeyWordDao;//本地搜索词的数据库

    @Override
    public void requestData() {
        // The success page is shown at once because the local history needs no network; hot tags
        // are filled in when the response arrives.
        showSuccessPage();
        requestHotData();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_search;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initTopBar(TextView tvRight) {

    }

    @Override
    public void init() {
        // The DAO must be set before initView, because initView calls getAllSearchHistory, which
        // reads from it.
        mSearchKeyWordDao = MyApplication.getInstances().getDaoSession().getSearchKeyWordDao();
        setTopBarIsShow(false);
        initView();
        initListener();

    }

    private void initView() {
        mListView = F(R.id.listview);
        mImgBack = F(R.id.img_back);
        mTvSearch = F(R.id.tv_search);
        mEtSearchContent = F(R.id.et_search_content);
        // The header is added before the adapter is set, so list position 0 is always the header,
        // which the row click handler skips.
        addHeadView();
        getAllSearchHistory();
    }

    private void addHeadView() {
        View headView = View.inflate(mContext, R.layout.view_head_for_search, null);
        mFlSearchHot = headView.findViewById(R.id.fl_search_hot);
        mTvChange = headView.findViewById(R.id.tv_change);
        mTvClear = headView.findViewById(R.id.tv_clear);
        mTvChange.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mListView.addHeaderView(headView);
    }


    private void initListener() {
        C(mImgBack);
        C(mTvSearch);
    }


    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_search:
                addLocalSearch();
                break;
            case R.id.tv_change:
                // Each press asks the server for the next page of hot searches; once a page comes
                // back empty, the response handler makes the next press ask for page 1 again.
                page++;
                requestHotData();
                break;
            case R.id.tv_clear:
                // Rows are deleted and the in-memory list emptied before the reload, so the reload
                // finds nothing and the adapter shows an empty list.
                mSearchKeyWordDao.deleteAll();
                keyWordList.clear();
                getAllSearchHistory();
                break;
        }
    }

    /**
     * 获取本地搜索记录
     */
    private void getAllSearchHistory() {
        List<SearchKeyWord> searchKeyWords = mSearchKeyWordDao.loadAll();
        // Reverses the stored order so the latest stored keyword shows first, e.g. stored [a, b,
        // c] becomes [c, b, a]. Rows are appended without clearing keyWordList, so a caller must
        // clear it first unless it is empty.
        for (int i = searchKeyWords.size() - 1; i >= 0; i--) {
            keyWordList.add(searchKeyWords.get(i));
        }
        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(mContext, keyWordList);
            mListView.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }

        // Positions include the header row, so position 1 maps to keyWordList index 0; position 0
        // is the header and is ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                    mEtSearchContent.setText(keyWordList.get(position-1).getKeyWord());
                    addLocalSearch();
                }
            }
        });
    }


    /**
     * 请求热搜数据
     */
    private void requestHotData() {
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        // Both values go as strings; after two presses of change, Page is 3 and PageSize is 10.
        para.put("Page", String.valueOf(page));
        para.put("PageSize", String.valueOf(pageSize));
        NetUtils.getDataFromServerByPost(mContext, NetUtils.SEARCH_HOT, para, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("热门搜索失败>>>" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("热门搜索JSON>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // Only Code 0 counts as success; any other code shows the server's Msg as an
                    // error toast and leaves the previous tags in place.
                    if (code == 0) {
                        // Old entries and tags are removed before parsing, so one page's tags
                        // never mix with another's.
                        hotList.clear();
                        mFlSearchHot.removeAllViews();
                        JSONArray data = jsonObject.optJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject hotJsonObject = data.optJSONObject(i);
                            HotSearch hotSearch = new HotSearch();
                            hotSearch.id = hotJsonObject.optInt("ID");
                            hotSearch.title = hotJsonObject.optString("Title");
                            hotSearch.searchNumber = hotJsonObject.optInt("SearchNumber");
                            hotList.add(hotSearch);
                        }
                        //填充view
                        if (hotList.size() == 0) {
                            // An empty page means the "change" button has paged past the end of
                            // the hot list; resetting to 0 makes the next press (which increments
                            // first) ask for page 1, while the tags just removed stay empty for
                            // this round.
                            page = 0;
                        } else {
                            for (int i = 0; i < hotList.size(); i++) {
                                TextView tvSearchTag = (TextView) View.inflate(mContext, R.layout.view_search_tag, null);
                                // A final copy of i is captured so each tag searches with its own
                                // title.
                                final int position = i;
                                tvSearchTag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A hot tag starts a fresh search, so the result page
                                        // counter goes back to 1.
                                        searchPage = 1;
                                        mEtSearchContent.setText(hotList.get(position).title);
                                        addLocalSearch();
                                    }
                                });
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // MarginLayoutParams margins are in pixels, so each tag has 10 px
                                // on every side regardless of screen density.
                                lp.leftMargin = 10;
                                lp.rightMargin = 10;
                                lp.topMargin = 10;
                                lp.bottomMargin = 10;
                                tvSearchTag.setText(hotList.get(position).title);
                                mFlSearchHot.addView(tvSearchTag, lp);
                            }
                        }
                    } else {
                        ToastUtils.showErrorToast(mContext, jsonObject.optString("Msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addLocalSearch() {
        // The text is trimmed, so whitespace-only input counts as empty and takes the toast
        // branch.
        String searchContent = mEtSearchContent.getText().toString().trim();
        LogUtils.showLog("文本框的内容>>" + searchContent);

        if (!TextUtils.isEmpty(searchContent)) {
            // Moves the cursor to the end of the text, which matters after a tag or history row
            // has filled the box.
            Selection.setSelection(mEtSearchContent.getText(),
                    mEtSearchContent.getText().toString().length());
            // Navigation happens before the duplicate check, so a repeated keyword still opens
            // results but is not stored again.
            toSearchResult(searchContent);

            List<SearchKeyWord> allHistory = mSearchKeyWordDao.loadAll();
            for (int i = 0; i < allHistory.size(); i++) {
                SearchKeyWord searchKeyWord = allHistory.get(i);
                if (searchContent.equals(searchKeyWord.getKeyWord())) {
                    return;
                }
            }
            SearchKeyWord searchKeyWord = new SearchKeyWord();
            // The id is the current row count plus one: with 3 rows saved the new id is 4, and
            // after a clear the ids start again at 1.
            searchKeyWord.setId(Long.valueOf(String.valueOf(mSearchKeyWordDao.loadAll().size()+1)));
            searchKeyWord.setKeyWord(searchContent);
            mSearchKeyWordDao.insert(searchKeyWord);
            // The new keyword lands at the bottom of the visible list now, while the reversal in
            // getAllSearchHistory puts it first on a later load.
            keyWordList.add(searchKeyWord);
            searchAdapter.notifyDataSetChanged();
        } else {
            LogUtils.showLog("文本框的内容为空吗>>" + searchContent);
            ToastUtils.showToast(this, "请输入搜索关键字");
        }
    }

    /**
     * 到搜索结果页面
     */
    private void toSearchResult(String keyword) {
        // SearchResultActivity receives the search text under the extra key "keyword".
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }
}
