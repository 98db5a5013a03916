/*
 * Adds nothing of its own, so messages get the same layout, the same setData and the same
 * unread-dot rule as headlines.
 */
package cn.dranora.qianxiaomall.adapter;

import android.content.Context;

import cn.dranora.qianxiaomall.entity.Notice;

import java.util.List;

/**
 * 我的消息列表，与商城头条同样显示：标题、时间，未读的有红点。
 */
public class MsgAdapter extends MallTopNewsAdapter {

    public MsgAdapter(Context context, List<Notice> list) {
        super(context, list);
    }
}
