/*
 * Drives MainActivity through Robolectric the way a user would: each helper finds a visible button
 * by its label, clicks it and runs the main looper, then the test checks the input field, list
 * rows, the latest toast, files in the app's external files folder or drawn pixels. Every lookup
 * walks the whole decor view again, so it sees whichever screen the last click left in the window.
 * A fresh activity is built before each test. Files are written straight into the folder the load
 * screen lists, and input() uses that load to put text into the field that the keypad would
 * refuse.
 */
package jp.eldeza.apli.histogramforvisualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Toast texts as the app shows them: BAD when the input is malformed or has too many values,
     * EMPTY when the field is empty, BAD_VALUE when the single-value editor rejects its value.
     */
    static final String BAD = "データ数が512個を超えているか、値に異常があります";
    static final String EMPTY = "入力データがありません";
    static final String BAD_VALUE = "入力値が異常値です";
    /**
     * Eight full-width spaces, the prefix each value row of the input list carries.
     */
    static final String ROW = "　　　　　　　　";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the main screen is laid out before any test
        // step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Clicks post work and dialogs to the main looper; running all pending tasks makes the
        // next assertion see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects in depth-first pre-order, hidden views included; callers that care about visibility
     * filter for it.
     */
    private <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    private Button button(String label) {
        for (Button b : views(Button.class)) {
            // isShown skips buttons of layouts that stay in the tree but are hidden, so a label
            // used on two screens resolves to the visible one; the first match in tree order wins.
            if (b.getText().toString().equals(label) && b.isShown()) return b;
        }
        return null;
    }

    private boolean has(String label) {
        return button(label) != null;
    }

    private void click(String... labels) {
        for (String label : labels) {
            // Fails with the label instead of a NullPointerException when the current screen lacks
            // the key.
            if (!has(label)) fail("no button " + label);
            button(label).performClick();
            idle();
        }
    }

    /** Presses the keypad keys for each character: digits, '.', '-' and ',' (次の値). */
    private void type(String keys) {
        // Keypad labels use full-width characters in spaces: for '3' the offset from '0' is 3,
        // added to '０' gives '３', clicked as " ３ ".
        for (char c : keys.toCharArray()) {
            if (c == ',') click("次の値(,)");
            else if (c == '.') click(" ． ");
            else if (c == '-') click(" － ");
            else click(" " + (char) ('０' + c - '0') + " ");
        }
    }

    private EditText field() {
        // Takes the first EditText in tree order; the tests rely on it being the field of the
        // current screen, main or editor.
        return views(EditText.class).get(0);
    }

    private String text() {
        return field().getText().toString();
    }

    private ListView list() {
        return views(ListView.class).get(0);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the adapter rather than the child views, so rows scrolled off screen are included;
        // String.valueOf covers non-String items.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list().getAdapter().getItem(i)));
        }
        return rows;
    }

    private void tapRow(int position) {
        ListView lv = list();
        // Position doubles as the id; getChildAt(position) matches the row only while the list is
        // unscrolled.
        lv.performItemClick(lv.getChildAt(position), position, position);
        idle();
    }

    private static String toast() {
        // The latest toast persists across clicks, which is why inputCheckRules resets it before
        // each check.
        return ShadowToast.getTextOfLatestToast();
    }

    private File dir() {
        // The folder the load screen lists and where the save screen writes.
        return new File(activity.getExternalFilesDir(null), "HistogramForVisualization");
    }

    /** The file list's row for a file name, as shown on screen. */
    private View fileRow(String name) {
        for (TextView tv : views(TextView.class)) {
            // Rows show the name after two spaces; the row is the name's parent, and null means
            // the file is not listed, as for non-CSV or deleted files.
            if (tv.getId() == R.id.tvFileName && tv.getText().toString().equals("  " + name)) {
                return (View) tv.getParent();
            }
        }
        return null;
    }

    private File write(String name, String content) throws Exception {
        // The folder may not exist yet for a fresh activity, so it is created before each write.
        dir().mkdirs();
        File file = new File(dir(), name);
        // Files.write replaces existing content, so input() can reuse in.csv every time.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void tapName(String name) {
        fileRow(name).findViewById(R.id.tvFileName).performClick();
        idle();
    }

    /** Puts any text into the input the way the app does: a CSV file read back. */
    private void input(String line) throws Exception {
        write("in.csv", line);
        click("CSV読込");
        tapName("in.csv");
        // Confirms the whole line reached the field unchanged, since loading bypasses the keypad's
        // checks.
        assertEquals(line, text());
    }

    @Test
    public void startShowsMainScreenAndLayoutsInflate() {
        assertEquals("", text());
        for (String label : new String[]{"リセット", "≪", "CSV保存", "CSV読込", "入力一覧", "結果一覧",
                "ヒストグラム", "次の値(,)", " ０ ", " ９ ", " ． ", " － "}) {
            assertTrue(label, has(label));
        }
        assertEquals("HistogramForVisualization", activity.getString(R.string.app_name));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflates each layout directly, apart from any screen, to check it builds and has the
        // expected view types.
        assertTrue(inflater.inflate(R.layout.listview, null) instanceof TextView);
        View fileRow = inflater.inflate(R.layout.listview_f, null);
        assertTrue(fileRow.findViewById(R.id.btnFileDel) instanceof Button);
        assertTrue(fileRow.findViewById(R.id.btnFileMake) instanceof Button);
        assertTrue(fileRow.findViewById(R.id.btnRet) instanceof Button);
        assertTrue(fileRow.findViewById(R.id.tvFileName) instanceof TextView);
        assertTrue(inflater.inflate(R.layout.main, null).findViewById(R.id.webview) instanceof WebView);
    }

    @Test
    public void keypadInsertsAtCursorAndCommaNeedsValidInput() {
        // A comma on an empty field is refused and leaves the field empty.
        click("次の値(,)");
        assertEquals(BAD, toast());
        assertEquals("", text());

        type("1.5,-20");
        assertEquals("1.5,-20", text());

        // At position 0 the key is prepended and the cursor goes to the end.
        field().setSelection(0);
        type("9");
        assertEquals("91.5,-20", text());
        assertEquals(8, field().getSelectionStart());

        // Mid-text the key goes in at the cursor, which moves one on.
        field().setSelection(2);
        type("7");
        assertEquals("917.5,-20", text());
        assertEquals(3, field().getSelectionStart());
    }

    @Test
    public void resetAndBackspace() {
        type("123");
        field().setSelection(2);
        // Backspace removes the character before the cursor: "123" at 2 loses '2', giving "13"
        // with the cursor at 1.
        click("≪");
        assertEquals("13", text());
        assertEquals(1, field().getSelectionStart());

        field().setSelection(0);
        // At position 0 there is nothing before the cursor, so the text stays.
        click("≪");
        assertEquals("13", text());

        click("リセット");
        assertEquals("", text());
        click("結果一覧");
        assertEquals(EMPTY, toast());
    }

    @Test
    public void resultsListStatistics() {
        click("結果一覧");
        assertEquals(EMPTY, toast());

        // Worked: mean 4, population variance (9+1+1+9)/4 = 5, deviation √5 = 2.236 shown as 2.24,
        // median of 3 and 5 is 4. Four values give 3 classes of width (7-1)/3 = 2; value 3 falls
        // in 3.0～5.0 and the maximum 7 is counted in the last class.
        type("1,3,5,7");
        click("結果一覧");
        List<String> rows = rows();
        assertEquals("［戻る]　　　　　結果一覧", rows.get(0));
        assertEquals("平均値・標準偏差：4.0 ± 2.24", rows.get(1));
        assertEquals("分散：5.0", rows.get(2));
        assertEquals("中央値：4.0", rows.get(3));
        assertEquals("最大値：7.0", rows.get(4));
        assertEquals("最小値：1.0", rows.get(5));
        assertEquals("階級：1.0～3.0　頻度：1.0", rows.get(6));
        assertEquals("階級：3.0～5.0　頻度：1.0", rows.get(7));
        assertEquals("階級：5.0～7.0　頻度：2.0", rows.get(8));
        assertEquals(9, rows.size());

        // Tapping a statistic row stays on the list; row 0 returns to the main screen with the
        // input kept.
        tapRow(3);
        assertEquals(1, views(ListView.class).size());
        tapRow(0);
        assertEquals("1,3,5,7", text());

        // A minimum that rounds up to 1.24 still starts, and is counted in, the first class.
        click("リセット");
        // Three values give 3 classes of width (3-1.236)/3 = 0.588, so the first ends at 1.824,
        // shown as 1.82, and holds only 1.236.
        type("1.236,2,3");
        click("結果一覧");
        assertEquals("階級：1.236～1.82　頻度：1.0", rows().get(6));
    }

    @Test
    public void signWithoutDigitIsRefused() {
        // The input ends in a lone minus sign, which both results and histogram refuse without
        // opening a graph view.
        type("5,-");
        click("結果一覧");
        assertEquals(BAD, toast());
        click("ヒストグラム");
        assertEquals(BAD, toast());
        assertEquals(0, views(MainView.class).size());

        // Two backspaces drop "-" and ",", leaving "5" so the input list opens; row 1 is that
        // value, and a bare "-" is then rejected on update.
        click("≪", "≪", "入力一覧");
        tapRow(1);
        field().setText("-");
        click("更　新");
        assertEquals(BAD_VALUE, toast());
    }

    @Test
    public void histogramScreens() {
        click("ヒストグラム");
        assertEquals(EMPTY, toast());

        type("1,3,5,7");
        click("ヒストグラム");
        assertEquals(1, views(MainView.class).size());
        assertTrue(has("標準化"));
        click("標準化");
        assertEquals(1, views(MainView.class).size());
        // The standardized screen has no standardize button and carries its own title; the first
        // back returns to the plain histogram, the second to the main screen with the values
        // intact.
        assertFalse(has("標準化"));
        boolean titled = false;
        for (TextView tv : views(TextView.class)) {
            titled |= tv.getText().toString().equals("ヒストグラム表示(標準化)");
        }
        assertTrue(titled);
        click("戻る");
        assertTrue(has("標準化"));
        click("戻る");
        assertEquals("1,3,5,7", text());
    }

    /** Robolectric never creates MainView's surface: its drawing goes onto a bitmap of the 320x470 screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void histogramDrawing() {
        type("1,3,5,7");
        click("ヒストグラム");
        MainView view = views(MainView.class).get(0);
        Bitmap raw = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.drawGraph(new Canvas(raw));
        // 3 classes start at slot 3 of 12 px from x=100; the plot runs from y=155 up to y=80.
        // The last class, 5 and 7, is the tallest and reaches the top; the first is half as tall.
        assertEquals(Color.BLUE, raw.getPixel(166, 80));
        assertEquals(Color.BLACK, raw.getPixel(166, 79));
        assertEquals(Color.BLUE, raw.getPixel(142, 118));
        assertEquals(Color.BLACK, raw.getPixel(142, 117));
        // Mean and median 4 lie halfway through the middle class, at x=154: the yellow median
        // is drawn over the red mean (lines are anti-aliased, so both show in the blend).
        int line = raw.getPixel(154, 90);
        // Green above 60 comes from the yellow median, red above green from the red mean, and zero
        // blue rules out the blue bars.
        assertTrue(Color.green(line) > 60 && Color.red(line) > Color.green(line) && Color.blue(line) == 0);

        Bitmap standard = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.drawGraph2(new Canvas(standard));
        // The red normal curve peaks at z=0, the middle axis x=160, at y = 155 - (int) (0.399 * 75).
        int top = 0;
        int yellow = 0;
        // Scans from the top, so the first row with a strongly red, weakly green pixel is the
        // curve's peak; yellow pixels are counted across the plot.
        for (int y = 0; y < 155; y++) {
            for (int x = 0; x < 320; x++) {
                int p = standard.getPixel(x, y);
                if (top == 0 && Color.red(p) > 200 && Color.green(p) < 60) top = y;
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 60) yellow++;
            }
        }
        assertEquals(126, top);
        assertTrue(Color.red(standard.getPixel(160, 126)) > 200);
        // The yellow line of relative frequencies.
        assertTrue(yellow > 0);
    }

    @Test
    public void inputListEditsOneValue() {
        click("入力一覧");
        assertEquals(EMPTY, toast());

        type("1,2,3");
        click("入力一覧");
        // Row 0 is the header, then each value with the ROW prefix in input order.
        assertEquals(List.of("［戻る]　　　　　入力一覧", ROW + "1", ROW + "2", ROW + "3"), rows());

        // Row 2 is the second value, since row 0 is the header.
        tapRow(2);
        assertEquals("2", text());
        click("消去");
        assertEquals("", text());
        // Updating with an empty field is rejected and the list keeps its value.
        click("更　新");
        assertEquals(BAD_VALUE, toast());

        field().setText("-4.5");
        click("更　新");
        // Update replaces only the tapped value, in place.
        assertEquals(List.of("［戻る]　　　　　入力一覧", ROW + "1", ROW + "-4.5", ROW + "3"), rows());

        tapRow(3);
        field().setText("8");
        // Going back discards the edit, so row 3 still shows 3.
        click("戻　る");
        assertEquals(ROW + "3", rows().get(3));
        tapRow(0);
        // The header row returns to the main screen with the edited values joined by commas.
        assertEquals("1,-4.5,3", text());
    }

    @Test
    public void saveWritesOneLine() throws Exception {
        click("CSV保存");
        assertEquals(EMPTY, toast());

        type("1,2.5");
        click("CSV保存");
        // The save screen opens with an empty name field; ".csv" is appended to the name typed.
        assertEquals("", text());
        field().setText("data");
        click("保　存");
        assertEquals("保存しました", toast());
        assertEquals("1,2.5", new String(Files.readAllBytes(new File(dir(), "data.csv").toPath()),
                StandardCharsets.UTF_8));
        assertEquals("1,2.5", text());

        // A name whose folder does not exist fails to write: a toast, then the file list.
        click("CSV保存");
        field().setText("none/data");
        click("保　存");
        assertTrue(toast().startsWith("ファイル保存に失敗しました。"));
        // Two rows: the list's first row plus data.csv.
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void loadListsFilesAndReadsLastLine() throws Exception {
        // Two lines are written and only the last reaches the field.
        write("a.csv", "1,2\n3,4");
        write("b.txt", "5");
        click("CSV読込");
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(null, fileRow("b.txt"));

        tapName("a.csv");
        assertEquals("3,4", text());
        click("CSV保存");
        // The save screen opens with the loaded file's name without ".csv".
        assertEquals("a", text());

        // Back from save, open the load list, back again: the loaded text stays in the field.
        click("戻　る", "CSV読込", "戻る");
        assertEquals("3,4", text());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        File file = write("old.csv", "1");
        click("CSV読込");
        ((Button) fileRow("old.csv").findViewById(R.id.btnFileDel)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The delete button only asks; the negative answer keeps the file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.exists());

        ((Button) fileRow("old.csv").findViewById(R.id.btnFileDel)).performClick();
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(null, fileRow("old.csv"));
        // After the positive answer only the list's first row remains.
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void recycledFileRowsKeepTheirButtons() throws Exception {
        // Thirty files make the list scroll, so row views get recycled.
        for (int i = 10; i < 40; i++) write(i + ".csv", "1");
        click("CSV読込");
        for (int step = 0; step < 6; step++) {
            list().scrollListBy(150);
            idle();
            // While position 0 is visible its row is skipped; every other visible row must still
            // show a delete button after recycling.
            for (int i = list().getFirstVisiblePosition() == 0 ? 1 : 0; i < list().getChildCount(); i++) {
                assertTrue(list().getChildAt(i).findViewById(R.id.btnFileDel).isShown());
            }
        }
        for (int step = 0; step < 6; step++) {
            list().scrollListBy(-150);
            idle();
        }
        assertEquals(0, list().getFirstVisiblePosition());
        // Back at the top, row 0 must show its own button again rather than a recycled file row's.
        assertTrue(list().getChildAt(0).findViewById(R.id.btnFileMake).isShown());
        list().getChildAt(0).findViewById(R.id.tvFileName).performClick();
        idle();
        assertEquals(1, views(ListView.class).size());
    }

    private WebView openMenu(String title) {
        // Finds the menu item by title, clicks it and returns the WebView it fills; a missing
        // title fails the test.
        for (int i = 0; i < shadowOf(activity).getOptionsMenu().size(); i++) {
            MenuItem item = shadowOf(activity).getOptionsMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(activity).clickMenuItem(item.getItemId());
                return (WebView) activity.findViewById(R.id.webview);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void menuLoadsPages() {
        WebView web = openMenu("プライバシーポリシー");
        assertEquals("https://apli.sample-apps.example/android_appli/ex/privacy_policy.html",
                shadowOf(web).getLastLoadedUrl());
        // The policy page loads with JavaScript off, the home page with it on.
        assertFalse(web.getSettings().getJavaScriptEnabled());

        web = openMenu("Sample Apps Home Page");
        assertEquals("https://apli.sample-apps.example/home/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void lifecycleAndPermission() {
        int flags = activity.getWindow().getAttributes().flags;
        // The keep-screen-on flag is set while the activity is resumed.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // With request code 1000, a grant keeps the activity running and a denial finishes it.
        activity.onRequestPermissionsResult(1000, new String[]{"p"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(1000, new String[]{"p"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        // The finishing state is cleared so that pausing is shown to clear the flag and finish on
        // its own.
        shadowOf(activity).resetIsFinishing();
        controller.pause();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputCheckRules() throws Exception {
        // A value starting with a dot is accepted, and the comma key appends after valid loaded
        // text.
        input("1.5,-2,.5");
        click("次の値(,)");
        assertEquals("1.5,-2,.5,", text());

        // Refused forms: a leading comma, an empty value between commas, a trailing comma, a
        // trailing dot, and a lone dot.
        for (String bad : new String[]{",1", "1,,2", "1,2,", "1.", "."}) {
            input(bad);
            ShadowToast.reset();
            click("結果一覧");
            assertEquals(bad, BAD, toast());
        }

        StringBuilder values = new StringBuilder("1");
        // "1" plus 511 more values makes exactly 512, the largest count the comma key accepts.
        for (int i = 1; i < 512; i++) values.append(",").append(i % 7);
        input(values.toString());
        click("次の値(,)");
        assertEquals(values + ",", text());

        // A 513th value makes the comma key refuse the input.
        input(values + ",9");
        ShadowToast.reset();
        click("次の値(,)");
        assertEquals(BAD, toast());
    }
}
