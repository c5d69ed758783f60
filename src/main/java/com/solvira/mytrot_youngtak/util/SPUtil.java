/*
 * Stores and reads the app's settings and user data in two private SharedPreferences files:
 * "spu.pn.sys" for switches, counters and login identity, and "spu.pn.user" for user JSON and
 * per-user ad data. The read and write helpers inherited from SPUtilBase do most of the work. The
 * data enters mainly through setAppConfig, which copies a server config object into many keys, and
 * setUserInfo, which saves the login identity. The getters read those keys back with fixed
 * defaults. A few getters keep results in public fields, and setAppConfig updates two of those
 * fields so that the cached values match what it writes.
 */
package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvira.mytrot_youngtak.common.Constants;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPUtil extends SPUtilBase {
	/**
	 * Created eagerly. The null check in getInstance only matters if something assigns null to
	 * this public field.
	 */
	public static SPUtil helper = new SPUtil();
	public static SPUtil getInstance() {
		if(helper==null) helper = new SPUtil();
		return helper;
	}

	/**
	 * Cached "Y"/"N" value. An empty string means "not loaded yet", so a stored empty value is
	 * read again on every call. setAppConfig replaces it directly when new config arrives.
	 */
	public String _useCaluyYn = "";
	public String getUseCaulyYn(Context context) {
		if(_useCaluyYn.equals("")) {
			_useCaluyYn = readString(context, "spu.pn.sys", "SPU_K_AD_CAULY_YN", "N");
		}
		return _useCaluyYn;
	}

	public String getUseUnityAdsYn(Context context) {
		return readString(context, "spu.pn.sys", "SPU_K_AD_UNITYADS_YN", "N");
	}

	public String getUseVungleYn(Context context) {
		return readString(context, "spu.pn.sys", "SPU_K_AD_VUNGLE_YN", "N");
	}

	public String getUseWadYn(Context context) {
		return readString(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", "N");
	}
	
	// 전면 광고 노출 여부
	public String _adFullScreen = "";
	/**
	 * Same empty-string caching as getUseCaulyYn, backed by the _adFullScreen field. setAppConfig
	 * overwrites that field together with the stored key.
	 */
	public String getAdFullScreen(Context context) {
		if(_adFullScreen.equals("")) {
			_adFullScreen = readString(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", "N");
		}
		return _adFullScreen;
	}

	// 유튜브 다시보기
	public String getAdYoutube(Context context) {
		return readString(context, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N");
	}

	// 전면 광고 재노출 횟수
	public int getRepeatPpomkkiAd(Context context) {
		// The stored value comes from setAppConfig's "repeat_ppobkki_ad" field. This getter
		// defaults to 30 when nothing is stored, but setAppConfig itself falls back to 2 when the
		// field is absent.
		return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_REPEAT_PPOBKKI_AD", 30);
	}

	// 동영상 광고 획득 티켓 개수
	public int getAmountTicketAd(Context context) {
		// If the key holds a value of another type, getInt throws. The catch then returns the same
		// default of 2 that a missing key gives.
		try {
			return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_AD_TICKET_AMOUNT", 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}
	
	// 배너
	public JSONArray getAdBannerList(Context context) {
		JSONArray jaBanner = new JSONArray();
		try {
			// If reading fails, the fresh empty array is kept. It then skips the rotation and is
			// returned empty.
			jaBanner = readJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 로테이션 처리
		if(jaBanner.length() > 1) {
			JsonUtil.put(jaBanner, JsonUtil.getJSONObject(jaBanner, 0), jaBanner.length());
			jaBanner.remove(0);
			writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST", jaBanner);
		}
		
		return jaBanner;
	}
	
	// 전면 배너
	public JSONArray getAdBannerFullList(Context context) {
		JSONArray jaBanner = new JSONArray();
		try {
			jaBanner = readJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 로테이션 처리
		if(jaBanner.length() > 1) {
			// Same rotate-and-persist step as getAdBannerList, applied to the full-screen banner
			// key. For example, [X,Y] is returned and saved as [Y,X].
			JsonUtil.put(jaBanner, JsonUtil.getJSONObject(jaBanner, 0), jaBanner.length());
			jaBanner.remove(0);
			writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST", jaBanner);
		}
		
		return jaBanner;
	}

	// 게시판 진입 횟수
	public int getBoardEnterCount(Context context) {
		// Each call counts as one entry. It increments the stored count and persists it, so the
		// first call returns 1. The count wraps to 0 once it reaches 10000, so the call after 9999
		// returns 0.
		int iCnt = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_BOARD_ENTER_COUNT", 0);
		iCnt++;
		if(iCnt >= 10000)
			iCnt = 0;
		writeInt(context, "spu.pn.sys", "SPU_K_BOARD_ENTER_COUNT", iCnt);
		return iCnt;
	}

	/**
	 * Tri-state cache: -1 means not read yet, and 1 or 0 mirror the stored boolean. Once loaded,
	 * later changes to the preference are not seen until this field is set back to -1.
	 */
	public int _isHaveAdRemoveItem = -1;
	public boolean getIsHaveAdRemoveItem(Context context) {
		if(_isHaveAdRemoveItem == -1)
			_isHaveAdRemoveItem = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false) ? 1 : 0;

		return _isHaveAdRemoveItem == 1 ? true : false;
	}

	/**
	 * Same tri-state cache as _isHaveAdRemoveItem, for the booster item flag.
	 */
	public int _isHaveBoosterItem = -1;
	public boolean getIsHaveBoosterItem(Context context) {
		if(_isHaveBoosterItem == -1)
			_isHaveBoosterItem = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false) ? 1 : 0;

		return _isHaveBoosterItem == 1 ? true : false;
	}
	
	public JSONArray getAdSeqFull(Context context) {
		JSONArray arrSeq = new JSONArray();
		try {
			// Any failure leaves the empty array, so callers can iterate without checking for
			// errors.
			arrSeq = readJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_FULL_ARRAY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrSeq;
	}

	public JSONArray getAdSeqReward(Context context) {
		JSONArray arrSeq = new JSONArray();
		try {
			arrSeq = readJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_REWARD_ARRAY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrSeq;
	}

	// 게시판 작성 권한 설정
	public int getAvailableBoardLevel(Context context) {
		// Default of 5 applies before setAppConfig has run. setAppConfig itself stores 1 when
		// "available_board_level" is absent.
		return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_AVAILABEL_BOARD_LEVEL", 5);
	}

	// 버튼 정보
	public JSONObject getBtnInfo(Context context) {
		try {
			// Read from the user file, where setAppConfig stores the "btn_info" object. An empty
			// object is returned on failure.
			return readJSONObject(context, "spu.pn.user", "SPU_K_BTN_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	// 회원 번호
	public int getUserNo(Context context) {
		return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_USER_NUMBER", 0);
	}

	// 회원 암호화 번호
	public String getUserNoEnc(Context context) {
		try {
			return readString(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 유저 상세 정보
	public JSONObject getUserInfo(Context context) {
		return readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO");
	}

	// 투표 광고 정보
	public JSONObject getVoteAdInfo(Context context) {
		try {
			return readJSONObject(context, "spu.pn.user", "SPU_K_VOTE_AD_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	// 최애 트로트 정보(번호)
	public int getUserFavoriteArtistNo(Context context) {
		// Each of these three helpers parses the whole stored user JSON on every call. The artist
		// number falls back to -1 when it is absent.
		return JsonUtil.getInteger(getInstance().readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO"), "artist_no", -1);
	}
	public String getUserFavoriteArtistName(Context context) {
		return JsonUtil.getString(getInstance().readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO"), "artist_name");
	}
	public String getUserFavoriteArtistPic(Context context) {
		return JsonUtil.getString(getInstance().readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO"), "artist_pic");
	}

	// 유저 정보 설정
	public void setUserInfo(Context context, JSONObject joData) {
		// Saves only when "no" is positive and "member_no" is non-empty. Otherwise nothing is
		// written and the login flag keeps its old value. The login flag, number and encrypted
		// number go to the sys file, and the full JSON goes to the user file.
		if(joData != null) {
			int userno = JsonUtil.getInteger(joData, "no");
			String memberno = JsonUtil.getString(joData, "member_no");

			if(userno > 0 && !FormatUtil.isNullorEmpty(memberno)) {
				getInstance().writeBoolean(context, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
				getInstance().writeInt(context, "spu.pn.sys", "SPU_K_USER_NUMBER", userno);
				getInstance().writeString(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", memberno);
				try {
					writeString(context, "spu.pn.user", "SPU_K_USER_INFO", joData.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isAvailableBoard(Context context) {
		// A stored user JSON without "lv" counts as level 0. For example, lv 3 against the
		// required level 5 gives false, and lv 5 gives true.
		int iLevel = JsonUtil.getInteger(getInstance().readJSONObject(context, "spu.pn.user", "SPU_K_USER_INFO"), "lv", 0);
		int iAvailableLevel = getInstance().getAvailableBoardLevel(context);
		return iLevel >= iAvailableLevel;
	}

	// 게시판 작성 동의 여부
	public boolean getIsAgreeWriteBoard(Context context) {
		// Defaults to true, so agreement is assumed until false is stored.
		return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_IS_AGREE_WRITE_BOARD", true);
	}

	public void setCheckedFavoriteVote(Context context, boolean isChecked) {
		writeBoolean(context, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_VOTE", isChecked);
	}

	// 리뷰 광고 설정
	public String getReviewRewardYn(Context context) {
		return readString(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
	}

	public String getAdViewLimitYn(Context context) {
		// Returns "" when nothing is stored. setAppConfig writes "Y" when its config lacks
		// "ad_view_limit_yn".
		return readString(context, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", "");
	}

	// 앱 설정값 저장
	public void setAppConfig(Context context, JSONObject joData) {
		// The "login_naver_yn" key acts as the marker of a full config object. Without it, no
		// field is read and no key is written.
		if(joData != null && joData.has("login_naver_yn")) {
			String login_naver_yn = JsonUtil.getString(joData, "login_naver_yn");
			String login_kakao_yn = JsonUtil.getString(joData, "login_kakao_yn");

			String match_yn = JsonUtil.getString(joData, "match_yn");
			String match_add_yn = JsonUtil.getString(joData, "match_add_yn");
			String ad_profile_yn = JsonUtil.getString(joData, "ad_profile_yn");
			String review_type = JsonUtil.getString(joData, "review_type");

			String use_cauly_yn = JsonUtil.getString(joData, "use_cauly_yn");
			String use_wad_yn = JsonUtil.getString(joData, "use_wad_yn");
			String use_max_yn = JsonUtil.getString(joData, "use_max_yn");
			String use_max_reward_yn = JsonUtil.getString(joData, "use_max_reward_yn");
			String use_vungle_yn = JsonUtil.getString(joData, "use_vungle_yn");
			String use_intro_yn = JsonUtil.getString(joData, "use_intro_yn", "Y");
			String use_facebook_yn = JsonUtil.getString(joData, "use_facebook_yn");
			String use_unityAds_yn = JsonUtil.getString(joData, "use_unityAds_yn");
			String use_coupang_yn = JsonUtil.getString(joData, "use_coupang_yn");
			String usePromotionYn = JsonUtil.getString(joData, "use_promotion_yn");
			String blogUrl = JsonUtil.getString(joData, "blog_url");

			// Where the code gives a default, it applies when the server omits that field. For
			// example, a missing "ad_view_gap" is stored as 30.
			int available_board_level = JsonUtil.getInteger(joData, "available_board_level", 1);
			int adLoadingTimeInterval = JsonUtil.getInteger(joData, "adLoadingTimeInterval", 5);
			int lastest_notice_no = JsonUtil.getInteger(joData, "lastest_notice_no", -1);
			int ad_view_gap = JsonUtil.getInteger(joData, "ad_view_gap", 30);
			String ad_view_limit_yn = JsonUtil.getString(joData, "ad_view_limit_yn", "Y");
			String is_view_seq_ad = JsonUtil.getString(joData, "is_view_seq_ad", "N");
			int count_load_ad = JsonUtil.getInteger(joData, "count_load_ad", 2);

			JSONObject joData_AdRemove = JsonUtil.getJSONObject(joData, "remove_ad_info");
			JSONObject joData_AutoTicket = JsonUtil.getJSONObject(joData, "auto_ticket_info");

			JSONObject joData_BoardPromo = JsonUtil.getJSONObject(joData, "board_promo_info");
			JSONObject joData_VoteAd_v2 = JsonUtil.getJSONObject(joData, "vote_ad_info_v2");
			JSONObject joData_btnInfo = JsonUtil.getJSONObject(joData, "btn_info");

			JSONArray jaData_Keyword = JsonUtil.getJSONArray(joData, "keyword_list");
			JSONArray jaData_MarketingEx = JsonUtil.getJSONArray(joData, "marketing_ex_list");
			JSONArray jaData_AdSeqFull = JsonUtil.getJSONArray(joData, "ad_full_seq");
			JSONArray jaData_AdSeqReward = JsonUtil.getJSONArray(joData, "ad_reward_seq");

			// 전면 광고 재노출 횟수
			int repeatAdFullScreen = JsonUtil.getInteger(joData, "repeat_ad_full_screen", 4);
			// 동영상 광고 획득 티켓 개수
			int amountTicketAd = JsonUtil.getInteger(joData, "amount_ticket_ad", 2);
			// 뽑기 광고 재노출 횟수
			int repeatPpomkkiAd_Lotto = JsonUtil.getInteger(joData, "repeat_ppobkki_ad", 2);
			// 게시판 작성 광고 반복 횟수
			int repeatBoardWriteAd = JsonUtil.getInteger(joData, "repeat_board_write_ad", 25);

			// 전면 광고 사용
			String useAdFullScreen = JsonUtil.getString(joData, "use_ad_full_screen", "N");
			// 유튜브 다시보기
			String useAdYoutube = JsonUtil.getString(joData, "use_ad_youtube", "N");
			String use_review_reward_yn = JsonUtil.getString(joData, "use_review_reward", "N");

			JSONArray jaData_BannerList = JsonUtil.getJSONArray(joData, "banner_list");
			JSONArray jaData_BannerFullList = JsonUtil.getJSONArray(joData, "banner_full_list");

			getInstance().writeString(context, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", login_naver_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_LOGIN_KAKAO_YN", login_kakao_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_MATCH_YN", match_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_MATCH_ADD_YN", match_add_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_PROFILE_YN", ad_profile_yn);
			getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_AD_REMOVE_INFO", joData_AdRemove);
			getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_PRODUCT_AUTO_TICKET_INFO", joData_AutoTicket);

			// A missing keyword list is saved as the text "[]", so a later read sees an empty
			// array rather than nothing.
			JSONArray jaTemp_Keyword = new JSONArray();
			if(jaData_Keyword != null)
				jaTemp_Keyword = jaData_Keyword;
			getInstance().writeString(context, "spu.pn.user", "SPU_K_KEYWORD_LIST", jaTemp_Keyword.toString());

			// The value read from "repeat_ad_full_screen" is stored under the
			// SPU_K_OPEN_FULL_SCREEN key.
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_OPEN_FULL_SCREEN", repeatAdFullScreen);
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", amountTicketAd);
			// The cache is updated with the stored key so that getAdFullScreen does not keep
			// returning the old value.
			getInstance()._adFullScreen = useAdFullScreen;
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_AD_FULL_SCREEN", useAdFullScreen);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", useAdYoutube);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", use_review_reward_yn);

			getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_VOTE_AD_INFO", joData_VoteAd_v2);
			getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_BTN_INFO", joData_btnInfo);

			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO", lastest_notice_no);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_REVIEW_TYPE", review_type);
			getInstance().writeJSONObject(context, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO", joData_BoardPromo);

			// Keeps getUseCaulyYn's cache in line with the value written on the next line.
			getInstance()._useCaluyYn = use_cauly_yn;
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_CAULY_YN", use_cauly_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", use_wad_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_MAX_YN", use_max_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_MAX_REWARD_YN", use_max_reward_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_VUNGLE_YN", use_vungle_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_INTRO_YN", use_intro_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_FACEBOOK_YN", use_facebook_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_UNITYADS_YN", use_unityAds_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", use_coupang_yn);
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", usePromotionYn);

			getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY", jaData_MarketingEx);
			getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_FULL_ARRAY", jaData_AdSeqFull);
			getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_AD_SEQ_REWARD_ARRAY", jaData_AdSeqReward);
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_REPEAT_PPOBKKI_AD", repeatPpomkkiAd_Lotto);

			getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_LIST", jaData_BannerList);
			getInstance().writeJSONArray(context, "spu.pn.sys", "SPU_K_BANNER_FULL_LIST", jaData_BannerFullList);
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_AVAILABEL_BOARD_LEVEL", available_board_level);

			getInstance().writeString(context, "spu.pn.sys", "SPU_K_BLOG_URL", blogUrl);
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_REPEAT_BOARD_WRITE_AD", repeatBoardWriteAd);

			// Written as a long with its own editor because getClickAdViewGap reads it with
			// getLong. commit() writes synchronously before the next step.
			SharedPreferences.Editor edit = context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).edit();
			edit.putLong("SPU_K_CLICK_AD_GAP", ad_view_gap);
			edit.commit();
			getInstance().writeString(context, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", ad_view_limit_yn);
			getInstance().writeString(context, "spu.pn.user", "SPU_K_IS_VIEW_SEQ_AD", is_view_seq_ad);

			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_COUNT_LOAD_AD", count_load_ad);
			getInstance().writeInt(context, "spu.pn.sys", "SPU_K_AD_LOADING_TIME_INTERVAL", adLoadingTimeInterval);

			String vodKey = JsonUtil.getString(joData, "vod_key", "dev");
			getInstance().writeString(context, "spu.pn.user", "SPU_K_VOD_KEY", vodKey);

			String autoViewNewspickYn = JsonUtil.getString(joData, "auto_view_newspick_yn", "N");
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_AUTO_VIEW_NEWSPICK_YN", autoViewNewspickYn);

			String isViewBaseCharge2 = JsonUtil.getString(joData, "is_view_baseCharge2_yn", "N");
			getInstance().writeString(context, "spu.pn.sys", "SPU_K_IS_VIEW_BASECHARGE2_YN", isViewBaseCharge2);

			// Only the exact string "Y" turns on the process-wide flag. Any other value, including
			// the default "N", turns it off.
			if(is_view_seq_ad.equals("Y"))
				Constants.IS_VIEW_SEQ_AD = true;
			else
				Constants.IS_VIEW_SEQ_AD = false;
		}
	}

	public String getAndroidID(Context context) {
		// Returns a random UUID that is created once and then reused, not the platform's device
		// ID. It is written back on every call, even when unchanged.
		String uuid = readString(context, "spu.pn.sys", "SPU_K_ANDROID_ID", "");
		if(FormatUtil.isNullorEmpty(uuid))
			uuid = UUID.randomUUID().toString();
		writeString(context, "spu.pn.sys", "SPU_K_ANDROID_ID", uuid);
		return uuid;
	}

	public void setAdTicketAmount(Context context, int adTicketAmount) {
		writeInt(context, "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", adTicketAmount);
	}

	public void setAdPointAmount(Context context, float adPointAmount) {
		// A float value written directly with a synchronous commit. Nothing shown here reads it
		// back.
		SharedPreferences pref = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putFloat("SPU_K_AD_POINT_AMOUNT", adPointAmount);
		edit.commit();
	}

	public long getClickAdView(Context context) {
		SharedPreferences pref = context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE);
		// Both click values are longs in the user file and default to 0 when absent. The gap comes
		// from setAppConfig's "ad_view_gap" field.
		return pref.getLong("SPU_K_CLICK_AD_VIEW", 0);
	}
	public long getClickAdViewGap(Context context) {
		SharedPreferences pref = context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE);
		return pref.getLong("SPU_K_CLICK_AD_GAP", 0);
	}

	public boolean getIsLogin(Context context) {
		// Becomes true through setUserInfo or setIsLogin(true) and defaults to false.
		return context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_IS_LOGIN", false);
	}

	public void setIsLogin(Context context, boolean isLogin) {
		writeBoolean(context, "spu.pn.sys", "SPU_K_IS_LOGIN", isLogin);
	}

	/**
	 * Writes the same key that setUserInfo fills from "member_no".
	 */
	public void setMemberNoEnc(Context context, String memberNoEnc) {
		writeString(context, "spu.pn.sys", "SPU_K_USER_NO_ENC", memberNoEnc);
	}

	public void setMemberName(Context context, String memberName) {
		writeString(context, "spu.pn.sys", "SPU_K_USER_ID", memberName);
	}

	public void setToken(Context context, String token) {
		writeString(context, "spu.pn.sys", "SPU_K_AUTH_TOKEN", token);
	}

	public void setLoginType(Context context, String loginType) {
		writeString(context, "spu.pn.sys", "SPU_K_LOGIN_TYPE", loginType);
	}

	public String getRegistPushKey(Context context) {
		// Returns "" if no registration key has been stored yet.
		String regKey = readString(context, "spu.pn.sys", "SPU_K_REGISTKEY", "");
		return regKey;
	}

	public void setYoutubeJsonArray(Context context, JSONArray jaData) {
		// Stores the whole array under one key, replacing any previous list.
		writeJSONArray(context, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", jaData);
	}

	public String getYoutubeAlertDate(Context context) {
		// Returns "" until setYoutubeAlertDate stores a value. The format is whatever the caller
		// passes in.
		String alert_date = readString(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", "");
		return alert_date;
	}

	public void setYoutubeAlertDate(Context context, String alert_date) {
		writeString(context, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", alert_date);
	}
}
