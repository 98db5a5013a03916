package cn.dranora.qianxiaomall.util;

import android.text.TextUtils;

import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.view.slidebar.HanziToPinyin;

import java.util.ArrayList;

public class CommonUtils {



    public static void setUserInitialLetter(GoodsBank user) {// 获取品牌名称的首字母
        if(!TextUtils.isEmpty(user.getBrandTitle())) {

            final class GetInitialLetter {
                String getLetter(String pinyin){
                    String letter="#";
                    if(TextUtils.isEmpty(pinyin)){
                        letter = "#";
                    }else
                    {
                        char pattern = pinyin.toLowerCase().charAt(0);
                        if(Character.isDigit(pattern)){
                            letter = "#";
                        }else {

                            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pinyin.substring(0, 1));
                            if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length()>0) {
                                HanziToPinyin.Token token = tokens.get(0);
                                letter =token.target.substring(0, 1).toUpperCase();
                                char c = letter.charAt(0);
                                if (c < 'A' || c > 'Z') {
                                    letter = "#";
                                }
                            } else {
                                letter = "#";
                            }

                        }
                    }








                    return letter;
                }
            };


            GetInitialLetter cc = new GetInitialLetter();
            String initialLetter = cc.getLetter(user.getBrandTitle());
            user.setInitialLetter(initialLetter);
        }
    }
}
