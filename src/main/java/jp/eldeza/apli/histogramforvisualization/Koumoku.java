/*
 * Holds a name string, a content string and an int check value, each read and replaced through its
 * own getter and setter; both constructors leave the content null and check at 0, and the
 * one-argument form also sets the name.
 */
package jp.eldeza.apli.histogramforvisualization;

class Koumoku {


    private String koumokuMei;
    private String koumokuNaiyou;
    private int check =0;



    public Koumoku(){
        this.koumokuMei = null;
        this.koumokuNaiyou = null;
    }

    public Koumoku(String K_name){
        this.koumokuNaiyou = null;
        this.koumokuMei = K_name;
    }

    public String getKoumokuMei(){
        return koumokuMei;
    }


    public String getKoumokuNaiyou(){
        return koumokuNaiyou;
    }


    public int getCheck(){
        return check;
    }

    public void setKoumokuMei(String K_name){
        this.koumokuMei = K_name;

    }

    public void setKoumokuNaiyou(String K_naiyou){
        this.koumokuNaiyou = K_naiyou;
    }

    public void setCheck(int check){
        this.check=check;
    }


}
