/*
 * Connects the game's SDK-manager calls to the UnlockSDK singleton, always acting on
 * UnityPlayer.currentActivity. Each request arrives as a string that SDKUtil.strToMap turns into a
 * key/value map. Its fields are passed to an UnlockSDK call, and the asynchronous Callback results
 * become result codes on the user, pay, social or ad callback. Login sets the shared logined flag.
 * Ad readiness lives in _isAdVideoReady, which only changes after onLoginServer with Type 0 runs
 * initAds, and payments look up a product id by price string in WARESIDS.
 */
package com.ixdaro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityPlayer;
import com.belvilio.UnlockInterface;
import com.belvilio.UnlockInterface.Callback;
import com.belvilio.UnlockSDK;
import com.ixdaro.SDKCallback.AdResultCode;
import com.ixdaro.SDKCallback.PayResultCode;
import com.ixdaro.SDKCallback.SocialResultCode;
import com.ixdaro.SDKCallback.UserResultCode;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

public class SDKManagerImpl extends SDKManager
{
	protected static final String CHANNEL_ID = "900004";
	protected static final String CHANNEL_NAME = "Unlock(Android)";
	protected static final String CHANNEL_SDK = "unlock";
	
	private static final String GAME_NAME = "Brave Legends";
	private static final String FACEBOOK_URL = "https://www.facebook.com/examplegame.page/";
	
	/**
	 * Maps the Product_Price string to the product id passed to pay. Lookup uses the raw string,
	 * so "6" finds "unlock_twboss_google_1", while "6.0" or an unlisted price yields null. Keys
	 * match the numbers in the constructor's Order_Price_ entries.
	 */
	private static final HashMap<String, String> WARESIDS = new HashMap<String, String>();
	static 
	{
		WARESIDS.put("6", "unlock_twboss_google_1");
		WARESIDS.put("36", "unlock_twboss_google_2");
		WARESIDS.put("60", "unlock_twboss_google_3");
		WARESIDS.put("120", "unlock_twboss_google_4");
		WARESIDS.put("300", "unlock_twboss_google_5");
		WARESIDS.put("600", "unlock_twboss_google_6");
		
		WARESIDS.put("30", "unlock_twboss_google_7");
		WARESIDS.put("54", "unlock_twboss_google_8");
		WARESIDS.put("114", "unlock_twboss_google_9");
	}
	
	public SDKManagerImpl()
	{
		// Display prices keyed by the same price numbers as WARESIDS, e.g. Order_Price_36 pairs
		// with WARESIDS key "36".
		configMap.put("Order_Price_6", "$0.99");
		configMap.put("Order_Price_36", "$5.99");
		configMap.put("Order_Price_60", "$9.99");
		configMap.put("Order_Price_120", "$19.99");
		configMap.put("Order_Price_300", "$49.99");
		configMap.put("Order_Price_600", "$99.99");
		configMap.put("Order_Price_30", "$4.99");
		configMap.put("Order_Price_54", "$8.99");
		configMap.put("Order_Price_114", "$18.99");
		
		// Operation names this channel handles; a fresh list is assigned on each construction.
		supportMethod = new ArrayList<String>();
		supportMethod.add("IsLogined");
		supportMethod.add("Login");
		supportMethod.add("Pay");
		supportMethod.add("OpenUserCenter");
		supportMethod.add("OnLoginServer");
		supportMethod.add("IsAdVideoReady");
		supportMethod.add("ShowAdVideo");
		supportMethod.add("Share");
		supportMethod.add("LikePage");
		supportMethod.add("Invite");
		supportMethod.add("ShowStore");
	}	
	
	@Override
	public String getChannelID()
	{
		return CHANNEL_ID;
	}
	
	@Override
	public String getChannelName()
	{
		return CHANNEL_NAME;
	}
	
	/**
	 * Starts false and only changes after initAds, first from advertReady's return value and then
	 * from each onAdsReady event.
	 */
	private boolean _isAdVideoReady = false;
	/**
	 * Guards initAds so the ads listener is registered at most once per instance, however many
	 * Type 0 events arrive.
	 */
	private boolean _hasInitedAds = false;
	
	@Override
	protected boolean doInit()
	{
		// Nothing is set up locally, so InitSuccess is sent synchronously and true returned.
		userCallback.invokeWithMsg(UserResultCode.InitSuccess, "Init Success!");
		return true;
	}
	
	@Override
	protected void doLogin()
	{
		UnlockSDK.getInstance().login(
				UnityPlayer.currentActivity,new Callback<String>()
				{
					@Override
					public void onSuccess(String token)
					{
						// The success payload is this map serialised by SDKUtil.mapToStr, carrying
						// the channel id, SDK tag and the token from the SDK.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("channel", CHANNEL_ID);
						map.put("user_sdk", CHANNEL_SDK);
						map.put("token", token);										
						
						// Set before the callback, so a handler that checks login state already
						// sees true.
						logined = true;
						
						userCallback.invokeWithMsg(UserResultCode.LoginSuccess, SDKUtil.mapToStr(map));
					}
					@Override
					public void onFail(int error_state, String error_msg)
					{
						// Failure and cancel both map to LoginFailed, told apart only by message;
						// logined is left as it was.
						userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Login Failed! Error State:" + error_state + " Msg:" + error_msg);
					}
					@Override
					public void onCancel()
					{
						userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Login Cancel!");
					}
				});
	}
	
	@Override
	public void openUserCenter()
	{
		// Opens the fixed FACEBOOK_URL page rather than any account screen; no result is reported
		// back.
		UnlockSDK.getInstance().openLinks(UnityPlayer.currentActivity,FACEBOOK_URL);
	}
	
	@Override
	protected void doPay(String payInfoStr)
	{
		final HashMap<String, String> info = SDKUtil.strToMap(payInfoStr);
		// CloseWaiting is sent before the SDK call starts; the outcome arrives later as PaySuccess
		// or PayFailed.
		payCallback.invokeWithMsg(PayResultCode.CloseWaiting,"");
		
		// Product_Price is parsed as the USD amount and also used as the WARESIDS key. Role_Level
		// must be an integer string, or parsing throws NumberFormatException before the SDK is
		// called. Product_Name and CpOrder_Id each fill two arguments, and the boolean is true
		// only when Product_Type is exactly "Gem".
		UnlockSDK.getInstance().pay(UnityPlayer.currentActivity,
				Double.parseDouble(info.get("Product_Price")),
				Currency.getInstance("USD"),
				GAME_NAME,
				info.get("Server_Id"),
				info.get("Server_Name"),
				info.get("Role_Id"),
				info.get("Role_Name"),
				Integer.parseInt(info.get("Role_Level")),
				info.get("Product_Id"), 
				info.get("Product_Name"), 
				info.get("Product_Desc"), 				
				WARESIDS.get(info.get("Product_Price")), 
				info.get("Product_Name"),
				info.get("CpOrder_Id"),
				info.get("CpOrder_Id"),
				info.get("Product_Type").equals("Gem"),				
				new Callback<String>()
				{
					@Override
					public void onSuccess(String data)
					{
						payCallback.invokeWithMsg(PayResultCode.PaySuccess,"Pay Success! Data=" + data);
					}

					@Override
					public void onFail(int error_state, String error_msg)
					{
						// Adds name, price and the mapped product id, so a price absent from
						// WARESIDS shows as "GoogleID:null".
						payCallback.invokeWithMsg(PayResultCode.PayFailed,
								"Pay Failed! Error State:" + error_state + " Msg:" + error_msg 
								+ " Name:" + info.get("Product_Name") 
								+ " Price:" + info.get("Product_Price")
								+ " GoogleID:" + WARESIDS.get(info.get("Product_Price")));
					}

					@Override
					public void onCancel()
					{
						// Cancel is reported as PayFailed as well, with its own message.
						payCallback.invokeWithMsg(PayResultCode.PayFailed,"Pay Cancel!");
					}
				});
	}

	@Override
	public void onLoginServer(String loginInfoStr)
	{
		// Type selects the reported role event: 0 enter, 1 create, 2 level up, 3 quit; any other
		// value does nothing. Role_Level is parsed in each reporting case.
		HashMap<String, String> info = SDKUtil.strToMap(loginInfoStr);
		
		int type = Integer.parseInt(info.get("Type"));
		switch(type)
		{
			case 0:
				// Ads start on the enter-role report, so isAdVideoReady stays false until a Type 0
				// event has come through.
				initAds();
				UnlockSDK.getInstance().reportEnterRole(
							UnityPlayer.currentActivity,
							GAME_NAME,
							info.get("Server_Id"),info.get("Server_Name"),
							info.get("Role_Id"),info.get("Role_Name"), 
							Integer.parseInt(info.get("Role_Level")), 
							new UnlockInterface.Callback<String>(){
								// The report callbacks are empty: the result is dropped and
								// nothing reaches the game's callbacks.
								@Override
								public void onFail(int errState,String errMsg)
								{
								}
								
								@Override
								public void onSuccess(String data)
								{
								}
								
								@Override
								public void onCancel()
								{
								}
							});
					
				break;
			case 1:
				UnlockSDK.getInstance().reportCreateRole(
						UnityPlayer.currentActivity,
						GAME_NAME,
						info.get("Server_Id"),info.get("Server_Name"),
						info.get("Role_Id"),info.get("Role_Name"), 
						Integer.parseInt(info.get("Role_Level")), 
						new UnlockInterface.Callback<String>(){
							@Override
							public void onFail(int errState,String errMsg)
							{
							}
							
							@Override
							public void onSuccess(String data)
							{
							}
							
							@Override
							public void onCancel()
							{
							}
						});
				break;
			case 2:
				UnlockSDK.getInstance().reportLevelUp(
						UnityPlayer.currentActivity,
						GAME_NAME,
						info.get("Server_Id"),info.get("Server_Name"),
						info.get("Role_Id"),info.get("Role_Name"), 
						Integer.parseInt(info.get("Role_Level")), 
						new UnlockInterface.Callback<String>(){
							@Override
							public void onFail(int errState,String errMsg)
							{
							}
							
							@Override
							public void onSuccess(String data)
							{
							}
							
							@Override
							public void onCancel()
							{
							}
						});
				break;
			case 3:
				UnlockSDK.getInstance().reportQuitRole(
						UnityPlayer.currentActivity,
						GAME_NAME,
						info.get("Server_Id"),info.get("Server_Name"),
						info.get("Role_Id"),info.get("Role_Name"), 
						Integer.parseInt(info.get("Role_Level")), 
						new UnlockInterface.Callback<String>(){
							@Override
							public void onFail(int errState,String errMsg)
							{
							}
							
							@Override
							public void onSuccess(String data)
							{
							}
							
							@Override
							public void onCancel()
							{
							}
						});
				break;			
			default:
				break;
		}
	}
	
	@Override
	public boolean isAdVideoReady()
	{
		// Returns the cached flag without asking the SDK.
		return _isAdVideoReady;
	}

	@Override
	protected void doShowAdVideo()
	{
		// This call does not update readiness itself; the result arrives through the listener
		// registered in initAds.
		UnlockSDK.getInstance().advertShow(UnityPlayer.currentActivity);
	}


	@Override
	protected void doShare(String shareInfoStr,byte[] bytes)
	{
		HashMap<String, String> info = SDKUtil.strToMap(shareInfoStr);
		
		// Null bytes selects a link share built from role fields and Invite_Content. Otherwise the
		// bytes are decoded as an image and shared as a photo with an empty caption, and no field
		// of the info map is used.
		if(bytes == null)
		{
			// The link comes back synchronously and becomes the shared URL, with Share_Title,
			// Share_Content and Share_ImageUrl filling the rest.
			String shareURL = UnlockSDK.getInstance().getGameInviteShareLink(
					UnityPlayer.currentActivity,
					info.get("Server_Id"),info.get("Server_Name"),
					info.get("Role_Id"),info.get("Role_Name"), 
					Integer.parseInt(info.get("Role_Level")),
					info.get("Invite_Content"));
			
			UnlockSDK.getInstance().fbShareLink(UnityPlayer.currentActivity, 
					info.get("Share_Title"),
					shareURL,
					info.get("Share_Content"),
					info.get("Share_ImageUrl"), 
					new Callback<String>()
					{
						@Override
						public void onSuccess(String data)
						{
							socialCallback.invokeWithMsg(SocialResultCode.ShareSuccess, "Share Success! Data=" + data);
						}

						@Override
						public void onFail(int error_state, String error_msg)
						{
							// Failure and cancel both map to ShareFailed.
							socialCallback.invokeWithMsg(SocialResultCode.ShareFailed, "Share Failed! Error State:" + error_state + " Msg:" + error_msg);
						}

						@Override
						public void onCancel()
						{
							socialCallback.invokeWithMsg(SocialResultCode.ShareFailed, "Share Cancel!");
						}						
					});
		}
		else
		{
			// BitmapFactory.decodeByteArray returns null for bytes it cannot decode; that null is
			// passed on as it is.
			Bitmap bmp =BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			UnlockSDK.getInstance().fbSharePhoto(UnityPlayer.currentActivity, 
					bmp,"",new Callback<String>()
			{
				@Override
				public void onSuccess(String data)
				{
					socialCallback.invokeWithMsg(SocialResultCode.ShareSuccess, "Share Success! Data=" + data);
				}

				@Override
				public void onFail(int error_state, String error_msg)
				{
					socialCallback.invokeWithMsg(SocialResultCode.ShareFailed, "Share Failed! Error State:" + error_state + " Msg:" + error_msg);
				}

				@Override
				public void onCancel()
				{
					socialCallback.invokeWithMsg(SocialResultCode.ShareFailed, "Share Cancel!");
				}						
			});
		}		
	}
	
	@Override
	protected void doLikePage(String url)
	{
		UnlockSDK.getInstance().openFacebookPage(UnityPlayer.currentActivity,url);
		// openFacebookPage takes no callback, so LikePageSuccess is sent as soon as the call
		// returns, with no confirmation from the SDK.
		socialCallback.invokeWithMsg(SocialResultCode.LikePageSuccess, "Like Page Success! URL=" + url);
	}

	@Override
	protected void doInvite(String inviteInfoStr,byte[] bytes)
	{
		HashMap<String, String> info = SDKUtil.strToMap(inviteInfoStr);
		
		// Builds the link the same way as the share path. Invite_Content then serves as title,
		// link target text and description.
		String inviteURL = UnlockSDK.getInstance().getGameInviteShareLink(
				UnityPlayer.currentActivity,
				info.get("Server_Id"),info.get("Server_Name"),
				info.get("Role_Id"),info.get("Role_Name"), 
				Integer.parseInt(info.get("Role_Level")),
				info.get("Invite_Content"));
		
		UnlockSDK.getInstance().fbShareLink(UnityPlayer.currentActivity, 
				info.get("Invite_Content"),
				inviteURL,
				info.get("Invite_Content"),
				info.get("Invite_ImageUrl"), 
				new Callback<String>()
				{
					@Override
					public void onSuccess(String data)
					{
						socialCallback.invokeWithMsg(SocialResultCode.InviteSuccess, "Invite Success! Data=" + data);
					}

					@Override
					public void onFail(int error_state, String error_msg)
					{
						// Failure and cancel both map to InviteFailed.
						socialCallback.invokeWithMsg(SocialResultCode.InviteFailed, "Invite Failed! Error State:" + error_state + " Msg:" + error_msg);
					}

					@Override
					public void onCancel()
					{
						socialCallback.invokeWithMsg(SocialResultCode.InviteFailed, "Invite Cancel!");
					}						
				});
	}

	@Override
	protected void doShowStore()
	{
		// No result code is sent for opening the store.
		UnlockSDK.getInstance().openGooglePlayStore(UnityPlayer.currentActivity);
	}
	
	private void	initAds()
	{
		if(!_hasInitedAds)
		{
			_hasInitedAds = true;
			
			// advertReady's return value sets the initial readiness. Listener events then update
			// it and forward start, ready, finish and error to adCallback.
			_isAdVideoReady = UnlockSDK.getInstance().advertReady(UnityPlayer.currentActivity,
					new UnlockInterface.AdsListener()
					{
						@Override
						public void onAdsStart()
						{
							adCallback.invokeWithMsg(AdResultCode.ShowAdVideoStart, "Show Ad Video Start!");
						}
						@Override
						public void onAdsReady(boolean isAdsReady)
						{
							_isAdVideoReady = isAdsReady;
							adCallback.invokeWithMsg(AdResultCode.AdVideoReady,"Ad Video isReady=" + isAdsReady);
						}
						@Override
						public void onAdsFinish(boolean isFinished)
						{
							// An unfinished video maps to ShowAdVideoFailed, the same code
							// onAdsError sends.
							if(isFinished)
							{
								adCallback.invokeWithMsg(AdResultCode.ShowAdVideoSuccess, "Show Ad Video Success!");
							}
							else
							{
								adCallback.invokeWithMsg(AdResultCode.ShowAdVideoFailed, "Show Ad Video Failed!");
							}
						}
						@Override
						public void onAdsError()
						{
							adCallback.invokeWithMsg(AdResultCode.ShowAdVideoFailed, "Show Ad Video Error!");
						}
					});
		}
	}
}
