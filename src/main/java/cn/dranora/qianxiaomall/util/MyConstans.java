/*
 * Shared constants: request flags from 1 to 7, paging defaults, storage folders and a pattern.
 */
package cn.dranora.qianxiaomall.util;

import android.os.Environment;

public interface MyConstans {

    public static final  int FIRST=1;

    public static final int SECOND=FIRST*2;
    public static final int THIRD=FIRST*3;
    public static final int FORTH=FIRST*4;
    public static final int FIFTH=FIRST*5;
    public static final int Sixth=FIRST*6;

    public static final int Seventh=FIRST*7;

    public static final int PAGE_INDEX = 0;
    public static final int PAGE_SIZE = 10;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Built once from external storage when the interface is first loaded; each path ends in a
     * slash so a file name can be appended directly.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/qianxiaomall/cache/";
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/qianxiaomall/download/";

    /**
     * Matches exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more.
     */
    public static final  String PHONE_ZE="^1[34578]\\d{9}$";

    public static final  String WX_CALL_BACK="WX_CALL_BACK";

}
