/*
 * Draws one of two charts for a Statistics object on a SurfaceView. The constructor records the
 * display size and registers the view as its own surface callback, so surfaceCreated calls draw,
 * which locks the canvas, picks drawGraph2 when standFlg is true and drawGraph otherwise, and
 * posts the canvas in a finally block. drawGraph paints the class histogram with red mean and
 * yellow median lines; drawGraph2 paints a red normal curve over z from -5 to 5 and a yellow
 * polyline of standardized relative frequencies, both inside the same plot box.
 */
package jp.eldeza.apli.histogramforvisualization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	private Context context = null;
	private SurfaceHolder holder = null;
	/**
	 * Read once in the constructor from the default display; surfaceChanged leaves them as they
	 * are, so the layout keeps the first size.
	 */
	private int SCREEN_WIDTH = 0, SCREEN_HEIGHT= 0;	// 画面サイズ
	private int CENTER_X = 0, CENTER_Y = 0;			// 画面の中心座標
	private Statistics statc;
	private boolean standFlg;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	// コンストラクタ
	public MainView(Context context, Statistics statc, boolean standFlg){
		super(context);

		this.context = context;
		this.statc = statc;
		this.standFlg=standFlg;

	   	// SurfaceHolderの取得
		holder = getHolder();
		// Registering here lets surfaceCreated start the drawing once the surface exists; before
		// then lockCanvas returns null.
		holder.addCallback(this);

	   	// 画面サイズの取得
	   	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	   	Display disp = wm.getDefaultDisplay();
	   	SCREEN_WIDTH  = disp.getWidth();
	   	SCREEN_HEIGHT = disp.getHeight();
	   	CENTER_X = SCREEN_WIDTH / 2;
	   	CENTER_Y = SCREEN_HEIGHT / 2;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Surfaceが変更されたとき

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Surfaceが生成されたとき
		draw();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surfaceが消滅したとき
	}



	// 描画メソッド
	public void draw(){
		Canvas canvas = null;

	 	// Any exception from the chart code is printed and swallowed, and the finally block still
	 	// posts whatever canvas was locked.
	 	try {
	 		// SurfaceHolderがロックするCanvasを受け取る
	 		canvas = holder.lockCanvas();

	        // Canvasへの描画処理
	        synchronized(holder){
	        	if(standFlg){
	        		drawGraph2(canvas);
	        	}else{
	        		drawGraph(canvas);
	        	}

	        }
	    } catch(Exception e){
	    	e.printStackTrace();
		} finally {
			// Canvasがnullでないときのみ
			if (canvas != null){
				// Androidシステムにcanvasの描画終了を通知
				holder.unlockCanvasAndPost(canvas);
			}
	    }
	}

	public void drawGraph(Canvas canvas) {
		Paint blackPainter = new Paint();
		blackPainter.setColor(Color.BLACK);

		Paint whitePainter = new Paint();
		whitePainter.setColor(Color.WHITE);
		whitePainter.setTextSize(14);

		Paint whiteBorderPainter = new Paint();
		whiteBorderPainter.setColor(Color.WHITE);
		whiteBorderPainter.setTextSize(14);
		whiteBorderPainter.setStyle(Paint.Style.STROKE);
		whiteBorderPainter.setStrokeWidth(5);

		Paint yellowPainter = new Paint();
		yellowPainter.setColor(Color.YELLOW);
		yellowPainter.setTextSize(30);

		Paint bluePainter = new Paint();
		bluePainter.setColor(Color.BLUE);

		Paint redPainter = new Paint();
		redPainter.setColor(Color.RED);
		redPainter.setTextSize(20);
		redPainter.setStyle(Paint.Style.STROKE);

		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, blackPainter);

		// Shared plot box: x runs from 100 to width minus 100 in ten columns of blank_w, the
		// baseline sits 80 px above mid-height, and the plot is SCREEN_HEIGHT/2-160 tall in ten
		// rows. For 1080x1920, blank_w = 88, startY = 880, plot height 800 and blank_h = 80.
		int startY = SCREEN_HEIGHT/2-80;
		int startX = 100;
		int blank_w = (SCREEN_WIDTH-200)/10;
		int blank_h = (SCREEN_HEIGHT/2-160)/10;

		// Left offset in columns, indexed by class count minus one, so 1 to 10 classes sit near
		// the middle of the ten columns; 5 classes start at column 2 and fill columns 2 to 6.
		// Class counts outside 1 to 10 have no entry.
		int[] frequencys_pos_a = new int[]{4, 4, 3, 3, 2, 2, 1, 1, 0, 0};

		//グラフのX軸 Y軸を書く
		canvas.drawLine(startX, startY, SCREEN_WIDTH - 100, startY, whitePainter);

		for(int i = 0; i < statc.getSection(); i++) {
			// Height scales each count by plot height over the largest count, so the fullest class
			// reaches the top; plot height 800, maximum 4 and count 3 give a 600 px bar.
			canvas.drawRect(startX + (frequencys_pos_a[statc.getSection() - 1] + i) * blank_w,
					startY - (int)(((SCREEN_HEIGHT / 2 - 160) / statc.getFrequencysMax()) * statc.getFrequencysY(i)),
					startX + (frequencys_pos_a[statc.getSection() - 1] + i + 1) * blank_w ,
					startY, bluePainter);

			canvas.drawText("" + statc.getFrequencysX(i), startX + (frequencys_pos_a[statc.getSection() - 1] + i) * blank_w, SCREEN_HEIGHT/2 - 60, whitePainter);
			canvas.drawText(" ～", startX + (frequencys_pos_a[statc.getSection() - 1] + i) * blank_w, SCREEN_HEIGHT/2 - 45, whitePainter);
			canvas.drawText("  " + statc.getFrequencysX(i + 1), startX + (frequencys_pos_a[statc.getSection() - 1] + i) * blank_w, SCREEN_HEIGHT/2 - 30, whitePainter);
		}
		// Ten x ticks at column boundaries, a third of blank_h tall, and ten 20 px y ticks from x
		// 100 to 120 at every row.
		for(int i = 1; i <= 10; i ++) {
			canvas.drawLine(startX + i * blank_w, startY, startX + i * blank_w, startY - blank_h / 3, whitePainter);
			canvas.drawLine(startX, startY - i * blank_h, 120, startY - i * blank_h, whitePainter);
		}

		canvas.drawLine(startX, startY, startX, startY - (SCREEN_HEIGHT / 2 - 160), whitePainter);
		// Top and mid-height labels show the largest count and half of it, matching the bar scale.
		canvas.drawText("" + statc.getFrequencysMax(), 70, startY - (SCREEN_HEIGHT / 2 - 160), whitePainter);
		canvas.drawText("" + Statistics.roundOff(statc.getFrequencysMax() / 2, 2), 70, startY - (SCREEN_HEIGHT / 2 - 160) / 2, whitePainter);

		double mean = statc.getAverage();
		if(statc.getSectionW() > 0) canvas.drawLine((int)(startX + (frequencys_pos_a[statc.getSection() - 1] + statc.getFrequencysXPos(mean)) * blank_w + (mean - statc.getFrequencysX(statc.getFrequencysXPos(mean))) / statc.getSectionW() * blank_w), startY, (int)(startX + (frequencys_pos_a[statc.getSection() - 1] + statc.getFrequencysXPos(mean)) * blank_w + (mean - statc.getFrequencysX(statc.getFrequencysXPos(mean))) / statc.getSectionW() * blank_w), startY - (SCREEN_HEIGHT / 2 - 160), redPainter);

		double median = statc.getMedian();
		// Same placement as the mean line, applied to the median.
		if(statc.getSectionW() > 0) canvas.drawLine((int)(startX + (frequencys_pos_a[statc.getSection() - 1] + statc.getFrequencysXPos(median)) * blank_w + (median - statc.getFrequencysX(statc.getFrequencysXPos(median))) / statc.getSectionW() * blank_w), startY, (int)(startX + (frequencys_pos_a[statc.getSection() - 1] + statc.getFrequencysXPos(median)) * blank_w + (median - statc.getFrequencysX(statc.getFrequencysXPos(median))) / statc.getSectionW() * blank_w), startY - (SCREEN_HEIGHT / 2 - 160), yellowPainter);
	}

	public void drawGraph2(Canvas canvas) {
		Paint blackPainter = new Paint();
		blackPainter.setColor(Color.BLACK);

		Paint whitePainter = new Paint();
		whitePainter.setColor(Color.WHITE);
		whitePainter.setTextSize(12);

		Paint whiteBorderPainter = new Paint();
		whiteBorderPainter.setColor(Color.WHITE);
		whiteBorderPainter.setTextSize(14);
		whiteBorderPainter.setStyle(Paint.Style.STROKE);
		whiteBorderPainter.setStrokeWidth(5);

		Paint yellowPainter = new Paint();
		yellowPainter.setColor(Color.YELLOW);
		yellowPainter.setTextSize(30);

		Paint bluePainter = new Paint();
		bluePainter.setColor(Color.BLUE);

		Paint redPainter = new Paint();
		redPainter.setColor(Color.RED);
		redPainter.setTextSize(20);
		redPainter.setStyle(Paint.Style.STROKE);

		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, blackPainter);

		int startY = SCREEN_HEIGHT/2-80;
		int startX = 100;
		int blank_w = (SCREEN_WIDTH-200)/10;
		int blank_h = (SCREEN_HEIGHT/2-160)/10;

		//グラフのX軸 Y軸を書く
		canvas.drawLine(startX, startY, SCREEN_WIDTH - 100, startY, whitePainter);

		// Each column is one unit of z, labelled -5 to 5 left to right; the y ticks straddle the
		// central z = 0 axis.
		for(int i = 0; i <= 10; i ++) {
			canvas.drawLine(startX + i * blank_w, startY, startX + i * blank_w, startY - blank_h / 3, whitePainter);
			canvas.drawLine(startX + (SCREEN_WIDTH - 200) / 2 - 10, startY - i * blank_h, startX + (SCREEN_WIDTH - 200) / 2 + 10, startY - i * blank_h, whitePainter);

			canvas.drawText("" + (i - 5), startX + i * blank_w, SCREEN_HEIGHT/2 - 60, whitePainter);
		}
		//縦軸（z = 0）
		canvas.drawLine(startX + (SCREEN_WIDTH - 200) / 2, startY, startX + (SCREEN_WIDTH - 200) / 2, startY - (SCREEN_HEIGHT / 2 - 160), whitePainter);
		canvas.drawText("1.0", 70 + (SCREEN_WIDTH - 200) / 2, startY - (SCREEN_HEIGHT / 2 - 160), whitePainter);
		canvas.drawText("0.5", 70 + (SCREEN_WIDTH - 200) / 2, startY - (SCREEN_HEIGHT / 2 - 160) / 2, whitePainter);


		// Each loop pass writes one curve point twice, as the end of one segment and the start of
		// the next, stepping half a column from column 0 to 9; the fixed last point at column 10
		// completes the 20 segments drawLines reads from 80 floats. The density peaks near 0.4, so
		// the curve rises to about 40% of the 1.0 label.
		float[] val = new float[80];		//40個のpointを用意
		float x = 0;
		val[0] = startX;
		val[1] = startY - (int)(Statistics.gauss( - 5, 1) * (SCREEN_HEIGHT/2-160));

		for(int i = 1; i < 38; i += 2) {
			val[i * 2] = startX + x * blank_w;
			val[i * 2 + 1] = startY - (int)(Statistics.gauss( x - 5, 1) * (SCREEN_HEIGHT/2-160));
			val[i * 2 + 2] = startX + x * blank_w;
			val[i * 2 + 3] = startY - (int)(Statistics.gauss( x - 5, 1) * (SCREEN_HEIGHT/2-160));
			x += 0.5;
		}
		val[78] = startX + blank_w * 10;
		val[79] = startY - (int)(Statistics.gauss(5, 1) * (SCREEN_HEIGHT/2-160));
		canvas.drawLines(val, redPainter);

		//標準化した相対度数の折れ線
		if(statc.getSection() < 2) return;	// a single class has no segment to draw
		float[] standval = new float[(statc.getSection() - 1) * 4];
		// A class is plotted at its midpoint in z units, shifted by half the plot width so z = 0
		// lands on the central axis; relative frequency times plot height gives y, so 1.0 is the
		// top label.
		standval[0] = startX + (int)((statc.getStandFrequencysX(0) + statc.getStandSectionW() / 2) * blank_w) + (SCREEN_WIDTH - 200) / 2;
		standval[1] = startY - (int)(statc.getStandFrequencysY(0) * (SCREEN_HEIGHT / 2 - 160));

		// 各点を線分の終点と次の線分の始点として2回ずつ格納する
		int j = 1;
		// With 4 classes standval holds 12 floats: the first point fills 0-1, classes 1 and 2 fill
		// 2-5 and 6-9, and the last point fills 10-11.
		for(int i = 1; i < statc.getSection() - 1; i ++) {
			standval[j * 2] = startX + (int)((statc.getStandFrequencysX(i) + statc.getStandSectionW() / 2) * blank_w) + (SCREEN_WIDTH - 200) / 2;
			standval[j * 2 + 1] = startY - (int)(statc.getStandFrequencysY(i) * (SCREEN_HEIGHT / 2 - 160));
			standval[j * 2 + 2] = startX + (int)((statc.getStandFrequencysX(i) + statc.getStandSectionW() / 2) * blank_w) + (SCREEN_WIDTH - 200) / 2;
			standval[j * 2 + 3] = startY - (int)(statc.getStandFrequencysY(i) * (SCREEN_HEIGHT / 2 - 160));
			j += 2;
		}
		standval[standval.length - 2] = startX + (int)((statc.getStandFrequencysX(statc.getSection() - 1) + statc.getStandSectionW() / 2) * blank_w) + (SCREEN_WIDTH - 200) / 2;
		standval[standval.length - 1] = startY - (int)(statc.getStandFrequencysY(statc.getSection() - 1) * (SCREEN_HEIGHT / 2 - 160));
		canvas.drawLines(standval, yellowPainter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed and nothing is redrawn.
		return true;
	}
}
