/*
 * Pins an activity's requested orientation to the one it currently shows, so the screen stops
 * rotating while the lock holds. The activity comes in through the constructor, and each call to
 * lockOrientation reads the current configuration and display rotation again.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Surface;

public final class OrientationLocker {
	Activity activity;
public OrientationLocker(Activity activity){
	this.activity=activity;
}
@SuppressLint("InlinedApi")
public final void lockOrientation(){
	// Only portrait and landscape are handled; any other configuration orientation leaves the
	// requested orientation as it was.
	switch (this.activity.getResources().getConfiguration().orientation) {
	case Configuration.ORIENTATION_PORTRAIT:
        // Below API level 8 the display rotation is not queried, so only plain portrait or plain
        // landscape can be requested here.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            final int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            // In portrait, a rotation of 90 or 180 degrees counts as upside down and requests
            // reverse portrait; 0 or 270 requests normal portrait.
            switch (rotation) {
              case Surface.ROTATION_90: 
              case Surface.ROTATION_180: 
                  this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                  break;
              default:
                  this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                  break;              
          }
       }              
        break;
	case Configuration.ORIENTATION_LANDSCAPE:
        if (android.os.Build.VERSION.SDK_INT < 8) {
            this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            // In landscape, rotation 0 or 90 requests normal landscape; anything else, such as 180
            // or 270, requests reverse landscape.
            switch (rotation) {
              case Surface.ROTATION_0:
              case Surface.ROTATION_90: 
                	this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                	break;
              default:
            	  this.activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                	break;            
          }
       }
        break;   
}
	
}

}
