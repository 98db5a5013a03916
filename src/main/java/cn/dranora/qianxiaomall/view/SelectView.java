/*
 * Drives a full-screen drop-down filter popup that lists brand and category tags, with at most one
 * tag selected in each list. Selection is stored on the GoodsBank and GoodsCategory objects the
 * caller passes in, so after confirm the caller reads the choice from its own lists; it sets the
 * confirm listener with setOnClick. Any tap toggles the model and rebuilds that list's tags from
 * scratch, and reset clears both lists and rebuilds them.
 */
package cn.dranora.qianxiaomall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.entity.GoodsCategory;

import java.util.List;

public class SelectView {

    private PopupWindow mPopupWindow;
    private Context mContext;
    private List<GoodsBank> bankList;
    private List<GoodsCategory> categoryList;
    View.OnClickListener mOnClick;

    public SelectView(Context context, List<GoodsCategory> categoryList, List<GoodsBank> bankList) {
        mContext = context;
        this.categoryList = categoryList;
        this.bankList = bankList;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(mContext, R.layout.view_select, null);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable must be set for outside touches to dismiss the popup on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.popupwindowAnim);
        findView(contentView);
        // findView must run first because both update methods draw into the FlowLayouts it looks
        // up.
        updateBrandView();
        updateCategoryView();

    }

    public void updateBrandView() {

        // Removing every tag first means each call redraws the list from model state instead of
        // adding duplicates.
        fl_brand.removeAllViews();
        for (int j = 0; j < bankList.size(); j++) {

            final TextView tvSearchTag = (TextView) View.inflate(mContext, R.layout.view_search_tag, null);
            final int position = j;
            tvSearchTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every other brand, then toggles the tapped one, so at most one is
                    // selected and tapping a selected tag again leaves none; with three brands and
                    // brand 1 selected, tapping brand 2 gives false, false, true.
                    for (int i = 0; i < bankList.size(); i++) {

                        if (i != position) {
                            bankList.get(i).setSelected(false);
                        }

                    }
                    bankList.get(position).setSelected(!bankList.get(position).isSelected());
                    // The rebuild also replaces the tag being clicked, so the click finishes on a
                    // view that is already detached.
                    updateBrandView();

                }

            });
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            tvSearchTag.setText(bankList.get(j).getBrandTitle());
            // Mirrors the model so the chosen tag shows as selected after each rebuild.
            tvSearchTag.setSelected(bankList.get(j).isSelected());
            fl_brand.addView(tvSearchTag, lp);
        }
    }

    public void updateCategoryView() {

        fl_category.removeAllViews();
        for (int j = 0; j < categoryList.size(); j++) {

            final TextView tvSearchTag = (TextView) View.inflate(mContext, R.layout.view_search_tag, null);
            final int position = j;
            tvSearchTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same single-choice toggle as for brands, applied to categories.
                    for (int i = 0; i < categoryList.size(); i++) {

                        if (i != position) {
                            categoryList.get(i).setSelected(false);
                        }

                    }
                    categoryList.get(position).setSelected(!categoryList.get(position).isSelected());
                    updateCategoryView();

                }

            });
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            tvSearchTag.setText(categoryList.get(j).getCategoryTitle());
            tvSearchTag.setSelected(categoryList.get(j).isSelected());
            fl_category.addView(tvSearchTag, lp);
        }
    }

    private Button btn_reset;
    private Button btn_confirm;
    FlowLayout fl_brand, fl_category;

    private void findView(View view) {
        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        fl_brand = (FlowLayout) view.findViewById(R.id.fl_brand);
        fl_category = (FlowLayout) view.findViewById(R.id.fl_category);
        // Reset changes only the model and the tags; it neither closes the popup nor fires the
        // confirm listener.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (GoodsBank goodsBank : bankList) {
                    goodsBank.setSelected(false);
                }
                updateBrandView();

                for (GoodsCategory c : categoryList) {
                    c.setSelected(false);
                }
                updateCategoryView();

            }
        });
    }

    public void show(View view, Activity activity) {
        // Anchors the popup below the given view; because width and height match the parent, it
        // fills the space beneath the anchor.
        mPopupWindow.showAsDropDown(view);

    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setOnClick(View.OnClickListener listener) {
        this.mOnClick = listener;
        // Until this is called the confirm button does nothing; the listener receives the button
        // as its view.
        btn_confirm.setOnClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }


}
