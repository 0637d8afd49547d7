/*
 * Caches the default display's size as a portrait pair and a landscape pair, measured once when
 * the shared instance is built from MainApp's context. getInstance creates that instance lazily
 * under synchronization, and later rotation or display changes are not read again.
 */
package com.solbetro.solutions.biogen.utility;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.solbetro.solutions.biogen.MainApp;

public class DisplayHelper {
	  Screen portrate;
	  Screen landscape;
	  public class Screen{
	      public int width;
	      public int height;
	  }
	  WindowManager wm;
	  Display display;
	  private static DisplayHelper displayHelper = null;
	  public static synchronized DisplayHelper getInstance() {
			if (displayHelper == null) {
				displayHelper = new DisplayHelper();
			}
			return displayHelper;
		}
	  
	  public DisplayHelper() {
		  portrate = new Screen();
		  landscape = new Screen();
	      wm= (WindowManager) MainApp.getContext().getSystemService(Context.WINDOW_SERVICE);
	      display = wm.getDefaultDisplay();
	      int w; int h;
	      // Display.getSize exists from API 13; older versions fall back to getWidth and
	      // getHeight.
	      if(Build.VERSION.SDK_INT>12){
	          Point size = new Point();
	          display.getSize(size);
	          w = size.x;
	          h = size.y;
	      }
	      else{
	          h = display.getHeight();
	          w = display.getWidth();
	      }
	      // Portrait takes the shorter side as its width. Both 1920×1080 and 1080×1920 give
	      // portrait 1080×1920 and landscape 1920×1080.
	      boolean portratWidth = (w < h);
	      portrate.width = portratWidth?w:h;
	      portrate.height = portratWidth?h:w;
	      landscape.width = portratWidth?h:w;
	      landscape.height = portratWidth?w:h;
	  }
	    public Screen getPortrate(){
	        return portrate;
	    }
	    public Screen getLandscape(){
	        return landscape;
	    }
	}
