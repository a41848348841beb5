package com.zaltalin;

/**
 * One round's result as the server's result history lists it.
 */
public class LiveResultData {
    private String game_id;
    private String result;
    private String pair;
    private String dragon_oe;
    private String tiger_oe;
    private String dragon_color;
    private String tiger_color;
    private String dragon_card;
    private String dragon_number;
    private String tiger_card;
    private String tiger_number;

    public LiveResultData() {
    }

    public String getGame_id() { return game_id; }
    public void setGame_id(String game_id) { this.game_id = game_id; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getPair() { return pair; }
    public void setPair(String pair) { this.pair = pair; }
    public String getDragon_oe() { return dragon_oe; }
    public void setDragon_oe(String dragon_oe) { this.dragon_oe = dragon_oe; }
    public String getTiger_oe() { return tiger_oe; }
    public void setTiger_oe(String tiger_oe) { this.tiger_oe = tiger_oe; }
    public String getDragon_color() { return dragon_color; }
    public void setDragon_color(String dragon_color) { this.dragon_color = dragon_color; }
    public String getTiger_color() { return tiger_color; }
    public void setTiger_color(String tiger_color) { this.tiger_color = tiger_color; }
    public String getDragon_card() { return dragon_card; }
    public void setDragon_card(String dragon_card) { this.dragon_card = dragon_card; }
    public String getDragon_number() { return dragon_number; }
    public void setDragon_number(String dragon_number) { this.dragon_number = dragon_number; }
    public String getTiger_card() { return tiger_card; }
    public void setTiger_card(String tiger_card) { this.tiger_card = tiger_card; }
    public String getTiger_number() { return tiger_number; }
    public void setTiger_number(String tiger_number) { this.tiger_number = tiger_number; }
}
