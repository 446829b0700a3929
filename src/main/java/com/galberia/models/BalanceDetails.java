/*
 * Holds a loyalty member's balance, visit counts, membership level and profile fields, filled by
 * Gson from the JSON keys named on each field, and offers two ways to fetch it. The deprecated
 * overload of getBalance does a blocking HTTP GET and parses the body with JSONParser. The other
 * overload queues a Volley BalanceRequest and hands the parsed object to the caller's listener.
 * getMembershipLevelDetailObject links this object to a list of MembershipLevel definitions by
 * comparing level names.
 */
package com.galberia.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galberia.application.MyVolley;
import com.galberia.requests.BalanceRequest;
import com.galberia.services.ApiHandler;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.services.JSONParser;
import com.galberia.utilities.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BalanceDetails implements Serializable
{
	private static final long serialVersionUID = 6574130888428548417L;
	@SerializedName("points_balance")
	private double pointsBalance;
	
	@SerializedName("banked_rewards")
	private double bankedRewards;
	
	/**
	 * The server's "net_balance" value lands here, so getTotalCredits returns the net balance, not
	 * the "total_credits" key.
	 */
	@SerializedName("net_balance")
	private double totalCredits;
	
	@SerializedName("membership_level")
	private String membershipLevel;
		
	@SerializedName("expired_membership_level")
	private String expiredMembershipLevel;
	
	/**
	 * The "total_credits" key is stored here and read back through getPointsEarned.
	 */
	@SerializedName("total_credits")
	private double pointsEarned;
	
	@SerializedName("total_point_credits")
	private double totalPointCredits;
	
	@SerializedName("signup_anniversary_day")
	private String signUpAnniversaryDay;
	
	/**
	 * Holds only the redeemable visit count; the lifetime count comes from "total_visits" into
	 * totalLifeTimeVisits below.
	 */
	@SerializedName("total_redeemable_visits")
	private int totalVisits=0;
	
	@SerializedName("total_visits")
	private int totalLifeTimeVisits=0;
	
	@SerializedName("initial_visits")
	private int initialVisits=0;
	
	@SerializedName("membership_program_id")
	private int membershipProgramId;
	
	@SerializedName("membership_level_id")
	private int membershipLevelId;
	
	@SerializedName("first_name")
	private String firstName;
	
	@SerializedName("last_name")
	private String lastName;
	
	@SerializedName("birthday")
	private String birthday;
	
	@SerializedName("email")
	private String email;
	
	@SerializedName("pending_points")
	private double pendingPoints;
	
	@SerializedName("banked_reward_value")
	private int bankedRewardValue;
	
	
	public int getMembershipLevelId() {
		return membershipLevelId;
	}

	public void setMembershipLevelId(int membershipLevelId) {
		this.membershipLevelId = membershipLevelId;
	}

	public int getMembershipProgramId() {
		return membershipProgramId;
	}

	public void setMembershipProgramId(int membershiProgramId) {
		this.membershipProgramId = membershiProgramId;
	}

	public int getBankedRewardValue() {
		return bankedRewardValue;
	}

	public void setBankedRewardValue(int bankedRewardValue) {
		this.bankedRewardValue = bankedRewardValue;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMembershipLevel() {
		return membershipLevel;
	}
	
	public String getSignUpAnniversaryDay() {
		return signUpAnniversaryDay;
	}

	public void setSignUpAnniversaryDay(String signUpAnniversaryDay) {
		this.signUpAnniversaryDay = signUpAnniversaryDay;
	}

	// Returns the level matching this balance's level name, or the first non-null level when no name is set.
	public MembershipLevel getMembershipLevelDetailObject(ArrayList<MembershipLevel> membershipLevelList){
		
		if (membershipLevelList!=null){
		
			try{
					for(MembershipLevel membershipLevel:membershipLevelList){
						// With a level name set, the match ignores case, so "GOLD" matches a level
						// "Gold". With no name set, the test is only that the element is non-null,
						// so the first non-null entry is returned.
						if (this.membershipLevel!=null?membershipLevel.getLevel().equalsIgnoreCase(this.membershipLevel):membershipLevel!=null){
							return membershipLevel;
						}
						
					}
					
					
				}catch(Exception e){
				// Any exception thrown while matching, such as a null list element or a level
				// whose getLevel() is null, ends the search here, and the method falls through to
				// return null.
				e.printStackTrace();
				}
		
		}
	
		return null;
	}
	
	
	
	public void setMembershipLevel(String membershipLevel) {
		this.membershipLevel = membershipLevel;
	}


	public String getExpiredMembershipLevel() {
		return expiredMembershipLevel;
	}


	public void setExpiredMembershipLevel(String expiredMembershipLevel) {
		this.expiredMembershipLevel = expiredMembershipLevel;
	}

	public double getPointsBalance() {
		return pointsBalance;
	}

	public void setPointsBalance(double pointsBalance) {
		this.pointsBalance = pointsBalance;
	}

	public double getBankedRewards() {
		// Gson writes the field directly and skips the setter, so the value is rounded again on
		// read through Util.roundOffDecimalValueUpto2digits.
		return Util.roundOffDecimalValueUpto2digits(bankedRewards);
	}

	public void setBankedRewards(double bankedRewards) {
		// Rounded on write as well, so values set in code and values parsed from JSON come back
		// the same way.
		this.bankedRewards = Util.roundOffDecimalValueUpto2digits(bankedRewards);
	}

	public double getTotalCredits() {
		return totalCredits;
	}

	public void setTotalCredits(double totalCredits) {
		this.totalCredits = totalCredits;
	}

	public double getPointsEarned() {
		return pointsEarned;
	}

	public void setPointsEarned(double pointsEarned) {
		this.pointsEarned = pointsEarned;
	}

	public double getTotalPointCredits() {
		return totalPointCredits;
	}

	public void setTotalPointCredits(double totalPointCredits) {
		this.totalPointCredits = totalPointCredits;
	}
	public double getPendingPoints() {
		return pendingPoints;
	}

	public void setPendingPoints(double pendingPoints) {
		this.pendingPoints = pendingPoints;
	}
	public int getTotalVisits() {
		return totalVisits;
	}

	public void setTotalVisits(int totalVisits) {
		this.totalVisits = totalVisits;
	}

	public int getTotalLifeTimeVisits() {
		return totalLifeTimeVisits;
	}

	public void setTotalLifeTimeVisits(int totalLifeTimeVisits) {
		this.totalLifeTimeVisits = totalLifeTimeVisits;
	}

	public int getInitialVisits() {
		return initialVisits;
	}

	public void setInitialVisits(int initialVisits) {
		this.initialVisits = initialVisits;
	}

	/**
	 * Runs the request on the calling thread and returns null in three cases: no internet access,
	 * a null response body, or an empty response body.
	 */
	@Deprecated
	public static BalanceDetails getBalance(Context con,String authToken) {
		
		String url=ApiHandler.getInstance().getApiUserBalance();
		String jsonData=null;
		
		if (Util.hasInternetAccess(con)) {
			
			HttpServiceInteractor si=new HttpServiceInteractor();
			// getResponseString is called straight on the result of getDataFromServer, with no
			// null check between them.
			jsonData=si.getDataFromServer(url, authToken).getResponseString();
			if (jsonData!=null && jsonData.length()!=0) {
				return JSONParser.getBalance(jsonData);
			}else {
				return null;
			}
		}
				
		return null;	
	}
	
	/**
	 * Returns at once; the parsed BalanceDetails or the error reaches the listener or
	 * errorListener later, through Volley's delivery.
	 */
	public  static BalanceRequest<BalanceDetails> getBalance(Context con,Response.Listener<BalanceDetails> listener,Response.ErrorListener errorListener) {
		
		RequestQueue queue=MyVolley.getRequestQueue();
		 // Gives BalanceRequest the target type at runtime, because the generic parameter alone is
		 // erased.
		 Type type = new TypeToken<BalanceDetails>() {}.getType();
		 BalanceRequest<BalanceDetails> lRequest=new BalanceRequest<BalanceDetails>(con, type,listener , errorListener,Request.Priority.HIGH);
	 	// The request joins the app-wide queue from MyVolley with HIGH priority, so Volley
	 	// dispatches it ahead of lower-priority requests still waiting.
	 	queue.add(lRequest);
		// The request is returned so the caller can keep it, for example to cancel it when its
		// screen goes away.
		return lRequest;	
	}
	

}
