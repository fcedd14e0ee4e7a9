/*
 * Lists the stored high scores under a title row and puts focus on a row that matches the last
 * result. MenuScreen rebuilds it each time it is opened, and any of the keys listed in keyPressed
 * hides it, which MenuScreen takes as the signal to return to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class HighScoresScreen extends MenuScreen2 {

    private char[] digits = new char[6];
    
    public HighScoresScreen(Image backImage) {
        super(backImage);
        
        setupMenu();
    }

    public void setupMenu() {
        

        setMargins(SaveData.mediumInsets[0], SaveData.mediumInsets[1],
                SaveData.mediumInsets[2], SaveData.mediumInsets[3]);

        buildScores();
    }
    
    public void buildScores() {

        clearItems();
        // No row is focused unless a score below matches the last result.
        setFocus(-1);

        MenuItem label = new MenuItem("High scores");
        label.setTextColors(SaveData.selectedTextColor, SaveData.selectedTextColor);
        label.setShadowColors(SaveData.selectedShadowColor, SaveData.selectedShadowColor);
        addItem(label);
        
        // A new SaveData is made on every rebuild, and a null highScores array leaves only the
        // title row.
        SaveData data = new SaveData();
       
        for (int t = 0; ((data.highScores != null) && (t < data.highScores.length)); ++t) {
            int score = data.highScores[t];

            // Write the score as zero-padded decimal digits
            for (int q=0; q < digits.length; ++q) {
                // Fills the six chars from the right, so 1234 becomes 001234; digits beyond the
                // sixth are dropped.
                digits[digits.length - 1 - q] = (char) ((score % 10) + '0');
                score /= 10;
            }
            MenuItem item = new MenuItem("Result " + (t + 1) + "........" + String.valueOf(digits));
            item.setTextColors(SaveData.textColor, 0xff0000);
            item.setShadowColors(SaveData.shadowColor, SaveData.selectedShadowColor);

            if((data.lastScore != -1) && (data.highScores[t] == data.lastScore)) {
                // The title label is item 0, so score t sits at t + 1; if several scores equal
                // lastScore, each match calls setFocus in turn.
                setFocus(t + 1);
            }

            addItem(item);
        }
        
        centerItems();
    }

    public void keyPressed(int keyCode) {
        switch(keyCode) {
            case -5:
            case -7:
            case -6:
            case 8:
            case Canvas.KEY_NUM5:
                setVisible(false);
                break;
                
            default:
        }
    }
}
