/*
 * Lets the user pick preferred soups from the current card's menu, optionally narrowed by tapping
 * menu categories, and sends that choice to the server. performDefaultAction does all the setup:
 * it clones the card's category list, flattens the card's menu-details map into menuList, seeds
 * arrSelectedSoup from the current user's preferred item ids, and wires the soup list, the
 * category strip and the two buttons. Category taps keep arrSelectedCategory and
 * mSelectedMenuCategory in step at matching indices, then updateSoupList rebuilds the soup adapter
 * from menuList. In edit mode Continue uploads at once; otherwise a notification question comes
 * first. Both upload paths finish with RESULT_OK only when the returned user reports success.
 */
package com.galberia.sfsoup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.galberia.adapter.SoupAdapter;
import com.galberia.adapter.SoupCategoryAdapter;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.Card;
import com.galberia.models.MenuCategory;
import com.galberia.models.User;
import com.galberia.requests.UpdateUserHttpRequest;
import com.galberia.services.AsyncHandler;
import com.galberia.sfsoup.utilities.SfSoupConstants;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SoupSelectionActivity extends Activity {
    protected ListView mSoupsList;
    /**
     * One map per menu item, taken from the values of the card's menu details. Keys read here are
     * "id", "selected" and category ids, where the value "1" marks membership in that category.
     */
    protected ArrayList<Map<String, String>> menuList;
    protected Card currentCard;
    protected ProgressDialog mProgressDialog = null;
    private TextView mCategoryDetails;
    private String mCategoryString;

    /**
     * Menu item ids, as strings, that are sent as the user's preferred items; refilled from the
     * user's stored preferences on setup.
     */
    protected ArrayList<String> arrSelectedSoup;
    /**
     * Ids of the tapped categories in tap order. Entry i always belongs with entry i of
     * mSelectedMenuCategory; the ids are also used as keys into each menu item map.
     */
    protected ArrayList<String> arrSelectedCategory;
    /**
     * Comes from the intent extra and is sent with the update in moveToNextActivity; it is null
     * when the extra is absent.
     */
    protected ArrayList<Integer> arrSelectedLocations;
    protected ArrayList<MenuCategory> arrMenuCategories;
    protected ArrayList<MenuCategory> mSelectedMenuCategory;


    protected HorizontalListView categoryGallery ;

    protected SoupCategoryAdapter mCategoryAdapter;
    protected SoupAdapter mSoupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        performDefaultAction();
    }


    protected void performDefaultAction() {
        setContentView(R.layout.activity_soup_selection);
        mSoupsList = (ListView) findViewById(R.id.lv_Soups);

        ImageView drawerIcon = (ImageView)findViewById(R.id.drawermenu);
        drawerIcon.setVisibility(View.GONE);

        TextView headerTxt = (TextView) findViewById(R.id.txt_header);
        headerTxt.setText((getString(R.string.str_select_soups).toUpperCase()));

        mCategoryDetails = (TextView) findViewById(R.id.tv_cat_details);
        mCategoryString = "";

        menuList = new ArrayList<Map<String, String>>();

        categoryGallery = (HorizontalListView) findViewById(R.id.lv_SoupCategories);

        // ArrayList.clone is shallow, so the MenuCategory objects are shared with the card and
        // setSelected below changes the card's own categories.
        arrMenuCategories = (ArrayList<MenuCategory>)GalberiaApplication.getAppliation().getCurrentCard().getMenuCategories().clone();

        mSelectedMenuCategory = new ArrayList<>();
        arrSelectedLocations = getIntent().getIntegerArrayListExtra(getString(R.string.INTENT_LOCATIONS));

        // The adapter gets a second shallow copy holding the same objects, so selection flags set
        // through arrMenuCategories appear in the strip after notifyDataSetChanged, as long as
        // positions line up.
        mCategoryAdapter = new SoupCategoryAdapter(this,(ArrayList<MenuCategory>)arrMenuCategories.clone());

        // Same object the application holds; menu-detail changes made through it are seen by the
        // rest of the app.
        currentCard =GalberiaApplication.getAppliation().getCurrentCard();
        User.updateSelectedMenu();
        // Fills menuList with the card's menu item maps themselves, not copies, so writing
        // "selected" into a list item writes into the card.
        getCompleteMenusList(GalberiaApplication.getAppliation().getCurrentCard().getMenuDetails());
        arrSelectedCategory = new ArrayList<>();
        categoryGallery.setAdapter(mCategoryAdapter);

        // Clears every menu-detail "selected" mark and every category flag, then refills
        // arrSelectedSoup from the user's preferences.
        resetAllData();
        // Read once and captured by both button listeners to choose between the edit flow and the
        // first-time flow.
        final int requestCode = getIntent().getExtras().getInt("requestCode");
        findViewById(R.id.btn_soup_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit flow: needs at least one soup and network access; the card is put back on
                // the application before the upload.
                if (requestCode == SfSoupConstants.EDIT_SOUP_REQUEST_CODE) {
                    if (arrSelectedSoup != null && arrSelectedSoup.size()>0) {
                        if (Util.hasInternetAccess(SoupSelectionActivity.this)) {
                            GalberiaApplication.getAppliation().setCurrentCard(currentCard);
                            updateUser();
                        } else {
                            Toast.makeText(SoupSelectionActivity.this, getString(R.string.no_network_access), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SoupSelectionActivity.this, getString(R.string.str_no_soup), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // First-time flow: an empty selection shows the no-soup message; otherwise the
                    // notification question decides the notify_me flag for the upload.
                    if (arrSelectedSoup != null && arrSelectedSoup.size() == 0) {
                        Toast.makeText(SoupSelectionActivity.this, getString(R.string.str_no_soup), Toast.LENGTH_SHORT).show();
                    } else {
                        showNotificationPermissionPopup();
                    }
                }
            }
        });

        categoryGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // A tapped category that is already selected has its id and its MenuCategory
                // removed at the same index, which keeps the two lists parallel; an unselected one
                // is appended to both.
                if (arrMenuCategories.get(position).isSelected()) {
                    for (int i = 0; i <= arrSelectedCategory.size(); i++) {
                        if (arrSelectedCategory != null && arrSelectedCategory.get(i) == mCategoryAdapter.getItem(position).getId()) {
                            arrSelectedCategory.remove(i);
                            mSelectedMenuCategory.remove(i);
                            break;
                        }
                    }
                    arrMenuCategories.get(position).setSelected(false);
                } else {
                    arrSelectedCategory.add(mCategoryAdapter.getItem(position).getId());
                    arrMenuCategories.get(position).setSelected(true);
                    mSelectedMenuCategory.add(mCategoryAdapter.getItem(position));
                }

                // Order matters: the header text and strip redraw first, then updateSoupList swaps
                // in a new soup adapter built from the new selection.
                setSelectedCategoryText();
                mCategoryAdapter.notifyDataSetChanged();
                updateSoupList();
                mSoupAdapter.notifyDataSetChanged();

            }
        });


        // The adapter shares the arrSelectedCategory list by reference, so later category changes
        // are visible to it without passing the list again.
        mSoupAdapter = new SoupAdapter(this, menuList,arrSelectedCategory);
        // Rebuilt from the user's preferred ids, the same way resetAllData fills it.
        arrSelectedSoup = new ArrayList<String>();
        for (int i = 0; i < GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems().length; i++) {
            arrSelectedSoup.add(GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems()[i]);
        }

        mSoupsList.setAdapter(mSoupAdapter);

        mSoupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // The map comes from whichever adapter is current, which may be a filtered or
                // rearranged list; it is one of the card's menu item maps, so the toggle is
                // shared.
                Map<String, String> map = (Map<String, String>) arg0.getAdapter()
                        .getItem(position);
                if (map.
                        containsKey("selected")
                        && Boolean.parseBoolean(map.get("selected"))) {
                    // Deselecting removes only the first matching id from arrSelectedSoup and
                    // clears the mark in the card's entry for that id.
                    map.put("selected", "false");
                    for (int i = 0; i <= arrSelectedSoup.size(); i++) {
                        if (arrSelectedSoup.size() != 0 && arrSelectedSoup.get(i).equals(mSoupAdapter.getItem(position).get("id"))) {
                            arrSelectedSoup.remove(i);
                            break;
                        }
                    }
                    currentCard.getMenuDetails().get(mSoupAdapter.getItem(position).get("id")).put("selected", "false");
                } else {
                    // Selecting appends the id, so arrSelectedSoup keeps the order of the taps.
                    map.put("selected", "true");
                    arrSelectedSoup.add(mSoupAdapter.getItem(position).get("id"));
                }
                mSoupAdapter.notifyDataSetChanged();
            }
        });

        ((Button) findViewById(R.id.btn_soup_skip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip empties the selection. In edit mode the screen closes with no upload and no
                // result set; otherwise the notification question follows and an empty soup list
                // is uploaded.
                arrSelectedSoup.clear();
                if (requestCode == SfSoupConstants.EDIT_SOUP_REQUEST_CODE) {
                    finish();
                } else {
                    showNotificationPermissionPopup();
                }
            }
        });
    }


    /**
     * Clears the flags on the MenuCategory objects shared with the card, so no category stays
     * marked from an earlier visit.
     */
    private void resetCategories() {
        for (int i = 0; i <arrMenuCategories.size(); i++) {
            arrMenuCategories.get(i).setSelected(false);
        }
    }

    /**
     * Joins the names of the selected categories in tap order with " + ": ids [c2, c1] with names
     * B and A give "B + A". An id not found in arrMenuCategories adds nothing, and an empty
     * selection gives "".
     */
    private void setSelectedCategoryText() {
        for (int i=0;i<arrSelectedCategory.size();i++) {
            for (int j=0;j<arrMenuCategories.size();j++) {
                if (arrSelectedCategory.get(i).equals(arrMenuCategories.get(j).getId())) {
                    if (i==0) {
                        mCategoryString = arrMenuCategories.get(j).getName();
                    } else {
                        mCategoryString = mCategoryString + " + " + arrMenuCategories.get(j).getName();
                    }
                    break;
                }
            }
        }

        if (arrSelectedCategory.size()==0)
            mCategoryString="";
        mCategoryDetails.setText(mCategoryString);
    }



    /**
     * With no category selected the full menuList is shown. Otherwise an item is kept, in menuList
     * order, when its value under any selected category id parses to 1. With two or more
     * categories the kept items are passed to rearrangeList. Example: categories c1, c2 and an
     * item with c1 = "0", c2 = "1" is kept.
     */
    protected void updateSoupList() {

        if (arrSelectedCategory.size()==0) {
            mSoupAdapter = new SoupAdapter(this, menuList,arrSelectedCategory);
            mSoupsList.setAdapter(mSoupAdapter);
        } else {
            ArrayList<Map<String, String>> SelectedCategorySoup = new ArrayList<>();
            for (int j = 0; j < menuList.size(); j++) {
                for (int i = 0; i < arrSelectedCategory.size(); i++) {
                    if (Integer.parseInt(menuList.get(j).get(arrSelectedCategory.get(i))) == 1) {
                        SelectedCategorySoup.add(menuList.get(j));
                        break;
                    }
                }
            }
            if (mSelectedMenuCategory.size()>1) {
                ArrayList<Map<String, String>> rearrangeArrayList = new ArrayList<>();
                rearrangeArrayList = rearrangeList(SelectedCategorySoup);
                mSoupAdapter = new SoupAdapter(this, rearrangeArrayList,arrSelectedCategory);
                mSoupsList.setAdapter(mSoupAdapter);
            }
            else {
                mSoupAdapter = new SoupAdapter(this, SelectedCategorySoup,arrSelectedCategory);
                mSoupsList.setAdapter(mSoupAdapter);
            }
        }
    }

    // Items common to all selected categories come first, then the remaining soups
    private ArrayList<Map<String, String>> rearrangeList(ArrayList<Map<String, String>> selectedCategorySoup) {
        // Starts from a copy of the first selected category's item ids and intersects it with each
        // later category's ids in turn: [1,2,3] then [2,3,4] then [3,2] leaves [2,3].
        ArrayList<Map<String, String>> finalCategory = new ArrayList<>();
        ArrayList<Integer> customcategory = new ArrayList<>();
        customcategory = (ArrayList<Integer>) mSelectedMenuCategory.get(0).getMenuItemsId().clone();
        for (int i=1;i<mSelectedMenuCategory.size();i++) {
            ArrayList<Integer> itemsNextCategory = new ArrayList<>();
            itemsNextCategory = (ArrayList<Integer>) mSelectedMenuCategory.get(i).getMenuItemsId().clone();
            customcategory = findIntersection(customcategory,itemsNextCategory);
        }
        finalCategory = new ArrayList<>();
        for (int k=0;k<customcategory.size();k++) {
            // Items in every selected category are looked up in the card's menu details by id and
            // go first, in the first category's order.
            finalCategory.add(currentCard.getMenuDetails().get(customcategory.get(k).toString()));
        }

        // Every remaining filtered item whose id is not in the common set is appended after them,
        // in its filtered order.
        for (int i=0;i<selectedCategorySoup.size();i++) {
            if(!serachInMenuItems(selectedCategorySoup.get(i),customcategory))
                finalCategory.add(selectedCategorySoup.get(i));
        }
        return finalCategory;
    }

    /**
     * Keeps the elements of the first list that also appear in the second, in the first list's
     * order; a value repeated in the first list is kept each time.
     */
    private ArrayList<Integer> findIntersection(ArrayList<Integer> customcategory, ArrayList<Integer> finalCategory) {
        ArrayList<Integer> resultList = new ArrayList<>();
        for (int i=0;i<customcategory.size();i++) {
            for (int j=0;j<finalCategory.size();j++) {
                if (customcategory.get(i).equals(finalCategory.get(j))) {
                    resultList.add(customcategory.get(i));
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * True when the map's "id", parsed as an int, equals any id in customList; a linear search.
     */
    private boolean serachInMenuItems(Map<String, String>SelectedCategorySoup, ArrayList<Integer> customList) {
        boolean result = false;
        for (int i = 0; i < customList.size(); i++) {
            if (Integer.parseInt(SelectedCategorySoup.get("id")) == (customList.get(i))) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Sends the preferred soups, the chosen locations and the notification choice. onPostExecute
     * finishes with RESULT_OK only when the update went through; a failure keeps the screen open.
     */
    protected void moveToNextActivity(boolean notify_me) {
        try {
            // With no current user nothing is sent and the screen stays open.
            if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
                AsyncHandler update = new AsyncHandler(
                        SoupSelectionActivity.this,
                        getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {
                    // Remains null when the request threw, which onPostExecute reads as "error
                    // already shown".
                    private User updated = null;
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void doBackgroundTask(Object[] url) {
                        try {
                            // Only the soups, the locations and the notify flag are passed; all
                            // other fields are null.
                            updated = UpdateUserHttpRequest.updateuser(
                                    SoupSelectionActivity.this, null, null, null,
                                    null, null, arrSelectedSoup,
                                    arrSelectedLocations, notify_me, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error toast goes through runOnUiThread so it is shown on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),getString(R.string.generic_server_down), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        // A request that threw has already shown its error; a refused one shows
                        // the server's message.
                        if (updated == null)
                            return;
                        if (!updated.getCreationStatus()) {
                            Toast.makeText(getApplicationContext(), updated.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });

                update.execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The dialog cannot be cancelled and its key listener consumes keys, so the user has to answer
     * Yes or No; the answer becomes notify_me for the upload.
     */
    protected void showNotificationPermissionPopup() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                SoupSelectionActivity.this);
        alertBuilder.setTitle(getString(R.string.str_notification_dialog_title));
        alertBuilder.setMessage(getString(R.string.str_notification_dialog_messsage));
        alertBuilder.setCancelable(false);
        alertBuilder.setNegativeButton(getString(R.string.str_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        moveToNextActivity(false);
                    }
                });
        alertBuilder.setPositiveButton(getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        moveToNextActivity(true);

                    }
                });
        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning true marks every key as handled, which stops the back key from closing
                // the dialog.
                return true;
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();


    }
    /**
     * Edit-flow upload: it sends the soups and keeps the user's current notification choice, with
     * no locations.
     */
    private void updateUser() {
        AsyncHandler update = new AsyncHandler(SoupSelectionActivity.this,
                getString(R.string.str_Updating),
                new AsyncHandler.AsyncListner() {
                    private User tempUser = null;
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void doBackgroundTask(Object[] url) {
                        try {
                            tempUser = UpdateUserHttpRequest.updateuser(SoupSelectionActivity.this, null, null, null,
                                    null, null, arrSelectedSoup, null, GalberiaApplication.getAppliation().getCurrentUser().isWantsMenuNotifications(), null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getString(R.string.generic_server_down), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                    }

                    @Override
                    public void onPostExecute() {
                        // The request failed; the error was already shown
                        if (tempUser == null) {
                            return;
                        }
                        if (tempUser.getCreationStatus()) {
                            // On success the selected menu is refreshed before the screen closes
                            // with RESULT_OK; a refused update keeps the screen open and shows the
                            // server's message.
                            User.updateSelectedMenu();
                            Toast.makeText(getApplicationContext(), "Soups updated successfully!", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), tempUser.getErrorMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        update.execute();
    }

    /**
     * Appends each value of the map in the map's iteration order; the values are expected to be
     * the string maps of single menu items.
     */
    public void getCompleteMenusList(Map mp) {
        Iterator it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            menuList.add((Map<String, String>)pairs.getValue());
        }
    }

    /**
     * Wipes "selected" in every menu-detail map of the shared card, clears category flags and
     * refills arrSelectedSoup from the user's preferences. Runs on setup and in onDestroy, so one
     * visit's marks do not carry over to the next.
     */
    protected void resetAllData() {
        showProgressDialog("", getString(R.string.str_Updating), false);
        for (Iterator<Map.Entry<String, Map<String, String>>> iter = currentCard.getMenuDetails().entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, Map<String, String>> entry = iter.next();
            entry.getValue().put("selected", "false");
        }
        User.updateSelectedMenu();
        resetCategories();



        arrSelectedSoup = new ArrayList<String>();
        for (int i = 0; i < GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems().length; i++) {
            arrSelectedSoup.add(GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems()[i]);
        }
        dismissProgressDialog();
    }
    @Override
    protected void onDestroy() {
        // Resets the shared card before the activity goes away, so other screens do not see this
        // screen's unsaved marks.
        resetAllData();
        super.onDestroy();
    }
    /**
     * Dismisses only a dialog that is showing; any exception is logged and ignored.
     */
    protected void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is tracked. The dialog is always
     * indeterminate.
     */
    protected void showProgressDialog(String title, String message,
                                      boolean cancelable) {
        dismissProgressDialog();

        try {
            mProgressDialog = ProgressDialog.show(this, title, message, true,
                    cancelable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
