/*
 * Gives a brand its index letter: the uppercase first letter of the pinyin for the first character
 * of the brand name. The letter is "#" when that character is a digit, has no pinyin token, or
 * does not start with A–Z. A local helper class computes the letter, and the result is written
 * back onto the GoodsBank.
 */
package cn.dranora.qianxiaomall.util;

import android.text.TextUtils;

import cn.dranora.qianxiaomall.entity.GoodsBank;
import cn.dranora.qianxiaomall.view.slidebar.HanziToPinyin;

import java.util.ArrayList;

public class CommonUtils {



    public static void setUserInitialLetter(GoodsBank goodsBank) {// 获取品牌名称的首字母
        // A brand with an empty title is left unchanged, so its initial letter is never set here.
        if(!TextUtils.isEmpty(goodsBank.getBrandTitle())) {

            final class GetInitialLetter {
                String getLetter(String name){
                    String letter="#";
                    if(TextUtils.isEmpty(name)){
                        letter = "#";
                    }else
                    {
                        // Lowercasing only affects the digit test; the pinyin lookup uses the
                        // original first character.
                        char firstChar = name.toLowerCase().charAt(0);
                        if(Character.isDigit(firstChar)){
                            letter = "#";
                        }else {

                            // Only the first character is converted. For example, a token target
                            // of "li" yields "L", while a target that does not start with a letter
                            // falls through to "#".
                            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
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


            GetInitialLetter getInitialLetter = new GetInitialLetter();
            String initialLetter = getInitialLetter.getLetter(goodsBank.getBrandTitle());
            goodsBank.setInitialLetter(initialLetter);
        }
    }
}
