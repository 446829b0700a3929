package com.galberia.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.galberia.R;
import com.galberia.utilities.Util;

/**
 * The SocialSitesActivity opens the Facebook Page or the Twitter Page,
 * in the native app if possible.
 *
 */
public class SocialSitesActivity extends Activity {
    private ProgressDialog mProgress;
    private WebView mWebView;
    private boolean isTwitter = false;
    private boolean isFB = false;
    private String fbpage;
    private String twitterh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebooklike);
        // get call values if any
        Intent senderIntent = getIntent();
        // When both flags are set, Facebook wins. With neither, nothing is loaded and the loading
        // dialog stays up.
        isFB = senderIntent.getBooleanExtra("isFB", false);
        isTwitter = senderIntent.getBooleanExtra("isTwitter",
                false);
        mProgress = ProgressDialog.show(this, null, this
                .getResources().getString(R.string.loading_wait_message));
        mWebView = (WebView) findViewById(R.id.webView1);
        CookieManager.getInstance().setAcceptCookie(true);
        if(isFB) { // if facebook is to open
            fbpage = senderIntent.getStringExtra("Facebook_Page");
            // redirect to the facebook app
            redirectToFB();
        }else if (isTwitter) { // if twitter is to open
            twitterh = senderIntent.getStringExtra("Twitter_Handle");
            // finish() only takes effect after onCreate returns, so the intents below still start,
            // and pressing back from Twitter does not come back to this screen.
            dismissProgressDialog();
            finish();
            try {
                // try to open the twitter app
                Intent i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("twitter://user?screen_name="+twitterh.substring(1)));
                startActivity(i);
            } catch (Exception e) {
                // if twitter not installed the load Web Page
                Intent i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://twitter.com/#!/" + twitterh.substring(1)));
                startActivity(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * This method will show the web Page Corresponding to the Facebook page.
     */
    private void loadWebViewWithContent() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The dialog is re-shown for each navigation inside the WebView, and
                // onPageFinished hides it again.
                if (mProgress != null && !mProgress.isShowing()) {
                    mProgress.show();

                }
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });

        // Offline, the dialog is dismissed and the activity closes without loading anything.
        if (Util.hasInternetAccess(this)) {// Checking internet availability
            if (isFB) {
                // load data if the isFB is true
                mWebView.loadUrl(fbpage);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_network_access),
                    Toast.LENGTH_SHORT).show();
            // If no internet wont call the webserver for data
            mProgress.dismiss();
            finish();
        }

    }

    /**
     * Dismissing the Progress Dialog "mProgress" and in case its already
     * dismissed the Exception.
     */
    public void dismissProgressDialog() {
        try {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Method For showing Progress Dialog.
     *
     * @param msgHeader
     *            is the Progress dialog title parameter
     * @param msgbody
     *            is the Progress dialog body parameter.
     * @param cancelable
     */
    public void showProgressDialog(String msgHeader, String msgbody,
                                   boolean cancelable) {
        try {
            mProgress = ProgressDialog.show(this, msgHeader,
                    msgbody, true, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will open the facebook page into the facebook App if installed, else will open a Web View.
     */
    public void redirectToFB() {
        String newFBPageId = fbpage.substring(fbpage.lastIndexOf("/")+1);
        // make a call to the facebook server to retrieve the page id
        Session session = Session.getActiveSession();
        Request request = new Request(session, "/"+newFBPageId, null,
                HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                try{
                    String newFBPageId = 
                                         response.getGraphObject().getInnerJSONObject().getString("id");
                    Log.v("Facebook ", "FB:"+newFBPageId);
                    // redireect the user to facebook app
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri
                            .parse("fb://page/"+newFBPageId));
                    startActivity(i);
                    dismissProgressDialog();
                    finish();
                }catch(Exception ex){
                    // load the web view incase the facebook app is not installed
                    ex.printStackTrace();
                    loadWebViewWithContent();
                }
            }
        });
        // The callback runs after onCreate has returned, and the progress dialog stays on screen
        // until then.
        request.executeAsync();
       
    }
}
