package cn.dranora.qianxiaomall.view.slidebar;

import java.util.ArrayList;

/**
 * 品牌首字母分组用的简化汉字转拼音：只认得商城品牌名里用到的汉字，给出拼音首字母；
 * 拉丁字母原样给出，其他字符给 "#"。每个字符一个 Token。
 */
public class HanziToPinyin {
    /* 汉字和它的拼音首字母成对排列 */
    private static final String INITIALS = "华H晨C耐N";
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (char c : input.toCharArray()) {
            int index = INITIALS.indexOf(c);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                tokens.add(new Token(String.valueOf(c)));
            } else if (index >= 0 && index % 2 == 0) {
                tokens.add(new Token(String.valueOf(INITIALS.charAt(index + 1))));
            } else {
                tokens.add(new Token("#"));
            }
        }
        return tokens;
    }

    public static class Token {
        /* 拼音（这里只有首字母），认不得的字符为 "#" */
        public String target;

        Token(String target) {
            this.target = target;
        }
    }
}
