/*
 * Reacts to a broadcast whose data bundle carries a push message. It logs the title, the active
 * flag and the custom payload, then parses custom as JSON. When that JSON holds an "a" object with
 * a newsid, it opens NewsDetailActivity for that story. Any failure, such as a missing bundle or
 * JSON that does not parse, is printed and swallowed, so onReceive returns normally.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import org.json.JSONObject;

public class OneSignalBackgroundDataReceiver extends WakefulBroadcastReceiver {
	private Context context;
	
	public OneSignalBackgroundDataReceiver(Context current){
		this.context = current;
	}
	
	/**
	 * Serves only as a holder for startActivity(String), which launches through the context field
	 * set in the constructor, not the Context passed to onReceive.
	 */
	public class ActivityHelper extends Activity{
		public void startActivity(String newsid){
			try{
				

				Intent newsIntent = new Intent();
				newsIntent.setClassName(context.getResources().getString(R.string.app_name_space), context.getResources().getString(R.string.app_name_space) +".NewsDetailActivity");
				// Only newsid is sent, with no position extra, so NewsDetailActivity shows the
				// story with that id.
				newsIntent.putExtra(context.getResources().getString(R.string.app_data_key) + ".newsid", newsid);
				context.startActivity(newsIntent);

				
			}
			catch(Exception e){
				Log.e("Err:setupTabHost", e.toString() );
			}
		}		
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
    		Bundle dataBundle = intent.getBundleExtra("data");
    		
    		try{
		    	String ksTitle = dataBundle.getString("title");
		    	Log.i("OneSignalMessage", "NotificationTable title: " + ksTitle);
		    	
		    	boolean isActive = dataBundle.getBoolean("isActive");
		    	Log.i("OneSignalMessage", "Is Your App Active: " + isActive);
		    	
		    	String ksAdditionalData = dataBundle.getString( "custom" );
		    	Log.i("OneSignalMessage", "data additionalData: " + ksAdditionalData );
		    	
		    	JSONObject customJSON = new JSONObject(dataBundle.getString("custom"));
		    	// Example: custom of {"a":{"newsid":"42"}} opens story 42; without "a" or its
		    	// newsid, nothing is started.
		    	if(customJSON.has("a")){
			    	JSONObject additionalData = customJSON.getJSONObject("a");
			    	if(additionalData.has("newsid")){
			    		Log.i("OneSignalMessage", "additionalData:newsid: " + additionalData.getString("newsid"));
			    		ActivityHelper ac = new ActivityHelper();	    		
			    		ac.startActivity(additionalData.getString("newsid"));
			    	}
		    	}
    		}
		    catch(Throwable t){
		    	t.printStackTrace();
		    }    	
     
    		return;
    		
    }	    
	    
}
