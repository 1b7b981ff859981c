package com.rallanix.art.common;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

//------------------------------------------------------------------------------
//  Class:  KEG_ImageLabel
//
//  Abstract:
//  A component that shows one image, as the warning and settings dialogs use
//  for their icons.  The image is loaded in the constructor so that the
//  preferred size is the image's size when the dialog is laid out.  An image
//  that cannot be loaded (a missing file) has no size and draws nothing.
//------------------------------------------------------------------------------
public class KEG_ImageLabel extends Canvas
{
   private Image image;            // The image shown


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEG_ImageLabel(Image image)
   {
      // The image must not be null, because the size and paint methods use it without a check.
      this.image = image;

      // Wait until the image is loaded (or has failed) so its size is known.
      MediaTracker tracker = new MediaTracker(this);
      // Blocks the calling thread until the image has loaded or failed. An interrupt ends the wait
      // early, so the size may still be unknown (-1) and count as 0.
      tracker.addImage(image, 0);
      try
      {
         tracker.waitForID(0);
      }
      catch (InterruptedException e)
      {
         // Restores the interrupt flag that waitForID cleared, so the caller can still see it.
         Thread.currentThread().interrupt();
      }
   }


   //===========================================================================
   //  getPreferredSize
   //===========================================================================
   public Dimension getPreferredSize()
   {
      // A width or height of -1 means the image is not (or cannot be) loaded.
      int w = image.getWidth(this);
      int h = image.getHeight(this);
      // For example, a failed load gives -1 by -1, which becomes 0 by 0 so the layout keeps no
      // space for it.
      return new Dimension(w < 0 ? 0 : w, h < 0 ? 0 : h);
   }


   //===========================================================================
   //  getMinimumSize
   //===========================================================================
   public Dimension getMinimumSize()
   {
      // The same as the preferred size, so a layout never shrinks the icon below its image.
      return getPreferredSize();
   }


   //===========================================================================
   //  paint
   //===========================================================================
   public void paint(Graphics g)
   {
      g.drawImage(image, 0, 0, this);
   }
}
