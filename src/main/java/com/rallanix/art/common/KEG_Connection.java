package com.rallanix.art.common;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//------------------------------------------------------------------------------
//  Class:  KEG_Connection
//
//  Abstract:
//  The sending side of a server's data port (KEGS_ReceiverThread).  connect
//  opens the socket, starts a deflated zip entry and returns the server's
//  first plain text line (GO when it takes data); send puts one UTF-8 line
//  into the entry and pushes it to the server at once; ack sends BYE, ends
//  the zip and returns the server's next plain line (ACK, or the answer to a
//  command such as #OK).  Connection failures are thrown as IOException.
//------------------------------------------------------------------------------
public class KEG_Connection
{
   /**
    * Passed as the retry argument of connect.
    */
   public static final boolean NORETRY = false;

   // connect(true): attempts, and the wait between them
   private static final int  CONNECT_TRIES = 3;
   private static final long RETRY_WAIT    = 3000;

   private InetAddress address;
   private int port;

   private Socket socket;
   private OutputStream socketOut;
   private LineZipOutputStream zout;
   private KEG_UTF8Reader reply;

   public KEG_Connection(String host, int port) throws IOException
   {
      this.address = InetAddress.getByName(host);
      this.port = port;
   }

   //===========================================================================
   //  connect: open the socket and the zip entry, return the server's first
   //  line.  With retry, a refused or unanswered connection is tried again.
   //===========================================================================
   public String connect(boolean retry) throws IOException
   {
      // With retry there are 3 attempts, with a 3 second wait after each failure except the last.
      int tries = retry ? CONNECT_TRIES : 1;

      for (int i = 1; ; i++)
      {
         try
         {
            // Binds to the local address from the instance context. Port 0 lets the system choose
            // the local port.
            socket = new Socket(address, port, KEG_InstanceManager.getContext().getInetAddr(), 0);
            socketOut = new BufferedOutputStream(socket.getOutputStream());
            reply = new KEG_UTF8Reader(socket.getInputStream());

            zout = new LineZipOutputStream(socketOut);
            zout.setMethod(ZipOutputStream.DEFLATED);
            // Named from the server port. Port 9200 gives "9200.fil".
            ZipEntry entry = new ZipEntry(port + ".fil");
            entry.setMethod(ZipEntry.DEFLATED);
            zout.putNextEntry(entry);
            // Pushes the buffered zip header out before blocking on the server's reply.
            socketOut.flush();

            String line = reply.readLine();
            if (line == null)
               throw new SocketException(getHostName() + ":" + port + " closed the connection");
            return line;
         }
         catch (IOException e)
         {
            // Failed sockets are closed, so each attempt starts fresh.
            close();
            if (i >= tries)
               throw e;
         }

         try
         {
            // An interrupt only shortens the wait. The attempt still goes ahead.
            Thread.sleep(RETRY_WAIT);
         }
         catch (InterruptedException e)
         {
         }
      }
   }

   //===========================================================================
   //  send: one line
   //===========================================================================
   public void send(String line) throws IOException
   {
      // The line end is the sender's platform separator, so the bytes sent depend on the platform.
      zout.write((line + KEG_Constants.NL).getBytes(StandardCharsets.UTF_8));
      // Pushes the line to the server now instead of waiting for the deflater buffer to fill.
      zout.flush();
   }

   //===========================================================================
   //  ack: BYE, end of the zip, and the server's answer (null if it closed)
   //===========================================================================
   public String ack() throws IOException
   {
      send("BYE");
      // finish ends the entry and the zip without closing the socket, so the reply can still be
      // read.
      zout.finish();
      // finish leaves its last bytes in the buffered stream, so this flush sends them.
      socketOut.flush();
      return reply.readLine();
   }

   //===========================================================================
   //  close: may be called any number of times
   //===========================================================================
   public void close()
   {
      if (socket != null)
      {
         try
         {
            socket.close();
         }
         catch (IOException e)
         {
         }
         // Setting socket to null makes a second close do nothing.
         socket = null;
      }
   }

   //===========================================================================
   //  the server's name, address and port
   //===========================================================================
   public String getHostName()
   {
      return address.getHostName();
   }

   public String getIPAddress()
   {
      return address.getHostAddress();
   }

   public String getPortString()
   {
      return String.valueOf(port);
   }

   //---------------------------------------------------------------------------
   //  A ZipOutputStream whose flush pushes the deflated data written so far
   //  out to the stream (SYNC_FLUSH), so the server can read each line when it
   //  is sent.  Called only while an entry is open.
   //---------------------------------------------------------------------------
   private static class LineZipOutputStream extends ZipOutputStream
   {
      LineZipOutputStream(OutputStream out)
      {
         super(out);
      }

      public void flush() throws IOException
      {
         int len;
         // A full buffer may mean more deflated output is waiting, so the loop asks again. A
         // partial buffer means it is all out.
         while ((len = def.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH)) > 0)
         {
            out.write(buf, 0, len);
            if (len < buf.length)
               break;
         }
         out.flush();
      }
   }
}
