import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/*The app's main screen while a song plays
 * Draws the playlist's rows with their icons, the playing row highlighted
 * LEFT/RIGHT play the previous/next saved song, UP/DOWN change the volume
 */
public class MainScreen extends Canvas {

    private List list;                                                  //The rows shown
    private String highlighted;                                         //Text of the highlighted row

    public MainScreen(List list, MP3Player midlet) {
        this.list = list;
        addCommand(MP3Player.getPlaylistCommand(midlet));
        setCommandListener(midlet);
    }

    //Marks the row showing 'name'
    public void highlightItem(String name) {
        highlighted = name;
        repaint();
    }

    protected void paint(Graphics g) {
        Font font = Font.getDefaultFont();
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        int rowHeight = Math.max(font.getHeight(), 16) + 4;
        for (int i = 0; i < list.size(); i++) {
            int y = i * rowHeight;
            String text = list.getString(i);
            if (text.equals(highlighted)) {
                g.setColor(0x3366CC);
                g.fillRect(0, y, getWidth(), rowHeight);
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x000000);
            }
            Image icon = list.getImage(i);
            if (icon != null)
                g.drawImage(icon, 2, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            g.drawString(text, 22, y + (rowHeight - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
        case RIGHT:
            // The volumeChanged event with the flag set makes playerUpdate play the next saved song
            MP3Player.searchForward = true;
            break;
        case LEFT:
            MP3Player.searchBackward = true;
            break;
        case UP:
            MP3Player.volumeLevel = Math.min(100, MP3Player.volumeLevel + 10);
            break;
        case DOWN:
            MP3Player.volumeLevel = Math.max(0, MP3Player.volumeLevel - 10);
            break;
        default:
            return;
        }
        MP3Player.volumeControl.setLevel(MP3Player.volumeLevel);
    }
}
