/*
 * Keeps one list of numbers as comma-separated text in g_input and lets the user build it with an
 * on-screen keypad, check it, edit single values, save it to or load it from CSV files, and view
 * summary statistics or a histogram. Every screen is a view tree built in code and swapped in with
 * setContentView, so moving between screens is a chain of method calls: dspScrnMain leads to
 * dspNewFile, dspFileIchiran, dspList2 and dspNaiyouHensyu, dspList, or dspScrnGraph, and most of
 * them lead back to dspScrnMain. g_input is the state they share: the keypad writes it through
 * setInputNum, and ckGInputNum must pass before it is listed, summarised, graphed or saved. Files
 * live in one app-specific folder and hold g_input as a single line. The activity finishes itself
 * in onPause, so input that was not saved to a file is not kept once the screen is left.
 */
package jp.eldeza.apli.histogramforvisualization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * One activity holds every screen; each dsp method replaces the whole content view, so only the
 * fields below carry data from one screen to the next.
 */
public class MainActivity extends Activity {
	// 画面サイズ用の定数
	private static final int WC = WindowManager.LayoutParams.WRAP_CONTENT;
	/**
	 * WC and FP are shorthands for the wrap-content and fill-parent sizes passed to the
	 * TableRow.LayoutParams built here.
	 */
	private static final int FP = WindowManager.LayoutParams.FILL_PARENT;

	// 画面サイズを保持
	private int SCREEN_WIDTH  = 0;
	/**
	 * Filled once in onCreate from the default display; the graph takes the full width and half of
	 * this height, and the main input field is 220 pixels narrower than the width.
	 */
	private int SCREEN_HEIGHT = 0;
	private int CENTER_X 	  = 0;
	private int CENTER_Y 	  = 0;

	//値
	private String g_input = null;

	private Window window = null;
	private Handler handler = null;
	/**
	 * Kept so the anonymous listeners can pass the activity to Toast without writing
	 * MainActivity.this.
	 */
	private final Activity activity = this;
	private EditText et = null;
	private EditText etName = null;
	/**
	 * Rebuilt by dspFileIchiran; index 0 always holds null as a placeholder for the header row, so
	 * file rows start at 1 and a list position is also an index into this list.
	 */
	private ArrayList<File> allCsvFiles = null;
	private EditText etFileName= null;
	private EditText etKoumokuMei2= null;
	private EditText etKoumokuNaiyou = null;
	private boolean newDataFlg=false;
	private FileOutputStream fos=null;
	private OutputStreamWriter osw = null;
	private PrintWriter pw=null;
	private FileInputStream fis=null;
	private InputStreamReader isr=null;
	private BufferedReader br=null;
	/**
	 * Row index of the file chosen for deletion; dspDialogDelFile stores it here and the OK
	 * listener copies it when that listener is created.
	 */
	private int delPos=0;

	private ArrayList<TextView> allTVs = null;
	/**
	 * Index into g_inputs of the value being edited; set by dspNaiyouHensyu and read later by its
	 * 更新 listener to know which value to replace.
	 */
	private int list_row_pos=0;
	private ArrayList<Koumoku> Koumokus = null;
	/**
	 * Base name of the current CSV without ".csv"; set when a file is opened from the list or
	 * saved, and used to prefill the save screen and to build the path in getPath.
	 */
	private String FileName=null;
	/**
	 * Per-value objects made by splitting g_input; rebuilt each time the input list is shown, so
	 * its indexes match the list rows minus the header row.
	 */
	private ArrayList<Koumoku> g_inputs = null;
	/**
	 * アプリのパーミッション確認
	 */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 要求コードが異なるか、拒否された場合は終了
		if (requestCode != 1000 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			// Any other request code, or a first result other than granted, ends the activity.
			finish();
		}
	}

    // 画面の作成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The force-not-fullscreen flag overrides the fullscreen flag, so it is cleared first to
        // let the fullscreen flag on the next line take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//フルスクリーン表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//フルスクリーン表示

        // The theme is set before any setContentView call, so the views built later pick up its
        // styles.
        setTheme(android.R.style.Theme_Holo);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//ソフトキーボードを初期状態で非表示にする設定

		// ウィンドウマネージャのインスタンス取得
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// 幅・高さを取得
		Display disp = wm.getDefaultDisplay();
		// Sizes are in pixels; the centre values are half of each, e.g. a 1080 by 1920 display
		// gives 540 and 960.
		SCREEN_WIDTH  = disp.getWidth();
		SCREEN_HEIGHT = disp.getHeight();
		CENTER_X = SCREEN_WIDTH/2;
		CENTER_Y = SCREEN_HEIGHT/2;

		handler = new Handler();

		// The first screen is built straight away from whatever g_input holds, which is null on a
		// fresh start.
		dspScrnMain();
    }
    /****************************************************************************************
     * メイン画面（入力欄・ボタン・数値キーパッド）
     */
    public void dspScrnMain(){

    	// Builds the whole main screen from scratch on every call, replacing any earlier one; the
    	// text field is filled from g_input, so values typed before leaving the screen reappear
    	// when coming back.
    	TableLayout tl0 = new TableLayout(this);
		tl0.setBackgroundColor(Color.WHITE);
		tl0.setGravity(Gravity.CENTER);


		TableRow tr1 = new TableRow(this);
		tr1.setGravity(Gravity.CENTER);

		TableLayout tl1 = new TableLayout(this);
		tl1.setBackgroundColor(Color.WHITE);
		tl1.setGravity(Gravity.CENTER);

		TableRow tr2 = new TableRow(this);
		tr2.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp = new TableRow.LayoutParams(FP,WC);
		tlp.span = 4;
		tr2.setLayoutParams(tlp);

		TextView lbParam = new TextView(this);
		lbParam.setText("値の列(ｶﾝﾏ区切り)");
		lbParam.setGravity(Gravity.LEFT);
		lbParam.setSingleLine();
		lbParam.setBackgroundColor(Color.WHITE);
		lbParam.setTextColor(Color.RED);
		lbParam.setTextSize(12);
		tr2.addView(lbParam);

		tl1.addView(tr2);

		TableRow tr3 = new TableRow(this);
		tr3.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp3 = new TableRow.LayoutParams(FP,WC);
		tlp3.span = 4;
		tr3.setLayoutParams(tlp3);

		// Turns the null of a fresh start into an empty string, so the buttons below can call
		// g_input.length() and split it without a null check.
		if(g_input==null){g_input = "";}
		et = new EditText(this);
		et.setText(g_input);			// パラメータを表示
		et.setGravity(Gravity.LEFT);
		et.setSingleLine();
		et.setBackgroundColor(Color.LTGRAY);
		et.setTextColor(Color.BLACK);
		et.setTextSize(16);
		et.setWidth(SCREEN_WIDTH - 220);
		// With no input type the system keyboard is not used for this field; its text changes
		// through the keypad buttons, which keep g_input and the field in step.
		et.setInputType(InputType.TYPE_NULL);
		// Puts the cursor after the last character, so keypad presses append unless the user taps
		// elsewhere in the text.
		et.setSelection(et.getText().length());
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            // フォーカスを得るたびに、キーボードを隠す
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            }
         });
		tr3.addView(et);

		tl1.addView(tr3);


		TableRow tr4 = new TableRow(this);
		tr4.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp4 = new TableRow.LayoutParams(FP,WC);
		tlp4.span = 1;
		tr4.setLayoutParams(tlp4);

		final Button btnRet = new Button(this);//左
		btnRet.setText("リセット");
		// Empties g_input as well as the field, since the save, list and graph buttons check
		// g_input rather than the field text.
		btnRet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				g_input="";
				et.setText(g_input);
			}
		});


		TableRow.LayoutParams tlp4L = new TableRow.LayoutParams(FP,WC);
		tlp4L.weight = 1;
		tlp4L.width = 0;
		btnRet.setLayoutParams(tlp4L);

		tr4.addView(btnRet);

		TextView tv_padding_left = new TextView(this);
		tv_padding_left.setText("　　");
		tv_padding_left.setGravity(Gravity.LEFT);
		tv_padding_left.setSingleLine();
		tv_padding_left.setBackgroundColor(Color.WHITE);
		tv_padding_left.setTextColor(Color.RED);
		tv_padding_left.setTextSize(20);

		TableRow.LayoutParams tlp4CL = new TableRow.LayoutParams(FP,WC);
		tlp4CL.weight = 1;
		tlp4CL.width = 0;
		btnRet.setLayoutParams(tlp4CL);

		tr4.addView(tv_padding_left);

		TextView tv_padding_center = new TextView(this);
		tv_padding_center.setText("　　");
		tv_padding_center.setGravity(Gravity.LEFT);
		tv_padding_center.setSingleLine();
		tv_padding_center.setBackgroundColor(Color.WHITE);
		tv_padding_center.setTextColor(Color.RED);
		tv_padding_center.setTextSize(20);

		TableRow.LayoutParams tlp4C = new TableRow.LayoutParams(FP,WC);
		tlp4C.weight = 1;
		tlp4C.width = 0;
		btnRet.setLayoutParams(tlp4C);

		tr4.addView(tv_padding_center);

		final Button btnClr = new Button(this);
		btnClr.setText("≪");
		btnClr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//アクション
				int start = et.getSelectionStart();//選択された文字列のスタート位置
				String moji1 = et.getText().toString();//文字列の取得
				// Example: "12,3" with the cursor at 4 becomes "12," with the cursor at 3; with
				// the cursor at 0 nothing happens.
				if(start!=0){//先頭以外の場合
					String f = moji1.substring(0,start-1);//カーソルの1文字前までの文字列を切り出す。
					String r = moji1.substring(start);//カーソルより後の文字列を切り出す。
					g_input = f + r;
					et.setText(g_input);
					et.setSelection(start-1);//カーソルの位置を1文字戻す

				}
			}
		});


		TableRow.LayoutParams tlp4R = new TableRow.LayoutParams(FP,WC);
		tlp4R.weight = 1;
		tlp4R.width = 0;
		btnClr.setLayoutParams(tlp4R);

		tr4.addView(btnClr);

		tl1.addView(tr4);

		tr1.addView(tl1);

		tl0.addView(tr1);

		br(tl0);
		br(tl0);

		/*
		 * 画面ボタン追加
		 */
	    TableRow tr7 = new TableRow(this);
	    tr7.setGravity(Gravity.CENTER);

	    TableLayout tl3 = new TableLayout(this);
	    tl3.setBackgroundColor(Color.WHITE);
	    tl3.setGravity(Gravity.CENTER);


		TableRow tr9 = new TableRow(this);
		tr9.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp9 = new TableRow.LayoutParams(FP,WC);
		tlp9.span = 1;
		tr9.setLayoutParams(tlp9);

		final Button btnSave = new Button(this);
		btnSave.setText("CSV保存");
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All four data buttons follow the same order: an empty g_input only gives a
				// toast, then ckGInputNum must pass before anything uses the data.
				int leng=g_input.length();
				if(leng==0){
					Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
				} else {
					boolean isValid = ckGInputNum();
					if (!isValid){
						Toast.makeText(activity, "データ数が512個を超えているか、値に異常があります", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only data that passed ckGInputNum reaches the save screen, so files written
					// there hold text it accepted.
					dspNewFile();
				}
			}
		});

		TableRow.LayoutParams tlp91 = new TableRow.LayoutParams(FP,WC);
		tlp91.weight = 1;
		tlp91.width = 0;
		btnSave.setLayoutParams(tlp91);

		tr9.addView(btnSave);

		final Button btnYomikomi = new Button(this);
		btnYomikomi.setText("CSV読込");
		btnYomikomi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the CSV list; picking a file there loads its last line into g_input and
				// returns to this screen.
				dspFileIchiran();
			}
		});

		TableRow.LayoutParams tlp92 = new TableRow.LayoutParams(FP,WC);
		tlp92.weight = 1;
		tlp92.width = 0;
		btnYomikomi.setLayoutParams(tlp92);

		tr9.addView(btnYomikomi);

		tl3.addView(tr9);
		tr7.addView(tl3);

		tl0.addView(tr7);

		br(tl0);
		br(tl0);


        /*
         * 数値キーパッド部分
         */
	    TableRow tr = new TableRow(this);
	    tr.setGravity(Gravity.CENTER);

	    TableLayout tl = new TableLayout(this);
	    tl.setBackgroundColor(Color.WHITE);
	    tl.setGravity(Gravity.CENTER);
        TableRow tr5 = new TableRow(this);//1行目
        tr5.setGravity(Gravity.CENTER);
        TableRow.LayoutParams tlp5 = new TableRow.LayoutParams(FP,WC);
        tlp5.span = 1;
        tr5.setLayoutParams(tlp5);


		Button buttonKey1 = new Button(this);
		buttonKey1.setText(" １ ");
		buttonKey1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Each digit key inserts its digit at the cursor through the int overload of
		    	// setInputNum, which also updates g_input.
		    	setInputNum(1,et);
		    }
		});

		// Width 0 with weight 1 makes the row share its width by weight instead of by each
		// button's own size.
		TableRow.LayoutParams tlp51 = new TableRow.LayoutParams(FP,WC);
		tlp51.weight = 1;
		tlp51.width = 0;
		buttonKey1.setLayoutParams(tlp51);

		tr5.addView(buttonKey1);


		Button buttonKey2 = new Button(this);
		buttonKey2.setText(" ２ ");
		buttonKey2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(2,et);
		    }
		});

		TableRow.LayoutParams tlp52 = new TableRow.LayoutParams(FP,WC);
		tlp52.weight = 1;
		tlp52.width = 0;
		buttonKey2.setLayoutParams(tlp52);

		tr5.addView(buttonKey2);


		Button buttonKey3 = new Button(this);
		buttonKey3.setText(" ３ ");
		buttonKey3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(3,et);
		    }
		});

		TableRow.LayoutParams tlp53 = new TableRow.LayoutParams(FP,WC);
		tlp53.weight = 1;
		tlp53.width = 0;
		buttonKey3.setLayoutParams(tlp53);

		tr5.addView(buttonKey3);


		Button buttonKeyListIn = new Button(this);
		buttonKeyListIn.setText("入力一覧");
		buttonKeyListIn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	int leng=g_input.length();
		    	if(leng==0){
		    		Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
		    	} else {
		    		boolean isValid = ckGInputNum();
		    		if (!isValid){
		    			Toast.makeText(activity, "データ数が512個を超えているか、値に異常があります", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
			    	ArrayList<String> inputValues = new ArrayList<String>();
					// split drops trailing empty strings, but ckGInputNum has already rejected
					// trailing, leading and doubled commas, so every element here is a non-empty
					// number.
					String[] arry = g_input.split(",");
					g_inputs = new ArrayList<Koumoku>();
					/*
					 * データリスト（ListView）に要素をセットします。
					 */
					for (int i = 0; i < arry.length; i++) {
						String val = arry[i];
						g_inputs.add(new Koumoku(val));
				    	// The full-width spaces only indent the value in the list row; g_inputs
				    	// keeps the bare value for editing.
				    	inputValues.add("　　　　　　　　" + val);
				    }
					// Row 0 of that list is a back row, so the value at list position n is
					// g_inputs index n-1.
					dspList2("入力一覧",inputValues);
		    	}
		    }
		});

		// Weight 2 with width 0 makes this button twice as wide as a digit key, whose weight is 1.
		TableRow.LayoutParams tlp54 = new TableRow.LayoutParams(FP,WC);
		tlp54.weight = 2;
		tlp54.width = 0;
		buttonKeyListIn.setLayoutParams(tlp54);

		tr5.addView(buttonKeyListIn);


		tl.addView(tr5);

		TableRow tr6 = new TableRow(this);//2行目
		tr6.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp6 = new TableRow.LayoutParams(FP,WC);
		tlp6.span = 1;
		tr6.setLayoutParams(tlp6);


		Button buttonKey4 = new Button(this);
		buttonKey4.setText(" ４ ");
		buttonKey4.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 setInputNum(4,et);
		      }
		});

		TableRow.LayoutParams tlp61 = new TableRow.LayoutParams(FP,WC);
		tlp61.weight = 1;
		tlp61.width = 0;
		buttonKey4.setLayoutParams(tlp61);

		tr6.addView(buttonKey4);


		Button buttonKey5 = new Button(this);
		buttonKey5.setText(" ５ ");
		buttonKey5.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(5,et);
		    }
		});

		TableRow.LayoutParams tlp62 = new TableRow.LayoutParams(FP,WC);
		tlp62.weight = 1;
		tlp62.width = 0;
		buttonKey5.setLayoutParams(tlp62);

		tr6.addView(buttonKey5);


		Button buttonKey6 = new Button(this);
		buttonKey6.setText(" ６ ");
		buttonKey6.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(6,et);
		    }
		});

		TableRow.LayoutParams tlp63 = new TableRow.LayoutParams(FP,WC);
		tlp63.weight = 1;
		tlp63.width = 0;
		buttonKey6.setLayoutParams(tlp63);

		tr6.addView(buttonKey6);


		Button buttonKeyListRst = new Button(this);
		buttonKeyListRst.setText("結果一覧");
		buttonKeyListRst.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	int leng=g_input.length();
		    	if(leng==0){
		    		Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
		    	} else {
					boolean isValid = ckGInputNum();
					if (!isValid){
						Toast.makeText(activity, "データ数が512個を超えているか、値に異常があります", Toast.LENGTH_SHORT).show();
						return;
					}
			    	ArrayList<String> resultValues = new ArrayList<String>();
			    	// A new Statistics is built from the raw comma-separated text on each press;
			    	// the rows below list its results in the order average with deviation,
			    	// variance, median, maximum, minimum.
			    	Statistics stat = new Statistics(g_input);
	    			resultValues.add("平均値・標準偏差：" + stat.getAverage() + " ± " + stat.getDeviation());
	    			resultValues.add("分散：" + stat.getVariance());
	    			resultValues.add("中央値：" + stat.getMedian());
	    			resultValues.add("最大値：" + stat.getMaxValue());
	    			resultValues.add("最小値：" + stat.getMinValue());
				    // One extra row per section, from 0 to getSection() minus one, pairing each
				    // section's name with its frequency.
				    for (int i = 0 ; i < stat.getSection(); i++){
				    	String colName = "階級：" + stat.getSectionName(i) + "　頻度：" + stat.getFrequencysY(i);
				    	resultValues.add(colName);
				    }
			    	// dspList adds a back row on top; the result rows themselves react to no
			    	// clicks.
			    	dspList("結果一覧",resultValues);
		    	}
		    }
		});

		TableRow.LayoutParams tlp64 = new TableRow.LayoutParams(FP,WC);
		tlp64.weight = 2;
		tlp64.width = 0;
		buttonKeyListRst.setLayoutParams(tlp64);

		tr6.addView(buttonKeyListRst);


		tl.addView(tr6);

		TableRow tr7a = new TableRow(this);//3行目
		tr7a.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp7a = new TableRow.LayoutParams(FP,WC);
		tlp7a.span = 1;
		tr7a.setLayoutParams(tlp7a);



		Button buttonKey7 = new Button(this);
		buttonKey7.setText(" ７ ");
		buttonKey7.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 setInputNum(7,et);
		      }
		});

		TableRow.LayoutParams tlp71 = new TableRow.LayoutParams(FP,WC);
		tlp71.weight = 1;
		tlp71.width = 0;
		buttonKey7.setLayoutParams(tlp71);

		tr7a.addView(buttonKey7);


		Button buttonKey8 = new Button(this);
		buttonKey8.setText(" ８ ");
		buttonKey8.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(8,et);
		    }
		});

		TableRow.LayoutParams tlp72 = new TableRow.LayoutParams(FP,WC);
		tlp72.weight = 1;
		tlp72.width = 0;
		buttonKey8.setLayoutParams(tlp72);

		tr7a.addView(buttonKey8);


		Button buttonKey9 = new Button(this);
		buttonKey9.setText(" ９ ");
		buttonKey9.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(9,et);
		    }
		});

		TableRow.LayoutParams tlp73 = new TableRow.LayoutParams(FP,WC);
		tlp73.weight = 1;
		tlp73.width = 0;
		buttonKey9.setLayoutParams(tlp73);

		tr7a.addView(buttonKey9);

		Button buttonKeyHg = new Button(this);
		buttonKeyHg.setText("ヒストグラム");
		buttonKeyHg.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	int leng=g_input.length();
		    	if(leng==0){
		    		Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
		    	} else {
		    		boolean isValid = ckGInputNum();
		    		if (!isValid){
		    			Toast.makeText(activity, "データ数が512個を超えているか、値に異常があります", Toast.LENGTH_SHORT).show();
		    			return;
		    		}
		    		// The histogram starts in the non-standardised view; its 標準化 button redraws
		    		// the screen with this same Statistics object.
		    		Statistics stat = new Statistics(g_input);
		    		dspScrnGraph(stat,false);
		    	}
		    }
		});

		TableRow.LayoutParams tlp74 = new TableRow.LayoutParams(FP,WC);
		tlp74.weight = 2;
		tlp74.width = 0;
		buttonKeyHg.setLayoutParams(tlp74);

		tr7a.addView(buttonKeyHg);



		tl.addView(tr7a);


        /*
         * 4行目のボタン配置
         */
		TableRow tr7d = new TableRow(this);
		tr7d.setGravity(Gravity.CENTER);
		TableRow.LayoutParams tlp7d = new TableRow.LayoutParams(FP,WC);
		tlp7d.span = 1;
		tr7d.setLayoutParams(tlp7d);


		Button buttonKey0 = new Button(this);
		buttonKey0.setText(" ０ ");
		buttonKey0.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
               setInputNum(0,et);
             }
		});

		TableRow.LayoutParams tlp7e2 = new TableRow.LayoutParams(FP,WC);
		tlp7e2.weight = 1;
		tlp7e2.width = 0;
		buttonKey0.setLayoutParams(tlp7e2);

		tr7d.addView(buttonKey0);


		Button buttonPeriod = new Button(this);
		buttonPeriod.setText(" ． ");
		buttonPeriod.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum(".",et);
		    }
		});

		TableRow.LayoutParams tlp7e3 = new TableRow.LayoutParams(FP,WC);
		tlp7e3.weight = 1;
		tlp7e3.width = 0;
		buttonPeriod.setLayoutParams(tlp7e3);

		tr7d.addView(buttonPeriod);


		Button buttonMinus = new Button(this);
		buttonMinus.setText(" － ");
		buttonMinus.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	setInputNum("-",et);
		    }
		});


		TableRow.LayoutParams tlp7e4 = new TableRow.LayoutParams(FP,WC);
		tlp7e4.weight = 1;
		tlp7e4.width = 0;
		buttonMinus.setLayoutParams(tlp7e4);

		tr7d.addView(buttonMinus);


		final Button buttonComma = new Button(this);
		buttonComma.setText("次の値(,)");
		buttonComma.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The whole of g_input is checked before the comma goes in, so an unfinished value
		    	// such as "3." or "-" must be completed first; an empty g_input also fails, so a
		    	// comma cannot be typed into an empty field.
		    	boolean isValid = ckGInputNum();
		    	if (!isValid){
					Toast.makeText(activity, "データ数が512個を超えているか、値に異常があります", Toast.LENGTH_SHORT).show();
		    	} else {
		    		setInputNum(",",et);
		    	}
		    }
		});



		TableRow.LayoutParams tlp7e5 = new TableRow.LayoutParams(FP,WC);
		tlp7e5.weight = 2;
		tlp7e5.width = 0;
		buttonComma.setLayoutParams(tlp7e5);

		tr7d.addView(buttonComma);

		tl.addView(tr7d);

		tr.addView(tl);

		tl0.addView(tr);
        /*
         * ここまで数値キーパッド部分
         */

		setContentView(tl0);
    }
    /****************************************************************************************
     * ヒストグラムを表示する画面。最終行は「標準化」と「戻る」です（標準化表示中は「戻る」のみ）
     */
    public void dspScrnGraph(final Statistics stat, final boolean standFlg)
    {
       // Builds a screen with a title, the histogram view and a button row; standFlg picks the
       // standardised variant, and both variants are drawn from the same Statistics object.
       TableLayout tl0 = new TableLayout(this);
       tl0.setBackgroundColor(Color.WHITE);
       tl0.setGravity(Gravity.CENTER);

       TableRow tr0a1 = new TableRow(this);
       tr0a1.setGravity(Gravity.CENTER);

       tl0.addView(tr0a1);

       /*
        * 上のタイトル表示部分（ヒストグラム表示）
        */
       TableRow tr1 = new TableRow(this);
       tr1.setGravity(Gravity.CENTER);

       TableLayout tl1 = new TableLayout(this);
       tl1.setBackgroundColor(Color.WHITE);
       tl1.setGravity(Gravity.CENTER);

       TableRow tr5 = new TableRow(this);
       tr5.setGravity(Gravity.CENTER);
       TableRow.LayoutParams tlp5 = new TableRow.LayoutParams(FP,WC);
       tlp5.span = 1;
       tr5.setLayoutParams(tlp5);

       TextView lbParam = new TextView(this);
       if (standFlg) {
           lbParam.setText("ヒストグラム表示(標準化)");
       } else {
           lbParam.setText("ヒストグラム表示");
       }
       lbParam.setGravity(Gravity.LEFT);
       lbParam.setSingleLine();
       lbParam.setBackgroundColor(Color.WHITE);
       lbParam.setTextColor(Color.RED);
       lbParam.setTextSize(20);
       tr5.addView(lbParam);

       tl1.addView(tr5);
       tr1.addView(tl1);
       tl0.addView(tr1);
       /*
        * ここまで上のタイトル表示部分
        */

      br(tl0);

       /*
        * グラフ表示部分
        */
       TableRow tr6 = new TableRow(this);
       tr6.setGravity(Gravity.CENTER);

       TableLayout tl2 = new TableLayout(this);
       tl2.setBackgroundColor(Color.WHITE);
       tl2.setGravity(Gravity.CENTER);

       TableRow tr8 = new TableRow(this);
       tr8.setGravity(Gravity.CENTER);
       TableRow.LayoutParams tlp8 = new TableRow.LayoutParams(FP,WC);
       tlp8.span = 1;
       tr8.setLayoutParams(tlp8);

       // MainView gets the Statistics object and the flag; the addView call below sizes it by tlpG
       // to the full screen width and half the screen height, e.g. 1080 by 960 on a 1080 by 1920
       // display.
       MainView mv = new MainView(this, stat, standFlg);
       mv.setLayoutParams(new TableRow.LayoutParams(FP, FP));
       TableRow.LayoutParams tlpG = new TableRow.LayoutParams(FP,WC);
       tlpG.span = 1; //幅1
       tlpG.width = SCREEN_WIDTH; //サイズ　画面いっぱい
       tlpG.height = SCREEN_HEIGHT/2;

       tr8.addView(mv, tlpG);

       tl2.addView(tr8);

       tr6.addView(tl2);

       tl0.addView(tr6);
       /*
        * ここまでグラフ表示部分
        */
       br(tl0);

       /*
        * 「標準化」と「戻る」ボタンを表示する最終行
        */
	TableRow trB = new TableRow(this);
    trB.setGravity(Gravity.CENTER);

    TableLayout tlB = new TableLayout(this);
    tlB.setBackgroundColor(Color.WHITE);
    tlB.setGravity(Gravity.CENTER);

 	TableRow trB2 = new TableRow(this);
 	trB2.setGravity(Gravity.CENTER);
 	TableRow.LayoutParams tlpB = new TableRow.LayoutParams(FP,WC);
 	tlpB.span = 1;
 	trB2.setLayoutParams(tlpB);

 	/*
 	 * 「標準化」ボタン
 	 */
 	if (!standFlg) {
         // Only the normal view offers 標準化; pressing it rebuilds this screen with standFlg true.
         Button btnStand = new Button(this);
         btnStand.setText("標準化");
         btnStand.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 dspScrnGraph(stat,true);
             }
         });

         TableRow.LayoutParams tlpB1 = new TableRow.LayoutParams(FP,WC);
         tlpB1.weight = 1;
         tlpB1.width = 0;
         btnStand.setLayoutParams(tlpB1);
         trB2.addView(btnStand);
 	}

 	/*
 	 * 「戻る」ボタン
 	 */
     Button btnKeyCancel = new Button(this);
     btnKeyCancel.setText("戻る");
     btnKeyCancel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
         	// From the standardised view, 戻る goes back to the normal histogram; from the normal
         	// view it goes to the main screen, so two presses lead home from the standardised one.
         	if (standFlg) {
                 dspScrnGraph(stat,false);
         	} else {
                 dspScrnMain();
         	}
         }
     });

     TableRow.LayoutParams tlpB2 = new TableRow.LayoutParams(FP,WC);
     tlpB2.weight = 1;
     tlpB2.width = 0;
     btnKeyCancel.setLayoutParams(tlpB2);
 	trB2.addView(btnKeyCancel);

 	tlB.addView(trB2);

    trB.addView(tlB);

    tl0.addView(trB);

    /*
     * ここまで分岐最終ボタン行
     */

 	setContentView(tl0);
     }

    // 空行を追加
    public void br(ViewGroup grp){
    	 // An empty single-line TextView adds one line of vertical space to the given layout;
    	 // calling it twice gives a larger gap.
    	 TextView tv = new TextView(this);
    	 tv.setText("");
    	 tv.setSingleLine();
    	 grp.addView(tv);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
	}

	@Override
    protected void onResume() {
		super.onResume();

        // The window is stored so onPause can clear the same flag; onResume runs before onPause in
        // the lifecycle, so the field is set by then.
        window = MainActivity.this.getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
    protected void onPause() {
        super.onPause();
        // クリアします
        window.clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// Pausing ends the activity, so a return starts again from onCreate with g_input null;
		// data has to be saved to a CSV file to be kept.
		finish();
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/****************************************************************************************
	 *
	 * カーソル位置に文字を挿入
	 *
	 ***************************************************************************************/
	  private void setInputNum(int num, EditText strInput) {
		  // At position 0 the digit goes in front and the cursor jumps to the end, e.g. "12"
		  // becomes "512" with the cursor at 3; elsewhere it goes in at the cursor, which moves
		  // one step right, e.g. "12,3" with the cursor at 3 becomes "12,43" with the cursor at 4.
		  int start = strInput.getSelectionStart();//選択された文字列のスタート位置

		  String s = "" + num;
		  String str = strInput.getText().toString();  // 現在のテキストボックスの内容

		  if (start == 0){
			  g_input = s + str;
			  strInput.setText(g_input);
			  strInput.setSelection(strInput.getText().length());
		  }else{
			  String b =  str.substring(0,start);
			  String a =  str.substring(start);
			  g_input=b+s+a;
			  strInput.setText(g_input);
			  strInput.setSelection(start+1);
		  }

	  }
	  /**
	   * Same insertion as the int version, used for the point, minus and comma keys; each of these
	   * is one character, so moving the cursor by one keeps it just after the inserted text.
	   */
	  private void setInputNum(String tn, EditText strInput) {
		  int start = strInput.getSelectionStart();//選択された文字列のスタート位置

		  String str = strInput.getText().toString();  // 現在のテキストボックスの内容

		  if (start == 0){
			  g_input = tn + str;
			  strInput.setText(g_input);
			  strInput.setSelection(strInput.getText().length());
		  }else{
			  String b =  str.substring(0,start);
			  String a =  str.substring(start);
			  g_input=b+tn+a;
			  strInput.setText(g_input);
			  strInput.setSelection(start+1);
		  }
	  }
	  /**
	   * Shows a title row followed by the given strings; only row 0 reacts, returning to the main
	   * screen.
	   */
	  private void dspList(String title, ArrayList<String> data) {
			/*
			 * データビンディングに使うListViewを作成します。
			 */
		    ListView listView = new ListView(this);
		    LinearLayout layout = new LinearLayout(this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setGravity(Gravity.TOP);
		    layout.setScrollbarFadingEnabled(false);//スクロールバーを常に表示するように設定

		    layout.addView(listView);

			/*
			 * データリスト（ListView）に要素をセットします。
			 */
		    ArrayList<String> listData = new ArrayList<String>();
		    listData.add("［戻る]　　　　　" + title);
			for (int i = 0; i < data.size(); i++) {
				listData.add(data.get(i));
			}
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.listview,listData);
			listView.setAdapter(adapter);
		    listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (position == 0) {
						dspScrnMain();
					}
				}
			});
		    setContentView(layout);
	    }


	  /*　入力一覧　*/

	  private void dspList2(String title,ArrayList<String> inputValues) {
			/*
			 * データビンディングに使うListViewを作成します。
			 */
		    ListView listView = new ListView(this);
		    // Same list layout as dspList, but rows after the header open the editor for their
		    // value.
		    LinearLayout layout = new LinearLayout(this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setGravity(Gravity.TOP);
		    layout.setScrollbarFadingEnabled(false);//スクロールバーを常に表示するように設定

		    layout.addView(listView);

			/*
			 * データリスト（ListView）に要素をセットします。
			 */
		    ArrayList<String> listData = new ArrayList<String>();
		    listData.add("［戻る]　　　　　" + title);
			for (int i = 0; i < inputValues.size(); i++) {
				listData.add(inputValues.get(i));
			}
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.listview,listData);
			listView.setAdapter(adapter);
		    listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (position == 0) {
						dspScrnMain();
					}else{ /*各データの修正画面を表示*/
						// Position 0 is the header, so list row n edits g_inputs index n-1; this
						// relies on g_inputs having been rebuilt just before the list was shown.
						dspNaiyouHensyu(position - 1);
					}
				}
			});
		    setContentView(layout);
	    }

    private void searchAllCsvFiles(File file) {
    	// Walks the folder tree depth first and adds each file whose lower-cased name ends in
    	// "csv" to allCsvFiles, in the order listFiles returns them. A path that does not exist is
    	// not a directory, so it is checked as a file and, with a name such as
    	// "HistogramForVisualization", adds nothing.
    	if (file.isDirectory() == false) {
    		// file is actually a file. Examine the name of the file
    		// here.
        	if ( file.getName().toLowerCase().endsWith("csv")){
        			allCsvFiles.add(file);
    		}
    		return;
    	} else {
    		File[] files = file.listFiles();
    		// listFiles gives null when the folder cannot be listed; that folder is then skipped.
    		if (files == null) {
    			return;
    		}
    		for (File i : files) {
    	    	searchAllCsvFiles(i);
    		}
    	}
    }

private void dspFileIchiran(){

	FileIchiranArrayAdapter aaFile = new FileIchiranArrayAdapter(
	          this,R.layout.listview_f);
 	// A new list on each call, so files saved or deleted since the last visit are seen; the null
 	// at index 0 stands for the header row drawn by the adapter.
 	allCsvFiles = new ArrayList<File>();
 	allCsvFiles.add(null);
 	// Only the app's own CSV folder is searched, including any subfolders.
 	searchAllCsvFiles(getDir());
	 for (int i=0;i<allCsvFiles.size();i++) {
	    // The adapter gets the same entries in the same order, so an adapter position is also an
	    // index into allCsvFiles.
	    aaFile.add(allCsvFiles.get(i));
	 }
     ListView lview = new ListView(this);

     lview.setAdapter(aaFile);
     setContentView(lview);}


    /**
     * Draws row 0 as a header with a 戻る button and every other row as a file name that opens the
     * file, plus a 削除 button.
     */
    private class FileIchiranArrayAdapter extends ArrayAdapter<File> {

        // 行ごとのレイアウトファイル指定のためのLayoutInflater
         private LayoutInflater inflater;
        // 行のレイアウトID
        private int layout;
        /**
         * Copied into each new listener's own field as it is created, so every row's listeners
         * keep that row's position even after later getView calls change this value.
         */
        private int selFileNum = 0;

        // コンストラクタ
        public FileIchiranArrayAdapter(Context context, int layout) {
            super(context, layout);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//レイアウトXMLをインフレートするLayoutInflaterオブジェクトを返す。
            this.layout = layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so each branch below sets every button's state, text and listener
            // instead of relying on the layout's defaults.
            if (convertView == null)
            	convertView = inflater.inflate(this.layout, null);
            /*
             * 一行目は復帰用ボタンの行として処理する
             */
            if(position == 0){
                    // The header row hides the delete button and btnRet, and turns btnFileMake
                    // into a 戻る button that goes to the main screen.
                    convertView.findViewById(R.id.btnFileDel).setEnabled(false);
                    convertView.findViewById(R.id.btnFileDel).setVisibility(View.INVISIBLE);
                    ((TextView)convertView.findViewById(R.id.tvFileName)).setText("《CSVファイル一覧》");
                    ((TextView)convertView.findViewById(R.id.tvFileName)).setTextSize(12);
                    ((TextView)convertView.findViewById(R.id.tvFileName)).setGravity(Gravity.CENTER);
                    // Clears any open-file listener left from a reused file row, so tapping the
                    // header title does nothing.
                    convertView.findViewById(R.id.tvFileName).setOnClickListener(null);
                    // A recycled file row comes with 戻る hidden.
                    convertView.findViewById(R.id.btnFileMake).setEnabled(true);
                    convertView.findViewById(R.id.btnFileMake).setVisibility(View.VISIBLE);
                    ((Button)convertView.findViewById(R.id.btnFileMake)).setText("戻る");
                    convertView.findViewById(R.id.btnFileMake).setOnClickListener(new OnClickListener(){
                    	public void onClick(View v) {
                    	dspScrnMain();}
                     });
                    convertView.findViewById(R.id.btnRet).setEnabled(false);
                    convertView.findViewById(R.id.btnRet).setVisibility(View.INVISIBLE);
            }else{
                 // Set just before the listeners below are created, whose field initializers copy
                 // it.
                 this.selFileNum = position;
                 // A recycled header row comes with 削除 hidden.
                 convertView.findViewById(R.id.btnFileDel).setEnabled(true);
                 convertView.findViewById(R.id.btnFileDel).setVisibility(View.VISIBLE);
                 ((Button)convertView.findViewById(R.id.btnFileDel)).setText("削除");
                 convertView.findViewById(R.id.btnFileDel).setOnClickListener(new OnClickListener(){
                    private int pos = selFileNum;
                    public void onClick(View v) {
                    	dspDialogDelFile(pos);}});
                 ((TextView)convertView.findViewById(R.id.tvFileName)).setGravity(Gravity.LEFT);
                 ((TextView)convertView.findViewById(R.id.tvFileName)).setText("  " + allCsvFiles.get(position).getName());//文字
                 ((TextView)convertView.findViewById(R.id.tvFileName)).setTextSize(20);
                    convertView.findViewById(R.id.tvFileName).setOnClickListener(new OnClickListener(){
                        private int pos = selFileNum;
                        public void onClick(View v) {
                            // The base name is the text before ".csv", e.g. "sample.csv" gives
                            // "sample"; it is kept so the save screen offers the same name, while
                            // the file itself is read by index.
                            FileName= allCsvFiles.get(pos).getName().substring(0,allCsvFiles.get(pos).getName().indexOf(".csv"));
                        	readDataFile(pos);
                        	}
                        });

                 convertView.findViewById(R.id.btnFileMake).setEnabled(false);
                 convertView.findViewById(R.id.btnFileMake).setVisibility(View.INVISIBLE);
                 convertView.findViewById(R.id.btnRet).setEnabled(false);
                 convertView.findViewById(R.id.btnRet).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

  	 /**
  	  * Only passes the item on to ArrayAdapter.add.
  	  */
  	 @Override
        public void add(File item) {
            super.add(item);
        }
    }


  /**　
   * 指定したリスト番号のアイテムを編集するViewを作成
   * @param list_row_pos
   *            リスト番号
   */

  private void dspNaiyouHensyu(int list_row_pos){
	  // Stores the index in the field so the 更新 listener, which runs later, knows which value to
	  // replace.
	  this.list_row_pos=list_row_pos;
	  Koumoku kou = g_inputs.get(list_row_pos);

  	LinearLayout layout = new LinearLayout(this);
  	layout.setOrientation(LinearLayout.VERTICAL);



	/*
	 * 戻るボタンを設置
	 */
	  Button btnBack=new Button(this);
	  btnBack.setText("戻　る");
	  btnBack.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
			// The back button rebuilds g_inputs and the list from g_input as it stands; nothing is
			// changed, since only 更新 rewrites g_input.
			int leng=g_input.length();
			if(leng==0){
				Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<String> inputValues = new ArrayList<String>();
				String[] arry = g_input.split(",");
				g_inputs = new ArrayList<Koumoku>();
				/*
				 * データリスト（ListView）に要素をセットします。
				 */
				for (int i = 0; i < arry.length; i++) {
					String val = arry[i];
					g_inputs.add(new Koumoku(val));
					inputValues.add("　　　　　　　　" + val);
				}
				dspList2("入力一覧",inputValues);
			}
		}
	  });
	/*
	 * 更新ボタンを設置
	 */
	  Button btnOk=new Button(this);
	  btnOk.setText("更　新");
	  btnOk.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
			// The value is trimmed, must not be empty and must match the same number pattern
			// ckGInputNum uses, e.g. "-2.5" and ".5" pass while "2." fails.
			String newVal = etKoumokuMei2.getText().toString().trim();
			boolean isKarakamo = "".equals(newVal);
			if (isKarakamo){
				Toast.makeText(activity, "入力値が異常値です", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean isValid = newVal.matches("[+-]?\\d*\\.?\\d+");
			if (!isValid){
				Toast.makeText(activity, "入力値が異常値です", Toast.LENGTH_SHORT).show();
				return;
			}

			// g_input is rebuilt by joining every value with commas, taking the new value at
			// list_row_pos and the stored one elsewhere; e.g. values 1, 2, 3 with index 1 changed
			// to 7 give "1,7,3".
			g_input = "";
			for (int i = 0; i < g_inputs.size(); i++) {
				Koumoku kou = null;
				if (list_row_pos == i){
					kou = new Koumoku(newVal);
				}else{
					kou = g_inputs.get(i);
				}
				if (i != 0){
					g_input = g_input + ",";
				}
				g_input = g_input + kou.getKoumokuMei();
			}
			ArrayList<String> inputValues = new ArrayList<String>();
			// g_inputs is split again from the new text before the list is shown, so list rows and
			// indexes stay in step with g_input.
			String[] arry = g_input.split(",");
			g_inputs = new ArrayList<Koumoku>();
			/*
			 * データリスト（ListView）に要素をセットします。
			 */
			for (int i = 0; i < arry.length; i++) {
				String val = arry[i];
				g_inputs.add(new Koumoku(val));
				inputValues.add("　　　　　　　　" + val);
			}
			dspList2("入力一覧",inputValues);
	    }
	  });
	  /* 注意文を表示 */
	  TextView tvNote= new TextView(this);
	  tvNote.setText("※更新しても保存はされません");

	  TableLayout tlRowG = new TableLayout(this);
	  tlRowG.setGravity(Gravity.CENTER);
	  TableRow trRowG = new TableRow(this);
	  trRowG.addView(btnBack);
	  trRowG.addView(btnOk);
	  trRowG.addView(tvNote);
	  tlRowG.addView(trRowG);
	  layout.addView(tlRowG);

	  TextView tvBlank1=new TextView(this);//空行
	  layout.addView(tvBlank1);

	  TextView lbValue=new TextView(this);//数値ラベル
      lbValue.setText("数値");
	  etKoumokuMei2 = new EditText(this);
	  etKoumokuMei2.setMaxLines(1);
	  // This field uses a numeric system keyboard that allows a sign and a decimal point, unlike
	  // the main field, which relies on the on-screen keypad.
	  etKoumokuMei2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	  // Starts with the value being edited, taken from the Koumoku at that index.
	  etKoumokuMei2.setText(kou.getKoumokuMei());
	  Button buttonClr2 = new Button(this);
	  buttonClr2.setText("消去");
	  buttonClr2.setOnClickListener(new View.OnClickListener() { //入力欄を消去
		  public void onClick(View v) {
			  etKoumokuMei2.setText("");
		  }
		  });
	  TextView tvBlank2=new TextView(this);//空行
	  layout.addView(tvBlank2);

	  TableLayout tlRowG2 = new TableLayout(this);
	  tlRowG2.setGravity(Gravity.CENTER);
	  TableRow trRowG2 = new TableRow(this);
	  trRowG2.addView(lbValue);
	  trRowG2.addView(buttonClr2);

	  tlRowG2.addView(trRowG2);
	  layout.addView(tlRowG2);



	  layout.addView(etKoumokuMei2);
    setContentView(layout);
  }
private void dspNewFile(){
	  // Shows a file name field with a clear button and 戻る and 保存 buttons; saving writes g_input
	  // to the file named here.
	  LinearLayout layout = new LinearLayout(this);
	  layout.setOrientation(LinearLayout.VERTICAL);

	  TextView lbFileName=new TextView(this);//1行目 ファイル名
      lbFileName.setText("新規ファイル名");
	  etFileName = new EditText(this);
	  etFileName.setMaxLines(1);
	  etFileName.setInputType(InputType.TYPE_CLASS_TEXT);
	  // Prefilled with the last loaded or saved name, so saving again writes over that file unless
	  // the name is changed.
	  etFileName.setText(FileName);

	  Button buttonClr = new Button(this);
	  buttonClr.setText("消去");
	  buttonClr.setOnClickListener(new View.OnClickListener() { //入力欄を消去
		  public void onClick(View v) {
			  etFileName.setText("");
		  }
		  });

	  TableLayout tlRowC = new TableLayout(this);
	  tlRowC.setGravity(Gravity.CENTER);
	  TableRow trRowC = new TableRow(this);
	  trRowC.addView(lbFileName);
	  trRowC.addView(buttonClr);

	  tlRowC.addView(trRowC);
	  layout.addView(tlRowC);


	  layout.addView(etFileName);
      Button btnBack=new Button(this);
      btnBack.setText("戻　る");
      btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
      	  dspScrnMain();
        }
	});
       Button btnSave=new Button(this);
       btnSave.setText("保　存");
       btnSave.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
       	// The typed name becomes FileName before getPath reads it, so the path uses the new name;
       	// e.g. "data" gives data.csv in the app folder.
       	FileName = etFileName.getText().toString();
        try {
        	{

 			   // Opening with append set to false empties an existing file, so the file ends up
 			   // holding only the current g_input.
 			   fos= new FileOutputStream(getPath(), false);

          	osw=new OutputStreamWriter(fos,"UTF-8");

         PrintWriter pw=new PrintWriter(osw);

         // g_input is written as a single line in UTF-8 with no newline; readDataFile keeps the
         // last line it reads, which for such a file is the whole text.
         pw.append(g_input);

         pw.close();
         osw.close();
         fos.close();
        }}catch (Exception e) {
      	  e.printStackTrace();
        	   {
        		    if (pw != null) {
        		    	pw.close();
        		    	}
        		   if (osw != null) {
        		     try {
        		    	osw.close();
        		     } catch (IOException e1) {
        		    	e1.printStackTrace();
        		    	}
        	      }
        		   if (fos !=null){
        		   try {
        			   fos.close();
        		    } catch (IOException e2) {
        		    	e2.printStackTrace();
        		    	}
        		   }

        	   	   // Any failure from opening to closing lands in this block: the streams are
        	   	   // closed if set, a long toast about the storage permission is shown and the
        	   	   // file list opens instead of the main screen.
        	   	   Toast.makeText(activity, "ファイル保存に失敗しました。\nスマホの「設定」から「アプリの権限」を選択し、当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();

        		dspFileIchiran();
        	   return;
        	   }
        }
   	     // Reached only when no exception occurred, since the catch block returns.
   	     Toast.makeText(activity, "保存しました", Toast.LENGTH_LONG).show();
         dspScrnMain();
        }
	});
       TableLayout tlRow3 = new TableLayout(this);
       tlRow3.setGravity(Gravity.CENTER);
       TableRow tr3 = new TableRow(this);
        tr3.addView(btnBack);
        tr3.addView(btnSave);
        tlRow3.addView(tr3);
        layout.addView(tlRow3);
        setContentView(layout);
}


/**
* 指定されたNO（idx）のファイルを読み込み、最終行を入力値として設定してメイン画面を表示する
* @param idx allCsvFiles内の番号
*/
  private void readDataFile(int idx) {
	  try {
		  // allCsvFiles must hold the file at idx, which is so while the list built by
		  // dspFileIchiran is on screen.
		  fis=new FileInputStream(allCsvFiles.get(idx));
		  isr=new InputStreamReader(fis,"UTF-8");
		  br=new BufferedReader(isr);

		  String line;
		  // Each line overwrites g_input, so after the loop it holds the last line of the file; an
		  // empty file leaves g_input as it was.
		  while((line=br.readLine())!=null){
			  g_input = line;
		  }
		  br.close();
		  isr.close();
		  fis.close();
		  // The main screen is rebuilt so its field shows the loaded text.
		  dspScrnMain();
		  return;

      } catch (Exception e) {
    	   // On any failure the toast points to the storage permission, the streams opened so far
    	   // are closed, and the current screen stays as it is.
    	   Toast.makeText(activity, "ファイル読み込みに失敗しました。\nスマホの「設定」から「アプリの権限」を選択し、当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();
    	   Koumokus = null;
    	   e.printStackTrace();
			if (br != null) {
				try {
					br.close();
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			}

	  }

  }
    // 保存先ファイルのパスを取得する
  private File getPath() {

		// The folder is the app-specific external files folder plus "HistogramForVisualization";
		// it is created if missing before the path is returned.
		String dirPath = getExternalFilesDir(null).getPath() +"/HistogramForVisualization"; //パス
		File dir = new File(dirPath);
		if (!dir.exists()) {
		// ディレクトリが無い場合ディレクトリ作成
			dir.mkdir();
		}

   	    // FileName plus ".csv" in that folder, e.g. FileName "data" gives
   	    // .../HistogramForVisualization/data.csv.
   	    String filePath =getExternalFilesDir(null).getPath() + "/HistogramForVisualization"+ "/" + FileName + ".csv";
        return new File(filePath);
}

   private File getDir() {

		// Same folder as getPath, but it is not created here; if it does not exist the search
		// finds no files.
		String dirPath = getExternalFilesDir(null).getPath() +"/HistogramForVisualization";

   	    return new File(dirPath);
}




private void dspDialogDelFile(int pos){
// Stores the row index so the OK listener, created next, can copy it into its own field.
delPos=pos;
      AlertDialog.Builder ad = new AlertDialog.Builder(this);
      ad.setTitle("削除確認");
      ad.setMessage("削除します。\nよろしいですか？");
      ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
          // OK removes the entry at pos from allCsvFiles and deletes that file; キャンセル only closes
          // the dialog.
          private int pos=delPos;
      public void onClick(DialogInterface dialog, int which) {
    	 (allCsvFiles.remove(pos)).delete();
          // The list is rebuilt from a new scan of the folder, so it shows what remains on
          // storage.
          dspFileIchiran();
      }
      });
      ad.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) { }
      });
      ad.show();
  }



	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Item ids 1 and 2 are the ones onOptionsItemSelected switches on.
		menu.add(Menu.NONE,1,Menu.NONE,"プライバシーポリシー");
		menu.add(Menu.NONE,2,Menu.NONE,"Sample Apps Home Page");

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}

	//アプリケーションのメニューが選択された時の処理
  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    switch(item.getItemId()){
      case 1://プライバシーポリシー
	  {
		// Both menu items replace the current screen with the web view layout and load a page into
		// it; JavaScript is turned on only for the second page.
		setContentView(R.layout.main);
		WebView web = findViewById(R.id.webview);
		web.loadUrl("https://apli.sample-apps.example/android_appli/ex/privacy_policy.html");
		return true;}
      case 2://ホームページ
	  {
		setContentView(R.layout.main);
		WebView web = findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("https://apli.sample-apps.example/home/");
		return true;}
    }
    // Unknown ids are also reported as handled.
    return true;
  }


  /**
   * Returns true only when g_input holds 1 to 512 comma-separated values. Each value is an
   * optional sign, then at least one digit, with at most one point, which has a digit after it.
   * For example "1.5,-2,.5" passes, while "1.,2", "-", "1,,2", ",1", "1,2," and an empty string
   * all fail.
   */
  private boolean ckGInputNum() {
	  // データ数が512個以下で、各値が整数または小数の形式であればtrue
	  String[] data = g_input.split(",");
	  // Values are counted with split; 512 values pass and 513 fail.
	  if (data.length > 512){
		  return false;
	  }
	  // split turns "1,,2" into three parts with an empty middle one; it is rejected here, and the
	  // loop below would also catch the empty part.
	  if (g_input.indexOf(",,") != -1){    //,が連続
		  return false;
	  }
	  // Needed because split drops trailing empty strings, so "1,2," splits into just "1" and "2".
	  // An empty g_input also fails here: lastIndexOf gives -1 and length minus one is -1.
	  if (g_input.lastIndexOf(",")== g_input.length()-1){    //末尾が,
		  return false;
	  }
	  boolean isValid = true;
	  for (int j = 0; j < data.length; j++) {
		// Catches a leading comma, which split keeps as an empty first part, e.g. ",1" gives ""
		// and "1".
		boolean isKarakamo = "".equals(data[j]);
		if (isKarakamo){
			isValid = false;
			break;
		}
		// The loop stops at the first value that fails, so isValid ends false for that value, or
		// true once every value has passed.
		isValid = data[j].matches("[+-]?\\d*\\.?\\d+");//全数値でOKならtrue
		if (!isValid){
			break;
		}
	  }

	  return isValid;

	}
}
