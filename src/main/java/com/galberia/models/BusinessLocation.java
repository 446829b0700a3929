/*
 * Models a store location parsed by Gson, with address, coordinates, photos and an optional extra
 * block that holds opening times, store times and a delivery polygon. The two static getLocations
 * methods fetch the store-locator list: one sends the device position in the query, the other
 * reads the list from CacheOnApp first and caches the raw response after a network fetch.
 * getPolygon turns the extra block's delivery points into Google Maps PolygonOptions, and
 * isPointInPolygon tests a point against a drawn Polygon. selected and isFav hold per-item state
 * next to the server data.
 */
package com.galberia.models;

import android.content.Context;
import android.location.Location;
import android.webkit.URLUtil;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.annotations.SerializedName;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.services.ApiHandler;
import com.galberia.services.CacheOnApp;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.services.JSONParser;
import com.galberia.utilities.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessLocation implements Serializable
{
	private static final long serialVersionUID = 8539493188520219097L;
	@SerializedName("name")
	private String name;
	
	@SerializedName("id")
	private int locationId;
	
	@SerializedName("business_id")
	private int businessId;
	
	@SerializedName("cuisine_type")
	private String cuisineType;
	
	@SerializedName("photo_path")
	private String photoPath=null;
	/**
	 * Kept as the server's string, with no parsing, and defaults to an empty string when the key
	 * is missing.
	 */
	@SerializedName("distance")
	private String distance="";
	@SerializedName("effective_validation_type")
	private String validationType="";
	
	@SerializedName("city")
	private String city;
	
	@SerializedName("country")
	private String country;
	
	@SerializedName("state")
	private String state;

	@SerializedName("address")
	private String address="";
	
	@SerializedName("latitude")
	private double latitude=0.0;
	
	@SerializedName("longitude")
	private double longitude=0.0;
	
	@SerializedName("phone_number")
	private String phoneNumber="";
	
	@SerializedName("post_code")
	private String postalCode="";
	

	@SerializedName("location_photos")
	private ArrayList<LocationPhotos> arrListlocationPhotos;
	
	@SerializedName("location_extra")
	private LocationExtra locationExtra;
	
	@SerializedName("pos_scanner_type")
	private String posScannerType;
	
	private boolean selected;
	
	private boolean isFav;
	
	@SerializedName("loc_email")
	private String loc_email;
	
	public String getLoc_email() {
		return loc_email;
	}
	public void setLoc_email(String loc_email) {
		this.loc_email = loc_email;
	}
	public boolean isFav() {
		return isFav;
	}
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	public void setLatitude(double lat){
		latitude=lat;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public void setLongitude(double lng){
		longitude=lng;
	}
	
	public double getLongitude(){
		return longitude;
	}

	public void setAddress(String locationAddress){
		address=locationAddress;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getAddress(){
		return address;
	}
		
	public void setValidationType(String type){
		validationType = type;
	}

	public String getValidationType(){
		return validationType;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setLocationId(int locationId){
		this.locationId=locationId;
	}
	public int getLocationId(){
		return this.locationId;
	}
	
	public void setBusinessId(int businessId){
		this.businessId=businessId;
	}
	public int getBusinessId(){
		return this.businessId;
	}
	public void setCuisineType(String cuisineType){
		this.cuisineType=cuisineType;
	}
	public String getCuisineType(){
		return this.cuisineType;
	}
	
	public void setPhotoPath(String photoPath){
		this.photoPath=photoPath;
	}
	
	public String getPhotoPath(){
		// Values that are not http or https URLs are taken as relative paths and get the resource
		// prefix; no path stays null.
		return photoPath == null || URLUtil.isNetworkUrl(photoPath) ?photoPath:AppSpecificConstatnts.getResourcePrefix()+photoPath;
	}
	
	public void setDistance(String distance){
		this.distance=distance;
	}
	
	public String getDistance(){
		return this.distance;
	}
	
	public void setCityName(String cityName){
		this.city=cityName;
	}
	public String getCityName(){
		return this.city;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getPOSScannerType() {
		return posScannerType;
	}
	public void setPOSScannerType(String posScannerType) {
		this.posScannerType=posScannerType;
	}
	
	public LocationExtra getLocationExtra(){
		return locationExtra;
	}
	public void setLocationExtra(LocationExtra locationExtra) {
		this.locationExtra = locationExtra;
	}

	public ArrayList<LocationPhotos> getArrListlocationPhotos() {
		return arrListlocationPhotos;
	}

	public void setArrListlocationPhotos(
			ArrayList<LocationPhotos> arrListlocationPhotos) {
		this.arrListlocationPhotos = arrListlocationPhotos;
	}



	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing BusinessLocation.
	 */
	public class LocationExtra implements Serializable{
		private static final long serialVersionUID = 4770343916174632747L;
		@SerializedName("is_airport")
		private Boolean isAirport;
		
		@SerializedName("has_wifi")
		@Deprecated
		private Boolean hasWifi;
		
		@SerializedName("heading1")
		private String heading1="";
		
		@SerializedName("heading2")
		private String heading2="";
		
		@SerializedName("has_loyalty_program")
		@Deprecated
		private Boolean hasLoyaltyProgram;
		
		@SerializedName("store_number")
		private String storeNumber;
		
		@SerializedName("brand")
		private String brand;
		
		@SerializedName("online_order_url")
		private String orderOnlineUrl;
		
		@SerializedName("delivery_coordinates")
		private String deliveryCoordinates="";
		
		@SerializedName("has_catering")
		@Deprecated
		private Boolean hasCatering;
		
		@SerializedName("has_cocacola")
		@Deprecated
		private Boolean hasCocacola;
		
		@SerializedName("has_cinnabon")
		@Deprecated
		private Boolean hasCinnabon;
		
		@SerializedName("opening_times")
		private String openingTime;
		
		private ArrayList<LatLong> arrPolygon=new ArrayList<LatLong>();
		

		@SerializedName("store_times")
		private ArrayList<StoreTiming> arrStoreTiming=new ArrayList<StoreTiming>();
		
		@SerializedName("store_tags")
		private String storeTags;

		public String getStoreTags() {
			return storeTags;
		}

		public void setStoreTags(String storeTags) {
			this.storeTags = storeTags;
		}
		public String getBrand() {
			return brand;
		}
		public void setBrand(String brand) {
			this.brand = brand;
		}
		public String getHeading1() {
			return heading1;
		}
		public void setHeading1(String heading1) {
			this.heading1 = heading1;
		}
		public String getHeading2() {
			return heading2;
		}
		public void setHeading2(String heading2) {
			this.heading2 = heading2;
		}
		public Boolean isAirport() {
			return isAirport;
		}
		public void setAirportStatus(Boolean isAirport) {
			this.isAirport = isAirport;
		}
		@Deprecated
		public Boolean hasWifi() {
			return hasWifi;
		}
		@Deprecated
		public void setHasWifi(Boolean hasWifi) {
			this.hasWifi=hasWifi;
		}
		@Deprecated
		public Boolean hasLoyaltyProgram() {
			return hasLoyaltyProgram;
		}
		@Deprecated
		public void setHasLoyaltyProgram(Boolean hasLoyaltyProgram) {
			this.hasLoyaltyProgram=hasLoyaltyProgram;
		}
		
		public String getStoreNumber() {
			return storeNumber;
		}

		public void setStoreNumber(String storeNumber) {
			this.storeNumber = storeNumber;
		}

		public String getOnlineOrderUrl() {
			return orderOnlineUrl;
		}

		public void setOrderOnlineUrl(String orderOnlineUrl) {
			this.orderOnlineUrl = orderOnlineUrl;
		}

		public String getDeliveryCoordinates() {
			return deliveryCoordinates;
		}

		public void setDeliveryCoordinates(String deliveryCoordinates) {
			this.deliveryCoordinates = deliveryCoordinates;
		}

		public void setPolygonArray(ArrayList<LatLong> polyarray){
			arrPolygon=polyarray;
		}
		
		public ArrayList<LatLong> getPolygonArray(){
			return arrPolygon;
		}
		
		public ArrayList<StoreTiming> getArrStoreTiming() {
			return arrStoreTiming;
		}
		public void setArrStoreTiming(ArrayList<StoreTiming> arrStoreTiming) {
			this.arrStoreTiming = arrStoreTiming;
		}
		@Deprecated
		public Boolean hasCatering() {
			return hasCatering;
		}
		@Deprecated
		public void setHasCatering(Boolean hasCatering) {
			this.hasCatering = hasCatering;
		}
		@Deprecated
		public Boolean hasCocacola() {
			return hasCocacola;
		}
		@Deprecated
		public void setHasCocacola(Boolean hasCocacola) {
			this.hasCocacola = hasCocacola;
		}
		@Deprecated
		public Boolean hasCinnabon() {
			return hasCinnabon;
		}
		@Deprecated
		public void setHasCinnabon(Boolean hasCinnabon) {
			this.hasCinnabon = hasCinnabon;
		}
		
		// Entries are separated by '^', each as "day~start~end"; formatted as "day:start-end" per line.
		public String getOpeningTime(){
			String newOpeningTime="";
			if(openingTime==null) return newOpeningTime;
			// Writes the normalized text back into the field. Later calls find no '^' left and
			// split on the same newlines, so they return the same result.
			openingTime=openingTime.trim().replaceAll("\\^","\n");
			String seprator[]=openingTime.split("\n");
			
			for(int j=0;j<seprator.length;j++){
				String subSeprator[]=seprator[j].split("~");
				// An entry without exactly three parts, such as "Sun~Closed", is dropped. For
				// example, "Mon~9am~5pm^Tue~9am~5pm" gives "Mon:9am-5pm\nTue:9am-5pm".
				if(subSeprator.length==3){
					String newString=subSeprator[0]+":"+subSeprator[1]+"-"+subSeprator[2];
					newOpeningTime+=newString+"\n";
				}
			}
			// Removes the newline after the last entry; if no entry matched, the result is "".
			newOpeningTime=newOpeningTime.trim();
			return newOpeningTime;
		}
		public void setOpeningTime(String openingTime) {
			this.openingTime = openingTime;
		}
	}
	
	public class LocationPhotos implements Serializable{
		private static final long serialVersionUID = -7537207694517085607L;
		@SerializedName("photo_url")
		private String photoUrl;
		@SerializedName("image_type")
		private String imageType;
		
		
		public String getImageType() {
			return imageType;
		}
		public void setImageType(String imageType) {
			this.imageType = imageType;
		}
		public String getPhotoUrl() {
			// Turns a relative value into a full URL with the app's resource prefix; a URL that is
			// already http or https is returned as is.
			return URLUtil.isNetworkUrl(photoUrl) ?photoUrl:AppSpecificConstatnts.getResourcePrefix()+photoUrl;
			
		}
		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
		
	}
	
	
	public class LatLong implements Serializable{
		private static final long serialVersionUID = 75927938942294186L;
		private Double lat;
		private Double lng;
		
		public void setLatitude(Double lat){
			this.lat=lat;
		}
		/**
		 * Unboxes the Double field, so lat must be set before this is read, or a
		 * NullPointerException is thrown; getLongitude has the same rule for lng.
		 */
		public double getLatitude(){
			return this.lat;
		}
		
		public void setLongitude(Double lng){
			this.lng=lng;
		}
		public double getLongitude(){
			return this.lng;
		}
	}
	
	
	public class StoreTiming implements Serializable{
		private static final long serialVersionUID = -7780911799825531375L;
		
		@SerializedName("day")
		private String day;
		
		@SerializedName("start_time")
		private String startTime;
		
		@SerializedName("end_time")
		private String endTime;

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getStartTime() {
			// A missing start time comes back as an empty string, so it can be joined to text
			// directly.
			return startTime==null?"":startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			// Adds the " - " separator, so getStartTime()+getEndTime() gives "9:00 - 17:00", or
			// just "9:00" when there is no end time.
			return endTime==null?"":" - "+endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}
	
	
	
	/**
	 * Returns null when there is no internet access or the response body is null; otherwise it
	 * returns whatever JSONParser.getLocations makes of the body.
	 */
	public static ArrayList<BusinessLocation> getLocations(Context context,Location location){

		ArrayList<BusinessLocation> arrListLocations=null;
		String jsonData=null;
		
		if(Util.hasInternetAccess(context)){
			double latitude=0.0;
			double longitude=0.0;
			// With no location, latitude 0.0 and longitude 0.0 are sent, so the server gets
			// "?latitude=0.0&longitude=0.0".
			if (location!=null){
				latitude=location.getLatitude();
				longitude=location.getLongitude();
			}
			
			String url=ApiHandler.getInstance().getApiStoreLocator()+"?latitude="+latitude+"&longitude="+longitude;
			
			HttpServiceInteractor si=new HttpServiceInteractor();
			jsonData=si.getDataFromServer(url).getResponseString();
			if (jsonData!=null){
				arrListLocations=JSONParser.getLocations(jsonData);
			}
		}
		return arrListLocations;	
	}
	
/**
 * Uses the cache first and checks for internet access only by going to the server when the cache
 * gives nothing.
 */
public static ArrayList<BusinessLocation> getLocations(Context context){
		
		ArrayList<BusinessLocation> arrListLocations=null;
		String jsonData=null;
	
			
			//get from cache
			String cachedData=CacheOnApp.getInstance().fetch(AppSpecificConstatnts.FILE_Locations_list);
			if (cachedData!=null){
				arrListLocations=JSONParser.getLocations(cachedData);
			} 
		 
			// The network is used when there is no cached copy or when the cached copy parsed to
			// null.
			if(arrListLocations==null){
				String url=ApiHandler.getInstance().getApiStoreLocator();
				HttpServiceInteractor si=new HttpServiceInteractor();
				jsonData=si.getDataFromServer(url).getResponseString();
				if (jsonData!=null){
					arrListLocations=JSONParser.getLocations(jsonData);
					// Stores the raw body even if parsing it returned null; the next call then
					// parses it again, gets null and fetches once more.
					CacheOnApp.getInstance().cache(jsonData,AppSpecificConstatnts.FILE_Locations_list);
				}
			}
		return arrListLocations;	
	}
	
	/**
	 * Returns null when there is no extra block. Otherwise the vertices are added in list order,
	 * so an empty polygon array gives options with no points.
	 */
	public PolygonOptions getPolygon(){
		
		
		
		PolygonOptions polygon = null;
		
		if (locationExtra!=null){
				
				polygon = new PolygonOptions();
				for (int i=0;i< locationExtra.getPolygonArray().size();i++)
				{
					polygon.add(new LatLng(locationExtra.getPolygonArray().get(i).getLatitude(), locationExtra.getPolygonArray().get(i).getLongitude()));
				}
			
				
			
		}
		return polygon;
	}
	
	
	// Ray-casting test: the state flips for every polygon edge the ray from the point crosses.
	public Boolean isPointInPolygon(LatLong tap, Polygon polygon) {
	    
	  // Vertices come from the drawn polygon, not from locationExtra, so the result follows
	  // whatever points the map polygon has now.
	  List<LatLng> vertices = polygon.getPoints();
	   
		  int nvert = vertices.size();
		    Boolean c = false;
		    int j = nvert-1;
		    // j starts at the last vertex and then trails i by one, so the closing edge from the
		    // last vertex back to the first is tested too. With no vertices, the result is false.
		    for(int i = 0; i < nvert; j = i++) {
		        // An edge counts only if it spans the tap's longitude, which also makes its
		        // longitudes differ, so the division is never by zero. The tap must lie at or
		        // below the edge's latitude at that longitude. Example: square
		        // (0,0),(0,10),(10,10),(10,0) as (lat,lng), tap (5,5). The edge at lat 0 fails
		        // (5<=0), the edge at lat 10 passes (5<=10), so c flips once and the result is
		        // true.
		        if(((vertices.get(i).longitude >= tap.getLongitude()) != (vertices.get(j).longitude >= tap.getLongitude())) &&
		            (tap.getLatitude() <= ((vertices.get(j).latitude - vertices.get(i).latitude) * (tap.getLongitude() - vertices.get(i).longitude) / (vertices.get(j).longitude - vertices.get(i).longitude) + vertices.get(i).latitude)))
		           c = !c;
		    }
		    return c;
	     
	}

}
