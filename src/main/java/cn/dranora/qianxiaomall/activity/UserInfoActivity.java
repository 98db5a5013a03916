/*
 * Shows the logged-in user's profile as an editable form and posts the edited fields back to the
 * server. init binds the views, reads the User held by MyApplication and copies its fields into
 * the form. Avatar, sex and birth date are changed through a photo screen or dialogs, and the
 * results are kept in the imagePhoto, sex and birthDay fields rather than read back from views.
 * Saving checks nickname and name, builds an ordered parameter map with the stored token and posts
 * it. A flag-1 success reply sets RESULT_OK, sends a broadcast and closes the screen.
 */
package cn.dranora.qianxiaomall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranora.commonlibrary.base.BaseMoreStatusActivity;
import cn.dranora.commonlibrary.utils.MyUtils;
import cn.dranora.commonlibrary.utils.NetUtils;
import cn.dranora.commonlibrary.utils.SPUtils;
import cn.dranora.commonlibrary.utils.ToastUtils;
import cn.dranora.qianxiaomall.MyApplication;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.dialog.DateChooseWheelViewDialog;
import cn.dranora.qianxiaomall.entity.BaseResult;
import cn.dranora.qianxiaomall.entity.ImageUpload;
import cn.dranora.qianxiaomall.entity.User;
import cn.dranora.qianxiaomall.util.MyCallBack;

import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.LinkedHashMap;

/**
 * Passes itself to MyCallBack as the SuccessResult, so replies to its requests arrive in
 * onSuccessResult or onFaileResult with the flag given when the callback was made.
 */
public class UserInfoActivity extends BaseMoreStatusActivity implements MyCallBack.SuccessResult {
    @BindView(R.id.img_head_icon)
    ImageView img_head_icon;
    @BindView(R.id.et_nick_name)
    EditText et_nick_name;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_birth_day)
    TextView tv_birth_day;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_vip_card)
    EditText et_vip_card;
    @BindView(R.id.et_school)
    EditText et_school;
    @BindView(R.id.et_QQ)
    EditText et_QQ;
    @BindView(R.id.et_wx)
    EditText et_wx;
    /**
     * Birth date sent on save. init seeds it from the user's stored date and the date dialog
     * replaces it, so a save without touching the dialog resends the stored value.
     */
    private String birthDay = "";
    private User user;
    /**
     * Avatar sent on save. setUserData creates it from the current avatar URL, and a returned
     * photo-screen result replaces it.
     */
    private ImageUpload imagePhoto;

    /**
     * The form is filled from the user the application already holds, so the success page is shown
     * at once with no loading step.
     */
    @Override
    public void requestData() {
        showSuccessPage();
    }

    @Override
    public int getSuccessViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    public String setTitle() {
        return "我的资料";
    }

    /**
     * Shows 保存 in the title bar's right-hand text view and makes that view visible.
     */
    @Override
    public void initTopBar(TextView tvRight) {
        tvRight.setText("保存");
        tvRight.setVisibility(View.VISIBLE);
        C(tvRight);
    }

    /**
     * Views must be bound before initListener and setUserData use them. getLogin must return a
     * non-null user here because its fields are read directly. Seeding sex and birthDay here means
     * a save without opening either picker resends the stored values.
     */
    @Override
    public void init() {
        ButterKnife.bind(this);
        initListener();
        user = MyApplication.getInstances().getLogin();
        birthDay = user.getBirthDate();
        sex = user.getSex();
        setUserData();
    }

    private void initListener() {
        C(tv_sex);
        C(tv_birth_day);
        C(img_head_icon);
    }

    /**
     * Each text field gets the stored value, or an empty string when MyUtils.isEmpty reports the
     * value as empty. Sex codes 1, 2 and 0 show 男, 女 and 保密. Any other code leaves tv_sex as laid
     * out.
     */
    private void setUserData() {
        MyApplication.displayUserImage(user.getAvatar(), img_head_icon);
        // This ImageUpload carries only the current avatar URL, so a save without a new photo
        // sends the same Avatar value back.
        imagePhoto = new ImageUpload();
        imagePhoto.setUrl(user.getAvatar());
        if (!MyUtils.isEmpty(user.getNickName())) {
            et_nick_name.setText(user.getNickName());
        } else {
            et_nick_name.setText("");
        }
        if (!MyUtils.isEmpty(user.getUserName())) {
            et_name.setText(user.getUserName());
        } else {
            et_name.setText("");
        }
        if (user.getSex() == 1) {
            tv_sex.setText("男");
        } else if (user.getSex() == 2) {
            tv_sex.setText("女");
        } else if (user.getSex() == 0) {
            tv_sex.setText("保密");
        }

        if (!MyUtils.isEmpty(user.getBirthDate())) {
            tv_birth_day.setText(user.getBirthDate());
        } else {
            tv_birth_day.setText("");
        }

        if (!MyUtils.isEmpty(user.getPhone())) {
            et_phone.setText(user.getPhone());
        } else {
            et_phone.setText("");
        }

        if (!MyUtils.isEmpty(user.getCardNO())) {
            et_vip_card.setText(user.getCardNO());
        } else {
            et_vip_card.setText("");
        }

        if (!MyUtils.isEmpty(user.getSchools())) {
            et_school.setText(user.getSchools());
        } else {
            et_school.setText("");
        }

        if (!MyUtils.isEmpty(user.getWeChat())) {
            et_wx.setText(user.getWeChat());
        } else {
            et_wx.setText("");
        }

        if (!MyUtils.isEmpty(user.getQQ())) {
            et_QQ.setText(user.getQQ());
        } else {
            et_QQ.setText("");
        }


    }

    /**
     * Dispatches on the view id. The avatar opens the camera or album sheet, the sex and
     * birth-date labels open their pickers, and tv_right starts a save. Any other id does nothing.
     */
    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.img_head_icon:
                showTakePhotoDialog(CODE_PHOTO);
                break;
            case R.id.tv_sex:
                showModifySexDialog();
                break;
            case R.id.tv_birth_day:
                showSelectTimeDialog();
                break;
            case R.id.tv_right:
                savePersonInfo();
                break;
        }
    }


    /**
     * Avatar goes in first when imagePhoto is non-null. Nickname and then name are trimmed and
     * checked, and the first empty one shows an error toast and returns before any request is
     * made. The LinkedHashMap keeps insertion order: Avatar, UserName, NickName, Sex, BirthDate,
     * CardNO, Schools, QQ, WeChat, Token. Sex is sent as its number, so 保密 becomes "0".
     */
    private void savePersonInfo() {

        LinkedHashMap<String, String> para = new LinkedHashMap<>();

        if (imagePhoto != null) {
            para.put("Avatar", imagePhoto.getUrl());
        }


        String nickName = et_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showErrorToast(mContext, "请输入昵称");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showErrorToast(mContext, "请输入姓名");
            return;
        }


        para.put("UserName", name);
        para.put("NickName", nickName);
        para.put("Sex", String.valueOf(sex));
        para.put("BirthDate", birthDay);
        para.put("CardNO", et_vip_card.getText().toString().trim());
        para.put("Schools", et_school.getText().toString().trim());
        para.put("QQ", et_QQ.getText().toString().trim());
        para.put("WeChat", et_wx.getText().toString().trim());
        para.put("Token", SPUtils.newIntance(mContext).getToken());

        // Flag 1 tags this request so that onSuccessResult can match its reply.
        NetUtils.getDataFromServerByPost(mContext, NetUtils.USERS_EDIT, para, new MyCallBack(this, 1,true));
    }

    /**
     * Handles only flag 1, the profile save. It shows 修改成功, sets RESULT_OK for the calling screen,
     * broadcasts the update action and finishes. Other flags are ignored.
     */
    @Override
    public void onSuccessResult(String str, int flag) {
        switch (flag) {
            case 1:
                final BaseResult baseResult = BaseResult.parseToT(str, BaseResult.class);
                ToastUtils.showToast(this, "修改成功");
                setResult(RESULT_OK);
                // The intent carries only its action and no extras.
                Intent intent = new Intent("cn.mrrlb.login.or.user.update");
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public void onFaileResult(String str, int flag) {

    }

    /**
     * The callback writes the chosen string to both the label and birthDay, and save sends it in
     * whatever format the dialog produces. The longTimeChecked argument is not used.
     */
    private void showSelectTimeDialog() {
        DateChooseWheelViewDialog dateChooseDialog = new DateChooseWheelViewDialog(mContext, new DateChooseWheelViewDialog.DateChooseInterface() {
            @Override
            public void getDateTime(String time, boolean longTimeChecked) {
                tv_birth_day.setText(time);
                birthDay = time;
            }
        });
        dateChooseDialog.setDateDialogTitle("出生日期");
        dateChooseDialog.showDateChooseDialog();
    }

    /**
     * Request code for the photo screen. onActivityResult matches it to pick up the returned
     * image.
     */
    final int CODE_PHOTO = 0;

    /**
     * Both sheet items start PhotoActivity for a result with isZoom set to true. Only the type
     * extra differs: "1" for the camera item and "0" for the album item. The given code comes back
     * as requestCode in onActivityResult.
     */
    private void showTakePhotoDialog(final int code) {
        new ActionSheetDialog(UserInfoActivity.this).builder()
                .addSheetItem("摄像头拍摄", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent photoIntent = new Intent(UserInfoActivity.this, PhotoActivity.class);
                                photoIntent.putExtra("type", "1");
                                photoIntent.putExtra("isZoom", true);
                                startActivityForResult(photoIntent, code);
                            }
                        })
                .addSheetItem("从相册获取", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent photoIntent = new Intent(UserInfoActivity.this, PhotoActivity.class);
                        photoIntent.putExtra("type", "0");
                        photoIntent.putExtra("isZoom", true);
                        startActivityForResult(photoIntent, code);
                    }
                })
                .show();
    }

    /**
     * Only a RESULT_OK reply for CODE_PHOTO with non-null data is used. Its serialized imageUpload
     * extra replaces imagePhoto, and that URL is shown at once. A cancelled pick leaves the
     * previous avatar in place, both on screen and in the next save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PHOTO:
                    if (data != null) {
                        imagePhoto = (ImageUpload) data.getSerializableExtra("imageUpload");
                        MyApplication.displayUserImage(imagePhoto.getUrl(), img_head_icon);
                    }
                    break;
            }
        }
    }

    /**
     * Sex code sent on save: 0 is 保密, 1 is 男 and 2 is 女, the same as the sex dialog's item
     * indexes. init seeds it from the user, and only the dialog's 确定 button changes it afterwards.
     */
    private int sex;
    /**
     * The item tapped in the open sex dialog; 确定 takes it as sex.
     */
    private int chosenSex;

    /**
     * The item index is used directly as the sex code, so the list order 保密, 男, 女 must stay
     * matched to codes 0, 1 and 2 in setUserData and in the saved Sex value.
     */
    private void showModifySexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("修改性别");
        // The preselected item is always index 0 (保密), whatever the current sex is. Tapping an
        // item only marks it; 确定 sets sex and the label from it, 取消 leaves both unchanged.
        chosenSex = sex;
        builder.setSingleChoiceItems(new String[]{"保密", "男", "女"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chosenSex = i;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Example: tapping 女 sets chosenSex to 2, and 确定 then stores sex as 2 and shows 女.
                sex = chosenSex;
                if (sex == 0) {
                    tv_sex.setText("保密");
                } else if (sex == 1) {
                    tv_sex.setText("男");
                } else if (sex == 2) {
                    tv_sex.setText("女");
                }
            }
        });

        builder.show();
    }
}
