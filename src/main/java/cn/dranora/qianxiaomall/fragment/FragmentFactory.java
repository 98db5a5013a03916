/*
 * Hands out one cached fragment per main tab (home, category, shopping cart, me) from a single
 * static factory. newInstance creates that factory lazily. Each create method creates the
 * SparseArray on first use, then returns the fragment stored under its key or creates and stores a
 * new one. Repeated calls therefore return the same fragment object.
 */
package cn.dranora.qianxiaomall.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Tab页的工厂类
 */
public class FragmentFactory {
    /**
     * Keyed by the KEY_ constants below, and each key is written by only one create method.
     */
    private SparseArray<Fragment> fragments;
    private static FragmentFactory fragmentFactory;
    private final int KEY_HOME = 0;
    private final int KEY_CATEGORY = 1;
    private final int KEY_SHOPPING_CAR = 2;
    private final int KEY_ME = 3;


    private void FragmentFactory() {

    }

    public static FragmentFactory newInstance() {
        if (fragmentFactory == null) {
            fragmentFactory = new FragmentFactory();
        }
        return fragmentFactory;
    }

    public HomeFragmet createHomeFragment() {
        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
        }
        // The cast holds because only createHomeFragment stores under KEY_HOME; the other create
        // methods follow the same pattern with their own keys.
        HomeFragmet fragment = (HomeFragmet) fragments.get(KEY_HOME);
        if (fragment == null) {
            fragment = new HomeFragmet();
            fragments.put(KEY_HOME, fragment);
        }
        return fragment;
    }


    public CategorySecondFragmet createCategoryFragment() {
        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
        }
        CategorySecondFragmet fragment = (CategorySecondFragmet) fragments.get(KEY_CATEGORY);
        if (fragment == null) {
            fragment = new CategorySecondFragmet();
            fragments.put(KEY_CATEGORY, fragment);
        }
        return fragment;
    }


    public ShoppingCarFragmet createShoppingCarFragment() {
        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
        }
        ShoppingCarFragmet fragment = (ShoppingCarFragmet) fragments.get(KEY_SHOPPING_CAR);
        if (fragment == null) {
            fragment = new ShoppingCarFragmet();
            fragments.put(KEY_SHOPPING_CAR, fragment);
        }
        return fragment;
    }

    public MeFragmet createMeFragment() {
        if (fragments == null) {
            fragments = new SparseArray<Fragment>();
        }
        MeFragmet fragment = (MeFragmet) fragments.get(KEY_ME);
        if (fragment == null) {
            fragment = new MeFragmet();
            fragments.put(KEY_ME, fragment);
        }
        return fragment;
    }

}
