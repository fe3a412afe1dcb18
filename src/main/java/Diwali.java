/*
 * Loads saved settings from a record store, builds the splash, menu, game and info screens, and
 * moves between them through ShowWindow using integer screen IDs. The ID of the screen on show is
 * kept in appState. A menu pick turns it into the next ID as appState * 10 + row, and Back or Ok
 * goes to appState / 10. Four sound players are created up front; playSound recreates them after
 * stopSound drops them. The gameStopped flag in settings is shared by ShowWindow, pauseApp,
 * destroyApp and commandAction to mark whether a game is being played.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class  Diwali extends MIDlet implements CommandListener{
      public Display display;
      public GameCanvas game;
      private SplashScreen splashScreen;
      
    private SaveData settings;				     //Resume data saved here
    public static int gameLevel=1;

    /**
     * ID of the screen on show: 0 splash, 1 main menu, 10 to 14 main-menu targets, 13 the sound
     * menu. commandAction builds the next ID from it.
     */
    int appState;
    /**
     * Controls whether the main menu has a Resume row, which shifts the IDs of every row after it.
     * resumeMidlet matches it to settings.dirty.
     */
    boolean resumeEnabled = false;

	
	MenuCanvas menuList = null;
		
	/**
	 * Entries 0 to 3 are the players started by playSound IDs 1 to 4.
	 */
	private Player[] players; 
	
	private Command okCommand = new Command("Ok", Command.OK, 1);
	private Command backCommand = new Command("Back", Command.EXIT, 1);
	private Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private Command selectCommand = new Command("Select", Command.OK, 1);
	private Command proceedCommand = new Command("Proceed", Command.OK, 1);

	InfoScreen infoScreen = null;
    
    public Diwali() {
		try {	
        display = Display.getDisplay(this);
        this.settings = new SaveData();
            // Any failure while reading the store is swallowed, and the screens below are still
            // built with whatever settings were set so far.
            try {
				 boolean flag1=false;
	                RecordStore recordStore;
                    // Opens the store, or creates it if it does not exist. Fewer than four records
                    // is treated as having no saved data, and defaults are written with save(0).
                    recordStore = RecordStore.openRecordStore("DiwaliDhamaka", true);
                    byte abyte0[];
	                // Record layout: 1 is a one-byte sound flag (0x01 means on), 2 is the
	                // difficulty as decimal text, 3 is a one-byte resume flag and 4 is resume data
	                // that is passed to settings.load only when that flag is set.
	                if(recordStore.getNumRecords() < 4){
					recordStore.closeRecordStore();
				settings.gameStopped = true;
				settings.dirty = false;
				settings.difficulty =0;
				settings.sfxEnabled = true;
				settings.loaded = false;
				settings.save(0);
			}
	                else{
				abyte0 = recordStore.getRecord(1);	
				if(abyte0[0]==0x01)
							settings.sfxEnabled = true;
				else settings.sfxEnabled = false;
				abyte0 = recordStore.getRecord(2);
				settings.difficulty = Integer.parseInt(new String(abyte0));
				abyte0 = recordStore.getRecord(3);
				if(abyte0[0]==0x01)
					flag1=true;
				else flag1=false;
				if(flag1==true)
				{
					settings.dirty = true;
                    abyte0 = recordStore.getRecord(4);	
					settings.load(abyte0);	
				}
				else
					settings.dirty = false;
				recordStore.closeRecordStore();
			}
			}
			catch(Exception exception) {}
			splashScreen 	= new SplashScreen(this);
			menuList 		= new MenuCanvas("Diwali Dhoom",null,null,this);
			menuList.addCommand(selectCommand);
			menuList.setCommandListener(this);

			try
			{								
				// Players that fail to build here stay null; playSound creates them when first
				// needed.
				players = new Player[4];
				players[0] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/levelcomp.mid")),"audio/midi");
				players[1] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/die.mid")),"audio/midi");
				players[2] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/lad.mid")),"audio/midi");
				players[3] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/phatake1.mp3")),"audio/mpeg");
			}catch(Throwable throwable)
			{ 
				throwable.printStackTrace();
				System.out.println("selecti");
			}
	
	// Built after the settings are read, so the game receives the restored state.
	game = new GameCanvas(this, settings);
			infoScreen    = new InfoScreen("Info", this);
			infoScreen.setCommandListener(this);

			infoScreen.addCommand(okCommand);
		
		// Startup shows the splash screen; SplashScreen later calls resumeMidlet, which opens the
		// main menu.
		ShowWindow(0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println(" err in midlet constr=="+ex);
		}
    }
    
    /**
     * Sets resumeEnabled equal to settings.dirty before the menu is rebuilt, so the Resume row
     * shows only when resume data exists.
     */
    public void resumeMidlet(){
		if(settings.dirty && resumeEnabled==false)
			resumeEnabled = true;
		else if(!settings.dirty && resumeEnabled==true)
			resumeEnabled = false;		
		ShowWindow(1);
	}
    

    /**
     * Shows the screen for an ID and records it in appState. Menu IDs 1 and 13 rebuild the shared
     * menuList. IDs 130 and 131 save the sound choice and return to the main menu.
     */
    public void ShowWindow(int screenID){
		try{
			System.out.println("ScreenID  =   "+screenID+"   ::   APPSTATE="+appState);
			switch(screenID){
                case 0: // splash screen
                    {
                    	System.out.println("//////1234567///////");
                       display.setCurrent(splashScreen);
					   appState = screenID;
					   break;
                    }

                  case 1: // main menu
                    case 13: // sound menu
                    {
                    	System.out.println(".....Sound....");
					int menuID 				= screenID;
					    
					   menuList.clearItems();
					    System.out.println("menuID"+menuID);
					    // Rows are added in the order the IDs rely on. With Resume present, the
					    // main menu's rows give 10 (Resume), 11 (New Game), 12 (Info) and 13
					    // (Sound); without Resume, commandAction shifts the row by one.
					    switch(menuID){
				        case 1:
				        	menuList.setTitle("Diwali Dhoom");
				        	if(resumeEnabled)
				        	menuList.addItem("Resume", "/resume.png");
				        	menuList.addItem("New Game", "/NEW-GAME.png");
				            menuList.addItem("Info", "/INFO.png");
				            menuList.addItem("Sound", "/sound.png");
	                                    System.out.println("......meera123..........");
				            break;
				        case 13:
				        	menuList.setTitle("Sound");
				        	System.out.println("Title:");
				            menuList.addItem("On", "/sound-on.png");
				        	menuList.addItem("Off", "/sound-off.png");
				            // On is row 0 and Off is row 1, so 130 and 131 in commandAction mean
				            // "sound on" and "sound off" by this order.
				            if(!settings.sfxEnabled)
				               menuList.setSelected(1);
				            else menuList.setSelected(0);
	                       	System.out.println("....sound123.....");
				            break;
				                     
				    }
				// The main menu gets Exit and the sound menu gets Back. Back returns 13 / 10 = 1,
				// which is the main menu.
				if(menuID==1){
					menuList.addCommand(exitCommand);
					menuList.removeCommand(backCommand);
				}
				else{
					menuList.removeCommand(exitCommand);
					menuList.addCommand(backCommand);
				}
				// Caps the shared frame delay whenever a menu is shown.
				GameCanvas.frameDelay=200;
				// For ID 13 the menu is already on display, and this test is false, so the row
				// chosen from sfxEnabled stays selected.
				if(screenID== 1){
					display.setCurrent(menuList);
				}
				else if(screenID/100!=0 || screenID!=13)
					menuList.setSelected(0);
				appState = screenID;

							       break;
                   }
              // Reached from the Resume row: 1 * 10 + 0.
              case 10: // resume game
				  backLightOn();
				  game.resumeGame();
			      display.setCurrent(game);
			      appState = 10;
			      break;
			
            // Starts a fresh game. By the end of this case the info screen has Ok as its primary
            // command again, and gameStopped is false.
            case 11: // new game
				  backLightOn();
                         	  game.startGame(); 
	                infoScreen.setTitle("");
                       infoScreen.removeCommand(okCommand);
                        infoScreen.addCommand(proceedCommand);
			// Clearing gameStopped lets pauseApp pause the game again.
			settings.gameStopped = false;
			display.setCurrent(game);
                        infoScreen.removeCommand(proceedCommand);
                      infoScreen.addCommand(okCommand);
			appState = 11;
				  break;
	
		case 12: // info screen
				display.setCurrent(infoScreen);
	            appState = 12;
	            break;
	      
            case 14: // about us screen
				infoScreen.setTitle("About Us");
                                infoScreen.setCommandListener(this);
			display.setCurrent(infoScreen);
			appState = 14;
	            break;
				
			// The sound menu gives 13 * 10 + row. 131 also stops every player, and either choice
			// is saved with save(1) before the main menu is rebuilt.
			case 130:
			case 131:
			   if(screenID==130)
	                        settings.sfxEnabled = true;
	                    else {
	                        settings.sfxEnabled = false;
	                        stopSound();
	                    }
                                
                settings.save(1);
			ShowWindow(1);
			        break;

				}
				}catch(Exception exception){ System.out.println("in show window");exception.printStackTrace();}
        }

    protected void startApp() {
    }


    protected void pauseApp() {
        // gameStopped set to true means "not playing", so the game is paused only when it is
        // false.
        if(!settings.gameStopped)		game.requestExit();
    }

    /**
     * Clearing splashScreen.thread ends the splash loop, because run keeps going only while that
     * field still points to its own thread.
     */
    protected void destroyApp(boolean flag) {
        // Setting gameStopped first stops pauseApp from pausing the game during shutdown.
        settings.gameStopped = true;
        try { Thread.sleep(50);
        } catch(Exception e) { }
        splashScreen.thread = null;
      
		notifyDestroyed();
    }

	/**
	 * Example with no Resume row: appState 1 and row 0 (New Game) give 1 / 10 == 0, so the row is
	 * shifted to 1 and ShowWindow(11) runs; with Resume shown, row 0 gives 10. In the sound menu
	 * appState is 13, 13 / 10 is 1, so the row is used as is: 130 or 131.
	 */
	public void commandAction(Command command, Displayable screen){
		if(command == List.SELECT_COMMAND || command == selectCommand){
			int menuID = 0;
			if((appState/10)==0){
				menuID = menuList.getSelected();
				if(!resumeEnabled)
					menuID++;
			}
			else
			{
				menuID = menuList.getSelected();
			}
			ShowWindow((appState * 10) + menuID);
		}
		else if(command == backCommand || command==okCommand){
			// Goes back one level by dropping the last digit, so 12 and 13 both return to 1.
			ShowWindow(appState/10);
		}
		else if(command == exitCommand){		
			 destroyApp(true);
		} else if (command == proceedCommand) {
			// Clears gameStopped so pauseApp pauses the game again, then shows the game and puts
			// Ok back as the info screen's primary command.
			settings.gameStopped = false;
			display.setCurrent(game);
		    infoScreen.removeCommand(proceedCommand);
                      infoScreen.addCommand(okCommand);
		}
	}
        	 
    /**
     * Opens the resource twice: once to count its bytes and once to read them.
     */
    public byte[] readFromFile(String fileName)	{	
		// The buffer size comes from a full first pass over the resource. If the second read
		// fails, the buffer is returned with whatever it already holds.
		int i = getLength(fileName);
		byte mapDataBuffer[]= new byte[i];		
		DataInputStream inStream = new DataInputStream(this.getClass().getResourceAsStream(fileName));		
		try {
			inStream.readFully(mapDataBuffer, 0, mapDataBuffer.length);
			inStream.close();
		}
		catch (Exception exception){}
		return mapDataBuffer;	
	}
	
	
	/**
	 * Counts bytes one read at a time. An exception stops the count at the bytes read so far, so a
	 * resource that cannot be read gives 0.
	 */
	public int getLength(String fileName)	{	
		int i = 0;
		DataInputStream inStream = new DataInputStream(this.getClass().getResourceAsStream(fileName));		
		try{
			while(inStream.read()!=-1)
			{	i++;}
			inStream.close();
		}
		catch (Exception exception){}
		return i;	
	}
	
	public void vibrate()
	{
	}
	
	public void backLightOn()
    {
    }
	
	/**
	 * Players 1 to 3 are stopped, freed and set to null, so playSound rebuilds them. Player 0 is
	 * stopped and freed but kept.
	 */
	public void stopSound()
	{   try{ 
		if(players[0]!=null) {
		players[0].stop();
		    players[0].deallocate();
		  }
		
		if(players[1]!=null) {
		            players[1].stop();
		        players[1].deallocate(); 
			players[1] = null;
		  }
		  
		if(players[2]!=null){
		      players[2].stop();
		      players[2].deallocate();
			  players[2] = null; 
		  } 
		if(players[3]!=null){
		      players[3].stop();
		      players[3].deallocate();
			  players[3] = null; 
		  } 
		
		System.gc();
	}catch(Exception exception){}				  
    
	}
	
	/**
	 * IDs 1 to 4 map to players[0] to players[3], and other IDs do nothing. Nothing plays while
	 * sound is off. A player that is already started is left alone rather than restarted, and a
	 * loop count of -1 repeats it until it is stopped. Errors are swallowed.
	 */
	public void playSound(int ID) {
		try{
			if(!settings.sfxEnabled)
			   return;
	        if(ID == 1)
	        {
	            if(players[0] == null) {
	                players[0] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/levelcomp.mid")),"audio/midi");
	            }
	            if(players[0].getState() == Player.STARTED)
	            	return;
	            players[0].setLoopCount(-1);
	            players[0].start();
	        }
	        
	        else if(ID ==2)
	        {
	           if(players[1] == null) {
	                players[1] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/die.mid")),"audio/midi");
	            }
	            if(players[1].getState() == Player.STARTED)
	            	return;
	            players[1].setLoopCount(-1);
	            players[1].start();
	        }
	        
	        else if(ID ==3)
	        {
	           if(players[2] == null) {
	                players[2] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/lad.mid")),"audio/midi");
	            }
	            if(players[2].getState() == Player.STARTED)
	            	return;
	            players[2].setLoopCount(-1);
	            players[2].start();
	        }
	        
	        else if(ID ==4)
	        {
	           if(players[3] == null) {
	                players[3] = Manager.createPlayer(new DataInputStream((this.getClass()).getResourceAsStream("/phatake1.mp3")),"audio/mpeg");
	            }
	            if(players[3].getState() == Player.STARTED)
	            	return;
	            players[3].setLoopCount(-1);
	            players[3].start();
	        }
		
		}catch(Exception ex){}	
    }
}
