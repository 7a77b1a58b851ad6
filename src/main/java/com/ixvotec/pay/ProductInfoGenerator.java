/*
 * Keeps an in-memory product catalogue loaded from a CSV asset and answers lookups against it.
 * setInfodataFromAsset must run first: it empties and refills two static maps, putting
 * activity_005 in the activity map and every other id in the product map. getProductInfo and
 * getRawProductId search the product map first, then the activity map. generateProductInfo turns
 * only the product map into a sorted JSON array and hands it to the price callback. The two gid
 * methods are fixed id-to-code tables that do not depend on the loaded data.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.util.FileUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ProductInfoGenerator {

	/**
	 * Product ids matched by the gid tables below.
	 */
	private static final String DIAMOND_12 = "diamond_004";
	private static final String DIAMOND_34 = "diamond_005";
	private static final String DIAMOND_75 = "diamond_006";
	
	private static final String RAW_DIAMOND_12 = "uc_diamond_004";
	private static final String RAW_DIAMOND_34 = "uc_diamond_005";
	private static final String RAW_DIAMOND_75 = "uc_diamond_006";
	private static final String RAW_DIAMOND_194 = "uc_diamond_007";
	private static final String DIAMOND_194 = "diamond_007";

	private static final String UNLOCK_MUSIC_FADED = "fragment_003";
	private static final String RESURRECTION_BOX1 = "resurrection_box1";
	private static final String SELECTION_MUSIC1 = "selection_music1";
	public static final String activity_005             = "activity_005";

	private static final String ChristmastreePackage = "christmastree_package";
		
	/**
	 * Keyed by product id; holds every loaded row except activity_005. It is static, so all
	 * callers share it.
	 */
	private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();	
	/**
	 * After a load it holds at most the activity_005 row, which generateProductInfo never lists.
	 */
	private static Map<String, ProductInfo> mActivityMap = new HashMap<String, ProductInfo>();
	
	/**
	 * christmastree_package and album_001 sort after every other product. All other ids, and those
	 * two among themselves, sort in ascending string order, e.g. diamond_004 before diamond_005.
	 */
	private static class ProductComparator implements Comparator<ProductInfo>{

		/**
		 * Example: comparing album_001 with diamond_004 returns 1, so album_001 sorts after it.
		 * Comparing christmastree_package with album_001 falls to string order, which puts
		 * album_001 first.
		 */
		@Override
		public int compare(ProductInfo info1, ProductInfo info2) {
			String productId1 = info1.getProductId();
			String productId2 = info2.getProductId();
			boolean isLast1 = productId1.equals(ChristmastreePackage) || productId1.equals("album_001");
			boolean isLast2 = productId2.equals(ChristmastreePackage) || productId2.equals("album_001");
			if(isLast2 && !isLast1){
				return -1;
			}else if(isLast1 && !isLast2){
				return 1;
			}else{
				return productId1.compareTo(productId2);
			}
		}

	}

	/**
	 * Maps a product id to its code in this table, and any unlisted id gives null. productId must
	 * be non-null because equals is called on it first. Example: diamond_005 gives 009.
	 */
	public static String getGidForUnicom(String productId){
		String gid = null;
		if(productId.equals(DIAMOND_12)){
			gid = "008";
		}else if(productId.equals(DIAMOND_34)){
			gid = "009";
		}else if(productId.equals(DIAMOND_75)){
			gid = "010";
		}else if ("activity_001".equals(productId)) {
			gid ="007";
		} else if (activity_005.equals(productId)) {
			gid = "011";
		}
		return gid;
	}
	
	/**
	 * Covers the same ids as the table above but with different codes, and an unlisted id gives an
	 * empty string rather than null. Example: diamond_004 gives 005.
	 */
	public static String getGidForChinaMobile(String productId){
		String gid = "";
		if(productId.equals(DIAMOND_12)){
			gid = "005";
		}else if(productId.equals(DIAMOND_34)){
			gid = "006";
		}else if(productId.equals(DIAMOND_75)){
			gid = "007";
		}else if(productId.equals("activity_001")){
			gid = "004";
		} else if (productId.equals(activity_005)) {
			gid = "008";
		}
		return gid;
	}
	
	/**
	 * Scans each map's keys for an exact match, product map first, so a key present in both
	 * returns the product entry. Returns null when neither map holds the id, which includes any
	 * call before a load. Example: after loading, activity_005 is found only on the second scan.
	 */
	public static ProductInfo getProductInfo(String productId){
		System.out.println("productId===============3333==============");
		if(mProductMap.size() != 0){
			System.out.println("productId===============444444==============");
			Set<String> keys = mProductMap.keySet();
			for(String key : keys){
				if(key.equals(productId)){
					System.out.println("productId===============5555555==============");
					return mProductMap.get(key);
				}
			}
		}
		System.out.println("productId===============6666666==============");
		if(mActivityMap.size() != 0){
			System.out.println("productId===============7777777==============");
			Set<String> keys = mActivityMap.keySet();
			for(String key : keys){
				if(key.equals(productId)){
					System.out.println("productId===============8888888==============");
					return mActivityMap.get(key);
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup order as getProductInfo but uses direct gets. Returns the raw id taken from
	 * column 10, or null when the id is not loaded.
	 */
	public static String getRawProductId(String productId){
		ProductInfo info = mProductMap.get(productId);
		if(info != null){
			return info.getRawProductId();
		}
		
		info = mActivityMap.get(productId);
		if(info != null){
			return info.getRawProductId();
		}
		return null;
	}

	/**
	 * Loads the product list from the bundled CSV asset, skipping its header line.
	 */
	public static void setInfodataFromAsset(Activity mainActivity, int cpm){
		// Both maps are cleared before reading, so a read that fails partway leaves only the rows
		// parsed before the failure.
		mProductMap.clear();
		mActivityMap.clear();
		BufferedReader reader = null;
		try {
			InputStream input = mainActivity.getResources().getAssets().open("res/CN/cn_pt2.csv");
			InputStreamReader isr = new InputStreamReader(input);
			reader = new BufferedReader(isr);
			String line;
			// Discards the header line.
			reader.readLine();
			while ((line = reader.readLine()) != null) {
				Log.d("setInfodataFromAsset", line);
				// A plain comma split with no quoting. The columns used are 0 id, 1 price info, 2
				// title, 3 description, 4 price amount and 10 raw id. A row needs at least 11
				// fields, and split drops trailing empty fields. A short row throws, and the catch
				// below ends the whole load.
				String[] columns = line.split(",");
				ProductInfo info = new ProductInfo.Builder()
						.setProductId(columns[0])
						.setPriceInfo(columns[1])
						.setTitle(columns[2])
						.setDescription(columns[3])
						.setPriceAmount(columns[4])
						.setRawProductId(columns[10])
						.build();
				// A later row with the same id replaces the earlier one.
				if(columns[0].equals(activity_005)){
					mActivityMap.put(columns[0], info);
				}else {
					mProductMap.put(columns[0], info);
				}
				Log.d("setInfodataFromAsset", "mActivityMap size=" + mActivityMap.size() + "  mProductMap size=" + mProductMap.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("setInfodataFromAsset", e.getMessage());
		} finally {
			// Runs whether reading succeeded or not; reader is still null here if opening the
			// asset threw.
			FileUtils.close(reader);
		}

	}

	public static String generateProductInfo() {
		JSONArray jsonArray = new JSONArray(); 
		Set<Map.Entry<String, ProductInfo>> allProducts = mProductMap.entrySet();
		if(allProducts == null){
			return null;
		}
		
		List<ProductInfo> productList = new ArrayList<ProductInfo>();
		for(Map.Entry<String, ProductInfo> entry : allProducts){
			productList.add(entry.getValue());
		}
		
		// Sorting fixes the output order, which HashMap iteration alone does not;
		// christmastree_package and album_001 come last.
		Collections.sort(productList, new ProductComparator());
		
		for(ProductInfo info : productList){
			jsonArray.put(info.toJsonObject());
		}
		// Sends the same JSON string through PublicMethodUtil before returning it; an empty
		// catalogue gives [].
		PublicMethodUtil.getInst().getiPublicMethod().setPriceCallback(jsonArray.toString());

		Log.d("products-------",jsonArray.toString());

		return jsonArray.toString();
	}
}
