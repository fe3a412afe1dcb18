/*
 * A full-screen menu that draws a background, a title and a column of item icons, moves a
 * highlight with keys or touch, and passes choices to a command listener. addItem fills parallel
 * name and icon arrays, and the key and pointer handlers change selected. updateScroll keeps the
 * drawn window of rows around selected. showNotify and hideNotify start, wake and park a repaint
 * thread through the shared running flag.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends Canvas
  implements Runnable, CommandListener
{

  /**
   * hideNotify nulls these images, so they are reloaded on each show. A single try covers all four
   * loads, so the first failure leaves the later images null. Later shows call notify() to wake
   * run(), which waits while running is false; running is set first so the woken loop repaints.
   */
  public void showNotify()
  {
    try
    {
      if (menuBg == null)
        menuBg = Image.createImage("/M/MENU/MENU-BG.png");
      if (exitImg == null)
        exitImg = Image.createImage("/button/Exit1.png");
      if (selectImg == null)
        selectImg = Image.createImage("/button/Select1.png");
      if (backImg == null)
        backImg = Image.createImage("/button/Back1.png");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      System.out.println("create image mai" + exception);
    }
    running = true;
    titleBaseline = 15;
    if (thread == null)
    {
      thread = new Thread(this);
      thread.start();
    } else
    {
      synchronized (this)
      {
        try
        {
          notify();
        }
        catch (Exception exception1)
        {
        }
      }
    }
  }

  /**
   * With running false, run() waits on its next pass instead of repainting.
   */
  public void hideNotify()
  {
    menuBg = null;
    exitImg = null;
    selectImg = null;
    backImg = null;
    game.stopSound();
    running = false;
  }

  /**
   * After 5000 ms the display returns to this canvas.
   */
  private void showAlert(String s)
  {
    Alert alert = new Alert("resume");
    alert.setString(s);
    alert.setTimeout(5000);
    game.display.setCurrent(alert, this);
  }

  /**
   * A press only moves the highlight; pointerReleased fires the item. In the bottom strip, with y
   * from 296 to 319, x from 1 to 49 acts as key -6 and x from 191 to 239 acts as key -7. All
   * bounds are strict, so a tap at y 150 hits no row.
   */
  public void pointerPressed(int i, int j)
  {
    if (i > 0 && i < 50 && j > 295 && j < 320)
      keyPressed(-6);
    if (i > 190 && i < 240 && j > 295 && j < 320)
      keyPressed(-7);
    // There are four row rectangles when game.resumeEnabled is set and three otherwise.
    if (game.resumeEnabled)
    {
       
      if (i > 80 && i < 170 && j > 125 && j < 150)
        selected = 0;
      if (i > 97 && i < 194 && j > 165 && j < 200)
        selected = 1;
      if (i > 100 && i < 190 && j > 200 && j < 230)
        selected = 2;
      if (i > 100 && i < 200 && j > 240 && j < 270)
        selected = 3;
    } else
    {
        
      if (i > 120 && i < 210 && j > 125 && j < 150)
        selected = 0;
      if (i > 105 && i < 200 && j > 165 && j < 200)
        selected = 1;
      if (i > 100 && i < 200 && j > 200 && j < 230)
        selected = 2;
    }
  }

  /**
   * An item fires only when the finger lifts inside the rectangle that set that index, so sliding
   * off a row fires nothing.
   */
  public void pointerReleased(int i, int j)
  {
    if (game.resumeEnabled)
    {
      
      if (i > 80 && i < 170 && j > 125 && j < 150 && selected == 0)
        listener.commandAction(List.SELECT_COMMAND, this);
      if (i > 97 && i < 194 && j > 165 && j < 200 && selected == 1)
        listener.commandAction(List.SELECT_COMMAND, this);
      if (i > 100 && i < 190 && j > 200 && j < 230 && selected == 2)
        listener.commandAction(List.SELECT_COMMAND, this);
      if (i > 100 && i < 200 && j > 240 && j < 270 && selected == 3)
        listener.commandAction(List.SELECT_COMMAND, this);
    } else
    {
        
            if (i > 120 && i < 210 && j > 125 && j < 150 && selected == 0)
                listener.commandAction(List.SELECT_COMMAND, this);
            if (i > 105 && i < 200 && j > 165 && j < 200 && selected == 1)
                listener.commandAction(List.SELECT_COMMAND, this);
            if (i > 100 && i < 200 && j > 200 && j < 230 && selected == 2)
                listener.commandAction(List.SELECT_COMMAND, this);
    }
    repaint();
  }

  /**
   * Keeps the inclusive window firstVisible..lastVisible around selected. With visibleRows 3 and
   * the window at 0..2, selecting 3 gives 1..3, and wrapping up from item 0 to item 4 of 5 gives
   * 2..4. When selected is inside the window but the window is short, the window grows upward by
   * one.
   */
  private void updateScroll()
  {
    if (selected < firstVisible)
    {
      firstVisible = selected;
      lastVisible=(  firstVisible+visibleRows)-1;
    } else
    if (selected > lastVisible)
    {
      lastVisible = selected;
      firstVisible =( lastVisible-visibleRows)+1;
    } else
    if (lastVisible - firstVisible < visibleRows - 1)
      firstVisible--;
    if (lastVisible >= itemCount)
      lastVisible = itemCount - 1;
    if (firstVisible < 0)
      firstVisible = 0;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (listener != null)
      listener.commandAction(command, displayable);
  }

  /**
   * Each key is tested first as a game action, then as a raw code, where -6 and -7 send
   * leftCommand and rightCommand.
   */
  public void keyPressed(int i)
  {
    System.out.println("keyCode:" + i);
    switch (getGameAction(i))
    {
    case Canvas.UP:
      if (itemCount > 0)
      {
        // With selected 0 and itemCount 4, (0 - 1) % 4 is -1, adding 4 gives 3, and the final % 4
        // keeps the result in range.
        selected = ((selected - 1) % itemCount + itemCount) % itemCount;
        scrollTick = 0;
        updateScroll();
      }
      break;

    case Canvas.DOWN:
      if (itemCount > 0)
      {
        selected = (selected + 1) % itemCount;
        scrollTick = 0;
        updateScroll();
      }
      break;

    case Canvas.FIRE:
      if (listener != null)
        listener.commandAction(List.SELECT_COMMAND, this);
      else
      if (defaultListener != null)
        defaultListener.commandAction(List.SELECT_COMMAND, this);
      break;

    default:
		break;
    }
    switch (i)
    {
    case -7:
      if (rightCommand != null && listener != null)
        listener.commandAction(rightCommand, this);
      break;

    case -6:
      if (leftCommand != null && listener != null)
        listener.commandAction(leftCommand, this);

    default:
		break;
    }
    repaint();
  }

  /**
   * The field initializer has already set the 240 by 320 layout.
   */
  public MenuCanvas(String s, Image image, Image image1, Diwali game)
  {
    setFullScreenMode(true);
    title = s;
   
    this.game = game;
  }

  /**
   * Row i of the window sits lineHeight + rowGap apart. With topMargin 80, rowGap 20 and a font
   * height of 15, the second row's base is 80 + 2 + 35 = 117, so its plain icon goes at (100, 162)
   * and its highlighted icon at (70, 147). The soft key images are drawn outside the try, so they
   * still appear after a drawing error.
   */
  public void paint(Graphics g)
  {
    try
    {
      game.backLightOn();
      g.drawImage(menuBg, 0, 0, 0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
      g.setColor(255, 255, 255);
      if (title != null)
        g.drawString(title, screenWidth / 2, titleBaseline, Graphics.TOP | Graphics.HCENTER);
       
      g.setFont(font);
      int index = firstVisible;
      for (int i = 0; index <= lastVisible; i++)
      {
        if (selected == index)
        {
          g.drawImage(selectIcons[index], 70, topMargin + 2 + i * (lineHeight + rowGap)+30, 0);
          System.out.println("if mai");
          System.out.println("hg + displacing:" + lineHeight + rowGap);
        } else
        {
          System.out.println("else mai");
          g.setColor(255, 255, 255);
          g.drawImage(itemIcons[index], 100, topMargin + 2 + i * (lineHeight + rowGap)+45, 0);
        }

        index++;
      }

    }
    catch (Exception exception)
    {
      showAlert("paint alert");
      exception.printStackTrace();
      System.out.println("paint mai");
    }
    g.setColor(0, 0, 0);
    if (itemCount >= 0 && leftCommand != null)
      g.drawImage(selectImg, 0, screenHeight - 20, 0);
    if (rightCommand != null)
    {
      if (rightCommand.getLabel() == "Exit")
        g.drawImage(exitImg, 190, screenHeight - 20, 0);
      if (rightCommand.getLabel() == "Back")
        g.drawImage(backImg, 190, screenHeight - 20, 0);
    }
  }

  /**
   * While running, it repaints about every 10 ms. Otherwise it waits until showNotify calls
   * notify(); running is checked again inside the lock, so a notify between the two checks is not
   * lost.
   */
  public void run()
  {
    while (thread != null) 
    {
      System.out.println("#33########################################################");
      try
      {
        if (running)
        {
          repaint();
          synchronized (this)
          {
            wait(10L);
          }
        } else
        synchronized (this)
        {
          if (!running)
            wait();
        }
      }
      catch (Exception exception)
      {
        showAlert(" run alert");
      }
    }
  }

  /**
   * Matches by identity.
   */
  public void removeCommand(Command command)
  {
    if (command == leftCommand)
      leftCommand = null;
    else
    if (command == rightCommand)
      rightCommand = null;
  }

  /**
   * Each soft key holds one command, so a later command for the same side replaces the earlier
   * one.
   */
  public void addCommand(Command command)
  {
    int i = command.getCommandType();
    // BACK, CANCEL and EXIT commands go to the right soft key
    if (i == Command.BACK || i == Command.CANCEL || i == Command.EXIT)
      rightCommand = command;
    else
      leftCommand = command;
  }

  public void setCommandListener(CommandListener commandlistener)
  {
    defaultListener = commandlistener;
    listener = commandlistener;
  }

  /**
   * s1 is the file suffix shared by the plain Simple icon and the selection1 icon. A failed load
   * still counts the item and leaves its icon null. At most maxItems (20) items fit. The window
   * widens by one until it holds visibleRows rows.
   */
  public void addItem(String s, String s1)
  {
    itemNames[itemCount] = s;
    try
    {
      itemIcons[itemCount] = Image.createImage("/M/MENU/Simple" + s1);
      selectIcons[itemCount] = Image.createImage("/M/MENU/selection1" + s1);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      System.out.println("append mai " + exception);
    }
    itemCount++;
    if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1)
      lastVisible++;
  }

  public void setTitle(String s)
  {
    title = s;
  }

  public int getSelected()
  {
    return selected;
  }

  public void setSelected(int i)
  {
    selected = i;
  }

  /**
   * Removes items from last to first, shifting names down and rescrolling after each removal.
   * Icons stay in place until addItem overwrites them. At the end lastVisible is -1 or less and
   * firstVisible is at least 0, so paint draws nothing until addItem raises lastVisible.
   */
  public void clearItems()
  {
    for (int i = itemCount - 1; i >= 0; i--)
      if (i < itemCount && itemCount > 0)
      {
        int j = i;
        MenuCanvas menuCanvas = this;
        for (int k = j; k < menuCanvas.itemCount - 1; k++)
          menuCanvas.itemNames[k] = menuCanvas.itemNames[k + 1];

        menuCanvas.itemNames[menuCanvas.itemCount - 1] = null;
        menuCanvas.itemCount--;
        if (menuCanvas.selected >= menuCanvas.itemCount && menuCanvas.selected != 0 && menuCanvas.lastVisible == menuCanvas.selected)
          menuCanvas.selected--;
        menuCanvas.updateScroll();
      }
  }

  private int screenWidth;

  private int screenHeight;

  private int maxItems;

  private int topMargin;

  private int rowGap;

  private CommandListener listener;

  private CommandListener defaultListener;

  private String title;

  private Image menuBg;

  private Image selectImg;

  private Image exitImg;

  private Image backImg;

  private int itemCount;

  /**
   * Index of the highlighted item; paint draws its selectIcons entry in place of its itemIcons
   * entry.
   */
  private int selected;

  /**
   * Names are kept, but paint draws only icons.
   */
  private String itemNames[];

  private int firstVisible;

  private int lastVisible;

  private Command leftCommand;

  private Command rightCommand;

  private Font font;

  private int lineHeight;

  private int visibleRows;

  private Diwali game;

  private Thread thread;

  private boolean running;

  private int centerX;

  private int centerY;

  private int anim;

  private int frame;

  private int scrollTick;

  private Image itemIcons[];

  private Image selectIcons[];

  private int titleBaseline;

  {
    // Runs before the constructor body. topMargin is 80 and rowGap is 20, so visibleRows is (320 -
    // 80) / (lineHeight + 20); for example, a 15-pixel font gives 6 rows.
    screenWidth = 240;
    screenHeight = 320;
    maxItems = 20;
    topMargin = screenHeight / 4;
    rowGap = screenHeight / 16;
    itemCount = 0;
    selected = 0;
    itemNames = new String[maxItems];
    firstVisible = 0;
    lastVisible = 0;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    lineHeight = font.getHeight();
    visibleRows = (screenHeight - topMargin) / (lineHeight + rowGap);
    centerX = screenWidth / 2;
    centerY = screenWidth / 2;
    anim = 0;
    frame = 0;
    scrollTick = 0;
    itemIcons = new Image[maxItems];
    selectIcons = new Image[maxItems];
  }
}
