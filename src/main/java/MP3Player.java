/*
 * A MIDlet that shows a fixed catalog of twelve entries: three folder rows (indices 0 to 2), then
 * audio items (3 to 9) and video items (10 to 11). Items are fetched over HTTP into a storage
 * folder, each file named by its catalog index plus the current extension. startApp leaves control
 * with VservManager until that class's static startMainApp flag is set; after that, startMainApp
 * runs setupStorage on the first call, which picks the folder and loads the saved volume.
 * commandAction routes folder choice, playback and downloads; a download runs on its own thread
 * through the static download method and then downloadSong. downloadSong waits on downloadStream's
 * monitor while a pause is set, and the command handlers notify it. playerUpdate chains playback
 * to the next saved file, using the static player, currentIndex, fileExtension and search flags.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * One instance serves as the MIDlet, the listener for every screen's commands and the listener of
 * every Player it creates, so UI and media callbacks all reach the same fields.
 */
public class MP3Player extends MIDlet implements CommandListener,
        PlayerListener {


    private Alert alert;                                                //Display error messages
    public static Player player = null;                                 //For playing the mp3 file
    public static VolumeControl volumeControl = null;                   //For controlling volume
    public static int volumeLevel = -1;                                 //Current Volume Level (-1 if player not yet initiated)
    /**
     * Read in playerUpdate on a volumeChanged event: when one is set, the next or previous saved
     * file is played and that flag is cleared.
     */
    public static boolean searchBackward = false,searchForward = false;
    private Command pauseCommand;                                       //The Pause button
    private Command resumeCommand;                                      //The Resume button
    String musicFolder;                                                 //The location of the folder for downloading and playing songs
    private boolean paused;                                             //Set to true when app pauses, false when app is re-launched
    private RecordStore volumeStore;                                    //record store for storing volume level
    private InputStream downloadStream;                                 //For downloading music
    private boolean downloadPaused;                                     //Set to true when downloading is paused
    boolean downloading;                                                //Set to true when downloading a song
	boolean inFolderView;												//When user views folders
    private boolean cancelRequested;                                    //Set to true when user tries to cancel downloading
    public int selectedFolder;                                         	//The folder currently selected by the user
	private Form videoForm;												//Form shown when playing a video
	/**
	 * Only one index is tracked, so the pause, resume and cancel handlers act on
	 * songForms[downloadIndex], the form of the download most recently started by download.
	 */
	private int downloadIndex;											//index of the song currently being downloaded
	/**
	 * firstIndex and lastIndex are both inclusive and saved by buildPlaylist, so getMainScreen and
	 * playerUpdate rebuild the same range later.
	 */
	private int firstIndex;												//lowest index of list currently being displayed
	private int lastIndex;												//greatest index of list currently being displayed
	/**
	 * Parallel to songNames: the URL at index i is saved as file i plus extension; the first three
	 * are folder rows and have empty URLs.
	 */
	private String[] songUrls;											//The urls to be downloaded
	private String[] songNames;											//Displayed on screen
	/**
	 * Per-index flag: buildPlaylist shows the download icon for a missing file whose flag is set.
	 * downloadSong reads it to tell a lost connection (still set) from a cancel (cleared by Yes),
	 * and download clears it when it ends.
	 */
	private boolean downloadingFlags[];									//For controlling threads
	/**
	 * Per-index form; the download pause and cancel commands are added to the slot at
	 * downloadIndex, and download sets the slot to null when it ends.
	 */
	private Form[] songForms;
	private Command openCommand;                                        //The Open button
    private Command pauseDownloadCommand;                               //The Pause Downloading button
    private Command resumeDownloadCommand;                              //The Resume button
    private Command playlistCommand;                                    //The button that opens the playlist screen
    private Command cancelDownloadCommand;                              //The Cancel Downloading button
    private Command yesCommand;                                         //The 'Yes' sign when wants to cancel downloading
    private Command noCommand;                                          //The 'No' sign when wants to cancel downloading
    private Command exitCommand;                                        //Exit Midlet
	private Command backCommand;										//Return to the 'folder selection' playlist
    private MainScreen playlistScreen;                                  //The app's main screen
    public List playlist = null;                                        //Empty playlist
    private int playerState;                                            //Stores the state of the player - mostly used to restore state when MIDlet was paused
    /**
     * Stays -1 until the first play call; static so getCurrentIndex can expose it without an
     * instance.
     */
    private static int currentIndex = -1;                               //To check which song is being played
	private Form aboutForm ; 
	private Command aboutCommand;
	private Font aboutFont;
	
	//Loads Volume Level from Record Store on Phone Memory
    private int loadVolume() {
        // Stays -1 when the store has no record or reading fails; the play methods treat -1 as no
        // level chosen yet.
        int level = -1;
        try {
            volumeStore = RecordStore.openRecordStore("volumeRecordStore", true);
            if (volumeStore.getNumRecords() > 0) {
                // Only the first enumerated record is read; storeVolume overwrites that same
                // record, so the store holds a single int.
                byte[] b = volumeStore.enumerateRecords(null,
                        null, false).nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                DataInputStream dais = new DataInputStream(bais);
                level = dais.readInt();
                dais.close();
                bais.close();
            }
        } catch (Exception error) {
            // Shown over whatever screen is current, so a read failure does not change navigation.
            alert.setString("Error Reading Record Store. Error message: "
                    + error.getMessage());
            showScreen(alert, Display.getDisplay(this).getCurrent());

        } finally {
            // Closed when the store is empty or reading failed too.
            try {
                if (volumeStore != null) volumeStore.closeRecordStore();
            } catch (Exception e) {}
        }
        return level;
    }
    
    /**
     * Nearest-neighbour resize of src to dstWidth x dstHeight. It returns an immutable copy of the
     * mutable buffer it draws into.
     */
    private static Image scaleImage(Image src,int dstWidth,int dstHeight) {

	    int sw = src.getWidth();
	    int sh = src.getHeight();
	    // createImage(width, height) gives a mutable image, which getGraphics needs; the final
	    // createImage(dst) turns it into an immutable image that Form.append accepts.
	    Image dst = Image.createImage(dstWidth, dstHeight);

	    Graphics g = dst.getGraphics();

	    // One drawImage per destination pixel, so scaling costs dstWidth times dstHeight draw
	    // calls.
	    for(int y=0; y<dstHeight; y++) {
	    for(int x=0; x<dstWidth; x++) {
	        // The clip limits each draw to pixel (x,y), and the offset puts source pixel
	        // x*sw/dstWidth there; e.g. sw 240, dstWidth 120, x 10 gives dx -10, so source column
	        // 20 lands at column 10.
	        g.setClip(x,y,1,1);
	        int dx = x - (x * sw/dstWidth);
	        int dy = y - (y * sh/dstHeight);
	        g.drawImage(src, dx, dy, Graphics.TOP | Graphics.LEFT);
	    } }

	       return Image.createImage(dst);

	}


    /*Initializes the Playlist
     * Also sets up the storage folder*/
    private void setupStorage() {
    	
    	// playlistSize becomes 12, the catalog length, and serves as the wrap point of the scans
    	// in playerUpdate.
    	playlistSize = songNames.length;

        checkPermissions();
        
        showScreen(null,new SetupScreen(this));
        // FOREVER keeps the collected error text on screen until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        
        // Fixed roots are tried in order; each failed ensureFolder puts its message in front of
        // the earlier alert text, so a later alert lists every failed attempt, newest first.
        if(ensureFolder("file:///SDCard/soty/")) musicFolder = "file:///SDCard/soty/";
		else if(ensureFolder("file:///MemoryStick/soty/")) musicFolder = "file:///MemoryStick/soty/";
		else if(ensureFolder("file:///CFCard/soty/")) musicFolder = "file:///CFCard/soty/";
		else if((musicFolder = findStorageRoot())==null) {
			alert.setString("Could not get any storages for storing music. You will not be able to " +
					 "save songs downloaded.\n---------\n"+alert.getString());
			// The alert is shown over the three folder rows, built with range 0 to 2.
			showScreen(alert,buildPlaylist(0,2));
		} else if(!ensureFolder(musicFolder)) {
				alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"+alert.getString());
				showScreen(alert,buildPlaylist(0,2));
		} 

    // Runs after the folder choice; loadVolume returns -1 when no level was stored.
    volumeLevel = loadVolume();
        
    }
    
    /**
     * Built on first use over the saved range and then cached; commandAction nulls playlistScreen
     * on a folder change and playerUpdate replaces it, so the next call matches the rebuilt list.
     */
    public final MainScreen getMainScreen(){
        if(playlistScreen==null)
            playlistScreen = new MainScreen(buildPlaylist( firstIndex,lastIndex ),this);
        return playlistScreen;
    }

    //Shows the given screen, after the alert if one is given
    public final void showScreen(Alert alert,Displayable screen) {
        Display display=this.getDisplay();
        // Display.setCurrent(alert, screen) shows the alert first and moves to screen once the
        // alert is dismissed or times out.
        if(alert==null)    display.setCurrent(screen);
        else	display.setCurrent(alert, screen);
    }
    
    //Displays Lists from 'first' index to 'last' index
    public final List buildPlaylist(int first,int last){
    	this.firstIndex=first;
    	this.lastIndex=last;
    	// The old list is emptied before the playlist field points at a new one.
    	if(playlist!=null)	playlist.deleteAll();
    	playlist = new List(" Playlist", List.IMPLICIT);
        playlist.setFitPolicy(List.TEXT_WRAP_OFF);
        // The range is inclusive: (3, 9) gives seven song rows and (10, 11) two video rows.
        for(int i=first;i<=last;i++) {
        	System.out.println(i+fileExtension);
        	// The icon is picked by the first matching case: folder row below 3, the index now
        	// playing, a saved file, a missing file not being downloaded, otherwise a download in
        	// progress.
        	if( i < 3) 
        		playlist.append(songNames[i], loadIcon("foldericon"));
        	else if( currentIndex == i )
        		playlist.append(songNames[i], loadIcon("playicon"));
        	else if( fileExists(i+fileExtension))
        		playlist.append(songNames[i],loadIcon("checkicon"));  
            else if( !downloadingFlags[i])
            	playlist.append(songNames[i], loadIcon("crossicon"));
            else playlist.append(songNames[i], loadIcon("downloadicon"));
        }
        playlist.setSelectCommand(openCommand);
        // Only the folder range 0 to 2 ends below 4, so the folder view gets Exit and the song and
        // video views get Back.
        if( last < 4)  playlist.addCommand(exitCommand);	
        else playlist.addCommand(backCommand);
        playlist.addCommand(aboutCommand);
        playlist.setCommandListener(this);
        return playlist;
    }
    
    //Used to load the various icons in Playlist
    public final Image loadIcon(String pic){
		// Returns null when the resource is missing or cannot be decoded; List.append accepts a
		// null image and shows text only.
		Image icon = null;
		try {
			icon = Image.createImage(this.getClass().getResourceAsStream("/" + pic + ".png"));
		} catch (Exception e) {
		}
		return icon;
	}

    /*Returns The Current Display Object*/
    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    //To Start Main Application of the MIDlet
    public void startMainApp() {
        // paused is false only before the first pause, so the first call runs setup; later calls
        // only restart a player that was playing when pauseMainApp ran.
        if (paused) {
            if (player != null && this.playerState==Player.STARTED){
            	try {
                    player.start();
               
                } catch (Exception error) {
                    alert.setString("Error Resuming the Player. Error message: "
                                    + error.getMessage());
                    showScreen(alert,Display.getDisplay(this).getCurrent());
                }
            }
        } else {
            setupStorage();
        }
        paused = false;
    }

    //To Pause Main Application of the MIDlet
    public void pauseMainApp() {
        paused = true;
        if (player != null){
        	// The state is read before stop, so a player that was already stopped is not restarted
        	// on resume.
        	this.playerState = player.getState();
        	if( player.getState() == Player.STARTED )
        		try {
        			player.stop();
        		} catch(Exception e){}
        }
    }


    //To Destroy Main Application of the MIDlet
    public void destroyApp(boolean unconditional) {
        // deallocate releases media resources before close ends the player; nulling the static
        // field lets the play methods skip the old player.
        if (player != null){
            player.deallocate();
            player.close();
            player=null;
        }
    }

    /*Checks if the file already exists in the music folder
     * Parameter 'fileName':     song being checked
     */
    public final boolean fileExists( String fileName ){
    	// Returns false on any failure, including a refused permission, so callers treat an
    	// unreadable file as not saved.
    	FileConnection fconn = null;
    boolean exists = false;
    try {
    	// The name is the catalog index plus extension, e.g. 4.mp3 for the fifth catalog row.
    	String path = musicFolder + fileName;
    	System.out.println(path);
    	fconn = (FileConnection) Connector.open( path, Connector.READ );
    	exists = fconn.exists();
    } catch( java.lang.SecurityException se ){
        return exists;
    } catch (Exception e) {
    } finally{       
        if (fconn != null){
            try {
                fconn.close();
            } catch (Exception e) {}
        }
    }
    return exists;
   }

    /**
     * This will ensure that a given folder exists
     * @param folder: the folder to create if doesn't exist
     * @return true: if it already exists or creation succeeded,
     *        false if an error occurred
     */
    private boolean ensureFolder(String folder) {
        FileConnection fconn = null;
        try {
            //open the specified folder for READ_WRITE access (necessary for mkdir)
            fconn = (FileConnection)Connector.open(folder, Connector.READ_WRITE);
            if(!fconn.exists()) {
                //create the folder
                try {
                    // mkdir creates only the last folder of the path, so the storage root itself
                    // must already exist.
                    fconn.mkdir();
                } catch(Exception ex) {
                    alert.setString("Error creating the music folder at "+folder+"\nError message: "+ex.getMessage()+
                            "\n---------\n"+alert.getString());
                    return false;
                }
            }
        } catch(Exception ex) {
            alert.setString("Error opening the music folder at "+folder+"\nError message: "+ex.getMessage()+
                    "\n---------\n"+alert.getString());
            return false;
        }   finally {
            try {
                if(fconn!=null) fconn.close();
                fconn=null;
            } catch(IOException e) {}
        }
        return true;
    }
    
    /**
     * Returns the soty folder under the sdcard/ root if the registry lists it (case ignored),
     * otherwise under the last root enumerated, or null when no roots are listed.
     */
    private static String findStorageRoot( ) {
		
		Enumeration roots = FileSystemRegistry.listRoots( );
		String root = null;
		while ( roots.hasMoreElements( ) ) {
			root = (String) roots.nextElement( );
			if(root.equalsIgnoreCase( "sdcard/" )) {
				return "file:///"+root + "soty" + "/";
			}
		}
		if(root == null)
		return null;
		return "file:///"+root + "soty" + "/";
	}


    /**
     * Each call builds a new video form with Playlist and Pause before choosing between the
     * current player and a new one.
     */
    public final void playVideo( int i ) {
    	System.out.println("Available memory is - "+Runtime.getRuntime().freeMemory());
		System.gc();
		Runtime.getRuntime().gc();
		videoForm = new Form("Video");
        videoForm.addCommand(playlistCommand);
        videoForm.addCommand(pauseCommand);
        videoForm.setCommandListener(this);
        showScreen(null,videoForm);
        // For the index already playing, the form is shown and the running player is left as it
        // is.
        if( currentIndex == i ){
        	showScreen(null,videoForm);
        	return ;
        }
        // The previous player is released before a new one is created, so only one Player holds
        // media resources at a time.
        if( currentIndex != -1 && player != null){
        	player.deallocate();
        	player.close();
        	System.out.println("Deallocateed");
        }
        try {
            
                     	//Create a new player to play the next song
                        player = Manager.createPlayer(musicFolder + i
                                                      + fileExtension);
                        player.addPlayerListener(this);
                        // realize then prefetch must come before getControl, which needs a
                        // realized player, and before start.
                        player.realize();
                        player.prefetch();
                        currentIndex = i;
                        //Records the volume level as 100
                        if ((volumeControl = (VolumeControl) player
                        .getControl("VolumeControl")) != null){
                            // Only the recorded level is set to 100; setLevel is not called here,
                            // so the control keeps its own level.
                            volumeLevel = 100;
                        }
                        player.start();
                       
                        VideoControl vc;
                        if((vc = (VideoControl) player.getControl("VideoControl")) != null){
                        	
                        	// In USE_GUI_PRIMITIVE mode with a null container the control returns
                        	// an Item, which is appended to the form; the size leaves a 2-pixel
                        	// margin on each side.
                        	Item item = (Item) vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
                        	vc.setDisplayLocation(videoForm.getWidth()/2,videoForm.getHeight()/2);
                            vc.setDisplayLocation(2,2);
                            vc.setDisplaySize(videoForm.getWidth()-4,videoForm.getHeight()-4);
                            videoForm.append(item);
                        }
           player.start();
           showScreen(null,videoForm);
        } catch (SecurityException se) {
            alert.setString("SecurityException: " + se.getMessage());
            showScreen(alert,Display.getDisplay(this).getCurrent());
        } catch (Exception error) {
            alert.setString("Error Playing Song" + error.getMessage());
            showScreen(alert,Display.getDisplay(this).getCurrent());
            error.printStackTrace();
        }
        
    }
    //Starts Playing a song
    public final void playSong( int i ) {
        // Choosing the index already playing only shows the main screen.
        if(currentIndex==i) {
        	showScreen(null, getMainScreen());
        	return;
        }
        // On the first call currentIndex becomes i here, so the block below marks row i with the
        // check icon just before it is switched to the play icon.
        if(currentIndex==-1) currentIndex = i;
        if(currentIndex!=-1){
            if( player!=null ){
            player.deallocate();
            player.close();
            // The video form is dropped with the old player so its video item is not kept on
            // screen for the next file.
            if( videoForm != null){
            	videoForm.deleteAll();
            	videoForm = null;
            }
            }
            // The old row gets the check icon unless a forward search is in progress.
            if( !searchForward ){
            for(int j=0;j<playlist.size();j++)
            	if( playlist.getString(j) == songNames[currentIndex]){
            		System.out.println(playlist.getString(j) + "   ==  " + songNames[currentIndex]);
            		playlist.set(j, playlist.getString(j) , loadIcon("checkicon")) ;
            		break;
            	}
            }
            System.out.println("\n\n  ");
        }
        try {
            currentIndex = i;
            player = Manager.createPlayer(musicFolder + i
                    + fileExtension);
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
            // A stored or earlier level is applied to the new player; with none yet, 50 is set and
            // becomes the level that Exit saves.
            if ((volumeControl = (VolumeControl) player
                    .getControl("VolumeControl")) != null){
                if (volumeLevel != -1) {
                    volumeControl.setLevel(volumeLevel);
                } else {
                volumeLevel = 50;
                volumeControl.setLevel(volumeLevel);
            }}
            // The new row gets the play icon and is highlighted on the cached main screen; rows
            // outside the shown range are not found and stay as they are.
            for(int j=0;j<playlist.size();j++)
            	if( playlist.getString(j) == songNames[i]){
            		currentIndex = i;
            		playlist.set(j, playlist.getString(j) , loadIcon("playicon"));
            		getMainScreen().highlightItem(playlist.getString(j));
            		break;
            	}
            player.start();
            showScreen(null,getMainScreen());
        } catch (SecurityException se) {
            alert.setString("SecurityException: " + se.getMessage());
            showScreen(alert,Display.getDisplay(this).getCurrent());
        } catch (Exception error) {
            alert.setString("Error Playing Song" + error.getMessage());
            showScreen(alert,Display.getDisplay(this).getCurrent());
        }
    }

    /**
     * Invoked when a command is activated, e.g. Play, Pause, Download etc.
     * The method decides what to do depending on the
     * command that was activated
     * @param c the activated command
     * @param d the displayable where it was activated
     */
    public void commandAction(Command c, Displayable d) {
        //When user wants to go back to playlist view in middle of downloading
    	if( c == backCommand ){
    		// Returns to folder rows 0 to 2; inFolderView makes the next Open read the selection
    		// as a folder choice.
    		showScreen( null, buildPlaylist(0, 2) );
    		playlist.addCommand(exitCommand);
    		playlist.removeCommand(backCommand);
    		inFolderView = true;
    	}
    	
    	//When user selects a song to download
        else if (c == openCommand) {
        	
        	System.out.println( "Folder flag is " + inFolderView );
        	// The selected index is read once; in the folder view 0, 1 and 2 stand for the three
        	// folder rows.
        	int ind = playlist.getSelectedIndex();
        	// In a song or video view, the selected text is matched against songNames to get the
        	// catalog index. The download then runs on a new thread, because downloadSong blocks
        	// on the network and on wait().
        	if( !inFolderView ) {
                for(int i=0;i< songNames.length;i++) {
                	if(playlist.getString(playlist.getSelectedIndex()) == songNames[i]) {
          
                		(new Thread(new DownloadRunnable(this, i))).start();
                		playlist.addCommand(backCommand);
                		playlist.removeCommand(exitCommand);
                		break ;
                	}
                }
        	} else if(ind == 0) {
        		// The Songs folder selects .mp3 and rows 3 to 9; fileExtension is static and
        		// decides which files fileExists and the play methods look for.
        		fileExtension = ".mp3";
        		showScreen( null , buildPlaylist( 3 , 9 ) );
        		playlist.removeCommand(exitCommand);
        		playlist.addCommand(backCommand);
        		inFolderView = false;
        		// Nulling the cached screen makes getMainScreen rebuild for the new range.
        		playlistScreen = null;
        		selectedFolder = ind;
        	} else if( ind == 1 ) {
        		// The Videos folder selects .3gp and rows 10 to 11.
        		fileExtension = ".3gp";
        		showScreen( null , buildPlaylist( 10 , 11 ) );
        		playlist.removeCommand(exitCommand);
        		playlist.addCommand(backCommand);
        		inFolderView = false;
        		playlistScreen = null;
        		selectedFolder = ind;
        	} else if( ind == 2 ) {
        		inFolderView = false;
        		playlistScreen = null;
        		selectedFolder = ind;
        		// The Wallpapers row hands control to WallpaperChooser and leaves the list and
        		// extension unchanged.
        		WallpaperChooser wc = new WallpaperChooser(this);
        		wc.loadWallpapers();
        		
        	}
        }
        
        //When user decides not to cancel downloading
        else if (c == noCommand) {
        	
            // No clears the pause that Cancel set and wakes the download thread waiting on
            // downloadStream, then puts Cancel and Pause back.
            downloadPaused = false;
            // notify must be called while holding the stream's monitor, as wait and notify require
            // the lock.
            synchronized (downloadStream) {
                downloadStream.notify();
            }
            songForms[downloadIndex].removeCommand(noCommand);
            songForms[downloadIndex].removeCommand(yesCommand);
            songForms[downloadIndex].addCommand(cancelDownloadCommand);
            songForms[downloadIndex].addCommand(pauseDownloadCommand);
            cancelRequested = false;
        }
        //When user decides to cancel downloading
        else if (c == yesCommand) {
        	
            // Yes clears the index flag so downloadSong reports a cancel. Nulling downloadStream
            // makes the woken loop's next read throw a NullPointerException, which the catch in
            // downloadSong turns into Cancelled and the playlist.
            songForms[downloadIndex].removeCommand(noCommand);
            songForms[downloadIndex].removeCommand(yesCommand);
            downloadingFlags[downloadIndex] = false;
            downloading = false;
            if (downloadPaused) {
                downloadPaused = false;
                synchronized (downloadStream) {
                    downloadStream.notify();
                }
            }
            downloadStream = null;
            cancelRequested = false;
        }
        //When user pauses the song while playing
        else if (c == pauseCommand) {
            // Swaps Pause for Resume on the video form once the player stops; a failing stop
            // leaves the commands unchanged.
            if (player != null) {
                try {
                    player.stop();
                    videoForm.removeCommand(pauseCommand);
                    videoForm.addCommand(resumeCommand);
                } catch (Exception error) {}
            }
        }
        //When user resumes playing a song that was paused
        else if (c == resumeCommand) {
            if (player != null ) {
                try {
                    player.start();
                    videoForm.removeCommand(resumeCommand);
                    videoForm.addCommand(pauseCommand);                    
                } catch (Exception error) {}
            }
        }
        //Cancelling Download
        else if (c == cancelDownloadCommand) {
            // Cancel acts as a pause plus a question: with both flags set, the loop appends the
            // question and waits. The notify wakes a thread that is already paused so it prints
            // the question.
            if (downloadPaused) {
                songForms[downloadIndex].removeCommand(resumeDownloadCommand);
            }
            downloadPaused = true;
            cancelRequested = true;
            synchronized (downloadStream) {
                downloadStream.notify();
            }
            songForms[downloadIndex].removeCommand(pauseDownloadCommand);
            songForms[downloadIndex].removeCommand(cancelDownloadCommand);
            songForms[downloadIndex].addCommand(noCommand);
            songForms[downloadIndex].addCommand(yesCommand);
        }
        //Pausing Downloading song
        else if (c == pauseDownloadCommand) {
            // The loop checks downloadPaused only after each read, so the pause takes effect after
            // the current block of up to 1024 bytes.
            songForms[downloadIndex].removeCommand(pauseDownloadCommand);
            songForms[downloadIndex].addCommand(resumeDownloadCommand);            
            downloadPaused = true;
        }
        
        //Resuming download
        else if (c == resumeDownloadCommand) {
            // Clearing the flag before notify means the woken thread finds it false and leaves its
            // wait loop.
            songForms[downloadIndex].addCommand(pauseDownloadCommand);
            songForms[downloadIndex].removeCommand(resumeDownloadCommand);
            downloadPaused = false;
            synchronized (downloadStream) {
                downloadStream.notify();
            }
        }
        //Display the Playlist screen
        else if (c == playlistCommand) {
            showScreen(null,playlist);
        }
        else if(c == aboutCommand ){
        	// The About form is built once and cached; later selections show the same form.
        	if( aboutForm == null ){
        		aboutFont = Font.getFont( Font.FACE_PROPORTIONAL , Font.STYLE_BOLD ,  Font.getDefaultFont().getSize() );
        		aboutForm = new Form("About Us");
        		StringItem title = new StringItem( "", "\nStudent of the Year -" );
        		title.setFont(aboutFont);
        		StringItem desc1 = new StringItem( "" , "Producer, Director and talk show host, Karan Johar is one of the most prolific Indian filmmakers who brought a fresh and modern outlook to Indian commercial cinema. " +
        				"This year Karan brings back the era of ‘Kuch Kuch Hota Hai’ with his next film ‘Student of the Year’ ! The road from youth to adulthood is paved with myriad emotions and ‘Student Of The Year’ celebrates this colorful coming of age. As new ambitions are born and old loyalties fall by the wayside, each segment of the Student Of The Year competition manages to tear apart both, the participants and the spectators, to redefine the choices of the three main protagonists. " +
        				"The film features a foot tapping block-buster soundtrack composed by the acclaimed duo – Vishal & Shekhar." );
	    		
        		StringItem title3 = new StringItem( "", "\n\nAbout Acme Mobile -   \n(www.acmemobile.example)" );
	    		title3.setFont(aboutFont);
        		StringItem desc2 = new StringItem( "" , "\nAcme Mobile is a Premium application developer on the mobility platform. Acme Mobile over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. " +
        				"Acme Mobile along with its partners have brought over some exclusive application on the mobility platform.");
        		StringItem desc3;
        		StringItem title2 = new StringItem( "", "Globex Records -" );
	    		title2.setFont(aboutFont);
        	 desc3 = new StringItem( "", "\nGLOBEX RECORDS, head quartered in New York, is a leading  global music company and home to legendary artists like Elvis Presley, Michael Jackson, Santana,  Beyonce and International Superstars including Britney Spears, Ke$ha, Avril Lavigne, Shakira, Kings of Leon, Hurts, Foo Fighters,Pink and The Script " +
        		 		"A wholly owned subsidiary of GLOBEX RECORDS, GLOBEX RECORDS REGIONAL, provides integrated solutions across 3verticals in India namely Recorded Music and Publishing. The company boasts of an extensive catalogue that comprises of some of the most legendary\n" +
        		 		"\n" +
        		 		"GLOBEX  RECORDS REGIONAL has a wide presence in genres ranging from Indi-Pop, Indian Classical,to Bollywood and Tamil Film Soundtracks. " +
        		 		"The company takes pride in presenting listeners with several iconic Film soundtracks including Karan Johars and Dharma Productions My Name is Khan,I Hate Luv Storys, Wake Up Sid!, Kabhi Alvida Naa Kehna, Kabhie Khushie Kabhi Gham, Kuch Kuch Hota Hai, Kal Ho Naa Ho, Vishal Bharadwajs’ 7 Khoon Maaf Prakash Jhas Raajneeti, Rakeysh Mehras,Rang De Basanti, Mani Ratnam’s Raavanan, Guru, Aamir Khan Productions Lagaan, Maheshand Mukesh Bhatt’s Raaz-The Mystery Continues, Jannat, Tum Mile, Aascar Films Dhasavatharam, Vaaranam Aayiram,Sun Pictures Singam, Aadukalam, to name a few." +
        		 "\n" +
        		 "Additionally, the company also presents Academy Award and Golden Globe Winner A R Rahman (Vande Mataram),Kailash Kher (Kailasa, Kailasa Jhoomo Re, Kailasa Chaandan Mein), Jagjit Singh--Gulzar(Marasim and Koi Baat Chale), Strings (Dhaani and Koi Aanay Wala Hai), Gurdas Maan (Boot Polishan).KK (Pal, Humsafar) and an array of Indian Pop Superstars including Lucky Ali, Colonial Cousins,Instant Karma, Hariharan amongst others." +
        		 "For publishing, Globex Records Regional has a tie up with Globex Publishing wherein Globex Publishing exploits and manages Globex Records Regional’s publishing works overseas, likewise, Globex Records Regional manages Globex Publishing’s International works across four countries - India, Sri Lanka,Bangladesh and Nepal.Through this JV, Globex Records Regional aims to develop the song writing business in the country by increasing awareness of these rights amongst the numerous stakeholders in the industry.");
        		aboutForm.append(title);
        		aboutForm.append(desc1);
        		aboutForm.append(title2);
        		aboutForm.append(desc3);
        		aboutForm.append(title3);
        		aboutForm.append(desc2);
        		Image logoImg = null;
        	
        		// The logo resource is chosen by form width and scaled to that width minus 5, or
        		// minus 20 for widths of 290 and more. The height is kept in proportion to the
        		// full width: width 176 with a 240x40 logo gives 171x29.
        		if(aboutForm.getWidth()<150) {
        			Image orgLogo = loadIcon("BottomStrips_ Logo_208");
        			logoImg = scaleImage(orgLogo, aboutForm.getWidth()-5, ( aboutForm.getWidth() * orgLogo.getHeight() / orgLogo.getWidth() ));
        		} else if(aboutForm.getWidth()<220) {
        			Image orgLogo = loadIcon("BottomStrips_ Logo_240");
        			logoImg = scaleImage(orgLogo, aboutForm.getWidth()-5, ( aboutForm.getWidth() * orgLogo.getHeight() / orgLogo.getWidth() ));
        		} else if(aboutForm.getWidth()<290) {
        			Image orgLogo = loadIcon("BottomStrips_ Logo_240");
        			logoImg = scaleImage(orgLogo, aboutForm.getWidth()-5, ( aboutForm.getWidth() * orgLogo.getHeight() / orgLogo.getWidth() ));
        		} else {
        			Image orgLogo = loadIcon("BottomStrips_ Logo_320");
        			logoImg = scaleImage(orgLogo, aboutForm.getWidth()-20, ( aboutForm.getWidth() * orgLogo.getHeight() / orgLogo.getWidth() ));
        		}
        		aboutForm.append(logoImg);
        		aboutForm.addCommand(playlistCommand);
        		aboutForm.setCommandListener(this);
        		
        	}
        	showScreen( null, aboutForm );
        }
        //User selects the Exit command
        else if (c == exitCommand) {
            // Saves the level only once one exists; -1 would read back as no level.
            if(volumeLevel!=-1)
                storeVolume(volumeLevel);

            	
            	// setCurrent(null) asks the platform to put the MIDlet in the background before
            	// the player is released.
            	showScreen(null,null);
            	destroyApp(true);
            	
            	// A new table for the end screen; it differs from the one built in startApp only
            	// in staticAdTemplate.
            	configHashTable = new Hashtable();
            	configHashTable.put("staticAdOnlyOnFailure","false");
            	configHashTable.put("viewMandatory","false");
        		configHashTable.put("zoneId","YOUR_ZONE_ID");
        		configHashTable.put("showAt","both");
        		configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
        		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        		configHashTable.put("staticAdTemplate","staticAd_end.txt");
        		configHashTable.put("staticAdPosition","0");
        		configHashTable.put("showAds","true");

            	(new VservManager(this, this.configHashTable)).showAtEnd();
        }
    }

    /*Store Volume Level in Phone Memory
     * Parameter 'volume': Volume Level except -1 (a stored -1 defeats the
     *                   purpose of loadVolume())
     */
    private void storeVolume(int volume) {
        try {
            volumeStore = RecordStore.openRecordStore("volumeRecordStore", true);
            try {
                // Opens the java.io.ByteArrayOutputStream
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Creates the java.io.DataOutputStream
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(volume);
                dos.flush();
                byte[] b = baos.toByteArray(); // Gets the byte array from the
                // ByteArrayOutputStream
                // If a record already exists, then update it
                if (volumeStore.getNumRecords() > 0) {
                    // Overwrites the first enumerated record rather than adding one, so loadVolume
                    // always finds a single int.
                    int nextRecordId = volumeStore.enumerateRecords(null,
                            null, false).nextRecordId();
                    volumeStore.setRecord(nextRecordId, b, 0, b.length);
                } else
                    volumeStore.addRecord(b, 0, b.length);
                baos.close();
                dos.close();
                volumeStore.closeRecordStore();
            } catch (Exception error) {
                alert.setString("Error Storing Volume Level in Record Store. Error message: "
                                + error.getMessage());
                showScreen(alert,Display.getDisplay(this).getCurrent());
            }
        } catch (Exception error) {
            alert.setString("Error Opening Volume Record Store. Error message: "
                            + error.getMessage());
            showScreen(alert,Display.getDisplay(this).getCurrent());
        }
    }

    /*This method is called to download Song
     * Parameter - 'url':      The location of the song
     *           - 'gauge':    The progress bar
     *           - 'status':   Shows the download progress and errors
     *           - 'fconn':    The file connection used to write the file in memory
     * The total length is used to calculate current download progress to generate progressbar
     * The HTTP connection is closed at the end of this method
     */
    private boolean downloadSong(String url, Gauge gauge,StringItem status, FileConnection fconn) {
        // The flag is set for the whole transfer; the cancel paths in commandAction also clear it.
        downloading = true;
        HttpConnection httpCon = null;
        InputStream stream = null;                                      //Closed at the end, also when a cancel has cleared downloadStream
        try {
            httpCon = (HttpConnection) Connector.open(url);
            httpCon.setRequestMethod(HttpConnection.GET);
            httpCon.setRequestProperty("User-Agent",
                                       "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            System.out.println("url is "+url);
            // Only 200 proceeds to the transfer; any other code appends the unavailable message.
            int rep = httpCon.getResponseCode();
            if (rep == HttpConnection.HTTP_OK) {
                try {
                    // The field lets commandAction notify on the stream or null it to cancel; the
                    // local keeps a reference for closing.
                    stream = downloadStream = httpCon.openInputStream();
                    long length = httpCon.getLength();         
                    // getLength is -1 when the server sends no length, so this check then passes
                    // and the unknown-size branch runs.
                    if (fconn.availableSize()<length) {

                        status.setText(status.getText()+ "\n" + "Disk is full!!! Song can't be saved.");
                        return false;
                    }
                    DataOutputStream output = null;
                    try {
                        output = fconn.openDataOutputStream();
                        if (length > 0) {
                        	/*
                        	 * Update Display Information till download complete
                        	 */
                            gauge.setMaxValue((int)(length/1000));
                            status.setText("  0 KB of " + (length/1000) + " KB");
                            byte[] buffer = new byte[1024];
                            int read;
                            long total = 0;
                            songForms[downloadIndex].addCommand(cancelDownloadCommand);
                            songForms[downloadIndex].addCommand(pauseDownloadCommand);
                            // The loop stops at the declared length or when read returns -1 at end
                            // of stream.
                            while (total < length
                                    && (read = downloadStream.read(buffer)) >= 0) {
                                // Waits on the stream's monitor until a command notifies it;
                                // downloadPaused is checked again after each wake, so a wake while
                                // still paused waits again.
                                while (downloadPaused) {
                                    synchronized (downloadStream) {
                                        if (downloadPaused && !cancelRequested) {
                                            status.setText(status.getText()+"\n  Paused....");                                           
                                        } else if (downloadPaused
                                        		&& cancelRequested) {
                                        	status.setText(status.getText()+"\n\nDo you want to cancel Downloading?");
                                        }
                                        // The flag is checked again inside the lock, so a Resume
                                        // that cleared it just before the lock was taken does not
                                        // leave the thread waiting.
                                        if (downloadPaused) downloadStream.wait();
                                    }
                                }
                                try{
                                output.write(buffer, 0, read);
                                } catch (OutOfMemoryError e) {
                                	status.setText(status.getText()+"\n"+"Out Of Memory Error: " + e.getMessage());
                                	downloading = false;
                                	return false;
                                } catch (Error err) {
                                	status.setText(status.getText()+"\n"+"Error: Disk is full or "
                                              + err.getMessage());
                                    downloading = false;
                                    return false;
                                }catch (Exception ex) {
                                	status.setText(status.getText()+"\n "+read+
                                             "Error writing to disk! "
                                             + ex.getMessage());
                                    downloading = false;
                                    return false;
                                }
                                total += read;
                                gauge.setValue(((int)(total / 1000)));
                                status.setText("  " + (total/1000) + " KB of "
                                                 + (length/1000) + " KB");
                            }
                            // A full-length read means success; a shorter one with the flag still
                            // set means the stream ended early, and a cleared flag means the user
                            // chose Yes.
                            if (total == length) { //Download complete
                            	songForms[downloadIndex].removeCommand(cancelDownloadCommand);
                            	songForms[downloadIndex].removeCommand(pauseDownloadCommand);
                                downloading = false;
                                return true;
                            } else if (downloadingFlags[downloadIndex] == true) { //Connection Lost
                                downloading = false;
                                status.setText(status.getText()+"\n"+"Error! Lost connection while " +
                                               "downloading...");
                                songForms[downloadIndex].removeCommand(cancelDownloadCommand);
                            	songForms[downloadIndex].removeCommand(pauseDownloadCommand);
                            	songForms[downloadIndex].removeCommand(resumeDownloadCommand);
                                return false;
                            } else {	//user Cancelled download
                                status.setText(status.getText()+"\n"+"Cancelled...");
                                return false;
                            }
                        } else {
                            // With length 0 or -1 there is no gauge maximum and no pause or cancel
                            // commands; the data is read to end of stream.
                            gauge.setLabel("Downloading... unknown filesize");
                            byte[] buffer = new byte[1024];
                            int read;
                            long total = 0;
                            while ((read = downloadStream.read(buffer)) >= 0) {
                                output.write(buffer, 0, read);
                                total += read;
                                gauge.setLabel("Downloading... " + (total/1000)
                                               + "KB of unknow filesize");
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        // A set flag means the failure came from the connection; a cleared one
                        // means Yes, whose null stream made the read throw.
                        if (downloadingFlags[downloadIndex] == true) { //connection lost, else user cancelled it
                        	status.setText(status.getText()+"\n"+"Error Code 1: " + e.getMessage());
                        } else {
                        	status.setText(status.getText()+"\n"+"  Cancelled...");
                            showScreen(null,playlist);
                        }
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                    }
                    // Reached after the inner catch, i.e. when the transfer failed or was
                    // cancelled.
                    return false;
                } catch (Exception error) {
                	status.setText(status.getText()+"\n"+"Error Downloading Song: " + error.getMessage());
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                // Non-200 responses also end here, with the connection closed by the finally
                // below.
                downloading = false;
                status.setText(status.getText()+"\n\nError: Sorry! This song is temporarily " +
                               " unavailable.");
            }           
        } catch (Exception error) {
            downloading = false;
            status.setText(status.getText()+"\n"+"Error Code 2: " + error.getMessage());
        } finally {
            if (httpCon != null) {
                try {
                    httpCon.close();
                } catch (Exception error) {}
            }
        }
        downloading = false;
        return false;
    }

    /**
     * Called by each player this class creates; playSong and playVideo register this instance as
     * its listener.
     */
    public void playerUpdate(Player player, String evtName, Object data) {
        /*
         * Plays the next or previous saved song on a search request,
         * and the next one when a song ends
         */
    	if( "volumeChanged".equals(evtName) ){
            if( searchForward ){
            	// The forward scan starts after the current index and wraps to 0 after checking
            	// playlistSize. From 9 with .mp3 it checks 10, 11, 12, then 0, and can come back
            	// to 9, where playSong only shows the main screen.
            	int i = currentIndex + 1;
            	while( true ){
            		if( fileExists( i + fileExtension )){
            			searchForward = false;
            			// The list and main screen are rebuilt before playSong, so its row lookups
            			// act on the new list.
            			playlistScreen = new MainScreen(buildPlaylist( firstIndex, lastIndex ), this);
            			playSong(i);
            			return;
            		}
            		else{
            			if( i == playlistSize )	i=0;
            			else ++i;
            		}
            	}
            }
            if( searchBackward ){
            	int i;
            	// The backward scan starts one below the current index; from 3 it checks 2, 1, 0,
            	// then 11 and 10.
            	if( currentIndex == 0 )	i = playlistSize;
            	else i = currentIndex;
            	--i;
            	while( true ){
            		if( fileExists( i + fileExtension )){
            			searchBackward = false;
            			playlistScreen = new MainScreen(buildPlaylist( firstIndex, lastIndex ), this);
            			playSong(i);
            			break;
            		}
            		else{
            			// On reaching 0 the scan continues at playlistSize - 1, because of the
            			// decrement that follows. With 12 songs it goes 1, 0, 11.
            			if( i == 0 )	i=playlistSize;
            			--i;
            		}
            	}
            }
    	}
        // When a file ends, the same forward scan picks the next saved file; if the current file
        // is the only one saved, the scan comes back to currentIndex.
        if( "endOfMedia".equals(evtName) ){
        	int i = currentIndex + 1;
        	while( true ){
        		if( fileExists( i + fileExtension )){
        			searchForward = false;
        			// A lone video leaves the screen as it is. Else a video goes on to the next saved video on its form.
        			if( ".3gp".equals(fileExtension) && i == currentIndex )	return;
        			playlistScreen = new MainScreen(buildPlaylist( firstIndex, lastIndex ), this);
        			// Audio goes through playSong and video through playVideo, chosen by the
        			// static extension rather than by the index.
        			if( !".3gp".equals(fileExtension) )	playSong(i);
        			else playVideo(i);
        			return;
        		}
        		else {
        			if( i == playlistSize )	i=0;
        			else ++i;
        		}
        	}
            
        }
    }

	/**
	 * Shared by every file lookup: fileExists calls, both play paths and the download rename all
	 * append it to the catalog index.
	 */
	public static String fileExtension = ".mp3" ;
	/**
	 * Stays 1 until setupStorage sets it to the catalog length.
	 */
	private static int playlistSize = 1;
    /**
     * The HTTP and file connections are opened first and their failures ignored; only the
     * checkPermission results below decide what is shown.
     */
    private boolean checkPermissions() {
        try {
            Connector.open("http://www.google.com").close();
            Connector.open(findStorageRoot(), Connector.READ_WRITE).close();
        } catch (Exception e) {
        } catch (Error e) {
        }
        //Check permissions
        if(  this.checkPermission("javax.microedition.io.Connector.file.read")
           + checkPermission("javax.microedition.io.Connector.file.write")
           + checkPermission("javax.microedition.io.Connector.http") < 3) {
            // checkPermission returns 1 for allowed, 0 for denied and -1 for undetermined, so a
            // sum below 3 means one of the three is not fully granted; e.g. 1 + 1 + (-1) = 1.
            Form permissions = new Form("Request permissions");
            permissions.append("This app needs read/write data and Internet connection permissions to " +
                    "work properly. Please exit and go to Home Screen > Menu > Applications > App.Manager > " +
                    "Select this app in the app list > Options > Application access > for each permission in the " +
                    "list, set it to 'Always Allowed'. Note some phones may have different ways for doing this.");
            permissions.addCommand(exitCommand);
            permissions.setCommandListener(this);
            showScreen(null,permissions);
            return true;
        }
        return true;
    }

    static int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * These accessors return the live field values, so a change made through an array they return
     * also changes this MIDlet's state.
     */
    static Form getVideoForm(MP3Player midlet) {
        return midlet.videoForm;
    }

    static boolean[] getDownloadingFlags(MP3Player midlet) {
        return midlet.downloadingFlags;
    }

    static Form[] getSongForms(MP3Player midlet) {
        return midlet.songForms;
    }

    static Command getPlaylistCommand(MP3Player midlet) {
        return midlet.playlistCommand;
    }

    /*Downloads the song at 'index' into a temporary file of the music folder,
     * renamed to the song's file when complete
     */
    static void download(MP3Player midlet, int index, Gauge gauge, StringItem status) {
        System.out.println("index is =" + index);
        String url = midlet.songUrls[index];
        System.out.println("url is =" + url);
        FileConnection fconn = null;
        // Sets the shared index that the pause, resume and cancel handlers use for songForms.
        midlet.downloadIndex = index;
        String extension = fileExtension;
        boolean saved = false;
        try {
            // The data goes to index plus ._a first, so a partial file never matches fileExists;
            // only a complete download is renamed.
            fconn = (FileConnection) Connector.open(midlet.musicFolder + index + "._a");
            // A temp file left by an earlier attempt is removed so the new data starts from an
            // empty file.
            if (fconn.exists()) {
                fconn.delete();
            }
            fconn.create();
            try {
                if (!midlet.downloadSong(url, gauge, status, fconn)) {
                    midlet.songForms[midlet.downloadIndex].removeCommand(midlet.cancelDownloadCommand);
                    midlet.songForms[midlet.downloadIndex].removeCommand(midlet.pauseDownloadCommand);
                    // A failed or cancelled download deletes its partial temp file.
                    if (fconn.exists()) {
                        midlet.downloading = false;
                        fconn.delete();
                    }
                } else {
                    // The rename takes the bare name, with the extension of the folder the
                    // download was started from.
                    fconn.rename(index + extension);
                    status.setText(status.getText() + "\n  Done!");
                    midlet.songForms[index].addCommand(midlet.openCommand);
                    // The row is updated only if the list now shown holds this index.
                    midlet.setRowIcon(index, "checkicon");
                    midlet.downloadingFlags[index] = false;
                    midlet.songForms[index] = null;
                    saved = true;
                }
            } catch (Exception e) {
                fconn.delete();
                status.setText(status.getText() + "\n" + "Error: " + e.getMessage());
            }
        } catch (Exception e) {
            status.setText(status.getText() + "\n" + "Error: " + e.getMessage());
        } finally {
            if (fconn != null) {
                try {
                    fconn.close();
                } catch (Exception e) {}
            }
        }
        // Success returns here; every other path, exceptions included, marks the row with the
        // cross icon and clears the flag and the form slot.
        if (saved) {
            return;
        }
        midlet.downloading = false;
        midlet.setRowIcon(index, "crossicon");
        midlet.downloadingFlags[index] = false;
        midlet.songForms[index] = null;
    }

    //Puts the icon on the row that shows the song at 'index', if the shown list holds it
    private void setRowIcon(int index, String icon) {
        // Matches the row by == against the catalog name; if the shown range does not contain the
        // index, nothing changes.
        for (int j = 0; j < playlist.size(); j++)
            if (playlist.getString(j) == songNames[index]) {
                playlist.set(j, playlist.getString(j), loadIcon(icon));
                break;
            }
    }

    static Alert getAlert(MP3Player midlet) {
        return midlet.alert;
    }

    /**
     * Rebuilt before each VservManager call, in startApp and on Exit.
     */
    static Hashtable configHashTable ;
	/**
	 * Stops a second startApp, before startMainApp is flagged, from creating another VservManager;
	 * nothing in this class resets it.
	 */
	static boolean isStartInstanceRunning = false;
	
	public void pauseApp() {
		
		// Until VservManager sets startMainApp, none of the main app's state exists to pause.
		if(!VservManager.startMainApp) return;
    	pauseMainApp();	
    }

    //Instantiates the variables of the main application
    public void constructorMainApp() {
    	// Must run before startMainApp and buildPlaylist, which use the alert, commands and arrays
    	// created here.
    	alert = new Alert("Error", "", null, AlertType.WARNING);
        pauseCommand = new Command("Pause ", Command.OK, 1);
        resumeCommand = new Command("Resume", Command.OK, 1);
        musicFolder = "";
       paused = false;
        volumeStore = null;
       
        downloadStream = null;
        downloadPaused = false;
        downloading = false;
        inFolderView = true;
        cancelRequested = false;
        selectedFolder = 0;
        videoForm = null;
        downloadIndex = -1;
        
        // Entry i is downloaded to file i plus extension; entries 3 to 9 are the mp3 files and 10
        // to 11 the 3gp files, matching the folder ranges in commandAction.
        songUrls = new String[] { "",
        		  "",
        		  "",
        		  "http://media.acmemobile.example/label/SOTY/songs/Ishq%20Wala%20Love.mp3", "http://media.acmemobile.example/label/SOTY/songs/Kukkad.mp3", 
        		  "http://media.acmemobile.example/label/SOTY/songs/Mashup%20of%20the%20Year.mp3", 
        		  "http://media.acmemobile.example/label/SOTY/songs/Radha.mp3",
        		  "http://media.acmemobile.example/label/SOTY/songs/Ratta%20Maar.mp3", 
        		  "http://media.acmemobile.example/label/SOTY/songs/The%20Disco%20Song.mp3",
        		  "http://media.acmemobile.example/label/SOTY/songs/Vele.mp3",
        		  "http://media.acmemobile.example/label/SOTY/videos/Disco%20Deewane.3gp",
        		  "http://media.acmemobile.example/label/SOTY/videos/Ishq%20Wala%20Love.3gp" 
        		  };
        
        // Shown as the row text and used as the match key for rows; entries 0 to 2 are the folder
        // rows.
        songNames = new String[]{ "Songs",
        		  "Videos",
        		  "Wallpapers",
        		  "Ishq Wala Love",
        		  "Kukkad",
        		  "Mashup of the Year", 
        		  "Radha",
        		  "Ratta Maar",
        		  "The Disco Song",
        		  "Vele",
        		  "Disco Deewane",
        		  "Ishq Wala Love Video"
		};
		
		
		// Sized from songNames so every catalog index has its own flag and form slot.
		downloadingFlags = new boolean[songNames.length];
		songForms = new Form[songNames.length];
		
        // Open is set as the list's select command in buildPlaylist, so picking a row reaches
        // commandAction as openCommand.
        openCommand = new Command("Open", Command.ITEM, 0);
        pauseDownloadCommand = new Command(" Pause", Command.ITEM, 6);
        resumeDownloadCommand = new Command("Resume", Command.ITEM, 6);
        playlistCommand = new Command(" Playlist", Command.OK, 2);
        cancelDownloadCommand = new Command(" Cancel", Command.CANCEL, 1);
        yesCommand = new Command(" Yes", Command.ITEM, 6);
        noCommand = new Command(" No", Command.CANCEL, 1);
        exitCommand = new Command("Exit ", Command.BACK, 2);
        backCommand = new Command("Back ", Command.BACK, 2);
        // A resume before any pause never restarts a player.
        this.playerState = Player.UNREALIZED;
        aboutCommand = new Command(" About Us", Command.ITEM, 1);
    }
    protected void startApp() {

    	// Once VservManager has set startMainApp, every startApp goes straight to the main app,
    	// whether it is the first start or a resume after a pause.
    	if(VservManager.startMainApp) {
    		this.startMainApp();
    		return;
    	}
        
    	if(isStartInstanceRunning) return;
    	isStartInstanceRunning = true;    	
    	
    	// this.configHashTable is the static field; startApp fills it before handing it to
    	// VservManager.
    	this.configHashTable = new Hashtable();
    	this.configHashTable.put("staticAdOnlyOnFailure","false");
    	configHashTable.put("staticAdTemplate","staticAd_start.txt");
		configHashTable.put("zoneId","YOUR_ZONE_ID");
		configHashTable.put("viewMandatory","false");
		configHashTable.put("staticAdPosition","0");
		configHashTable.put("showAt","both");
		configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds","true");

    	(new VservManager(this, this.configHashTable)).showAtStart();
    }

}
