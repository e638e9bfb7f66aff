/*
 * Describes an accessory image by title, subtitle, width, image names and a URL, plus a decoded
 * Bitmap and a local file path that are filled in separately. toBundle and fromBundle carry every
 * field except the bitmap through an Android Bundle using shared string keys. The static helpers
 * fetch images over HTTP through Firebase Performance instrumented connections. They can read only
 * an image's width, decode it with power-of-two subsampling, save one image or two images shrunk
 * side by side, or copy raw bytes to a file. Most failures are caught and come back as 0, null or
 * a deleted file rather than as exceptions.
 */
package com.calletec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

	public class ImprintAccessory
	{
		private String _title;
		private String _subTitle;
		private String _drawableImageName;
		private String _backgroundImageName;
		private String _accssoryUrl;
		private int _width;
		
		/**
		 * Filled only through setBitmap; it never goes into a Bundle, so an instance rebuilt by
		 * fromBundle always has a null bitmap.
		 */
		private Bitmap _imageBitmap = null;
		private String _imagePhysicalPath = null;
		
		public ImprintAccessory()
		{
		}

		/**
		 * The bitmap and path are reset to null here, which is why fromBundle sets the path in a
		 * separate step after construction.
		 */
		public ImprintAccessory(String title,String subTitle,int width, String drawableImageName,String backgroundImageName,String accessoryUrl)
		{
			_title = title;
			_subTitle = subTitle;
			_drawableImageName = drawableImageName;
			_backgroundImageName = backgroundImageName;
			_accssoryUrl = accessoryUrl;
			_width = width;
			
			_imageBitmap = null;
			_imagePhysicalPath = null;
			
		}
		
		public void setTitle(String title)
		{
			_title = title;
		}
		
		public String getTitle()
		{
			return _title;
		}
		
		public void setSubTitle(String subTitle)
		{
			_subTitle = subTitle;
		}
		
		public String getSubTitle()
		{
			return _subTitle;
		}

		public void setDrawableImageName(String imageName)
		{
			_drawableImageName = imageName;
		}
		
		public String getDrawableImageName()
		{
			return _drawableImageName;
		}

		public void setBackgroundImageName(String imageName)
		{
			_backgroundImageName = imageName;
		}
		
		public String getBackgroundImageName()
		{
			return _backgroundImageName;
		}
		
		public void setAccssoryUrl(String url)
		{
			_accssoryUrl = url;
		}
		
		public String getAccssoryUrl()
		{
			return _accssoryUrl;
		}

		public void setBitmap(Bitmap bitmap)
		{
			_imageBitmap = bitmap;
		}

		public Bitmap getBitmap()
		{
			return _imageBitmap;
		}
		
		public void setPhysicalPath(String imagePath)
		{
			_imagePhysicalPath = imagePath;
		}
		
		public String getPhysicalPath()
		{
			return _imagePhysicalPath;
		}
		
		public void setWidth(int width)
		{
			_width = width;
		}
		
		public int getWidth()
		{
			return _width;
		}

		/**
		 * Each key written here must match the key fromBundle reads, or that field comes back as
		 * null or 0.
		 */
		public Bundle toBundle()
 	   	{
			Bundle iprintAccessoryBundle = new Bundle();
	
			iprintAccessoryBundle.putString("imprintAccessoryTitle",_title);
			iprintAccessoryBundle.putString("imprintAccessorySubTitle",_subTitle);
			iprintAccessoryBundle.putInt("imprintAccessoryImageWidth",_width);
			iprintAccessoryBundle.putString("imprintAccessoryImage",_drawableImageName);
			iprintAccessoryBundle.putString("imprintAccessoryBackgroundImage",_backgroundImageName);
			iprintAccessoryBundle.putString("imprintAccessoryUrl",_accssoryUrl);
			
			//Note:: we don't save the original bitmap into the Bundle
			iprintAccessoryBundle.putString("imprintAccessoryImagePhysicalPath", _imagePhysicalPath);
			
			
			return iprintAccessoryBundle;
	   	}
		
		/**
		 * bundleExtra must be non-null; a missing key gives a null string, or 0 for the width,
		 * since those are the Bundle defaults.
		 */
		public static  ImprintAccessory fromBundle(Bundle bundleExtra)
 	   	{
			ImprintAccessory imprintAccessory = new ImprintAccessory(bundleExtra.getString("imprintAccessoryTitle"),bundleExtra.getString("imprintAccessorySubTitle"),bundleExtra.getInt("imprintAccessoryImageWidth"),bundleExtra.getString("imprintAccessoryImage"),bundleExtra.getString("imprintAccessoryBackgroundImage"),bundleExtra.getString("imprintAccessoryUrl"));

			imprintAccessory.setPhysicalPath(bundleExtra.getString("imprintAccessoryImagePhysicalPath"));
			
			return imprintAccessory;	
 	   	}
		
		
		/**
		 * Any exception or out-of-memory error in the request or decode ends in a return of 0.
		 */
		static public int getBitmapImageWidth(String fileUrl)
		{
	    	try
	   		{
	   			InputStream inputStream = getHTTPConnectionInputStream(fileUrl);
	
	   			BitmapFactory.Options options = new BitmapFactory.Options();
	   			// With inJustDecodeBounds only the image header is parsed and no pixel memory is
	   			// allocated; the size lands in options.
	   			options.inJustDecodeBounds = true;
	    		BitmapFactory.decodeStream(inputStream, null, options);
	   			inputStream.close();

	   			return options.outWidth;
	   		}
	    	catch (OutOfMemoryError e)
	    	  {
	    		System.gc();
	    	  }
	    	catch(Exception e)
	   		{
	   		}
	 
	    	return 0;
		}

		
		//Make sure the system not give out of memory exceptions
		static public Bitmap getImageBitmap(String fileUrl,int ReqWidth,int ReqHeight)
		{
        	try
       		{
       			// The first request is used only to learn the full dimensions.
       			InputStream inputStream = getHTTPConnectionInputStream(fileUrl);
        		
       			BitmapFactory.Options options = new BitmapFactory.Options();
       			options.inJustDecodeBounds = true;
        		BitmapFactory.decodeStream(inputStream, null, options);

        		inputStream.close();

       			// A second request is made because the first stream was consumed by the bounds
       			// pass and closed.
       			inputStream = getHTTPConnectionInputStream(fileUrl);

        		// With a 4000x3000 image and a 1000x1000 request, getRoughScale halves once to
        		// 2000x1500 and stops, because 1000 and 750 no longer exceed 1000, so the sample
        		// size is 2 and the decoded bitmap is 2000x1500.
        		options.inSampleSize = getRoughScale(options.outWidth,options.outHeight,ReqWidth,ReqHeight);

        		options.inJustDecodeBounds = false;
        		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        		
       			return bitmap;
       		}
        	catch (OutOfMemoryError e)
        	  {
        		System.gc();
        	  }
        	catch(Exception e)
       		{
       		}
     
        	// Reached only after an exception or out-of-memory error.
        	return null;
		}

		
		/**
		 * Decodes at full resolution, then writes a copy to the directory at quality 100. The
		 * bitmap is assigned before saving, so a failure while writing still returns the decoded
		 * image. If decoding yields null, compress throws, the exception is caught and null is
		 * returned.
		 */
		static public Bitmap DownloadImage(String fileUrl,String fileName, String directorySavePhysicalPath) 
		{
		    Bitmap bitmap = null;
	        
	        // A null or empty URL returns before any directory or file is created.
	        if((fileUrl == null) || (fileUrl.length() == 0))
	        	return null;

		    try 
		    {
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	options.inSampleSize = 1;
		    	options.inJustDecodeBounds = false;
		        
		    	InputStream in = (InputStream)FirebasePerfUrlConnection.getContent(new URL(fileUrl));
		    	try {
		    		bitmap = BitmapFactory.decodeStream(in,null,options);
		    	} finally {
		    		// Runs even when decoding throws, so the stream is closed on every path out of
		    		// the try.
		    		if (in != null) in.close();
		    	}
		    	
		    	//save to device phone
		    	(new File(directorySavePhysicalPath)).mkdirs();
		    	// mkdirs creates any missing parent directories, and createNewFile does nothing if
		    	// the file already exists; opening the FileOutputStream then truncates it.
		    	File file = new File(new File(directorySavePhysicalPath), fileName);
		        file.createNewFile();

				FileOutputStream foStream = new FileOutputStream(file);
				
				// The name is lowercased first, so ".JPG" and ".jpg" both give JPEG; any other
				// ending is saved as PNG.
				if(fileName.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
				else
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
		        
				foStream.close();
		    }
		    catch(OutOfMemoryError e)
		    {
		    	System.gc();
		    }
		    catch(Exception e) 
		    {
		    }

		    return bitmap;
		}

		
		
		//download image to local physical directory, merge horizantally two image and save to the file system
		static public Bitmap DownloadImage(String fileUrl,String rightFileUrl,String fileName,String directorySavePhysicalPath) 
		{
		    Bitmap leftBitmap = null;
		    Bitmap rightBitmap = null;
		    Bitmap mergeBitmap = null;
		    
		    InputStream in = null;

	        if((fileUrl == null) || (fileUrl.length() == 0))
	        	return null;

		    try 
		    {
		        //--save to device phone
		    	(new File(directorySavePhysicalPath)).mkdirs();
		    	File file = new File(new File(directorySavePhysicalPath), fileName);
		        file.createNewFile();

		        HttpURLConnection urlconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(fileUrl).openConnection());

		        urlconn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		        urlconn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		        urlconn.connect();
		        in = urlconn.getInputStream();
		        leftBitmap = BitmapFactory.decodeStream(in);
                in.close();
                
		        // A failed decode leaves leftBitmap null, and the NullPointerException from this
		        // call is caught below.
		        int leftBitmapWidth = leftBitmap.getWidth();
		        int leftBitmapHeight = leftBitmap.getHeight();

		        HttpURLConnection rightUrlconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(rightFileUrl).openConnection());

		        rightUrlconn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		        rightUrlconn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		        rightUrlconn.connect();
		        in = rightUrlconn.getInputStream();
		        rightBitmap = BitmapFactory.decodeStream(in);
                in.close();
		        
                int mergeBitmapWidth = leftBitmapWidth + rightBitmap.getWidth();
                // Only the left image's height is used, so the right image is stretched or
                // squeezed to that height.
                int mergeBitmapHeight = leftBitmapHeight;
                
	    	    // For a 400x300 left and a 200x100 right image, the merged width is 600, giving a
	    	    // 302x150 canvas. The left image fills (0,0)-(200,150) and the right fills
	    	    // (202,0)-(302,150), with a 2-pixel gap. In that rectangle the right image keeps
	    	    // its halved width of 100 but is stretched from 50 to 150 high.
	    	    mergeBitmap = Bitmap.createBitmap(mergeBitmapWidth/2+2, mergeBitmapHeight/2, Bitmap.Config.ARGB_8888);
	    	    
	    	    Canvas canvas = new Canvas(mergeBitmap);
	    	    
	    	    RectF dstRectF = new RectF();

	    	    dstRectF.set(0, 0, leftBitmapWidth/2, leftBitmapHeight/2);
	    	    // A null source rectangle draws the whole bitmap scaled into the destination
	    	    // rectangle.
	    	    canvas.drawBitmap(leftBitmap, null, dstRectF,null);

	    	    dstRectF.set(leftBitmapWidth/2+2, 0, mergeBitmapWidth/2+2, mergeBitmapHeight/2);
	    	    canvas.drawBitmap(rightBitmap, null, dstRectF,null);
	    	    
	    	    FileOutputStream foStream = new FileOutputStream(file);

				// This check is case-sensitive, so a name ending in ".JPG" is saved as PNG here.
				if(fileName.endsWith(".jpg"))
				    mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
				else
			        mergeBitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
	    	    
		        foStream.close();
		    }
		    catch(OutOfMemoryError e)
		    {
		    	leftBitmap = null;
		    }
		    catch(Exception e) 
		    {
		    	leftBitmap = null;
		    }

		    // Returns the left image rather than the merged one; it is null if either download,
		    // the merge or the save failed.
		    return leftBitmap;    
		}

		
		
		
		/**
		 * Halves both dimensions together until neither half would exceed its bound, doubling the
		 * result each time. The value is always a power of two of at least 1, ready for
		 * inSampleSize.
		 */
		private static int getRoughScale(int thisValue, int thatValue,
				int maxToValue, int minToValue){

			int returnValue = 1;

			while (thisValue/2 > maxToValue|| thatValue/2 > minToValue){
				thisValue /= 2;
				thatValue /= 2;
				returnValue *= 2;
			}

			return returnValue;

		}

		
		/**
		 * Any exception prints a stack trace and returns null, so callers receive a null stream
		 * rather than an exception.
		 */
		private static InputStream getHTTPConnectionInputStream(String sUrl)
		{
			InputStream io;
			try
			{
				HttpURLConnection urlconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(sUrl).openConnection());

				urlconn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlconn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

				urlconn.setRequestMethod("GET");
				// These calls replace the timeouts set just above, so the connection uses 50000 ms
				// for both connect and read.
				urlconn.setConnectTimeout(50000);
				urlconn.setReadTimeout(50000);
				urlconn.connect();
				io = urlconn.getInputStream();
			   	} 
			catch (Exception e)
			   	{
				e.printStackTrace();
				return null;
			   	}
			
			return io;
		}
		
		/**
		 * Copies the response body to the file unchanged; a failure prints a stack trace and
		 * deletes the file, so no empty or partial copy is left. The input stream is left open.
		 */
		static public void DownloadFile(String fileURL, String fileName,String directorySavePhysicalPath) 
		{
			  File file = new File(new File(directorySavePhysicalPath), fileName);
			  try
			  {
			   
			    (new File(directorySavePhysicalPath)).mkdirs();
			    file.createNewFile();

			    FileOutputStream f = new FileOutputStream(file);

				HttpURLConnection urlconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(fileURL).openConnection());

				urlconn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlconn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

				urlconn.setRequestMethod("GET");
				// Only the connect timeout is replaced here; the read timeout keeps the
				// MyGlobalApp value.
				urlconn.setConnectTimeout(50000);
				urlconn.connect();

			    
			    //read from server and write into the file
			    InputStream in = urlconn.getInputStream();
			    
			    byte[] buffer = new byte[1024];
			    int len1 = 0;

			    // read blocks until at least one byte arrives or returns -1 at end of stream,
			    // which ends the loop.
			    while ( (len1 = in.read(buffer)) > 0 )
			    {
			      f.write(buffer,0, len1);
			    }

			    f.close();
			  }
			  catch (Exception e)
			  {
			    e.printStackTrace();
			    file.delete();
			  }
		}
	
}
