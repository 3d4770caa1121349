/*
 * Holds one member business row read from a chamber's CSV file and loads its photo from assets.
 * The CSV constructor copies twelve columns by position, records the chamber name as the
 * affiliation, and sets validate to say whether the row should be kept. Parcelable support lets
 * instances travel in Intents, and the write order in writeToParcel must match the read order in
 * the private Parcel constructor field for field. validate is not written to the parcel, so it is
 * null on copies rebuilt from a parcel. getBitmap finds the photo as
 * images/<affiliation>/<affiliation>_<memberIndex> with a PNG tried before a JPEG, and setImage
 * scales that bitmap to a requested height.
 */
package com.brilaria.hanaichi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreData implements Parcelable {
	public String memberIndex;
	public String memberName;
	public String memberPhone;
	public String memberFax;
	public String memberAddress;
	public String memberChiefName;
	public String memberBusinessHours;
	public String memberHoliday;
	public String memberUrlStr;
	public String memberMailStr;
	public String memberCategory;
	public String memberComment;
	public String affiliation;
	
	/**
	 * A Boolean object rather than a primitive; only the CSV constructor sets it, and unboxing it
	 * on a parceled copy would throw.
	 */
	public Boolean validate;

	/**
	 * Columns 0 to 11 map in order; any columns after index 11 are ignored. A row with fewer than
	 * twelve columns throws ArrayIndexOutOfBoundsException partway through, leaving the earlier
	 * fields set, and is marked invalid by the catch below.
	 */
	public StoreData(String[] nextLine, String chamberName) {
		try {
			memberIndex = nextLine[0];
			memberName = nextLine[1];
			memberPhone = nextLine[2];
			memberFax = nextLine[3];
			memberAddress = nextLine[4];
			memberChiefName = nextLine[5];
			memberBusinessHours = nextLine[6];
			memberHoliday = nextLine[7];
			memberUrlStr = nextLine[8];
			memberMailStr = nextLine[9];
			memberCategory =nextLine[10];
			memberComment = nextLine[11];
			// The CSV file stem supplied by MainActivity; getBitmap uses it as both the folder
			// name and the file-name prefix.
			affiliation = chamberName;
			
			// memberIndexに#が含まれていた場合は業種部分と判別して対象外とする
			validate = !memberIndex.contains("#");
		} catch(Exception e) {
			validate = false;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberIndex);
		dest.writeString(memberName);
		dest.writeString(memberPhone);
		dest.writeString(memberFax);
		dest.writeString(memberAddress);
		dest.writeString(memberChiefName);
		dest.writeString(memberBusinessHours);
		dest.writeString(memberHoliday);
		dest.writeString(memberUrlStr);
		dest.writeString(memberMailStr);
		dest.writeString(memberCategory);
		dest.writeString(memberComment);
		dest.writeString(affiliation);		
	}
	
	/**
	 * Android uses this static field by name to rebuild instances and arrays of them from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<StoreData> CREATOR = 
			new Parcelable.Creator<StoreData>() {
				@Override
				public StoreData createFromParcel(Parcel in) {
					return new StoreData(in);
				}
				
				@Override
				public StoreData[] newArray(int size) {
					return new StoreData[size];
				}
	};	
	
	private StoreData(Parcel in) {
		this.memberIndex = in.readString();
		this.memberName = in.readString();
		this.memberPhone = in.readString();
		this.memberFax = in.readString();
		this.memberAddress = in.readString();
		this.memberChiefName = in.readString();
		this.memberBusinessHours = in.readString();
		this.memberHoliday = in.readString();
		this.memberUrlStr = in.readString();
		this.memberMailStr = in.readString();
		this.memberCategory = in.readString();
		this.memberComment = in.readString();
		this.affiliation = in.readString();
	}
	
	/**
	 * Scales to the requested height while keeping the aspect ratio; a 600x400 bitmap with height
	 * 200 gives scale 0.5 and a 300x200 result. When getBitmap returns null, reading its height
	 * throws, so the view shows the no_image drawable and the method returns false. The last
	 * argument false turns off bilinear filtering.
	 */
	public boolean setImage(Context context, ImageView imageView, float imageViewHeight) {
		boolean result = false;		
		try {
			Bitmap bitmap = getBitmap(context);
			float scale = imageViewHeight / bitmap.getHeight();
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), false);			
			imageView.setImageBitmap(bitmap);
			result = true;
		} catch(Exception e) {
			imageView.setImageResource(R.drawable.no_image);
		}
		
		return result;
	}
	
	/* 空白セルを"###"に置き換えてからtokenizeする */
	private StringTokenizer createStringTokenizer(String csvLineString) {		
		Pattern p = Pattern.compile(",(,+)");
		Matcher m;
		while (true) {
			m = p.matcher(csvLineString);
			if (!m.find()) {
				break;
			}
			String dummyDelimiter = m.group(1);
			dummyDelimiter = dummyDelimiter.replaceAll(",", "###,");
			csvLineString = csvLineString.replaceFirst(",(,+)", "," + dummyDelimiter);
		}

		csvLineString = csvLineString.replaceFirst(",$",",###");		
		
		return new StringTokenizer(csvLineString, ",");
	}
	
	/* "###"を空白に戻す */
	private String validateString(String str) {
		if(str.equals("###")) {
			str = "";
		}
		
		return str;
	}
	
	/**
	 * Returns null when neither image can be opened or decoded. For affiliation "itami" and index
	 * "12", the first path tried is images/itami/itami_12.png.
	 */
	public Bitmap getBitmap(Context context) {
		Bitmap tempImage = null;
		
		// まずPNGを読み込む
		try {
			// AssetManagerを取得
			String fileName = "images/" + affiliation + "/" + affiliation + "_" + memberIndex + ".png";			
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager.open(fileName);
			
			/* 画像をデコード */
			tempImage = BitmapFactory.decodeStream(inputStream);
			
			inputStream.close();				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs when the PNG is missing, which throws IOException, and also when it opens but
		// decodeStream cannot decode it and returns null.
		if(tempImage == null) {
			// PNGが読み込めなかった場合はJPEGを読み込む
			try {
				// AssetManagerを取得
				String fileName = "images/" + affiliation + "/" + affiliation + "_" + memberIndex + ".jpg";				
				AssetManager assetManager = context.getResources().getAssets();
				InputStream inputStream = assetManager.open(fileName);
				
				/* 画像をデコード */
				tempImage = BitmapFactory.decodeStream(inputStream);
				
				inputStream.close();				
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		return tempImage;		
	}
}
