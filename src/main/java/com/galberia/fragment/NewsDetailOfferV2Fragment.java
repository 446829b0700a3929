/*
 * Shows the detail of one reward, passed in as a serialized UserReward in the fragment arguments.
 * onCreateView fills the image, title and description. It then decides from the start date whether
 * the reward is still in the future, which hides the redeem button and shows a start-date line.
 * After that it sets the expiry text and colour from the DateUtility classification of the end
 * date. A redeem click checks connectivity, asks for confirmation and hands the reward to the
 * hosting activity, which onAttach stores as the INewsDetailOfferV2Fragment callback.
 */
package com.galberia.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galberia.R;
import com.galberia.models.UserReward;
import com.galberia.services.Dialogs;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.DateUtility;
import com.galberia.utilities.Util;

public class NewsDetailOfferV2Fragment extends Fragment implements
        View.OnClickListener {

    /**
     * Bundle key that newInstance writes the reward under and onCreateView reads it back from, so
     * both must use this same key.
     */
    private static final String DESCRIBABLE_KEY = "userReward_key";
    /**
     * Assigned in onAttach by casting the host activity; it stays null until then, and
     * confirmRedeem relies on it being set.
     */
    protected INewsDetailOfferV2Fragment iNewsDetailOfferV2Fragment = null;
    protected Dialogs mDialog;
    protected UserReward userReward;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected View buttonRedeem;
    protected ImageView offersImage;
    protected View view;
    protected TextView txtOffersTitle;
    protected TextView txtOffersDesc;
    protected TextView txtOffersDateTime;
    protected TextView txtOffersStartDateTime;
    protected DateUtility dateUtility = null;
    protected LinearLayout offerImageContainer;
    /**
     * Defaults to false and is only assigned when the reward has a start date, so a reward without
     * one is treated as current and keeps its redeem button.
     */
    protected boolean isFutureDate;
    protected Activity context = null;

    public NewsDetailOfferV2Fragment() {

    }

    /**
     * Puts the reward into the arguments bundle rather than a field, so it comes back through
     * getArguments when onCreateView runs.
     */
    public static NewsDetailOfferV2Fragment newInstance(UserReward describable) {
        NewsDetailOfferV2Fragment offersFragment = new NewsDetailOfferV2Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DESCRIBABLE_KEY, describable);
        offersFragment.setArguments(bundle);
        return offersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news_offers_v2_detail,
                container, false);

        // Kept for later use by setDateTimeTextColor and the date formatting calls, which need the
        // activity's resources.
        context = getActivity();
        dateUtility = new DateUtility(context);

        // user reward object
        userReward = (UserReward) getArguments().getSerializable(
                DESCRIBABLE_KEY);

        imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk, and shows icon_default both for an empty thumbnail URI and
        // for a failed load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default).cacheOnDisc(true)
                .build();
        // view initialization
        buttonRedeem = view
                .findViewById(R.id.fragment_newsdetailv2_btnRedeem);
        offersImage = (ImageView) view
                .findViewById(R.id.fragment_newsdetailv2_pic);
        txtOffersTitle = (TextView) view
                .findViewById(R.id.fragment_newsdetailv2_title);
        txtOffersDesc = (TextView) view
                .findViewById(R.id.fragment_newsdetailv2_desc);
        txtOffersDateTime = (TextView) view
                .findViewById(R.id.fragment_newsdetailv2_date);

        
        // Adjust the offer image scaling to its container when the container is present
        if (view.findViewById(R.id.fragment_newsdetailv2_pic_container) != null) {
        	
        	// Its measured size is compared with the loaded bitmap in the listener below.
        	offerImageContainer = (LinearLayout) view.findViewById(R.id.fragment_newsdetailv2_pic_container);
        	
        	imageLoader.displayImage(userReward.getThumbnail(), offersImage,
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // Skips all scaling work when the load produced no bitmap or the URI
                            // is null or empty.
                            if ((loadedImage != null) && (imageUri != null)
                                    && (imageUri.length() != 0)) {

                                // The load completes asynchronously, so the fragment may already
                                // be detached; getString and resources need an attached activity.
                                if ((getActivity() != null) && (isAdded())) {
                                    int imageWidth = loadedImage.getWidth();

                                    int imageHeight = loadedImage.getHeight();

                                    int bannerImgHeight = offerImageContainer.getHeight();
                                    int bannerImageWidth = offerImageContainer.getWidth();

                                    // Exact size match stretches with FIT_XY: a 600x300 bitmap in
                                    // a 600x300 container fills it, while an 800x400 bitmap in the
                                    // same container uses CENTER_CROP and is trimmed to fit.
                                    if ((imageWidth == bannerImageWidth)
                                            && (imageHeight == bannerImgHeight)) {
                                        offersImage
                                                .setScaleType(ImageView.ScaleType.FIT_XY);
                                    } else {
                                        offersImage
                                                .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    // Thumbnails whose URI contains this resource string override
                                    // the choice above with CENTER_INSIDE, so the whole image
                                    // shows without cropping.
                                    if (imageUri
                                            .contains(getString(R.string.str_galberia_thumb_image_name))) {
                                        offersImage
                                                .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }
                                }
                                // Displays the thumbnail again without a listener, so this
                                // callback is not triggered a second time by that load.
                                imageLoader.displayImage(
                                        userReward.getThumbnail(), offersImage,
                                        options);
                        }

                        }

                    });
 
        } else {
            // Layouts without the container get a plain load, keeping the scale type defined in
            // the layout.
            imageLoader.displayImage(userReward.getThumbnail(), offersImage,
                    options);
        }

        txtOffersTitle.setText(userReward.getName());
        txtOffersDesc.setText(userReward.getDescription());
        String strDate = "";
        // Fallback colour; in the default switch branch strDate also stays empty, leaving a blank
        // date line.
        int color = R.color.NewsV2_offers_olderthanweek;

        // Without a start date the future check is skipped entirely.
        if (userReward.getStartDateTZ() != null) {
            isFutureDate = dateUtility.isFutureDate(context,
                    userReward.getStartDateTZ());

        }

        // No redeem button for future date rewards
        if (isFutureDate) {
            // A reward that has not started yet can neither be redeemed nor show an expiry line.
            buttonRedeem.setVisibility(View.GONE);
            txtOffersDateTime.setVisibility(View.GONE);
            // Checking the container is available or not as in phone layout
            // container is not present.
            if (view.findViewById(R.id.fragment_newsdetailv2_start_date) != null) {
                // The start-date view exists only in some layouts, so it is looked up and used
                // only when present.
                txtOffersStartDateTime = (TextView) view
                        .findViewById(R.id.fragment_newsdetailv2_start_date);
                txtOffersStartDateTime.setVisibility(View.VISIBLE);
                if (userReward.getStartDateTZ() != null) {
                    String startDate = dateUtility.setStartDateOnScreen(
                            userReward.getStartDateTZ(),
                            context.getString(R.string.date_offersExpiryTimeFormat));
                    txtOffersStartDateTime.setText(getResources().getString(
                            R.string.str_offers_start_date, startDate));
                }

            }

        } else {
            buttonRedeem.setVisibility(View.VISIBLE);
            txtOffersDateTime.setVisibility(View.VISIBLE);

            // Checking the container is available or not as in phone layout
            // container is not present.
            if (view.findViewById(R.id.fragment_newsdetailv2_start_date) != null) {
                txtOffersStartDateTime = (TextView) view
                        .findViewById(R.id.fragment_newsdetailv2_start_date);
                // Current rewards hide the start-date line and rely on the expiry line instead.
                txtOffersStartDateTime.setVisibility(View.GONE);
                

            }

        }

        // Must run before the expiry switch: the PASSED case hides the button afterwards, and
        // calling this later would make an expired reward's button visible again.
        changeRedeemBtnVisibility();

        // expiry text and its color depend on how far away the end date is
        switch (dateUtility.getExpiryDateDifference(context,
                userReward.getEndDateTZ())) {
        case FAR:
            strDate = context.getString(R.string.str_expires)
                    + dateUtility.setExpiryDateOnScreen(
                            userReward.getEndDateTZ(),
                            getString(R.string.date_offersExpiryTimeFormat));
            color = R.color.NewsV2_offers_olderthanweek;
            break;
        // Expired rewards lose the redeem button even though they are not future rewards, and show
        // no date, only the expired text in grey.
        case PASSED:
            strDate = context.getString(R.string.str_expired);
            color = R.color.NewsV2_text_grey;
            buttonRedeem.setVisibility(View.GONE);
            break;
        case TODAY:
            strDate = context.getString(R.string.str_expires)
                    + context.getString(R.string.str_Today);
            // Only the TODAY case checks the end date for null before formatting it, appending the
            // time in the today-specific format after the "Today" text.
            if (userReward.getEndDateTZ() != null) {
                strDate = strDate + dateUtility.setExpiryDateOnScreen(
                        userReward.getEndDateTZ(),
                        getString(R.string.date_offersTodayExpiryTimeFormat));
            }
            color = R.color.NewsV2_offers_today;
            break;
        case WITHIN_WEEK:
            strDate = context.getString(R.string.str_expires)
                    + dateUtility.setExpiryDateOnScreen(
                            userReward.getEndDateTZ(),
                            getString(R.string.date_offersExpiryTimeFormat));
            color = R.color.NewsV2_offers_thisweek;
            break;
        case WITHIN_24HR:
            strDate = context.getString(R.string.str_expires)
                    + dateUtility.setExpiryDateOnScreen(
                            userReward.getEndDateTZ(),
                            getString(R.string.date_offersExpiryTimeFormat));
            color = R.color.NewsV2_offers_today;
            break;
        // Any other classification leaves strDate empty.
        default:
            color = R.color.NewsV2_offers_olderthanweek;
            break;
        }
        setDateTimeTextColor(strDate, color);

        // Adding the clicklistener for the redeeem button for phone layout.
        buttonRedeem.setOnClickListener(this);

        return view;
    }

    protected void setDateTimeTextColor(String date, int color) {
        // The colour argument is a resource id, resolved to an actual colour through the
        // activity's resources.
        txtOffersDateTime.setTextColor(context.getResources().getColor(color));
        txtOffersDateTime.setText(date);
    }

    protected void changeRedeemBtnVisibility() {

        // Only ever turns the button on, and only for non-future rewards.
        if (!isFutureDate && buttonRedeem.getVisibility() != View.VISIBLE) {
            buttonRedeem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement INewsDetailOfferV2Fragment, or this cast throws
        // ClassCastException when the fragment is attached.
        iNewsDetailOfferV2Fragment = (INewsDetailOfferV2Fragment) activity;
    }

    @Override
    public void onClick(View view) {

        // Only the redeem button id is handled; clicks from any other view fall through and do
        // nothing.
        switch (view.getId()) {
        case R.id.fragment_newsdetailv2_btnRedeem: {
            try {

                // When offline a crouton is shown instead of the confirmation dialog; any
                // exception is printed and swallowed, so a click never crashes the screen.
                if (Util.hasInternetAccess(getActivity())) {
                    confirmRedeem(userReward);
                } else {
                    CroutonUtility.showCustomCroutonView(getActivity());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        }

    }

    /**
     * The reward is final so the dialog listener can capture it; OK forwards it to the host
     * activity, and cancel leaves everything unchanged.
     */
    protected void confirmRedeem(final UserReward userReward) {
        mDialog = new Dialogs(getActivity());
        mDialog.showDialog(getString(R.string.str_redeem),
                getString(R.string.reddem_confirmation_msg), true,
                new Dialogs.DialogListner() {

                    @Override
                    public void onOkListner(String str) {

                        iNewsDetailOfferV2Fragment
                                .onRedemptionClick(userReward);

                    }

                    @Override
                    public void onCancelListner() {

                    }
                });
    }

    /**
     * Host activities implement this to receive the confirmed reward and carry out the redemption.
     */
    public interface INewsDetailOfferV2Fragment {
        void onRedemptionClick(UserReward userReward);
    }

}
