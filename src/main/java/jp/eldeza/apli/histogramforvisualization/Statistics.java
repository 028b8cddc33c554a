/*
 * Parses a comma-separated list of numbers and computes, all inside the String constructor, the
 * sorted data, median, mean, population variance and standard deviation, a histogram whose class
 * count follows Sturges' rule, and z-scores with their own histogram of relative frequencies. The
 * getters only read these stored results, which MainView's chart code draws from. The no-argument
 * constructor computes none of this and leaves the data list and arrays null.
 */
package jp.eldeza.apli.histogramforvisualization;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

class Statistics {
    private ArrayList <Double> datas = null;	//データ
    private double average = 0.0;						//平均
    private double  median = 0.0 ;						//中央値
    private double  min_value;
    private double  max_value;

    /*ヒストグラム用フィールド*/
    private int section = 0;								//階級の数
    private double section_w = 0.0;						//階級の幅

    /*ヒストグラム－度数関連*/
    private double [] frequencys_x = null;		//ヒストグラムの階級値
    private double [] frequencys_y = null;		//ヒストグラムの階級ごとにおける度数
    private double frequencys_max;

    /*分散・標準偏差*/
    private double  variance = 0.0;					//分散
    private double  deviation= 0.0;				//標準偏差
    private double range = 0.0;

    /*標準化*/
    private double  []  standardizations  = null;	//標準化したもの(z)
    private double stand_max_value;
    private double stand_min_value;
    private double stand_section_w = 0.0;						//階級の幅
    private double [] stand_frequencys_x = null;		//ヒストグラムの階級値
    private double [] stand_frequencys_y = null;		//ヒストグラムの階級ごとにおける度数


    /***********コンストラクタ***********/
    public Statistics(){
        section = 0;								//階級の数
        section_w = 0.0;						//階級の幅
        frequencys_x = null;		//ヒストグラムの階級値
        frequencys_y = null;		//ヒストグラムの階級ごとにおける度数
        variance = 0.0;					//分散
        deviation= 0.0;				//標準偏差
        range = 0.0;
        max_value = 0.0;
        min_value = 0.0;
        frequencys_max = 0.0;
        standardizations = null;	//標準化したもの(z)
        stand_frequencys_x = null;		//ヒストグラムの階級値
        stand_frequencys_y = null;		//ヒストグラムの階級ごとにおける度数
 	    stand_max_value = 0.0;
	    stand_min_value = 0.0;
	    stand_section_w = 0.0;						//階級の幅
    }
    public Statistics(String Str_data){
        section = 0;								//階級の数
        section_w = 0.0;						//階級の幅
        frequencys_x = null;		//ヒストグラムの階級値
        frequencys_y = null;		//ヒストグラムの階級ごとにおける度数
        variance = 0.0;					//分散
        deviation= 0.0;				//標準偏差
        range = 0.0;
        max_value = 0.0;
        min_value = 0.0;
        frequencys_max = 0.0;
        standardizations = null;	//標準化したもの(z)
        stand_frequencys_x = null;		//ヒストグラムの階級値
        stand_frequencys_y = null;		//ヒストグラムの階級ごとにおける度数
 	    stand_max_value = 0.0;
	    stand_min_value = 0.0;
	    stand_section_w = 0.0;						//階級の幅

        // Every token must parse as a double; an empty input or an empty token as in "1,,2" makes
        // parseDouble throw NumberFormatException.
        String [] Str_data_a = Str_data.split(",");

        //ArrayListに分割してできた文字列を格納
        datas = new ArrayList<>();
        for(int i = 0; i < Str_data_a.length; i++){
            datas.add(Double.parseDouble(Str_data_a[i]));
        }

        // Sorting ascending lets min, max and the median be read by index and keeps the z-scores
        // in the same order.
        Collections. sort(datas);

        //最大値・最小値
        max_value = datas.get(datas.size()-1);
        min_value = datas.get(0);

        //中央値の計算
        if(datas.size() % 2 == 0){	//個数が偶数の場合
            // [1,2,3,4] averages the two middle values to 2.5; an odd count such as [1,2,3] takes
            // the middle value 2.
            median = ((datas.get(datas.size()/2 - 1 ) + (datas.get(datas.size()/2)))/2.0);
        }
        else{ 					//個数が奇数の場合
            median = datas.get(datas.size()/2) ;
        }

        /*スタージェスの公式を使用して 階級数を決定*/
        range = max_value-min_value;
        // ceil(log2 n) + 1 classes: 10 values give ceil(3.32) + 1 = 5 classes, and a single value
        // gives 1.
        section =  (int)Math.ceil( Math.log(datas.size())/Math.log(2) );
        section = section + 1;

        //階級の幅を決定
        section_w = range / section;

        //度数のX軸の値
        frequencys_x = new double [section + 1];
        // For min 0 and max 10 with 5 classes, width 2 gives edges 0, 2, 4, 6, 8, 10; the array
        // has one slot more than classes for the top edge.
        for(int i = 0; i < this.section; i++){
            frequencys_x[i] = min_value + i * section_w;
            // Inner edges are rounded to 2 decimals; the first and last edges stay the exact
            // minimum and maximum, so every value falls in a class.
            frequencys_x[i] = Statistics.roundOff(frequencys_x[i], 2);
        }
        frequencys_x[0] = min_value; 	//最初の値
        frequencys_x[this.section] = max_value; 	//最後の値

        //度数のY軸の値
        frequencys_y = new double [section];	//格納先の確保

        //度数の最大値を調べる
        frequencys_max = 0;

        //度数を調べる
        for(int i = 0; i < datas.size(); i++){										//すべてのdataに対して
            // Each class is half-open [lower, upper) except the last, which also takes its upper
            // edge so the maximum is counted.
            for(int j = 0; j < frequencys_x.length - 1; j++){			//度数.lengthは階級数＋１

                //dataが階級内に入っているかどうか
                if((frequencys_x[j] <= datas.get(i) && frequencys_x[j + 1] > datas.get(i))||
                        (frequencys_x[j] <= datas.get(i) && frequencys_x[j + 1] >= datas.get(i) && j == frequencys_x.length - 2)){

                    frequencys_y[j]++;
                }

                // The running maximum is checked after every class test, so frequencys_max ends as
                // the largest class count, which MainView uses to scale bars.
                if(frequencys_y[j] > frequencys_max){
                    frequencys_max = frequencys_y[j];
                }
 			}
        }

        //平均値を計算
        average = 0.0;
        for(int i = 0; i < datas.size(); i++){
            average = average + datas.get(i);
        }
        average = average / datas.size();
        // The mean is rounded to two decimals before the variance and z-scores use it.
        average = Statistics.roundOff(average, 2);

        //分散を計算
        variance = 0.0;
        for(int i = 0; i < datas.size(); i++){
            variance = variance + (Math.pow((datas.get(i) - average),2));
        }
        // Dividing by n, not n - 1, gives the population variance; the deviation is the square
        // root of the rounded variance, rounded again.
        variance = variance / datas.size();
        variance = Statistics.roundOff(variance, 2);

        /*標準偏差*/
        deviation = Math.sqrt(variance);
        deviation = Statistics.roundOff(deviation, 2);

        //標準化
        standardizations = new double [datas.size()];
        for(int i = 0; i < datas.size(); i++){
            // If the deviation is 0, as when all values are equal, these quotients become NaN or
            // infinite under double arithmetic.
            standardizations[i] = ((datas.get(i) - average ) / deviation);
        }

        //標準得点のグラフ用
        //階級幅
        stand_max_value = standardizations[standardizations.length - 1];
	    stand_min_value = standardizations[0];
        // The z histogram reuses the same class count, and its inner edges are not rounded.
        stand_section_w = (stand_max_value - stand_min_value) / section;

        //度数のX軸の値
        stand_frequencys_x = new double [section + 1];
        for(int i = 0; i < this.section; i++){
            stand_frequencys_x[i] = stand_min_value + i * stand_section_w;
        }
        stand_frequencys_x[this.section] = stand_max_value; 	//最後の値

        //度数のY軸の値
        stand_frequencys_y = new double [section];	//格納先の確保
        double total = 0;

        //度数を調べる
        for(int i = 0; i < standardizations.length; i++){										//すべてのdataに対して
            // Same class test as the raw histogram; total counts the values actually placed, for
            // the division below.
            for(int j = 0; j < stand_frequencys_x.length - 1; j++){			//度数.lengthは階級数＋１

                //standardizationが階級内に入っているかどうか
                if((stand_frequencys_x[j] <= standardizations[i] && stand_frequencys_x[j + 1] > standardizations[i]) ||
                        (stand_frequencys_x[j] <= standardizations[i] && stand_frequencys_x[j + 1] >= standardizations[i] && j == stand_frequencys_x.length - 2)){

                    stand_frequencys_y[j]++;
                    total++;
                }

            }
        }

        //相対度数に
        for(int i = 0; i < stand_frequencys_y.length; i++){
            // Converts counts to shares: 3 of 10 values in a class gives 0.3, and the shares sum
            // to 1 when total is positive.
            stand_frequencys_y[i] = stand_frequencys_y[i] / total;
        }
    }

    public int getDataSize(){
        return datas.size();
    }
    public String getSectionName(int i){
        // Builds a label such as "2.0～4.0" from a class's lower and upper edges.
        return getFrequencysX(i) + "～" + getFrequencysX(i+1);
    }
    public double getStandardizations(int i){
        return standardizations[i];
    }
    public double getFrequencysX(int i){
        return frequencys_x[i];
    }
    public double getFrequencysY(int i){
        return frequencys_y[i];
    }
    public String getStandSectionName(int i){
        return getStandFrequencysX(i) + "～" + getStandFrequencysX(i+1);
    }
    public double getStandFrequencysX(int i){
        return stand_frequencys_x[i];
    }
    public double getStandFrequencysY(int i){
        return stand_frequencys_y[i];
    }

    public static double roundOff(double d, int pos){
        // new BigDecimal(double) keeps the double's exact binary value, so 2.675, stored just
        // below that decimal, rounds to 2.67.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(pos, BigDecimal.ROUND_HALF_UP); //1なら小数第1位まで、2なら小数第2位までに四捨五入
        return (bd.doubleValue());
    }
    public static double gauss(double x, double s) {
        // Normal density with mean 0 and standard deviation s at x; for s = 1 its peak at x = 0 is
        // about 0.399.
        return 1 / ( Math.sqrt( 2 * Math.PI ) * s ) * Math.exp( - ( x * x ) / (2 * s * s ) );
    }


    /**
     * Uses the same class test as the histogram count; callers get 0 both for the first class and
     * for a value outside every class.
     */
    public int getFrequencysXPos(double data){
        for(int i = 0; i < frequencys_x.length - 1; i++){			//度数.lengthは階級数＋１

            //dataが階級内に入っているかどうか
            if((frequencys_x[i] <= data && frequencys_x[i + 1] > data)||
                    (frequencys_x[i] <= data && frequencys_x[i + 1] >= data && i == frequencys_x.length - 2)){

                return i;
            }
        }
        return 0;

    }

    public double getAverage(){
        return average;
    }
    public double getDeviation(){
        return deviation;
    }
    public double getVariance(){
        return variance;
    }
    public double getFrequencysMax(){
        return frequencys_max;
    }
    public double getMaxValue(){
        return max_value;
    }
    public double getMedian(){
        return median;
    }
    public double getMinValue(){
        return min_value;
    }
    public double getRange(){
        return range;
    }
    public int getSection(){
        return section;
    }
    public double getSectionW(){
        return section_w;
    }
     public double getStandSectionW(){
        return stand_section_w;
    }
}
