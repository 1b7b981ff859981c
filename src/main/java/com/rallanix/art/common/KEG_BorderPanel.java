package com.rallanix.art.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

//------------------------------------------------------------------------------
//  Class:  KEG_BorderPanel
//
//  Abstract:
//  A panel drawn as a group box.  Made with a title, it draws an etched frame
//  with the title set into its top edge, and its insets leave room for the
//  frame and the title.  Made with a line width (the client list header of the
//  update clients window), it draws a plain frame of that many pixels and no
//  title, and its insets are the line width.
//------------------------------------------------------------------------------
public class KEG_BorderPanel extends Panel
{
   /**
    * The titled frame keeps this much space inside it on the left, right and bottom. Half of it
    * goes below the title line at the top.
    */
   private static final int MARGIN = 8;      // Space inside a titled frame
   private static final int TITLE_X = 8;     // Left offset of the title

   /**
    * Null only when the line width constructor is used. The title constructor leaves lineWidth at
    * 0.
    */
   private String title;          // The title; null for a plain frame
   private int lineWidth;         // Line width of a plain frame


   //===========================================================================
   //  Constructor: a group box with a title ("" gives an untitled box)
   //===========================================================================
   public KEG_BorderPanel(String title)
   {
      this.title = title;
   }


   //===========================================================================
   //  Constructor: a plain frame of the given line width, no title
   //===========================================================================
   public KEG_BorderPanel(int lineWidth)
   {
      this.lineWidth = lineWidth;
   }


   //===========================================================================
   //  getInsets
   //===========================================================================
   public Insets getInsets()
   {
      // A plain frame has the same inset on every side. For example, a line width of 2 gives
      // Insets(2, 2, 2, 2).
      if (title == null)
         return new Insets(lineWidth, lineWidth, lineWidth, lineWidth);

      // The top inset is one text line plus half a margin. With a 16 pixel font that is 16 + 4 =
      // 20.
      return new Insets(textHeight() + MARGIN / 2, MARGIN, MARGIN, MARGIN);
   }


   //===========================================================================
   //  paint
   //===========================================================================
   public void paint(Graphics g)
   {
      Dimension d = getSize();

      if (title == null)
      {
         g.setColor(getForeground());
         // Each pass draws a rectangle one pixel further in. drawRect covers width + 1 pixels, so
         // the size is reduced by 1. For a 100x50 panel with line width 2 this draws (0,0,99,49)
         // and then (1,1,97,47).
         for (int i = 0; i < lineWidth; i++)
            g.drawRect(i, i, d.width - 1 - 2 * i, d.height - 1 - 2 * i);
      }
      else
      {
         // The frame line runs through the middle of the title text.
         int top = textHeight() / 2;
         // The dark rectangle and the light one drawn one pixel lower and to the right together
         // give the etched look.
         g.setColor(SystemColor.controlShadow);
         g.drawRect(2, top, d.width - 5, d.height - top - 4);
         g.setColor(SystemColor.controlLtHighlight);
         g.drawRect(3, top + 1, d.width - 5, d.height - top - 4);

         if (title.length() > 0)
         {
            FontMetrics fm = getFontMetrics(getFont());
            g.setColor(getBackground());
            // Clears the frame line behind the title. The box is 2 pixels wider than the text on
            // each side.
            g.fillRect(TITLE_X, 0, fm.stringWidth(title) + 4, fm.getHeight());
            g.setColor(getForeground());
            g.setFont(getFont());
            g.drawString(title, TITLE_X + 2, fm.getAscent());
         }
      }
      // Children are painted after the frame, so the frame stays underneath them.
      super.paint(g);
   }


   //===========================================================================
   //  textHeight: height of a line of the panel's font
   //===========================================================================
   private int textHeight()
   {
      // Until the panel has a font, the insets have no room for the title.
      Font f = getFont();
      // The font is inherited from the window once the panel is in one.
      if (f == null)
         return 0;
      return getFontMetrics(f).getHeight();
   }
}
