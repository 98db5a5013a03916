/*
 * Stores one saved search keyword as a greenDAO table row with a Long key.
 */
package cn.dranora.qianxiaomall.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的搜索历史（greenDAO 实体，表 SEARCH_KEY_WORD）。
 */
@Entity
public class SearchKeyWord {
    /**
     * The key is a boxed Long so it can be null before the row is inserted.
     */
    @Id
    private Long id;
    private String keyWord;

    public SearchKeyWord(Long id, String keyWord) {
        this.id = id;
        this.keyWord = keyWord;
    }

    public SearchKeyWord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
