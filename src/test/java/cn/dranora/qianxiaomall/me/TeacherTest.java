/*
 * Exercises the teacher feature reached from the home tab: the query, the result list, the detail
 * with likes, comment images and the avatar in the image viewer, writing a comment, and recovery
 * from failed or unreadable replies. teacher() walks from the Me tab to the first result's detail
 * and returns it, so most tests start there. zan() reads which drawable resource the like icon was
 * built from. Backend state sits in server.db, and answerOnce swaps a single reply to inject a
 * failure.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.Backend.tapRow;
import static cn.dranora.qianxiaomall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.MallServer;

import cn.dranora.qianxiaomall.Backend;
import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.CommentTeacherActivity;
import cn.dranora.qianxiaomall.activity.MultiImgShowActivity;
import cn.dranora.qianxiaomall.activity.QueryTeacherResultActivity;
import cn.dranora.qianxiaomall.activity.TeacherDetailActivity;
import cn.dranora.qianxiaomall.activity.TeacherQueryActivity;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeacherTest extends Flow {

    /** home tab → teacher query → the keyword's results → the first teacher */
    TeacherDetailActivity teacher(String keyword) throws Exception {
        Activity main = meTab();
        click(main, R.id.ll_home);
        TeacherQueryActivity query = open(main, R.id.ll_teacher_query);
        // The keyword is padded with spaces, and the query is still expected to find the teacher.
        type(query, R.id.et_keyword, " " + keyword + " ");
        QueryTeacherResultActivity results = open(query, R.id.ll_query);
        tapRow(list(results), 0);
        return next(results);
    }

    static int zan(Activity a) {
        // Compares resource ids rather than pixels, so the like state is read from which mipmap
        // the ImageView was set from.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void queryOpensTheTeacherWhoCanBeLikedAndUnliked() throws Exception {
        TeacherDetailActivity detail = teacher("王");
        // Index 4 of the detail texts is the like count, 12 at the start. The later checks read
        // that same position.
        assertEquals(Arrays.asList("王老师", "数码\n耐心", "12", "简介", "数码产品顾问，十年经验"), texts(detail).subList(2, 7));
        assertEquals(R.mipmap.dianzan, zan(detail));

        click(detail, R.id.iv_zan);
        assertEquals(Arrays.asList("13", R.mipmap.dianzan_h), Arrays.asList(texts(detail).get(4), zan(detail)));
        click(detail, R.id.tv_zan_num);
        // Tapping the count also toggles the like and takes it back, so the count goes 12, then
        // 13, then 12. The stored LikeNumber ends at 12.
        assertEquals(Arrays.asList("12", R.mipmap.dianzan), Arrays.asList(texts(detail).get(4), zan(detail)));
        assertEquals(12, server.db.find("Salesmen", 1).l("LikeNumber"));
    }

    @Test
    public void commentImagesAndTheAvatarOpenInTheImageViewer() throws Exception {
        TeacherDetailActivity detail = teacher("王老师");
        ListView comments = list(detail);
        assertEquals(3, comments.getCount());
        assertEquals(Arrays.asList("小明", "2024-03-02 14:00:00", "讲解很详细，推荐的手机很好用"), row(comments, 2));
        View grid = inRow(comments, 2, R.id.nine_grid_view);
        // Row 2 carries two images, so tapping child 1 opens the viewer on the second one, which
        // shows "2/2".
        assertEquals(2, ((ViewGroup) grid).getChildCount());

        click(((ViewGroup) grid).getChildAt(1));
        MultiImgShowActivity viewer = next(detail);
        assertEquals(Arrays.asList("https://api.shop.example/img/s1.png", "https://api.shop.example/img/s2.png"), viewer.getIntent().getStringArrayListExtra("photos"));
        assertEquals("2/2", texts(viewer).get(1));
        MultiImgShowActivity avatar = open(detail, R.id.img_head_icon);
        assertEquals(Arrays.asList("https://api.shop.example/img/t1.png"), avatar.getIntent().getStringArrayListExtra("photos"));
        assertEquals("1/1", texts(avatar).get(1));
    }

    @Test
    public void aWrittenCommentComesFirstOnReturn() throws Exception {
        TeacherDetailActivity detail = teacher("王");
        CommentTeacherActivity write = open(detail, R.id.tv_comment);
        click(write, R.id.btn_submit);
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        View stars = write.findViewById(R.id.start_view);
        long t = SystemClock.uptimeMillis();
        // A touch at half the star view's width is expected to record 3 stars, which the stored
        // comment's Star confirms at the end.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f, 5, 0));
        type(write, R.id.et_content, "讲得很好");
        click(write, R.id.btn_submit);
        assertTrue(write.isFinishing());

        // The result of the finished comment screen is handed back to the detail by hand, because
        // Robolectric does not deliver it on its own. settle() then lets the reload finish.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(write).getResultCode(),
                shadowOf(write).getResultIntent());
        Backend.settle();

        ListView comments = list(detail);
        // Row 1 holds the new comment, with the default user name at position 0 and the typed text
        // at position 2.
        assertEquals(Arrays.asList("用户0001", "讲得很好"), Arrays.asList(row(comments, 1).get(0), row(comments, 1).get(2)));
        assertEquals(3, server.db.salesmanComments.get(2).l("Star"));
    }

    /** a query that found no one shows those added since on a refresh; a next page that failed is asked for again */
    @Test
    public void resultsRefreshAfterAnEmptyQueryAndRetryAFailedPage() throws Exception {
        Activity main = meTab();
        click(main, R.id.ll_home);
        TeacherQueryActivity query = open(main, R.id.ll_teacher_query);
        type(query, R.id.et_keyword, "赵");
        QueryTeacherResultActivity results = open(query, R.id.ll_query);
        assertEquals(0, list(results).getCount());
        for (long i = 0; i < 11; i++) {
            // Adds eleven copies of teacher 1, with IDs 100 to 110 and matching names, to the seed
            // after the empty query, so only a refresh can show them.
            server.db.seed.list("Salesmen").add(server.db.find("Salesmen", 1).copy().with("ID", 100 + i).with("SaleName", "赵老师" + i));
        }
        pull(results, false);
        assertEquals(10, list(results).getCount());

        server.answerOnce("/Api/Salesman/List", new MockResponse().setResponseCode(500));
        pull(results, true);
        // A failed next page shows a toast, and the next pull asks for that page again, reaching
        // 11.
        assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
        pull(results, true);
        assertEquals(11, list(results).getCount());
    }

    /** a detail that cannot be read leaves the header blank; the avatar, a like and a return from commenting still work */
    @Test
    public void aDetailThatCannotBeReadStillTakesTaps() throws Exception {
        // The detail reply reports success, but its data "?" cannot be read as a teacher, so the
        // header stays blank.
        server.answerOnce("/Api/Salesman/Details/", MallServer.reply(0, "操作成功", "?"));
        TeacherDetailActivity detail = teacher("王");
        click(detail, R.id.img_head_icon);
        // With no avatar URL read, tapping the avatar starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        click(detail, R.id.iv_zan);
        assertEquals(Arrays.asList("13", R.mipmap.dianzan_h), Arrays.asList(((TextView) detail.findViewById(R.id.tv_zan_num)).getText().toString(), zan(detail)));
        click(detail, R.id.tv_comment);
        // A result with CommentNumber 2 is handed back by hand, and the list still holds its three
        // rows afterwards.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("CommentNumber", 2));
        Backend.settle();
        assertEquals(3, list(detail).getCount());
    }
}
