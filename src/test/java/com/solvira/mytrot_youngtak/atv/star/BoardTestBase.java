package com.solvira.mytrot_youngtak.atv.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.yalantis.ucrop.UCrop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers of the board, gallery, report and alarm tests: posts, comments and likes stored as the
 * server stores them, rows and dialogs found by what they show, screen results handed back, and
 * photos picked and cropped the way Android hands them to a screen. A tall screen shows more rows.
 */
@Config(qualifiers = "h2000dp")
public abstract class BoardTestBase extends AppTestBase {

    /** Makes the artist the member's favourite, on the server and on the device. */
    protected JsonObject favour(JsonObject m, int artistNo) throws Exception {
        favourite(server, m, artistNo);
        storeSession(m);
        return m;
    }

    /** Makes the artist the member's favourite on the server (storeSession brings it to the device). */
    protected static JsonObject favourite(backend.Server server, JsonObject m, int artistNo) {
        JsonObject a = server.db.find("artist", "no", artistNo);
        m.addProperty("artist_no", artistNo);
        m.addProperty("artist_name", a.get("name").getAsString());
        m.addProperty("artist_pic", a.get("pic").getAsString());
        m.addProperty("artist_board_id", "star" + artistNo);
        return m;
    }

    /** A post as the server stores one (category 1 cheer, 2 gallery). */
    protected static JsonObject post(backend.Server server, String memberNo, int artistNo, int category, String cont) {
        JsonObject p = new JsonObject();
        p.addProperty("member_no", memberNo);
        p.addProperty("nick", "닉" + memberNo);
        p.addProperty("lv", 2);
        p.addProperty("artist_no", artistNo);
        p.addProperty("category", category);
        p.addProperty("artist_board_id", "");
        p.addProperty("cont", cont);
        p.addProperty("img01", category == 2 ? server.img("photo") : "");
        p.addProperty("read_cnt", 0);
        p.addProperty("download_cnt", 0);
        return server.db.insert("board", p);
    }

    /** The member's like of the post, as the server stores one. */
    protected static void like(backend.Db db, JsonObject post, String memberNo) {
        JsonObject l = new JsonObject();
        l.addProperty("board_no", post.get("no").getAsInt());
        l.addProperty("member_no", memberNo);
        db.insert("board_like", l);
    }

    protected static ListView shownList() {
        return (ListView) shown(R.id.list).findViewById(R.id.list);
    }

    /** The shown row of the list whose texts hold the text. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** Taps the gallery tile whose counts hold the text and opens the post. */
    protected AtvStarInfo open(AtvStar g, String tileText) {
        View row = row(g._multiList, tileText);
        boolean left = texts(row.findViewById(R.id.txtInfo01)).contains(tileText);
        click(row.findViewById(left ? R.id.img01 : R.id.img02));
        return follow(AtvStarInfo.class);
    }

    /** A comment of the member on the post, as the server stores one. */
    protected JsonObject comment(JsonObject post, String memberNo, String cont) {
        JsonObject c = new JsonObject();
        c.addProperty("board_no", post.get("no").getAsInt());
        c.addProperty("member_no", memberNo);
        c.addProperty("nick", "닉" + memberNo);
        c.addProperty("cont", cont);
        server.db.insert("board_comment", c);
        c.addProperty("g0", c.get("no").getAsInt());
        return c;
    }

    /** Scrolls the list to its last row and lets the screen react. */
    protected void scrollToBottom(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** A real JPEG picture of w x h pixels in the app's files. */
    protected File picture(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        File f = new File(ctx.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Taps the view that opens the photo picker (storage permission granted), answers the gallery
     * pick with the picture as Android does, then answers the crop screen the screen starts with the
     * square crop uCrop would write.
     */
    protected void pickPhoto(Activity screen, View opener, File picked, int cropSide) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(opener);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        Intent crop = nextStarted();
        if (crop == null) return;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap b = Bitmap.createBitmap(cropSide, cropSide, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        settle();
    }
}
