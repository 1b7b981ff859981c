package com.rallanix.art.common;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEG_Index
//
//  Abstract:
//  A notebook: a row of tabs across the top, one tab per folder, over a page
//  area that shows the page of the selected folder.  Clicking a tab shows its
//  page.  The folder given to the constructor is the first and is shown at
//  the start.  Tab captions are drawn in the folder font, the selected one in
//  the caption font; lines and text use the text colour and the tabs that are
//  not selected are filled with the tab colour.
//------------------------------------------------------------------------------
public class KEG_Index extends Panel
{
   private static final int RISE = 2;        // How far the selected tab stands up
   private static final int TAB_LEFT = 2;    // Left offset of the first tab
   private static final int TAB_PAD = 8;     // Space left and right of a caption
   /**
    * With a folder font 14 high and a caption font 16 high, a tab is 22 high, the frame's top line
    * is at y 24 and the pages start at y 28.
    */
   private static final int GAP = 4;         // Space between frame and page

   //---------------------------------------------------------------------------
   //  Class:  Folder
   //
   //  Abstract:
   //  One folder of the index, known by its tab caption.
   //---------------------------------------------------------------------------
   public static class Folder
   {
      private String caption;

      Folder(String caption)
      {
         this.caption = caption;
      }

      //========================================================================
      //  getCaption
      //========================================================================
      public String getCaption()
      {
         return caption;
      }
   }

   /**
    * A folder's position here is also its page's card name ("0", "1", ...). Folders are only
    * added, never removed, so the two stay in step.
    */
   private Vector folders = new Vector();    // Folder objects in tab order
   /**
    * Starts at 0 to match the card layout, which shows the first page added.
    */
   private int selected = 0;                 // Index of the folder shown
   private CardLayout cards = new CardLayout();
   private Font folderFont;                  // Font of the tab captions
   private Font captionFont;                 // Font of the selected caption
   private Color textColor;                  // Lines and captions
   private Color tabColor;                   // Fill of the tabs not selected


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEG_Index(Point location, Dimension size, Font folderFont,
                    Font captionFont, Color textColor, Color tabColor,
                    String caption, Component page)
   {
      this.folderFont = folderFont;
      this.captionFont = captionFont;
      this.textColor = textColor;
      this.tabColor = tabColor;

      // Must be set before addFolder, so that the first page goes in as card "0".
      setLayout(cards);
      setLocation(location);
      setSize(size);

      // This guarantees at least one folder, so getSelected and the selected index are always
      // valid.
      addFolder(caption, page);

      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            int i = tabAt(e.getX(), e.getY());
            // Clicks between or beyond the tabs give -1. A click on the tab already shown changes
            // nothing.
            if (i >= 0 && i != selected)
            {
               selected = i;
               // The card name is the index as text, the same name addFolder gave the page.
               cards.show(KEG_Index.this, String.valueOf(i));
               repaint();
            }
         }
      });
   }


   //===========================================================================
   //  addFolder: add a tab and its page after the last one
   //===========================================================================
   public void addFolder(String caption, Component page)
   {
      folders.addElement(new Folder(caption));
      // The card layout shows the first page added and hides the others.
      add(page, String.valueOf(folders.size() - 1));
      repaint();
   }


   //===========================================================================
   //  getSelected: the folder whose page is shown
   //===========================================================================
   public Folder getSelected()
   {
      // Never out of range, because the constructor adds one folder and selected only takes
      // indices that tabAt found.
      return (Folder) folders.elementAt(selected);
   }


   //===========================================================================
   //  getInsets: the pages go inside the frame below the tabs
   //===========================================================================
   public Insets getInsets()
   {
      // The top inset clears the raised tab, the tab row and the gap, so the card layout places
      // the pages under the tabs.
      return new Insets(RISE + tabHeight() + GAP, GAP, GAP, GAP);
   }


   //===========================================================================
   //  paint
   //===========================================================================
   public void paint(Graphics g)
   {
      Dimension d = getSize();
      int th = tabHeight();
      int base = RISE + th;                  // y of the top line of the frame

      g.setColor(textColor);
      // The frame starts at the tabs' base line. The selected tab later paints over it to appear
      // open.
      g.drawRect(0, base, d.width - 1, d.height - base - 1);

      int x = TAB_LEFT;
      for (int i = 0; i < folders.size(); i++)
      {
         Folder f = (Folder) folders.elementAt(i);
         int w = tabWidth(f);
         int top;
         Font font;
         if (i == selected)
         {
            // The selected tab stands up and is open into the page area.
            top = 0;
            font = captionFont;
            g.setColor(getBackground());
            // Fills down to base + 1 so that the frame line under the selected tab is covered.
            g.fillRect(x + 1, 0, w - 1, base + 1);
         }
         else
         {
            top = RISE;
            font = folderFont;
            g.setColor(tabColor);
            // The fill stays inside the outline drawn next, leaving its edges visible.
            g.fillRect(x + 1, top + 1, w - 1, th - 1);
         }
         g.setColor(textColor);
         g.drawLine(x, base, x, top);
         g.drawLine(x, top, x + w, top);
         g.drawLine(x + w, top, x + w, base);

         FontMetrics fm = getFontMetrics(font);
         g.setFont(font);
         // The caption is centred. For example, a 60-wide tab with a 40-wide caption starts the
         // text 10 to the right of x.
         g.drawString(f.caption, x + (w - fm.stringWidth(f.caption)) / 2,
                      top + (th - fm.getHeight()) / 2 + fm.getAscent());
         x += w;
      }
      // Called last, so the container draws any lightweight pages after the frame and tabs.
      super.paint(g);
   }


   //===========================================================================
   //  tabAt: the folder whose tab holds the point, or -1
   //===========================================================================
   private int tabAt(int px, int py)
   {
      // The height test spans the raised height of the selected tab for every tab, so a click just
      // above a tab that is not selected still counts.
      if (py < 0 || py > RISE + tabHeight())
         return -1;
      int x = TAB_LEFT;
      for (int i = 0; i < folders.size(); i++)
      {
         int w = tabWidth((Folder) folders.elementAt(i));
         // The tabs are laid out exactly as paint lays them out, from TAB_LEFT with the same
         // widths, so a click matches the tab drawn there.
         if (px >= x && px < x + w)
            return i;
         x += w;
      }
      return -1;
   }


   //===========================================================================
   //  tabHeight: height of a tab that is not selected
   //===========================================================================
   private int tabHeight()
   {
      // Uses the taller of the two fonts, so the tab row keeps the same height whichever folder is
      // selected.
      return Math.max(getFontMetrics(folderFont).getHeight(),
                      getFontMetrics(captionFont).getHeight()) + 6;
   }


   //===========================================================================
   //  tabWidth: wide enough for the caption in either font
   //===========================================================================
   private int tabWidth(Folder f)
   {
      // Uses the wider of the two fonts, so the tabs do not move when the selection changes and
      // tabAt keeps matching paint.
      return Math.max(getFontMetrics(folderFont).stringWidth(f.caption),
                      getFontMetrics(captionFont).stringWidth(f.caption))
             + 2 * TAB_PAD;
   }
}
