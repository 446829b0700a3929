/*
 * Shows a signed-in user's offers and news in a pull-to-refresh list, with a birthday-offer
 * banner, and lets news rows be swiped away. A load starts in performDefaultBehaviour or on a pull
 * and calls getNewsAndOffer. The response is stored in notificationList and handed to
 * NotificationFormatter. In the background it builds offer and news rows and sends read-status
 * requests; on the UI thread it refills the notification and birthDayOfferList lists in place,
 * then redraws the adapter, the banner and the badge count. If a reward arrives without a name,
 * performFetchOperation fetches the card once and reloads. Tapping an offer, or a rewardId in the
 * starting intent, opens NewsOffersV2DetailActivity with a reward list and an index into it.
 */
package com.galberia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.galberia.adaptor.AdapterNewsOffersV2List;
import com.galberia.application.Analytic;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.Card;
import com.galberia.models.RedeemableItem;
import com.galberia.models.User;
import com.galberia.models.UserNotification;
import com.galberia.models.UserNotificationAndRewards;
import com.galberia.models.UserNotificationV2;
import com.galberia.models.UserReward;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.NotificationStatusRequest;
import com.galberia.requests.UserNotificationAndRewardRequest;
import com.galberia.services.Dialogs;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.DateUtility;
import com.galberia.utilities.Util;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Subclasses can turn on the edit button through isEditButtonEnabled and change the login rule
 * through finishOnAuthFail; this class returns false for both.
 */
public class NewsOffersV2Activity extends BaseNewsActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the latest news/offers request so onDestroy can cancel it; each load overwrites it.
     */
    protected UserNotificationAndRewardRequest<UserNotificationAndRewards> mRequest;
    private Dialogs mDialog = null;
    /**
     * The first pull sets this to true and nothing in this class resets it, so later runs of
     * performDefaultBehaviour also take the onRefreshComplete branches.
     */
    protected Boolean isPullToRefresh = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    protected TextView noNewsRecord = null;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView listObject = null;
    private SwipeDismissList mSwipeList = null;
    /**
     * Holds the last response from getNewsAndOffer; NotificationFormatter and the offer detail
     * screen both read its reward list.
     */
    protected UserNotificationAndRewards notificationList = null;
    protected AdapterNewsOffersV2List adapter = null;
    /**
     * Rows the adapter shows, with offers first and then news. NotificationFormatter clears and
     * refills this same list object rather than assigning a new one.
     */
    protected ArrayList<UserNotificationV2> notification = new ArrayList<UserNotificationV2>();
    /**
     * Holds rewards whose name contains "birthday reward". They are kept out of notification and
     * reached only through the banner.
     */
    protected ArrayList<UserReward> birthDayOfferList = new ArrayList<UserReward>();
    /**
     * Holds the offer id from the starting intent, or -1 when the extra is absent. Any value above
     * zero makes checkForDetailScreenAction open that offer.
     */
    private int rewardId = -1;
    private ProgressDialog mCustomProgressDialog = null;
    /**
     * Set after a successful card fetch, so rewards without a name trigger at most one successful
     * fetch.
     */
    private boolean isCardFetched = false;
    protected View view;
    /**
     * Ids of unread news seen in loaded responses. It stays null until the first unread item, and
     * entries are removed only when they match a push-read message.
     */
    private ArrayList<String> newsItemReadList = null;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_v2, true);
        noNewsRecord = (TextView)findViewById(R.id.no_news_text);
        rewardId = getIntent().getIntExtra(getString(R.string.Extra_Reward_ID), -1);
        performDefaultBehaviour();
    }
    
    /**
     * Shows the banner only when the feature flag is on and the current user has a non-empty
     * birthday. Otherwise the banner's visibility is left as the layout or an earlier call set it.
     */
    protected void performBirthdayOfferImplementation(){
        
        if (getResources().getBoolean(R.bool.enableBirthdayOfferOnNews) && GalberiaApplication.getAppliation().getCurrentUser().getBirthday() != null && !GalberiaApplication.getAppliation().getCurrentUser().getBirthday().equals("")) {
                findViewById(R.id.rl_birthDayOffer).setVisibility(View.VISIBLE);
                DateUtility dateUtility = new DateUtility(this);
                Date birthDate = dateUtility.convertDateStringIntoDateObject(NewsOffersV2Activity.this, GalberiaApplication.getAppliation().getCurrentUser().getBirthday());
                // A birthday in no known format gives no date, and no banner.
                if (birthDate == null) {
                    findViewById(R.id.rl_birthDayOffer).setVisibility(View.GONE);
                    return;
                }
                
                // Counts months from now to the birth month, in the range 0 to 11; both values are
                // 0-based months. Example: birth month 5 and current month 2 give 3; birth month 2
                // and current month 10 give 12 - 10 + 2 = 4.
                int monthsDiff;
                if(birthDate.getMonth() >= Calendar.getInstance().get(Calendar.MONTH)) {
                    monthsDiff = Math.abs(birthDate.getMonth() - Calendar.getInstance().get(Calendar.MONTH));
                }
                else{
                    // Birth month already passed this year, count into next year
                    monthsDiff =(12 -Calendar.getInstance().get(Calendar.MONTH)) + birthDate.getMonth();
                }
                
                // The offer counts as available only in the birth month, and only if the last load
                // found a birthday reward. birthDayOfferList must therefore be refilled before
                // this runs.
                if (monthsDiff == 0 && birthDayOfferList.size() != 0) {
                        findViewById(R.id.rl_birthdayOfferAvail).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_offerUnavailText).setVisibility(View.INVISIBLE);
                        // Days left in the current month: in a 30-day month on day 12, this gives
                        // 18.
                        int daysDiff = Math.abs(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - Calendar.getInstance().get(Calendar.DATE))  ;
                        ((TextView)(findViewById(R.id.tv_days_remaining))).setText(String.valueOf(daysDiff));
                        findViewById(R.id.rl_birthDayOffer).setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Index 0 opens the first birthday reward in birthDayOfferList.
                                proceedToBirthdayOfferDetailScreen(0);
                            }
                        });
                }
                else{   
                    // In the birth month with no birthday reward, the text reports 11 months,
                    // treating the offer as next year's.
                    if (monthsDiff == 0) {
                        monthsDiff = 11;
                    }
                    findViewById(R.id.tv_offerUnavailText).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_birthdayOfferAvail).setVisibility(View.INVISIBLE);
                    // When the birth month is next month, the number shown is the days left in the
                    // current month, e.g. 31 - 20 = 11.
                    if (monthsDiff == 1) {
                        int daysDiff = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - Calendar.getInstance().get(Calendar.DATE);
                        ((TextView)findViewById(R.id.tv_offerUnavailText)).setText(daysDiff+" days until your birth month");
                                                        
                    } else {
                        ((TextView)findViewById(R.id.tv_offerUnavailText)).setText(monthsDiff+ " months until your birth month");
                    }
                }
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // A pending check-in change forces a full reload and a banner redraw. Otherwise only the
        // list is refreshed from the application's stored notifications.
        if (GalberiaApplication.getAppliation().getCurrentUser() != null && GalberiaApplication.getAppliation().isCheckinDirty()) {
            performDefaultBehaviour();
            performBirthdayOfferImplementation();
        }
        else {
            resetList();
        }
        
        

    }
    
    /**
     * Any exception is printed and ignored, leaving the displayed list as it was.
     */
    protected void resetList() {
        try{
            /* If you have made a change show new news/offers
             */
            if(getResources().getBoolean(R.bool.doShowBadges)){
                // Runs only when badges are enabled and the application holds a notification list.
                if (GalberiaApplication.getAppliation().getUserNotifications() != null) {
                    notification = GalberiaApplication.getAppliation().getUserNotifications();
                    if (notification != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Rebuilds the swipe handler and the refresh listener on every call, including the calls from
     * onRestart. It then starts a first load when the device is online and a user is signed in.
     */
    protected void performDefaultBehaviour() {

        
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.NewsV2_lv_PullToRefresh);
        listObject = mPullToRefreshListView.getRefreshableView();
        setUpSwipeTodismiss(listObject);
        // Set a listener to be invoked when the list should be refreshed. 
        ILoadingLayout iLayout = mPullToRefreshListView.getLoadingLayoutProxy(); 
        iLayout.setRefreshingLabel(getResources().getString(R.string.fetching_news_offers)); 
        // A pull reloads without the progress dialog; the response callbacks stop the pull
        // spinner.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                findViewById(R.id.NoNewsOfferInfo).setVisibility(View.INVISIBLE);
                isPullToRefresh = true;

                if (Util.hasInternetAccess(NewsOffersV2Activity.this)) {

                    if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                        findViewById(R.id.NoNewsOfferInfo).setVisibility(View.GONE);
                        getNewsAndOffer(false);

                    } else {
                        // isPullToRefresh was set just above, so this always ends the pull
                        // animation.
                        if (isPullToRefresh)
                            mPullToRefreshListView.onRefreshComplete();
                        findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
                        noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
                        if(isEditButtonEnabled())
                            findViewById(R.id.NewsV2_edit).setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (isPullToRefresh) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    CroutonUtility.showCustomCroutonView(NewsOffersV2Activity.this);
                    // Offline, the empty message appears only when nothing was loaded before, so
                    // earlier rows stay visible.
                    if (notification.size() == 0 && birthDayOfferList.size() == 0)
                        findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(this);

        // The first load shows the progress dialog. Offline, the list is hidden and the info view
        // shown, but its text is changed only when both lists are empty.
        if (Util.hasInternetAccess(NewsOffersV2Activity.this)) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);

            if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                findViewById(R.id.NoNewsOfferInfo).setVisibility(View.GONE);
                getNewsAndOffer(true);
            } else {
                if (isPullToRefresh)
                    mPullToRefreshListView.onRefreshComplete();
                findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
                noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
                if(isEditButtonEnabled())
                    findViewById(R.id.NewsV2_edit).setVisibility(View.INVISIBLE);
            }

        } else {
            if (isPullToRefresh)
                mPullToRefreshListView.onRefreshComplete();

            CroutonUtility.showCustomCroutonView(NewsOffersV2Activity.this);
            mPullToRefreshListView.setVisibility(View.GONE);
            findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
            if (notification.size() == 0 && birthDayOfferList.size() == 0) {
                if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                    noNewsRecord.setText(getResources().getString(R.string.news_offer_unavailable_v2));
                } else {
                    noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
                }
            }
        }
    }
    
    
    /**
     * Swipe deletion applies only to news rows and starts disabled; the edit button toggles it.
     */
    private void setUpSwipeTodismiss(ListView listView) {
        SwipeDismissList.UndoMode mode = SwipeDismissList.UndoMode.SINGLE_UNDO;

        mSwipeList = new SwipeDismissList(listView, new SwipeDismissList.OnDismissCallback() {
            @Override
            public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {

                // Swipe positions are one above adapter indexes, the same shift onOfferItemClick
                // applies.
                final UserNotificationV2 item = adapter.getItem(position - 1);
                SwipeDismissList.Undoable undoable = null;
                try {
                    if (Util.hasInternetAccess(NewsOffersV2Activity.this)) {
                        if(item.isNews()){
                            // The row is removed from the list at once, but the server delete
                            // waits for discard(), so undo only has to put the item back locally.
                            adapter.removeItemFromList(position - 1);
                            undoable = new SwipeDismissList.Undoable() {

                                @Override
                                public String getTitle() {
                                    return getString(R.string.str_news_deleted) + item.getNotifications().getMessage();
                                }

                                @Override
                                public void undo() {
                                    // Reinserts the item at the index it was removed from.
                                    adapter.addItemFromList(position - 1, item);
                                }

                                @Override
                                public void discard() {
                                    try {
                                        // Runs once the swipe can no longer be undone. The
                                        // listeners are null, so the reply is not examined, and
                                        // the success event is sent as soon as the request is
                                        // made.
                                        UserNotificationAndRewards.deleteNews(NewsOffersV2Activity.this, item.getNotifications().getId(), null, null);
                                        Analytic.sendEvent(getString(R.string.ga_Screen_Notifications), getString(R.string.ga_event_DeleteNews), getString(R.string.ga_event_DeleteNews), getString(R.string.ga_action_NewsDeletionSuccess), null);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                        }
                        else{
                            // Offers cannot be removed, so the row is restored and a failure event
                            // is logged.
                            Toast.makeText(NewsOffersV2Activity.this, getString(R.string.str_offers_cannotdelete), Toast.LENGTH_SHORT).show();
                            undoNewsDelete();
                            Analytic.sendEvent(getString(R.string.ga_Screen_Notifications), getString(R.string.ga_event_DeleteNews), getString(R.string.ga_event_DeleteNews), getString(R.string.ga_action_NewsDeletionFailure), null);
                        }
                    }
                    else {
                        CroutonUtility.showCustomCroutonView(NewsOffersV2Activity.this);
                        undoNewsDelete();
                    }
                    
                    
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a removed news row gets an undoable; offers, offline swipes and caught
                // exceptions return null.
                return undoable;

            }
            
            // Redraws the list and restores the row the swipe took out.
            private void undoNewsDelete() {
                adapter.notifyDataSetChanged();
                mSwipeList.performUndo();
                
            }

           
        }, mode);

        mSwipeList.setRequireTouchBeforeDismiss(false);
        if (mode == SwipeDismissList.UndoMode.MULTI_UNDO) {
            mSwipeList.setUndoMultipleString(null);
        }
        
        try {
            // Deletion is disabled before the edit button is wired, so swiping deletes nothing
            // until the user turns editing on.
            enableNewsDeletion(false);
            final TextView editNews = (TextView)findViewById(R.id.NewsV2_edit);
            editNews.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The view's tag holds the edit state. A missing tag counts as off, so the
                    // first tap enables deletion and changes the label to "done".
                    if (editNews.getTag() != null && (Boolean)editNews.getTag()) {
                        editNews.setTag(false);
                        enableNewsDeletion(false);
                        editNews.setText(R.string.str_news_edit);
                    }
                    else {
                        editNews.setTag(true);
                        enableNewsDeletion(true);
                        editNews.setText(R.string.str_news_done);
                    }
                    
                }
            });
        }
        catch (Exception e) {
            // If the edit view cannot be found or wired, swipe deletion stays off.
            e.printStackTrace();
            enableNewsDeletion(false);
        }
        catch (NoSuchFieldError e2) {
            e2.printStackTrace();
            enableNewsDeletion(false);
        }
    }

    /**
     * Errors are printed and ignored. The toast appears only when deletion is being turned on.
     */
    protected void enableNewsDeletion(boolean enable) {
        try {
            mSwipeList.setSwipeDisabled(!enable);
            if (enable) {
                Toast.makeText(this, R.string.message_news_editing_enabled, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The pending undo is discarded only when the edit button is in use, as
        // isEditButtonEnabled decides.
        if(isEditButtonEnabled())
            mSwipeList.discardUndo();
    }
    

    protected void showAutenticationDialog(String msg) {
        // Shows the message and closes the screen once it is dismissed
        showAlertDialog(this, null, msg, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                finish();
            }
        });
    }

    /**
     * The Dialogs instance is created once and reused. OK closes the screen and cancel does
     * nothing.
     */
    protected void showNoNewsDialog() {

        if (mDialog == null) {
            mDialog = new Dialogs(this);
        }
        
        mDialog.showDialog(getString(R.string.str_Message), getString(R.string.str_No_AccountHistory), false, new Dialogs.DialogListner() {

            @Override
            public void onOkListner(String option) {
                NewsOffersV2Activity.this.finish();
            }

            @Override
            public void onCancelListner() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest request, so Volley does not deliver its response to this destroyed
        // screen.
        if (mRequest != null) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean finishOnAuthFail() {
        return false;
    }

    @Override
    protected void getNewsAndOffer(boolean showDialog) {

        Response.Listener<UserNotificationAndRewards> onSuccess = new Response.Listener<UserNotificationAndRewards>() {

            @Override
            public void onResponse(UserNotificationAndRewards notificationList) {
                // The response is kept in the field because the formatter and the detail screens
                // read it later.
                NewsOffersV2Activity.this.notificationList = notificationList;
                NotificationFormatter asyncTask = new NotificationFormatter();
                asyncTask.execute();
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure closes both the dialog and the pull spinner. isAuthorizationFailure
                // handles authorization errors; any other error shows an alert with the message
                // from CustomVolleyError.
                dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
                if (!isAuthorizationFailure(error, true)) {
                    showAlertDialog(NewsOffersV2Activity.this, null, new CustomVolleyError(error).getErrorMessage(), null);
                }
            }
        };

        if (Util.hasInternetAccess(this)) {
            if (showDialog){
                showProgressDialog("", getString(R.string.fetching_news_offers), false);
            }
            // The returned request is kept so onDestroy can cancel it.
            mRequest = UserNotificationAndRewards.getNewsOffersAndRewards(getApplicationContext(), GalberiaApplication.getAppliation().getAuthToken(), onSuccess, onError);   
        }
        else {
            // Offline, no request is made; only the crouton and the message text change.
            CroutonUtility.showCustomCroutonView(NewsOffersV2Activity.this);
            if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                noNewsRecord.setText(getResources().getString(R.string.news_offer_unavailable_v2));
            } else {
                noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
            }
        }
    }

    
    
    /**
     * Passes the notification list object itself. Loads refill that same list in place, so one
     * adapter serves every load.
     */
    public AdapterNewsOffersV2List getAdapterNewsOffersV2List() {
        return new AdapterNewsOffersV2List(notification, this);

    }


    /* Opens the detail screen of the offer whose id was passed in as rewardId,
    then clears rewardId
     */
    public void checkForDetailScreenAction() {

        // Searches the rows by offer id. The index found is already an adapter index, so, unlike
        // onOfferItemClick, nothing is subtracted.
        if (rewardId > 0 && notification != null) {
            for (int i = 0; i < notification.size(); i++) {

                UserNotificationV2 mNotification = notification.get(i);
                if (mNotification != null && mNotification.getOffers() != null) {
                    if (mNotification.getOffers().getId() == rewardId) {
                        proceedToOfferDetailScreen(i);
                        rewardId = -1;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // News rows ignore taps. The item is read through the view's own adapter at the raw
        // position, and only onOfferItemClick shifts the position by one.
        UserNotificationV2 mNotification = (UserNotificationV2)adapter.getAdapter().getItem(position);
        if (mNotification != null && !mNotification.isNews()) {
            onOfferItemClick(position);
        }
    }

    protected void onOfferItemClick(int index) {
        // Turns a list position into an index into notification.
        proceedToOfferDetailScreen(index - 1);
    }
    
    protected void proceedToOfferDetailScreen(int index){
        Intent newsOffersV2DetailActivityIntent = new Intent(NewsOffersV2Activity.this, NewsOffersV2DetailActivity.class);
        // The full reward list is passed, birthday rewards included, so the index is looked up in
        // that list rather than taken from the row position. indexOf compares with equals and
        // gives -1 when the offer is absent.
        newsOffersV2DetailActivityIntent.putExtra(getString(R.string.Extra_UserReward_List), notificationList.getRewardList());
        newsOffersV2DetailActivityIntent.putExtra(getString(R.string.Extra_UserReward_Index), notificationList.getRewardList().indexOf(notification.get(index).getOffers()));
        startActivity(newsOffersV2DetailActivityIntent);
    }
    
    protected void proceedToBirthdayOfferDetailScreen(int index){
        Intent newsOffersV2DetailActivityIntent = new Intent(NewsOffersV2Activity.this, NewsOffersV2DetailActivity.class);
        // Birthday rewards go to the detail screen as their own list; the banner passes index 0.
        newsOffersV2DetailActivityIntent.putExtra(getString(R.string.Extra_UserReward_List), birthDayOfferList);
        newsOffersV2DetailActivityIntent.putExtra(getString(R.string.Extra_UserReward_Index), index);
        startActivity(newsOffersV2DetailActivityIntent);
    }
    
    /**
     * Called from NotificationFormatter's background work. Sends up to two status requests: one
     * marks the unread ids from addNewsItemToReadList as read in the app, the other marks ids read
     * through a push message.
     */
    public void updateNewsReadList( ArrayList<UserNotification> userNotificationList){
        String eventType = GalberiaApplication.getAppliation().getDeviceResourceHandler().getDataFromSharedPref(Constants.SHARED_PREF_READ_MARK_EVENT_TYPE);
        ArrayList<String> newsItemReadFromPushList = new ArrayList<String>();
     
        String messageFromPush = GalberiaApplication.getAppliation().getDeviceResourceHandler().getDataFromSharedPref(Constants.SHARED_PREF_READ_MARK_MESSAGE);
        // Push-read ids are those whose message equals the saved push message. They are collected
        // only when the saved event type is the read-via-push string.
        if (!Util.isEmptyString(eventType) && eventType.equals(getResources().getString(R.string.str_read_via_push)) && messageFromPush != null && messageFromPush.length() > 0) {
         for(int i=0; i<userNotificationList.size(); i++){
             if(userNotificationList.get(i).getMessage().equals(messageFromPush)){
                 newsItemReadFromPushList.add(userNotificationList.get(i).getId());
             }
         }
        }
        //Filtering out the list
        if(newsItemReadFromPushList.size() > 0){
            try{
                for(int i=0; i < newsItemReadFromPushList.size();i++  ){
                    for (int j=0; j < newsItemReadList.size(); j++){
                        if(newsItemReadFromPushList.get(i).equals(newsItemReadList.get(j))){
                            newsItemReadList.remove(j--);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        RequestQueue queue = null;
        NotificationStatusRequest lRequest = null;

        // Setting the news Read By app;
        String ids = getNewsIdList();
        String readFromPushId = "";
        if(newsItemReadFromPushList.size() > 0)
            readFromPushId = getNewsIdFromPushList( newsItemReadFromPushList);
                
        // Both requests go into the shared Volley queue with no listeners, so their results are
        // not checked here.
        if(ids != null && !ids.equals("") && ids.length() > 0){
            queue = MyVolley.getRequestQueue();
            lRequest = new NotificationStatusRequest(this, null, ids, getResources().getString(R.string.str_read_via_app), null, null);
            queue.add(lRequest);
        }
       
        //Setting the news read by push
        
        if(readFromPushId != null && !readFromPushId.equals("") && readFromPushId.length() > 0){
            queue = MyVolley.getRequestQueue();
            lRequest = new NotificationStatusRequest(this, null, readFromPushId, getResources().getString(R.string.str_read_via_push), null, null);
            queue.add(lRequest);
            
        }
    }

    /**
     * Joins the ids with commas and drops the last comma: [x, y] gives "x,y". An empty list gives
     * null.
     */
    private String getNewsIdFromPushList(ArrayList<String> newsItemReadFromPushList) {
        String readFromPushId = null;
        if(newsItemReadFromPushList.size() > 0){
            StringBuilder idStringBuilder = new StringBuilder();
            for (String id : newsItemReadFromPushList) {
                idStringBuilder.append(id).append(",");
            }
            if (idStringBuilder.length() > 0) {
                readFromPushId = idStringBuilder.substring(0, idStringBuilder.length() - 1);
            }
            else
                readFromPushId = "";
        }
        
        return readFromPushId;
    }

    /**
     * Does the same join over newsItemReadList. It returns null when that list was never created
     * and an empty string when the list is empty.
     */
    private String getNewsIdList() {
        String readIds = null;
        
        if(newsItemReadList != null){
            StringBuilder idStringBuilder = new StringBuilder();
            for (String id : newsItemReadList) {
                idStringBuilder.append(id).append(",");
            }
            if (idStringBuilder.length() > 0) {
                readIds = idStringBuilder.substring(0, idStringBuilder.length() - 1);
            }
            else
                readIds = "";
        }
        return readIds;
    }

    /**
     * Creates the list on first use; duplicate ids are kept.
     */
    public void addNewsItemToReadList(String id) {
        if (newsItemReadList == null)
            newsItemReadList = new ArrayList<String>();

        newsItemReadList.add(id);

    }
    
    @Override
    protected void checkLogin(boolean showCreateDialog) {
       // Runs only when finishOnAuthFail allows it and there is no current user or no auth token.
       if (finishOnAuthFail() && (GalberiaApplication.getAppliation().getCurrentUser() == null || GalberiaApplication.getAppliation().getCurrentUser().getAuthToken() == null)) {
           noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
           if (isEditButtonEnabled())
               findViewById(R.id.NewsV2_edit).setVisibility(View.INVISIBLE);
            
        }
    }

    @Override
    protected void processLogoutClick() {
        super.processLogoutClick();
        findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
        noNewsRecord.setText(getResources().getString(R.string.news_not_logged_in));
        notification.clear();
        
        if (adapter == null) {
            adapter = getAdapterNewsOffersV2List();
            mPullToRefreshListView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        
        if(isEditButtonEnabled())
            findViewById(R.id.NewsV2_edit).setVisibility(View.INVISIBLE);
        
    }
    
    /**
     * Returns false here. Every change to the edit button's visibility, and the undo discard in
     * onStop, depend on this value.
     */
    protected boolean isEditButtonEnabled() {
        return false;
    }

    /**
     * Splits notificationList into display rows off the UI thread, then publishes them to the
     * shared lists in onPostExecute.
     */
    private class NotificationFormatter extends AsyncTask<Object, Object, Object> {
        private ArrayList<UserReward> rewardList = null;
        // Filled in the background; the lists the adapter reads take them over on the UI thread.
        private ArrayList<UserNotificationV2> rows = new ArrayList<UserNotificationV2>();
        private ArrayList<UserReward> birthdayRows = new ArrayList<UserReward>();

        @Override
        protected Object doInBackground(Object... params) {
            // performBadgeOperation later counts this list, so it starts as null for each run.
            rewardList = null;
            if (notificationList != null) {
                ArrayList<UserNotification> userNotificationList = notificationList.getUserNotificationList();
                // If getRewardList throws, rewardList stays null and no offer rows are built.
                try {
                    rewardList = notificationList.getRewardList();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                

                if (rewardList != null) {
                    // Map of redeemables by their id
                    HashMap<String, RedeemableItem> redeemableItemMap = new HashMap<String, RedeemableItem>();
                    // Without a current card, the map stays empty.
                    if (GalberiaApplication.getAppliation().getCurrentCard() != null) {
                        ArrayList<RedeemableItem> redeemableItemList = mAppState.getCurrentCard().getRedeemables();
                        if (redeemableItemList != null && redeemableItemList.size() > 0) {
                            for (RedeemableItem item : redeemableItemList) {
                                redeemableItemMap.put(item.getId(), item);
                            }
                        }
                    }
                    /* Birthday rewards go to the birthday offer list, all other rewards to the offers list
                     */
                    
                    for (UserReward reward : rewardList) {
                        UserNotificationV2 notificationV2 = new UserNotificationV2();
                        notificationV2.setNews(false);
                        notificationV2.setOffers(reward, redeemableItemMap);
                        // Matching ignores case and surrounding spaces, so "Your Birthday Reward"
                        // goes to birthdayRows. A reward with a null name becomes an ordinary
                        // offer row.
                        if (reward.getName() != null && reward.getName().trim().toLowerCase().contains("birthday reward")) {
                            birthdayRows.add(reward);
                        }
                        else
                            rows.add(notificationV2);

                    }
                }

                // News rows are added after all offer rows, so offers always come first in the
                // list.
                if (userNotificationList != null) {
                  
                    for (UserNotification news : userNotificationList) {
                        UserNotificationV2 notificationV2 = new UserNotificationV2();
                        notificationV2.setNews(true);
                        notificationV2.setNotifications(news);
                        // News without a read time is queued for the read-status request.
                        if(news.getReadAt() == null)
                            addNewsItemToReadList(news.getId());
                        rows.add(notificationV2);
                    }
                    // Runs here, on the background thread, after all unread ids have been queued.
                    updateNewsReadList(userNotificationList);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Rows reach the adapter's list only here, on the UI thread. Clearing and refilling
            // keeps the list object the adapter was built on.
            notification.clear();
            notification.addAll(rows);
            if (birthDayOfferList != null) {
                birthDayOfferList.clear();
                birthDayOfferList.addAll(birthdayRows);
            }
            
            // The application keeps this list, and resetList reads it back on restart.
            GalberiaApplication.getAppliation().setUserNotifications(notification);
            if (notification.size() == 0) {
                findViewById(R.id.NoNewsOfferInfo).setVisibility(View.VISIBLE);
                noNewsRecord.setText(getResources().getString(R.string.news_offer_unavailable_v2));
                if(isEditButtonEnabled())
                    findViewById(R.id.NewsV2_edit).setVisibility(View.INVISIBLE);
            }
            else {
                findViewById(R.id.NoNewsOfferInfo).setVisibility(View.INVISIBLE);
                if(isEditButtonEnabled())
                    findViewById(R.id.NewsV2_edit).setVisibility(View.VISIBLE);
            }
         
            // The first successful load creates the adapter; later loads only refresh it.
            if (adapter == null) {
                adapter = getAdapterNewsOffersV2List();
                mPullToRefreshListView.setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }

            
            // The order matters: the banner reads the birthday list refilled above, and the detail
            // action looks up offers in the rows just published.
            performBirthdayOfferImplementation();
            performBadgeOperation();
            checkForDetailScreenAction();

            // A reward with no name needs card details. isCardFetched stops this from repeating
            // after one successful fetch.
            ArrayList<UserReward> rewardList = notificationList.getRewardList();
            boolean isNewCardRequired = false;
            if (rewardList != null)
                for (UserReward reward : rewardList) {
                    if (reward.getName() == null && !isCardFetched)
                        isNewCardRequired = true;
                }
            
            // The spinner and the dialog are closed before the card dialog may open.
            mPullToRefreshListView.onRefreshComplete();
            dismissProgressDialog();
            
            if (isNewCardRequired) {
                try {
                    // Opens an indeterminate dialog that cannot be cancelled; either card callback
                    // closes it.
                    mCustomProgressDialog = ProgressDialog.show(NewsOffersV2Activity.this, "", getString(R.string.fetching_details), true, false);
                    performFetchOperation();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * The badge is the number of rewards in this response, birthday rewards included, or 0
         * when there are none. It is saved under the current user's id, and nothing is saved when
         * no user is signed in.
         */
        private void performBadgeOperation() {
            int badge = 0;
            if (rewardList != null) {
                badge = rewardList.size();
            }
            try {
                if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                    User.saveBadgeCount(NewsOffersV2Activity.this, badge, GalberiaApplication.getAppliation().getCurrentUser().getUserId());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the card, then reloads news and offers with the progress dialog shown.
     */
    protected void performFetchOperation() {

        Response.Listener<ArrayList<Card>> onSuccess = new Response.Listener<ArrayList<Card>>() {

            @Override
            public void onResponse(ArrayList<Card> cardList) {
                try {
                    if (mCustomProgressDialog != null)
                        mCustomProgressDialog.dismiss();
                    // Set before the reload, so rewards that still have no name do not trigger
                    // another fetch.
                    isCardFetched = true;
                    // Throws on an empty card list. That skips the reload and the image caching,
                    // and the catch then closes the dialog.
                    cardList.get(0);
                    getNewsAndOffer(true);
                    cacheRedeemableImages();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (mCustomProgressDialog != null)
                        mCustomProgressDialog.dismiss();
                }
            }
            
            // Preloads each redeemable image of the current card into the memory and disk caches.
            // The loaded images are not used here; only failures are logged.
            private void cacheRedeemableImages() {
                ArrayList<RedeemableItem> mRedeemables = GalberiaApplication.getAppliation().getCurrentCard().getRedeemables();
                if (mRedeemables != null && mRedeemables.size() > 0) {
                    DisplayImageOptions optionsCard = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

                    for (int i = 0; i < mRedeemables.size(); i++) {
                        RedeemableItem currentItem = mRedeemables.get(i);

                        imageLoader.loadImage(currentItem.getImage(), optionsCard, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                
                                Log.e("Image loading error", failReason.toString());
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                
                            }
                        });
                    }
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any card failure closes this screen. An authorization failure closes it at once;
                // any other error closes it after the user acknowledges the alert.
                if (mCustomProgressDialog != null)
                    mCustomProgressDialog.dismiss();
                try {
                    if (!isAuthorizationFailure(error, true)) {
                        showAlertDialog(NewsOffersV2Activity.this, null, new CustomVolleyError(error).getErrorMessage(), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                finish();
                            }
                        });
                    }
                    else {
                        finish();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Card.getCardBasedOnKey(this, onSuccess, onError, true);
    
    }
}
