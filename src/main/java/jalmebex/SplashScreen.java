/*
 * Shows a splash layout, starts loading an interstitial ad, and waits on a background thread
 * before moving on. The wait is five seconds when a connected network exists and one second
 * otherwise. After the wait, a runnable posted to the UI thread either shows the ad or finishes
 * this screen and opens AdActivity. When the ad is shown, its close listener finishes this screen
 * and opens AdActivity.
 */
package jalmebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends Activity{
	private InterstitialAd iad;
	TextView mainTxt;
	AdRequest adRequest;
	/**
	 * Returns true only when an active network exists and reports itself connected; a null active
	 * network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager
	            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();

	    Window window = getWindow();
	    // Asks for a 32-bit RGBA surface once the window is attached.
	    window.setFormat(PixelFormat.RGBA_8888);
	}
	@Override      
	protected void onPause() {
	    super.onPause();
	    
	}
	@Override
	public void onBackPressed() {
	    // Finishes the screen and then ends the whole process, so the back key leaves the app
	    // instead of waiting for the splash delay.
	    this.finish();
	    System.exit(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);      
	    setContentView(R.layout.main1);
	    
	    mainTxt=findViewById(R.id.mainTxt);
		
		// The ad loads asynchronously; the UI-thread runnable later checks isLoaded to choose
		// between showing it and moving on.
		iad = new InterstitialAd(this);
    	iad.setAdUnitId(getString(R.string.full));
	    adRequest = new AdRequest.Builder()
        .build();
	    iad.loadAd(adRequest);
	    new LoadThread().start();  
	}
	
	class LoadThread extends Thread{ 
	    @Override
	    public void run() {
	        try {
	            if(isNetworkAvailable(getApplicationContext())){
	            	// The longer wait when online gives the ad request time to complete.
	            	sleep(5000);
	            }else{
	            	sleep(1000);
	            }
	            
	            
	        } catch (InterruptedException e) {
	            // An interrupted sleep is only logged; the finally block still hands control to
	            // the UI thread.
	            e.printStackTrace();
	        }finally{
	            // Show the interstitial or move on to AdActivity
	            runOnUiThread(new SubThread());
	        }
	    }
	   
	    class SubThread implements Runnable{ 
	        @Override
	        public void run() {
	        	// Runs on the UI thread, which showing the ad and starting activities require. If
	        	// the ad has not loaded, this screen finishes and AdActivity starts at once.
	        	if (iad.isLoaded()) {    
	    	    	iad.show();    
	    	    }else{
	    	    	finish(); 
	    	        Intent i = new Intent(SplashScreen.this, AdActivity.class); 	        
	    	        startActivity(i);
	                                                             
	    	    }	
	    		// Closing a shown ad leads here, which finishes this screen and opens AdActivity.
	    		iad.setAdListener(new AdListener() {
	    		    @Override
	    		    public void onAdClosed() {	        
	    		        finish(); 
	        	        Intent i = new Intent(SplashScreen.this, AdActivity.class); 	        
	        	        startActivity(i);
	        		
	    		    }
	    		});	       
	        }           
	    }
	}
	
}
