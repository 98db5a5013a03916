/*
 * Checks the message list reached from the Me tab: paging by ten, asking again for a failed page,
 * opening a message as a web page, and marking all messages read. Orders placed after the list
 * first loaded empty supply the notices that a refresh then shows. unread() reads each row's dot
 * to tell read from unread.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.J;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends Flow {

    /** which rows carry the unread dot */
    static List<Boolean> unread(ListView l) {
        List<Boolean> dots = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            // A row counts as unread when its dot view is visible. The result has one entry per
            // loaded row.
            dots.add(inRow(l, i, R.id.view_dot).getVisibility() == View.VISIBLE);
        }
        return dots;
    }

    @Test
    public void messagesPageByTenOpenAsPagesAndAllCanBeMarkedRead() throws Exception {
        Activity messages = open(meTab(), R.id.ll_my_msg);
        // notices that arrive after the empty first load show on a refresh
        address("张三");
        for (int i = 0; i < 11; i++) {
            // The test expects one notice per order, so eleven orders make one more than a page of
            // ten.
            order(1041);
        }
        pull(messages, false);
        ListView list = list(messages);
        assertEquals(10, list.getCount());
        // a next page that failed is asked for again
        server.answerOnce("/Api/Notification/List", new MockResponse().setResponseCode(500));
        // The first load-more hits the one-off 500 and adds nothing. The second gets page two,
        // bringing the count to 11, and the third finds no more.
        pull(messages, true);
        pull(messages, true);
        assertEquals(11, list.getCount());
        pull(messages, true);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

        tapRow(list, 1);
        Intent page = shadowOf(messages).getNextStartedActivity();
        J second = orders.notices.get(1);
        assertEquals(Arrays.asList(WebViewActivity.class.getName(), second.s("Url")), Arrays.asList(page.getComponent().getClassName(), page.getStringExtra("url")));
        // Only row 1 was opened, so only its dot is gone while rows 0 and 2 stay unread.
        assertEquals(Arrays.asList(true, false, true), unread(list).subList(0, 3));

        click(messages, R.id.tv_right);

        assertEquals(Collections.nCopies(11, false), unread(list));
        for (J n : orders.notices) {
            assertEquals(1, n.l("IsRead"));
        }
    }
}
