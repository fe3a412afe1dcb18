/*
 * Shows a startup logo and then a full-screen image, driven by a thread that repaints every 200 ms
 * and counts frames. Once the count passes 30 it calls the midlet's resumeMidlet to open the main
 * menu. showNotify loads the images and starts the thread, or wakes it if it already exists.
 * hideNotify pauses the loop, stops sound and drops the images. The thread exits when the midlet
 * clears the thread field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//*******************************************************
//
//The SplashScreen class displays the startup screen(s) 
//
//*******************************************************


//////////////////////////////////////////////////////
//                     SplashScreen                 //
//////////////////////////////////////////////////////

final class SplashScreen extends Canvas implements Runnable {

    private Diwali midlet;
    /**
     * Starts at -1 and is raised before each repaint, so the first paint normally sees 0. Frames 0
     * to 9 show the logo, about two seconds at 200 ms each.
     */
    private byte frameCounter = -1;
	Thread thread;
	private boolean running = false;
	
	private Image splashImage;
	private Image logoImage;

    public SplashScreen(Diwali midlet ) {
    this.midlet = midlet;
	setFullScreenMode(true);
    }



    public final void showNotify(){
    	
    	try {
		System.out.println("kiran welcome1 0000000000000");
		if(splashImage==null)
		{
			splashImage = Image.createImage("/front/front1.jpg");
	}
		if(logoImage==null)
		{	
		logoImage = Image.createImage("/astutelogo.png");
		}	
		} catch (Exception e) {
    			}    
		System.out.println("kiran welcome1");
                        running = true;
                        // Only one thread is ever created; a later showNotify wakes it from wait
                        // in run.
                        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else {
            synchronized (this) {
                try{
                    notify();
                } catch(Exception e){}
            }
        }
    }

    public final void hideNotify(){
    	System.out.println("kiran welcome2");
    	running = false;
				midlet.stopSound();
				splashImage=null;
				logoImage=null;
    }
		public final void run() {
        running = true;
		Thread t = Thread.currentThread();
       
		while (t == thread){
			if(running){
				System.out.println("run mai");
					frameCounter++;
					// Past 30 frames, resumeMidlet is called on every tick while this screen is
					// still running; once the menu replaces it, hideNotify clears running.
					if(frameCounter > 30 ){
					    midlet.resumeMidlet();	
					}
				
		try {
			  repaint();
			  Thread.sleep(200);
		} catch (InterruptedException e) {
            e.printStackTrace();
        }
	              }
		else  {
                    synchronized (this) {
                try {
                        // Running is checked again inside the lock, so a showNotify that has
                        // already set it does not leave the thread waiting.
                        if (!running)
                            wait();
                } catch (Exception e) {
                }
                    }
		}
			}
	}

	public final void paint(Graphics g) {
		midlet.backLightOn();
		try{
		g.setColor(0x00000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(frameCounter<10) // logo first, then the full-screen card
		{
			g.drawImage(this.logoImage,(this.getWidth()/2) , (this.getHeight()/2),  Graphics.HCENTER | Graphics.VCENTER );	
		}
		else{
		// Called on every paint after the logo phase. playSound returns early once this player has
		// started, so it starts only once.
		midlet.playSound(4);
		g.drawImage(this.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		}
		
		catch(Exception e){        
			e.printStackTrace();
			System.out.println("catch");
		}
		}
}
