package com.rallanix.art.common;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

//------------------------------------------------------------------------------
//  Class:  KEG_Toolbar
//
//  Abstract:
//  A row of image buttons.  Each button is drawn from its KEG_ToolbarImageSet:
//  the dis image when disabled, the fly image while the mouse is over it, the
//  off image while it is held down, and the on image otherwise.  Releasing the
//  mouse on the button that was pressed sends an ActionEvent whose command is
//  the image set's name; a disabled button sends nothing.  The toolbar is its
//  own MouseListener and MouseMotionListener: the owner registers it with
//  addMouseListener(toolbar) and addMouseMotionListener(toolbar).
//------------------------------------------------------------------------------
public class KEG_Toolbar extends Canvas
                         implements MouseListener, MouseMotionListener
{
   /**
    * sets must hold at least count entries, and all four images of each must be non-null. They are
    * all loaded and measured without checks.
    */
   private int count;                   // Number of buttons
   private KEG_ToolbarImageSet[] sets;  // Images and name of each button
   private int left;                    // x of the first button
   private int top;                     // y of the buttons
   private boolean[] disabled;          // Disabled state of each button
   /**
    * over and pressed are -1 or a button index. paint compares them with i, so -1 matches no
    * button.
    */
   private int over = -1;               // Button under the mouse, or -1
   private int pressed = -1;            // Button held down, or -1
   private ActionListener actionListener;


   //===========================================================================
   //  Constructor
   //  count buttons from sets, the first drawn at (left, top).
   //===========================================================================
   public KEG_Toolbar(int count, KEG_ToolbarImageSet[] sets, int left, int top)
   {
      this.count = count;
      this.sets = sets;
      this.left = left;
      this.top = top;
      // A new boolean array is all false, so every button starts enabled.
      disabled = new boolean[count];

      // Load every image so the button sizes are known before layout.
      MediaTracker tracker = new MediaTracker(this);
      for (int i = 0; i < count; i++)
      {
         tracker.addImage(sets[i].dis, 0);
         tracker.addImage(sets[i].on, 0);
         tracker.addImage(sets[i].fly, 0);
         tracker.addImage(sets[i].off, 0);
      }
      try
      {
         // Waits for every image, so the preferred size is complete when the toolbar is laid out.
         // An interrupt ends the wait early and the flag is restored.
         tracker.waitForAll();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }


   //===========================================================================
   //  addActionListener
   //===========================================================================
   public synchronized void addActionListener(ActionListener l)
   {
      // The multicaster chains listeners, so each one added gets every action.
      actionListener = AWTEventMulticaster.add(actionListener, l);
   }


   //===========================================================================
   //  setEnabled
   //  row: the toolbar row; this toolbar has one row, 0.
   //  button: index of the button in the image set array.
   //===========================================================================
   public void setEnabled(int row, int button)
   {
      // row is not used. Only button selects the entry.
      disabled[button] = false;
      repaint();
   }


   //===========================================================================
   //  setDisabled
   //  row: the toolbar row; this toolbar has one row, 0.
   //  button: index of the button in the image set array.
   //===========================================================================
   public void setDisabled(int row, int button)
   {
      disabled[button] = true;
      repaint();
   }


   //===========================================================================
   //  getPreferredSize
   //===========================================================================
   public Dimension getPreferredSize()
   {
      // Preferred width is left plus the sum of the button widths. Height is top plus the tallest
      // button.
      int w = left;
      int h = 0;
      for (int i = 0; i < count; i++)
      {
         w += buttonWidth(i);
         h = Math.max(h, buttonHeight(i));
      }
      return new Dimension(w, top + h);
   }


   //===========================================================================
   //  getMinimumSize
   //===========================================================================
   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }


   //===========================================================================
   //  paint
   //===========================================================================
   public void paint(Graphics g)
   {
      int x = left;
      for (int i = 0; i < count; i++)
      {
         Image image;
         // A disabled button always shows dis. off needs the button both held and under the mouse,
         // so dragging off it shows on. fly shows only while nothing is held.
         if (disabled[i])
            image = sets[i].dis;
         else if (i == pressed && i == over)
            image = sets[i].off;
         else if (i == over && pressed < 0)
            image = sets[i].fly;
         else
            image = sets[i].on;
         g.drawImage(image, x, top, this);
         x += buttonWidth(i);
      }
   }


   //===========================================================================
   //  MouseListener
   //===========================================================================
   public void mousePressed(MouseEvent e)
   {
      int b = buttonAt(e.getX(), e.getY());
      if (b >= 0 && !disabled[b])
      {
         pressed = b;
         // A press on a disabled button or between buttons sets nothing, so its release sends no
         // action.
         repaint();
      }
   }

   public void mouseReleased(MouseEvent e)
   {
      int b = pressed;
      pressed = -1;
      // pressed is cleared and redrawn before the action is sent, so the listener sees the button
      // released.
      repaint();
      // The action is sent only if the button is released over the same button and is still
      // enabled. A drag that ends elsewhere cancels the click.
      if (b >= 0 && !disabled[b] && b == buttonAt(e.getX(), e.getY()))
      {
         // The field is read once, so a listener added during the call does not change which chain
         // runs.
         ActionListener l = actionListener;
         if (l != null)
            l.actionPerformed(new ActionEvent(this,
                  ActionEvent.ACTION_PERFORMED, sets[b].name));
      }
   }

   public void mouseEntered(MouseEvent e)
   {
      // Entering may land between buttons or outside them, which gives -1.
      setOver(buttonAt(e.getX(), e.getY()));
   }

   public void mouseExited(MouseEvent e)
   {
      setOver(-1);
   }

   public void mouseClicked(MouseEvent e)
   {
   }


   //===========================================================================
   //  MouseMotionListener
   //===========================================================================
   public void mouseMoved(MouseEvent e)
   {
      setOver(buttonAt(e.getX(), e.getY()));
   }

   public void mouseDragged(MouseEvent e)
   {
      // Dragging keeps over current, so paint can switch a held button between off and on.
      setOver(buttonAt(e.getX(), e.getY()));
   }


   //===========================================================================
   //  setOver: note the button under the mouse, redraw when it changes
   //===========================================================================
   private void setOver(int b)
   {
      if (b != over)
      {
         over = b;
         repaint();
      }
   }


   //===========================================================================
   //  buttonAt: the button holding the point, or -1
   //===========================================================================
   private int buttonAt(int px, int py)
   {
      int x = left;
      for (int i = 0; i < count; i++)
      {
         int w = buttonWidth(i);
         // The same left-to-right layout as paint and getPreferredSize, with each button's own
         // height.
         if (px >= x && px < x + w && py >= top && py < top + buttonHeight(i))
            return i;
         x += w;
      }
      return -1;
   }


   //===========================================================================
   //  buttonWidth / buttonHeight: the largest of the button's images
   //===========================================================================
   private int buttonWidth(int i)
   {
      KEG_ToolbarImageSet s = sets[i];
      // An image not loaded gives -1, and the outer max with 0 keeps a button with no loaded image
      // at width 0.
      return Math.max(Math.max(s.dis.getWidth(this), s.on.getWidth(this)),
                      Math.max(Math.max(s.fly.getWidth(this), s.off.getWidth(this)), 0));
   }

   private int buttonHeight(int i)
   {
      KEG_ToolbarImageSet s = sets[i];
      return Math.max(Math.max(s.dis.getHeight(this), s.on.getHeight(this)),
                      Math.max(Math.max(s.fly.getHeight(this), s.off.getHeight(this)), 0));
   }
}
