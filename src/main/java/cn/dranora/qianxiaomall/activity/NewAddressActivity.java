/*
 * Lets the user create a delivery address or edit one passed in the intent, then posts the
 * receiver name, phone, street address and a province, city and district region to the server with
 * the stored token. The region is picked in a bottom dialog with three tabs. Each tab is filled
 * lazily by a chained GET request: provinces first, then the cities of the chosen province, then
 * the districts of the chosen city. Each response is cached in mapList, and selectNum records
 * which level the dialog is on. When editing, the first pass through that chain matches the
 * existing address's names to preselect each level. confirm() validates the fields and, for any
 * level not picked again, sends the id from the passed address.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.dialog.LoadingDialog;
import cn.dranora.commonlibrary.utils.LogUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.dialog.CheckAddressTypesDialog;
import cn.dranora.qianxiaomall.entity.Address;
import cn.dranora.qianxiaomall.entity.City;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends BaseMoreStatusActivity {
    /**
     * et_diqu shows the chosen region as text; confirm() treats it as the proof that a region
     * exists, so it stays empty until a district is picked or an existing address prefills it.
     */
    EditText et_diqu, et_name, et_tel, et_addr;
    /**
     * Ids and names of the picked province, city and district. The names stay null until a level
     * is picked or prefilled, and confirm() uses each name's emptiness to choose between the
     * picked id and the passed address's id.
     */
    private String s_id_city = "", s_id_district, s_id_province,
            s_id_city_name = "", s_id_district_name, s_id_province_name;
    CheckAddressTypesDialog checkAddressTypesDialog;
    /**
     * Last chosen list position per level, handed back to the dialog so a revisited tab highlights
     * its earlier choice.
     */
    int selectId0, selectId1, selectId2;
    /**
     * Region cache keyed -1 for provinces, 0 for cities of the current province and 1 for
     * districts of the current city. Each response overwrites its own key, and once key 1 exists
     * later taps reopen the dialog without a network call.
     */
    Map<Integer, List<City>> mapList = new HashMap<>();
    /**
     * Read from the intent extra "address"; null means a new address is being created.
     */
    private Address address;
    /**
     * Set when the chosen province has a positive SingleNodeCityID; the city level is then skipped
     * and confirm() sends s_id_city for CityID.
     */
    private boolean isZhiXiaShi = false;
    /**
     * Allows prefill matching against the existing address until the first district response
     * arrives.
     */
    private boolean isFirst = true;
    /**
     * One loading dialog shared by every request below, created on the first onBefore.
     */
    private LoadingDialog loadingDialog;

    /**
     * Level the dialog is working on: 0 province, 1 city, 2 district; it reaches 3 after a
     * district is picked.
     */
    int selectNum = 0;


    @Override
    public int getSuccessViewId() {
        return R.layout.activity_new_address;
    }

    @Override
    public String setTitle() {
        return "新建收货地址";
    }

    @Override
    public void initTopBar(TextView tvRight) {
        tvRight.setText("保存");
        tvRight.setVisibility(View.VISIBLE);
        // Save taps reach dealOhterClick through the activity's listener and end in confirm().
        tvRight.setOnClickListener(this);
    }

    @Override
    public void init() {

        initView();

        initListener();

    }

    private void initView() {
        address = (Address) getIntent().getSerializableExtra("address");
        et_diqu = (EditText) findViewById(R.id.et_diqu);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_addr = (EditText) findViewById(R.id.et_addr);
        if (address != null) {
            // Editing replaces the title returned by setTitle().
            getTvTitle().setText("编辑收货地址");
            // Names are joined with no separator, the same format as a fresh pick produces.
            et_diqu.setText(address.getProvinceName() + address.getCityName() + address.getCountyName());
            et_name.setText(address.getReciever());
            et_tel.setText(address.getRecieverPhone());
            et_addr.setText(address.getAddress());
        } else {
            getTvTitle().setText("新建收货地址");
        }

    }

    private void initListener() {

        et_diqu.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right: {
                confirm();
                break;
            }
            case R.id.et_diqu:
                // Key 1 is only stored in setListByArea's callback, which runs after
                // showChooseDialog has created the dialog, so the else branch never meets a null
                // dialog. Without districts cached, the whole chain restarts from the province
                // list.
                if (mapList.get(1) == null) {
                    getListByProvince();
                } else {
                    // Reopening starts on the district tab with the last district highlighted.
                    selectNum = 2;
                    checkAddressTypesDialog.setViewVisibility(selectNum);
                    checkAddressTypesDialog.setData(mapList.get(1), selectId2);
                    checkAddressTypesDialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void requestData() {
        // Nothing loads at startup; region lists are fetched only when the region field is tapped.
        showSuccessPage();
    }

    private void showChooseDialog(List<City> addressList) {
        // The dialog is built and styled once; later calls only show it again.
        if (checkAddressTypesDialog == null) {
            checkAddressTypesDialog = new CheckAddressTypesDialog(this, R.style.popup_dialog_style);
            Window win = checkAddressTypesDialog.getWindow();

            // Anchors the dialog to the bottom edge and gives it the DialogAnim animation.
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            win.setWindowManager(mWindowManager, null, null);
            checkAddressTypesDialog.setCanceledOnTouchOutside(true);
            win.setWindowAnimations(R.style.DialogAnim);

            checkAddressTypesDialog.show();
        } else {
            checkAddressTypesDialog.show();
        }
        // A freshly loaded list is shown with no highlighted row (-1).
        checkAddressTypesDialog.setData(addressList, -1);
        checkAddressTypesDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Tab taps switch levels from cache with no request, restoring the remembered
                    // position; a level that was never loaded receives a null list.
                    case R.id.tv1: {
                        selectNum = 0;
                        checkAddressTypesDialog.setViewVisibility(selectNum);
                        checkAddressTypesDialog.setData(mapList.get(-1), selectId0);
                        break;
                    }
                    case R.id.tv2: {
                        selectNum = 1;
                        checkAddressTypesDialog.setViewVisibility(selectNum);
                        checkAddressTypesDialog.setData(mapList.get(0), selectId1);
                        break;
                    }
                    case R.id.tv3: {
                        selectNum = 2;
                        checkAddressTypesDialog.setViewVisibility(selectNum);
                        checkAddressTypesDialog.setData(mapList.get(1), selectId2);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        checkAddressTypesDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                checkAddressTypesDialog.setselect(position);
                // A new province or city leaves the region unchosen until its district is picked.
                if (selectNum < 2) {
                    et_diqu.setText("");
                }
                // Level 0: a province was picked, so the next list to load depends on its
                // SingleNodeCityID.
                if (selectNum == 0) {
                    selectId0 = position;
                    //根据省份id、直辖市id、地区id
                    s_id_province = checkAddressTypesDialog.getSelectIds(position);
                    s_id_province_name = checkAddressTypesDialog.getSelectName(position);
                    // A positive SingleNodeCityID skips the city level: the city id and name are
                    // cleared and that number is sent as the CityID for loading districts
                    // directly.
                    if (checkAddressTypesDialog.getSingleNodeCityID(position) > 0) {
                        isZhiXiaShi = true;
                        s_id_city = "";
                        s_id_city_name = "";
                        setListByArea(checkAddressTypesDialog.getSingleNodeCityID(position) + "");
                    } else {
                        isZhiXiaShi = false;
                        // Otherwise the province id loads its city list for level 1.
                        setListByCity(s_id_province);
                    }
                } else if (selectNum == 1) {
                    selectId1 = position;
                    s_id_city = checkAddressTypesDialog.getSelectIds(position);
                    s_id_city_name = checkAddressTypesDialog.getSelectName(position);
                    setListByArea(s_id_city);
                } else if (selectNum == 2) {
                    selectId2 = position;
                    s_id_district = checkAddressTypesDialog.getSelectIds(position);
                    s_id_district_name = checkAddressTypesDialog.getSelectName(position);
                    // In the skipped-city case s_id_city_name is empty, so the text is just
                    // province plus district.
                    et_diqu.setText(s_id_province_name + s_id_city_name
                            + s_id_district_name);
                    checkAddressTypesDialog.dismiss();
                }
                // Marks the picked item on the current tab, reveals the next tab and advances the
                // level. Example: picking a province with a positive SingleNodeCityID moves
                // selectNum from 0 to 1 here, but setListByArea's response then sets it to 2, so
                // district picks follow. After a district pick selectNum is 3, and the next tap on
                // et_diqu resets it to 2.
                checkAddressTypesDialog.setTextSt(selectNum, position);
                //设置可见
                checkAddressTypesDialog.setViewVisibility(selectNum + 1);
                selectNum++;
            }
        });


    }

    public void getListByProvince() {
        // A province fetch always restarts selection at level 0.
        selectNum = 0;
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GETPROVINCELIST, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The shared loader is created on first use and shown for the request's duration.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                }
                loadingDialog.show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only logs and hides the loader; no dialog opens.
                LogUtils.showLog("获取省份JSON>>>" + e.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取省份JSON>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // Code 0 counts as success; any other code shows the server's Msg as an error
                    // toast.
                    if (code == 0) {
                        JSONArray ja = jsonObject.optJSONArray("Data");
                        List<City> provinceList = new ArrayList<>();
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject cityJsonObject = ja.optJSONObject(i);
                                City city = new City();
                                city.setId(cityJsonObject.optString("ProvinceID"));
                                city.setName(cityJsonObject.optString("ProvinceName"));
                                // getInt throws JSONException when SingleNodeCityID is absent or
                                // not numeric; the catch then drops the whole list and no dialog
                                // is shown.
                                city.setSingleNodeCityID(cityJsonObject.getInt("SingleNodeCityID"));
                                provinceList.add(city);
                            }
                        }
                        // Cached before the dialog opens so the province tab can restore it later.
                        mapList.put(-1, provinceList);
                        showChooseDialog(provinceList);
                        selectNum = 0;
                        // Prefill picks the first province whose name equals the address's,
                        // records it and chains the next request by the same rule as an item
                        // click. If no name matches, nothing is chained and isFirst stays true, so
                        // the next tap tries the prefill again.
                        if (address != null && isFirst) {
                            //默认显示
                            for (int i = 0; i < mapList.get(-1).size(); i++) {
                                if (mapList.get(-1).get(i).getName().equals(address.getProvinceName())) {
                                    selectId0 = i;
                                    s_id_province = mapList.get(-1).get(i).getId();
                                    s_id_province_name = address.getProvinceName();
                                    if (mapList.get(-1).get(i).getSingleNodeCityID() > 0) {
                                        isZhiXiaShi = true;
                                        setListByArea(mapList.get(-1).get(i).getSingleNodeCityID() + "");
                                    } else {
                                        isZhiXiaShi = false;
                                        setListByCity(s_id_province);
                                    }
                                    checkAddressTypesDialog.setTextSt(selectNum, i);
                                    checkAddressTypesDialog.setData(mapList.get(-1), selectId0);
                                    checkAddressTypesDialog.setViewVisibility(selectNum);
                                    break;
                                }
                            }
                        } else {
                            // A new address, or any round after prefill, shows the provinces with
                            // nothing highlighted.
                            checkAddressTypesDialog.setData(mapList.get(-1), -1);
                        }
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

    public void setListByCity(String id) {

        // The province id is appended as a query parameter to the city list URL.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GETCITYLIST + "?ProvinceID=" + id, new StringCallback() {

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
                LogUtils.showLog("获取城市JSON>>>" + e.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取城市JSON>>>" + response);
                // Set on arrival so the dialog is on the city level whatever order the callbacks
                // ran in.
                selectNum = 1;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONArray ja = jsonObject.optJSONArray("Data");
                        List<City> cityList = new ArrayList<>();
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject cityJsonObject = ja.optJSONObject(i);
                                City city = new City();
                                city.setId(cityJsonObject.optString("CityID"));
                                city.setName(cityJsonObject.optString("CityName"));
                                cityList.add(city);
                            }
                        }
                        // Replaces the previous province's cities; key 1 keeps the old districts
                        // until the next district response.
                        mapList.put(0, cityList);

                        // Matches the address's city by name and chains the district request. With
                        // no match, districts stay unloaded and isFirst stays true.
                        if (address != null && isFirst) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (cityList.get(i).getName().equals(address.getCityName())) {
                                    selectId1 = i;
                                    s_id_city = cityList.get(i).getId();
                                    s_id_city_name = cityList.get(i).getName();
                                    setListByArea(s_id_city);
                                    checkAddressTypesDialog.setData(cityList, selectId1);
                                    selectNum = 1;
                                    checkAddressTypesDialog.setTextSt(selectNum, i);
                                    checkAddressTypesDialog.setViewVisibility(selectNum);
                                    break;
                                }
                            }
                        } else {
                            // Shows the new city list with no highlight.
                            checkAddressTypesDialog.setData(mapList.get(0), -1);
                        }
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

    public void setListByArea(String id) {

        // id is either a picked city id or a province's positive SingleNodeCityID.
        NetUtils.getDataFromServerByGet(mContext, NetUtils.GETCOUNTYLIST + "?CityID=" + id, new StringCallback() {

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
                LogUtils.showLog("获取区JSON>>>" + e.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("获取区JSON>>>" + response);
                // Forces the district level, which also corrects the increment from the item click
                // in the skipped-city case.
                selectNum = 2;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONArray ja = jsonObject.optJSONArray("Data");
                        List<City> areaList = new ArrayList<>();
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject cityJsonObject = ja.optJSONObject(i);
                                City city = new City();
                                city.setId(cityJsonObject.optString("CountyID"));
                                city.setName(cityJsonObject.optString("CountyName"));
                                areaList.add(city);
                            }
                        }
                        // Districts are cached under key 1, which from now on makes region taps
                        // reopen the dialog directly.
                        mapList.put(1, areaList);
                        if (address != null && isFirst) {
                            for (int i = 0; i < areaList.size(); i++) {
                                // Matches the existing address's district by name and highlights
                                // it on the district tab.
                                if (areaList.get(i).getName().equals(address.getCountyName())) {
                                    selectId2 = i;
                                    s_id_district = areaList.get(i).getId();
                                    s_id_district_name = areaList.get(i).getName();
                                    checkAddressTypesDialog.setData(areaList, selectId2);
                                    selectNum = 2;
                                    checkAddressTypesDialog.setTextSt(selectNum, i);
                                    checkAddressTypesDialog.setViewVisibility(selectNum);
                                    break;
                                }
                            }
                            // Prefill ends here even if no district matched, so later loads show
                            // lists without a highlight.
                            isFirst = false;
                        } else {
                            checkAddressTypesDialog.setData(mapList.get(1), -1);
                        }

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

    private void confirm() {
        // The four checks run in order; only the first empty field gets a toast, and nothing is
        // sent.
        if (TextUtils.isEmpty(getEditTextValue(et_name))) {
            ToastUtils.showToast(this, "请输入您的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(getEditTextValue(et_tel))) {
            ToastUtils.showToast(this, "请输入您的手机号");
            return;
        }
        // A new address reaches this check with a region only after all levels are picked, since
        // et_diqu is set on the district pick.
        if (TextUtils.isEmpty(getEditTextValue(et_diqu))) {
            ToastUtils.showToast(this, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(getEditTextValue(et_addr))) {
            ToastUtils.showToast(this, "请输入您的详细地址");
            return;
        }

        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();

        // An empty name means this level was neither picked nor prefilled this session, so the
        // passed address's id is sent. Only an edit reaches that branch, because a new address
        // cannot pass the et_diqu check without picks.
        if (TextUtils.isEmpty(s_id_province_name)) {
            para.put("ProvinceID", address.getProvinceID());
        } else {
            para.put("ProvinceID", s_id_province);
        }

        // With isZhiXiaShi set, the city level was skipped and s_id_city is sent as it stands; a
        // province pick clears it to an empty string.
        if (!isZhiXiaShi) {
            if (TextUtils.isEmpty(s_id_city_name)) {
                para.put("CityID", address.getCityID());
            } else {
                para.put("CityID", s_id_city);
            }
        } else {
            para.put("CityID", s_id_city);
        }

        if (TextUtils.isEmpty(s_id_district_name)) {
            para.put("CountyID", address.getCountyID());
        } else {
            para.put("CountyID", s_id_district);
        }

        para.put("Address", getEditTextValue(et_addr));
        para.put("Reciever", getEditTextValue(et_name));
        para.put("RecieverPhone", getEditTextValue(et_tel));
        // The ID is added only when editing an existing address.
        if (address != null) {
            para.put("ID", address.getID());
        }
        // The token comes from the app's shared-preferences helper.
        para.put("Token", SPUtils.newIntance(mContext).getToken());

        NetUtils.getDataFromServerByPost(mContext, NetUtils.EDITORADDADDRESS, para, new StringCallback() {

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
                // A failed save only logs and hides the loader, so the screen and its input stay
                // as they are.
                LogUtils.showLog("新增地址JSON>>>" + e.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("新增地址JSON>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("Code");
                    // A successful save closes the screen; any other code keeps it open and shows
                    // the server's message.
                    if (code == 0) {
                        ToastUtils.showOkToast(mContext, "提交成功");
                        NewAddressActivity.this.finish();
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

}
