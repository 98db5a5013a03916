/*
 * Turns each character of a string into one Token. ASCII letters stay as they are, other
 * characters with a pinyin4j reading take its first reading, and the rest become #.
 */
package cn.dranora.qianxiaomall.view.slidebar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;

/**
 * 品牌首字母分组用的汉字转拼音（由 pinyin4j 完成）：汉字给出它的拼音（pinyin4j 的第一个读音），
 * 拉丁字母原样给出，其他字符给 "#"。每个字符一个 Token。
 */
public class HanziToPinyin {
    /**
     * The converter holds no state, so one shared instance serves every caller.
     */
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        // The input must not be null, and an empty string gives an empty list.
        for (char c : input.toCharArray()) {
            // The lookup runs for every character, even letters; pinyin4j's default readings end
            // in a tone digit.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // The letter test is checked first, so ASCII letters never use the lookup result.
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                tokens.add(new Token(String.valueOf(c)));
            } else if (pinyin != null && pinyin.length > 0) {
                tokens.add(new Token(pinyin[0]));
            } else {
                tokens.add(new Token("#"));
            }
        }
        return tokens;
    }

    public static class Token {
        /* 拼音，不是汉字也不是字母的字符为 "#" */
        public String target;

        Token(String target) {
            this.target = target;
        }
    }
}
