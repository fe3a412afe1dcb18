import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>A full-screen canvas that shows a scrollable info image with an Ok button.</p>
 */
public final class InfoScreen extends Canvas implements Runnable {

	private String title; //The title of a form
	private int screenWidth			= 240;
	private int screenHeight		= 320; 
	private int lineHeightWithSpace;
	private int space				= 6;
	private int[] fontColor = { 255, 255, 255 };
	private int[] shadowColor = { 0, 0, 0 };
	private Font textFont           = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The Ok button is drawn 20 pixels above this value, near the bottom of the assumed 240x320
	 * screen.
	 */
	private int startingY			= screenHeight;
	private Command primaryCommand;
	private Command secondaryCommand;
	private CommandListener commandListener;

	private Image topImage;
	private Image textImage;
	private Image buttonImage;
	private boolean shown;
	private Diwali midlet;
	private int counter		= 0;
	private int endLine		= 0;
	private int lastPointerY = 0;
	
	static {
		try { 
			Image.createImage("/up.png");
			Image.createImage("/down.png");
		} catch (IOException ioe) {}
	}
	public InfoScreen(String title, Diwali midlet) {
		setFullScreenMode(true);
	    this.title = title;
	    this.lineHeightWithSpace = textFont.getHeight() + space;
		this.midlet = midlet;
	}

    /**
     * <p>Sets the title of this form. Parameters: s - the formr's new title</p>
     *
     * @param s the specified title for the form
     */
    public final void setTitle(String s) {

    	this.title = s;
    }

		public final void run() {
	}

    /**
     * <p>Paints the form.</p>
     *
     */
    public final void paint(Graphics g) {
		midlet.backLightOn();
		try
		{
			// The info artwork is drawn only while the info screen state is 12. The text is
			// clipped to the band from y 45 to y 285 and shifted by scrollOffset.
			if(midlet.appState == 12)
			{
				System.out.println("...............APPSTATE..........:");
				g.drawImage(topImage,0,0,0);
				g.setClip(0, 45, screenWidth, screenHeight-80);
				g.drawImage(textImage,0,scrollOffset,0);
				g.setClip(2, 270, screenWidth-6, 50);
				System.out.println(".........111....");
			}
			System.out.println(".........0000....");			
			g.setColor(0x00ffffff);
			System.out.println(".........121........");
			if(title != null)
			{
               g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			}

			g.setFont(textFont);
			
			g.setColor(fontColor[0], fontColor[1], fontColor[2]);
			  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			if(primaryCommand!=null){
				g.drawImage(buttonImage,0,startingY-20,0);
			}
		} catch(Exception e) {
			
		}
    }

    /**
     * <p>Removes a command from the form.  Parameters: cmd - a Command object currently on the form</p>
     *
     * @param cmd the Command to be removed from the form
     */
    public final void removeCommand(Command cmd) {
	// Only the slot that holds this exact command is cleared. Any other command is ignored.
	if( cmd == primaryCommand ){
		primaryCommand = null;
	}else if(cmd == secondaryCommand){
		secondaryCommand = null;
		
	}
    }

    /**
     * <p>Adds a command to the form. Parameters: cmd - the Command to be added</p>
     *
     * @param cmd the command to be added to the form
     */
    public final void addCommand(Command cmd) {
	int  cmdType = cmd.getCommandType(); 

	// Back, Cancel and Exit go to the right soft key; every other command type replaces the left
	// one.
	if(cmdType == Command.BACK || cmdType == Command.CANCEL  || cmdType == Command.EXIT)
		secondaryCommand = cmd;
	else	
		primaryCommand = cmd;
    }

    /**
     * <p>Sets a single listener for a form. Parameters: cmdl - the new listener, or null.</p>
     *
     * @param cmdl the command listener for the form
     */
    public final void setCommandListener(CommandListener cmdl) {
	commandListener = cmdl;
    }
    public final void pointerPressed(int x, int y)
    {
    	lastPointerY = y;
    	// A tap in the bottom-left corner acts as the left soft key.
    	if( x > 1 && x < 50 ){
    		if(y > 280 && y < 320 && !(primaryCommand==null || commandListener==null)){
    			commandListener.commandAction(primaryCommand, this);
    		}
    	}
    }
    
    protected final void pointerDragged(int x, int y)
    {
    	if( y > 0 && y < 320 ){
    		
    			if(y > lastPointerY){
    		    	
    		    	// Dragging moves the text in steps of 5, kept between -400 and 0. Keys use the
    		    	// same bounds in steps of 20.
    		    	if(scrollOffset < 0)
    		    	scrollOffset+=5;
    			}
    			else if(y < lastPointerY)
    			{
    				if(scrollOffset > -400)
    				scrollOffset-=5;
    			}
    			lastPointerY = y;
    	}
    	repaint();
    }

    private int scrollOffset = 0;

  
        public final void keyPressed(int key) {
	         
		if( this.getGameAction(key) == Canvas.DOWN) {
			if(scrollOffset>(-400))
			scrollOffset = Math.max(scrollOffset-20, -400);
			
	         }
		else if(this.getGameAction(key) == Canvas.UP) {
			if (scrollOffset < 0)
                    scrollOffset = Math.min(scrollOffset+20, 0);
                   
	       }

		else if(key == -6){ // left soft key
		 if(!(primaryCommand==null || commandListener==null)){
				commandListener.commandAction(primaryCommand, this);
			}
		}
		else if(key == -7){ // right soft key
			if(!(secondaryCommand==null || commandListener==null))
				commandListener.commandAction(secondaryCommand, this);
		}
		repaint();
    }
	
	public final void showNotify() {
		System.out.println("----Form ShowNotify------");
		shown = true;
		counter	= 0;
		try {	
			if (topImage == null)
			{
				topImage = Image.createImage("/M/Info.png");
			}
			if (textImage == null)
			{
				textImage = Image.createImage("/M/Info-Text-with-shadow.png");
			}
			if (buttonImage == null)
			{
				buttonImage = Image.createImage("/button/Ok1.png");
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
	}

	/**
	 * The images are released whenever the screen is hidden, and showNotify loads them again.
	 */
	public final void hideNotify() {
		topImage = null;
		textImage = null;
		buttonImage = null;
		shown = false;
	}
}
