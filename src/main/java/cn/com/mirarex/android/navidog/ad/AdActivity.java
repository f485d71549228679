/*
 * Shows an ad web page without a title bar: the starting Intent's extras give the URL loaded into
 * the FeatureWebView and the text for the title view, and the back button closes the activity.
 */
package cn.com.mirarex.android.navidog.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.ad.view.FeatureWebView;

/**
 * 展示广告网页的Activity
 * 
 */
public class AdActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity);

        String ad_url = "";
        String title_name = "";
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras both values stay empty strings; with extras, a missing key makes
        // getString return null.
        if ( bundle != null )
        {
            ad_url = bundle.getString( "ad_url" );
            title_name = bundle.getString( "title_name" );
        }
        
        TextView tv = (TextView) findViewById( R.id.ad_activity_title_name );
        Button btn = (Button) findViewById( R.id.ad_activity_title_back );
        FeatureWebView wv = (FeatureWebView) findViewById( R.id.ad_activity_webview );
        wv.loadUrl( ad_url );
        tv.setText( title_name );
        btn.setOnClickListener( new View.OnClickListener()
        {
            
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
    }

}
