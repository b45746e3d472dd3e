/*
 * Shows one story from its own getAll(4) cursor. onCreate positions the cursor by the position
 * extra, or by searching for the newsid extra when no position is sent. It then fills the title,
 * date and source, image, body and link views and sets the action-bar title. All of that setup
 * sits in one catch that prints the error and finishes the screen. The share and font buttons read
 * the same row later, and the body text size is one of three steps kept in shared preferences, so
 * it carries across stories.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends Activity {
	private ImageButton btnShare;
	private ImageButton btnFontSize;
	private Cursor cr;
	private ProgressDialog simpleWaitDialog;
    private static final String TAG = "MOBIASPORTS";
    public static final String PREFS_NAME = "MobiaPrefs";
	
    
    
    
	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
		FlurryAgent.logEvent("News Detail");
		
	}


	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	    
    	// A theme number that does not parse throws here and ends the screen through the catch
    	// below.
    	int defTheme = Integer.parseInt(getResources().getString(R.string.default_theme_number));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        settings.getInt("Theme", defTheme);
		
		setContentView(R.layout.newsdetail);	
		
		
        
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.main);
		rl.setBackgroundResource(R.drawable.background_gradient);
	    

		
		AdView adView = (AdView)this.findViewById(R.id.adViewNewsDetail);		
		String hasAds = getResources().getString(R.string.app_has_ads);
		// Ads load only when app_has_ads reads true in any letter case. Otherwise a visible ad
		// view is set to GONE so it takes no space.
		if (hasAds.equalsIgnoreCase("true")) {
			if (adView.getVisibility() != View.VISIBLE) adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else {
			if (adView.getVisibility() == View.VISIBLE) {
				if (adView.getVisibility() == View.VISIBLE) adView.setVisibility(View.GONE);
			}
		}
	
		cr = DataUpdater.getAll(4);
		
		final Intent myIntent = getIntent();
		String newsid = myIntent.getStringExtra(this.getResources().getString(R.string.app_data_key) + ".newsid");
		// Without a position extra the story whose id is newsid is shown. If the position is out
		// of range or no story has that id, the cursor is left unpositioned, getString throws,
		// and the catch below ends the activity.
		final int pos = myIntent.getIntExtra(this.getResources().getString(R.string.app_data_key) + ".position", 1);
		
		cr.moveToPosition(pos);
		if (!myIntent.hasExtra(this.getResources().getString(R.string.app_data_key) + ".position")) {
			// The loop body is empty: the condition walks the rows and stops at the first row
			// whose id equals newsid, or after the last row.
			for (cr.moveToFirst(); !cr.isAfterLast() && !cr.getString(cr.getColumnIndex("id")).equals(newsid); cr.moveToNext());
		}
		
		TextView tv = (TextView)findViewById(R.id.newstitle);
		tv.setText(cr.getString(cr.getColumnIndex("title")));

		tv = (TextView)findViewById(R.id.newsdate_link);
		// Date and source share one view, separated by a blank line.
		tv.setText(cr.getString(cr.getColumnIndex("publisheddate"))+"\n\n" + cr.getString(cr.getColumnIndex("source")));

		ImageView image = (ImageView)findViewById(R.id.news_detail_image);
		String url = cr.getString(cr.getColumnIndex("imageurldetail"));
		if (url!=null && url.trim().length() > 0) {
			Picasso pic = Picasso.with(this);
			pic.load(url).into(image);
		}
		else {
			// With no detail image URL the view is removed from the layout rather than left empty.
			image.setVisibility(View.GONE);
		}
		
		tv = (TextView)findViewById(R.id.newsdetail);		
		tv.setText(cr.getString(cr.getColumnIndex("content")));
		// Passing true applies the saved size without stepping to the next one.
		changeFont(true);

		TextView tv2 = (TextView)findViewById(R.id.fulllink);
		tv2.setText(cr.getString(cr.getColumnIndex("link")));
		
		
		
		btnShare = (ImageButton)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	                
            	// Nothing moves the cursor after onCreate, so a tap shares the story on screen.
            	share(cr.getString(cr.getColumnIndex("title")),cr.getString(cr.getColumnIndex("link")),cr.getString(cr.getColumnIndex("imageurldetail")));
            }
        });
		
		
		btnFontSize = (ImageButton) findViewById(R.id.btnFontSize);
		btnFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 changeFont(false);
            }
        });
        
		
        // The framework's own action-bar title view is looked up by resource name so that its text
        // colour can be set.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView abTitle = (TextView)findViewById(titleId);
        abTitle.setTextColor(getResources().getColor(R.color.actionbar_font_color_c));
        ActionBar bar =  getActionBar();
        bar.setTitle(cr.getString(cr.getColumnIndex("title")));
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_background_color_c)));
		bar.setDisplayShowTitleEnabled(false); //to reset
        bar.setDisplayShowTitleEnabled(true);
        
		}//Protect with a try/catch block
		catch(Throwable e){
			
			e.printStackTrace();
			//Bail out on an exception!
			try{
				finish();
			}
			catch(Throwable ee){
			}
			
		} 

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; close this screen
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
	    }
	}

	 /**
	  * Builds plain text from the optional intro, the link and the promo text, and lets the user
	  * pick the target app each time. For example, an intro of "Read this" gives that intro, a
	  * blank line, the link, a blank line, then the promo. A blank intro gets no newlines added,
	  * so the link comes first.
	  */
	 public void share(String subject, String url, String detailImageUrl) {
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
		    FlurryAgent.logEvent("ShareStory");
		    
		    String intro = this.getString(R.string.share_message_intro);
		    if (intro!=null && intro.trim().length()>0) {
		    	intro = intro + "\n\n";
		    }
		    
		    String s = url + "\n\n";
		    String appSig = this.getString(org.dralevia.chicagonorthsidefree.R.string.share_message_app_promo_text);
		    // Only the first APP_NAME in the promo text is replaced, by the app name followed by
		    // the app URL in brackets.
		    appSig = appSig.replaceFirst("APP_NAME", this.getString(R.string.app_name) + " (" + this.getString(R.string.share_message_app_url) + ")");
		    
		    
		    intent.setType("text/plain");
		    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		    intent.putExtra(Intent.EXTRA_TEXT, intro + s + appSig);

		    
		    startActivity(Intent.createChooser(intent,this.getString(R.string.news_detail_share)));
		}

	
	 /**
	  * Reads the stored step, which is 0 if never saved. When SetOnly is false it advances the
	  * step and commits it before applying it. For example, a stored 2 becomes (2+1) % 3 = 0, so
	  * newsdetail_fontsize_1 is applied and 0 is saved for the next story.
	  */
	 public void changeFont(Boolean SetOnly){
		 FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
		 FlurryAgent.logEvent("ChangeFont");
		 SharedPreferences settings =  getSharedPreferences(PREFS_NAME, 0);
		 Long fontSize = settings.getLong("NewsDetailFontSize", 0);
		 
		 TextView tv = (TextView)findViewById(R.id.newsdetail);
		 
		 if(SetOnly==false){
			 fontSize = (fontSize+1) % 3; // 3 font sizes
			 SharedPreferences.Editor editor = settings.edit();
			 editor.putLong("NewsDetailFontSize",fontSize);
			 editor.commit();
		 }
		 
		 
		 // Steps 0, 1 and 2 map to three size resources parsed as floats, which setTextSize(float)
		 // treats as scaled pixels.
		 if(fontSize==0){
			 tv.setTextSize(Float.parseFloat(getResources().getString(R.string.newsdetail_fontsize_1))); //default
		 }
		 else if(fontSize==1){
			 tv.setTextSize(Float.parseFloat(getResources().getString(R.string.newsdetail_fontsize_2)));
		 }
		 else{
			 tv.setTextSize(Float.parseFloat(getResources().getString(R.string.newsdetail_fontsize_3)));
		 }
		 return;
	 }


	@Override
	public void onDestroy() {
		cr.close();
		super.onDestroy();
	}
    
    
		
}
