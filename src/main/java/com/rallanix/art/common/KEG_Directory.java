package com.rallanix.art.common;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEG_Directory
//
//  Abstract:
//  The files of a directory as they were when the object was made, handed
//  out one name at a time; optionally only the names that start with a
//  prefix (case ignored).  Marked files are deleted together at the end.
//------------------------------------------------------------------------------
public class KEG_Directory
{
   private String dir;
   private String[] files;
   private int next = 0;
   private Vector<String> marked = new Vector<String>();

   public KEG_Directory(String dir)
   {
      this(dir, "");
   }

   public KEG_Directory(String dir, String prefix)
   {
      this.dir = dir;

      Vector<String> names = new Vector<String>();
      // list is null when the directory does not exist or cannot be read. In that case the object
      // holds no files.
      String[] list = new File(dir).list();
      if (list != null)
      {
         // Names are handed out in sorted order. Files added later are not seen.
         Arrays.sort(list);
         for (int i = 0; i < list.length; i++)
         {
            // An empty prefix matches every name. The match ignores case, so "log" also matches
            // "LOG1.txt".
            if (list[i].regionMatches(true, 0, prefix, 0, prefix.length())
                && new File(dir, list[i]).isFile())
               names.addElement(list[i]);
         }
      }
      files = new String[names.size()];
      names.copyInto(files);
   }

   //===========================================================================
   //  getNextFile: the next file name (no path), "" when there is none left
   //===========================================================================
   public String getNextFile()
   {
      if (next < files.length)
         return files[next++];
      // "" marks the end, so callers compare against it rather than null.
      return "";
   }

   //===========================================================================
   //  markFile: remember a name for deleteMarkedFiles
   //===========================================================================
   public void markFile(String name)
   {
      // The name is taken without a path, relative to the directory.
      marked.addElement(name);
   }

   //===========================================================================
   //  deleteMarkedFiles
   //===========================================================================
   public void deleteMarkedFiles()
   {
      // A file that cannot be deleted is skipped silently. The list is cleared in either case.
      for (int i = 0; i < marked.size(); i++)
         new File(dir, marked.elementAt(i)).delete();
      marked.removeAllElements();
   }
}
