/*
 * Long-presses the contact image and the contact text on the customer service screen. Each time it
 * checks the single menu choice, the toast, and the effect: a non-empty .jpg somewhere under
 * external storage, or the text on the clipboard.
 */
package cn.dranora.qianxiaomall.me;

import static cn.dranora.qianxiaomall.Backend.row;
import static cn.dranora.qianxiaomall.Backend.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.activity.CustomServiceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomServiceTest extends Flow {

    /** long-presses a view and taps the one choice its menu offers; returns that choice */
    static String longPressAndChoose(CustomServiceActivity a, int id) throws Exception {
        a.findViewById(id).performLongClick();
        // The latest dialog is the menu the long press opened.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice's label is read before tapping, since the tap acts on it.
        String choice = row(menu.getListView(), 0).get(0);
        tapRow(menu.getListView(), 0);
        return choice;
    }

    static List<File> jpegs(File dir, List<File> out) {
        // Walks subdirectories depth first, collecting every file whose name ends in .jpg.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                jpegs(f, out);
            } else if (f.getName().endsWith(".jpg")) {
                out.add(f);
            }
        }
        return out;
    }

    /** native graphics: saving inserts the picture into the gallery, which decodes it */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void longPressSavesTheContactImageOrCopiesTheContactText() throws Exception {
        CustomServiceActivity service = open(meTab(), R.id.ll_custom_service);

        assertEquals("保存至相册", longPressAndChoose(service, R.id.img_weichat));
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        List<File> saved = jpegs(Environment.getExternalStorageDirectory(), new ArrayList<File>());
        // On failure the message lists the files found.
        assertTrue(saved.toString(), !saved.isEmpty() && saved.get(0).length() > 0);

        assertEquals("复制到剪切板", longPressAndChoose(service, R.id.tv_qq));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QQ：10000", ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}
