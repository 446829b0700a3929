/*
 * Posts a share message for the user's current check-in and, when the server answers, optionally
 * hands attached media to an upload service. shareMessage stores the message, publish flag, post
 * id, media Uri and content type in fields, then shareOnGalberia sends them through
 * CheckinDetails.updateCheckins with Volley listeners. The success listener reads those same
 * fields again when it starts AmazonUploadService. Both callbacks call the listener without a null
 * check, so setOnMessageSharedListener must be called before shareMessage.
 */
package com.galberia.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.R;
import com.galberia.amazon.AmazonUploadService;
import com.galberia.application.GalberiaApplication;
import com.galberia.base.GalberiaFeedbackActivity;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;

public class MessageShare
{
    private String mShareMsg;
    /**
     * Sent to the server as text through String.valueOf, so 1 is posted as "1".
     */
    private int isPublishable=0;
    private OnMessageShared mOnMessageShared;
    private Context mContext;
    private GalberiaApplication mAppState;
    private String facebookPostId;
    private User mCurrentUser;
    private Uri mediaUri;
    private GalberiaFeedbackActivity.ContentType contentType;

    public interface OnMessageShared
    {
        void messageSharedSuccessfully();
        void messageSharingFailed();
    }

    public MessageShare(Context context)
    {
        mContext=context;
        // The application context must be a GalberiaApplication. The user is read once, here, and
        // not refreshed for later shares.
        mAppState=(GalberiaApplication)mContext.getApplicationContext();

        mCurrentUser=mAppState.getCurrentUser();

    }

    /**
     * Each call overwrites the stored fields, and the pending response reads them later, so a
     * second call before the first answer arrives changes the Uri the first upload uses.
     */
    public void shareMessage(String shareMessage,int isPublishable,String facebookPostId, Uri mediaUri, GalberiaFeedbackActivity.ContentType contentType)
    {
        mShareMsg=shareMessage;
        this.isPublishable=isPublishable;
        this.mediaUri = mediaUri;
        this.facebookPostId = facebookPostId;
        this.contentType = contentType;
        shareOnGalberia();
    }


    public void setOnMessageSharedListener(OnMessageShared messageShared)
    {
        mOnMessageShared = messageShared;
    }


    private void shareOnGalberia()
    {
        Response.Listener<String> onSuccess = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Any non-null body counts as success, whatever it contains. The listener hears of
                // success before the upload starts, so success means the message was posted, not
                // that the media was uploaded.
                if(response!=null)
                {
                    mOnMessageShared.messageSharedSuccessfully();
                    if(mediaUri!=null)
                        startUploadServices();
                }
                
                else
                    mOnMessageShared.messageSharingFailed();
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {

                error.printStackTrace();

                mOnMessageShared.messageSharingFailed();
            }
        };

        // The application's checkin id is used only when the isGameBasedCheckin flag is true, the
        // user has no last check-in details and that id is non-null. Every other case reads the
        // last check-in's id, which needs getLastCheckinDetails to be non-null.
        if(GalberiaApplication.getAppliation().getResources().getBoolean(R.bool.isGameBasedCheckin))
        {
            if (mCurrentUser.getLastCheckinDetails()==null && GalberiaApplication.getAppliation().getCheckinId()!=null)
                CheckinDetails.updateCheckins(mContext, GalberiaApplication.getAppliation().getCheckinId(), mShareMsg, String.valueOf(isPublishable), facebookPostId, onSuccess, onError);
            else
                CheckinDetails.updateCheckins(mContext, mCurrentUser.getLastCheckinDetails().getCheckinId(), mShareMsg, String.valueOf(isPublishable), facebookPostId, onSuccess, onError);
        }
        else
            CheckinDetails.updateCheckins(mContext, mCurrentUser.getLastCheckinDetails().getCheckinId(), mShareMsg, String.valueOf(isPublishable), facebookPostId, onSuccess, onError);

    }
    protected void startUploadServices()
    {
        Intent intentServices = new Intent(mContext, AmazonUploadService.class);
        // The upload is tagged with the id posted above: the application's checkin id when the
        // user has no last check-in details, else the last check-in's id.
        intentServices.putExtra("EXTRA_Checkin_Id", mCurrentUser.getLastCheckinDetails()==null ? GalberiaApplication
                .getAppliation().getCheckinId() : mCurrentUser.getLastCheckinDetails().getCheckinId());
        intentServices.putExtra("EXTRA_Media_Uri", mediaUri);
        intentServices.putExtra("EXTRA_Content_Type", contentType);
        // The upload then runs in the service. This object gets no report of whether it succeeded.
        mContext.startService(intentServices);
    }

}
