package com.solvira.mytrot_youngtak.network;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The server's commands. Each method posts to its command (the method name with its first "_"
 * made "."); where the caller passes a "method" value, that value is the command. Every answer is
 * {"res_code": int, "res_msg": string, "data": ...}. The first member_no is the encrypted member
 * number (SPUtil.getUserNoEnc).
 */
public interface APIInterface {

    @Multipart
    @POST("accuse.ins")
    Call<JsonObject> accuse_ins(@Part("method") RequestBody method, @Part("member_no") RequestBody member_no, @Part("target_member_no") RequestBody target_member_no, @Part("accuse_type") RequestBody accuse_type, @Part("reason_code") RequestBody reason_code, @Part("content") RequestBody content, @Part("board_no") RequestBody board_no, @Part MultipartBody.Part pic1, @Part MultipartBody.Part pic2, @Part MultipartBody.Part pic3, @Part("artist_board_id") RequestBody artist_board_id);

    @FormUrlEncoded
    @POST("accuse.ins_direct")
    Call<JsonObject> accuse_ins_direct(@Field("member_no") String member_no, @Field("target_member_no") String target_member_no, @Field("accuse_type") String accuse_type, @Field("reason_code") String reason_code, @Field("content") String content, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id, @Field("comment_no") int comment_no);

    @FormUrlEncoded
    @POST("alram.listing")
    Call<JsonObject> alram_listing(@Field("member_no") String member_no, @Field("last_no") int last_no, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("artistKeyword.add")
    Call<JsonObject> artistKeyword_add(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("artistKeyword.like")
    Call<JsonObject> artistKeyword_like(@Field("member_no") String member_no, @Field("keyword_no") int keyword_no);

    @FormUrlEncoded
    @POST("artistKeyword.list_pop")
    Call<JsonObject> artistKeyword_list_pop(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("artistKeyword.list_recent")
    Call<JsonObject> artistKeyword_list_recent(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("artistKeyword.unlike")
    Call<JsonObject> artistKeyword_unlike(@Field("member_no") String member_no, @Field("keyword_no") int keyword_no);

    @Multipart
    @POST("artist.artist_pic_ins")
    Call<JsonObject> artist_artist_pic_ins(@Part("method") RequestBody method, @Part("member_no") RequestBody member_no, @Part("artist_no") RequestBody artist_no, @Part MultipartBody.Part pic1);

    @FormUrlEncoded
    @POST("artist.artist_pic_list_like")
    Call<JsonObject> artist_artist_pic_list_like(@Field("member_no") String member_no, @Field("artist_no") int artist_no);

    @FormUrlEncoded
    @POST("artist.artist_pic_list_recent")
    Call<JsonObject> artist_artist_pic_list_recent(@Field("member_no") String member_no, @Field("artist_no") int artist_no);

    @FormUrlEncoded
    @POST("artist.vote_listing")
    Call<JsonObject> artist_vote_listing(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") int last_no, @Field("sort") String sort, @Field("gender") String gender, @Field("flag") String flag, @Field("opt1") String opt1, @Field("opt2") String opt2);

    @FormUrlEncoded
    @POST("artistvod.listing")
    Call<JsonObject> artistvod_listing(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("keyword") String keyword, @Field("sort") String sort, @Field("limit") int limit, @Field("last_no") String last_no, @Field("opt1") String opt1, @Field("opt2") String opt2);

    @FormUrlEncoded
    @POST("artistvod.play_end")
    Call<JsonObject> artistvod_play_end(@Field("member_no") String member_no, @Field("vod_no") int vod_no);

    @FormUrlEncoded
    @POST("artistvod.play_start")
    Call<JsonObject> artistvod_play_start(@Field("member_no") String member_no, @Field("vod_no") int vod_no);

    @FormUrlEncoded
    @POST("attendance.attendance")
    Call<JsonObject> attendance_attendance(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("attendance.listing")
    Call<JsonObject> attendance_listing(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("attendance.ranking")
    Call<JsonObject> attendance_ranking(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") String last_no);

    @FormUrlEncoded
    @POST("banner.click")
    Call<JsonObject> banner_click(@Field("member_no") String member_no, @Field("banner_no") int banner_no);

    @Multipart
    @POST("boardPromo.ins")
    Call<JsonObject> boardPromo_ins(@Part("method") RequestBody method, @Part("member_no") RequestBody member_no, @Part("nick") RequestBody nick, @Part("sns_name") RequestBody sns_name, @Part("title") RequestBody title, @Part("content") RequestBody content, @Part("url") RequestBody url, @Part("sns_no") RequestBody sns_no, @Part MultipartBody.Part pic1, @Part MultipartBody.Part pic2, @Part MultipartBody.Part pic3);

    @FormUrlEncoded
    @POST("boardPromo.listing")
    Call<JsonObject> boardPromo_listing(@Field("member_no") String member_no, @Field("last_no") int last_no, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("boardStar.cmt_del")
    Call<JsonObject> boardStar_cmt_del(@Field("member_no") String member_no, @Field("comment_no") int comment_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("boardStar.cmt_ins")
    Call<JsonObject> boardStar_cmt_ins(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("parent_no") int parent_no, @Field("artist_board_id") String artist_board_id, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("boardStar.del")
    Call<JsonObject> boardStar_del(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("boardStar.get_starroom_main_data")
    Call<JsonObject> boardStar_get_starroom_main_data(@Field("member_no") String member_no, @Field("artist_no") int artist_no);

    @FormUrlEncoded
    @POST("boardStar.inc_download")
    Call<JsonObject> boardStar_inc_download(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("boardStar.inc_like")
    Call<JsonObject> boardStar_inc_like(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("boardStar.listing")
    Call<JsonObject> boardStar_listing(@Field("member_no") String member_no, @Field("artist_board_id") String artist_board_id, @Field("category") int category, @Field("limit") int limit, @Field("last_no") String last_no);

    @FormUrlEncoded
    @POST("boardStar.view")
    Call<JsonObject> boardStar_view(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id, @Field("last_no") int last_no, @Field("limit") int limit, @Field("sort") String sort);

    @FormUrlEncoded
    @POST("board.artist_stat")
    Call<JsonObject> board_artist_stat(@Field("member_no") String member_no, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("board.cmt_del")
    Call<JsonObject> board_cmt_del(@Field("member_no") String member_no, @Field("comment_no") int comment_no);

    @FormUrlEncoded
    @POST("board.cmt_ins")
    Call<JsonObject> board_cmt_ins(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("board.del")
    Call<JsonObject> board_del(@Field("member_no") String member_no, @Field("board_no") int board_no);

    @FormUrlEncoded
    @POST("board.inc_download")
    Call<JsonObject> board_inc_download(@Field("member_no") String member_no, @Field("board_no") int board_no);

    @FormUrlEncoded
    @POST("board.inc_hate")
    Call<JsonObject> board_inc_hate(@Field("member_no") String member_no, @Field("board_no") int board_no);

    @FormUrlEncoded
    @POST("board.inc_like")
    Call<JsonObject> board_inc_like(@Field("member_no") String member_no, @Field("board_no") int board_no);

    @Multipart
    @POST("board.ins")
    Call<JsonObject> board_ins(@Part("method") RequestBody method, @Part("member_no") RequestBody member_no, @Part("artist_no") RequestBody artist_no, @Part("category") RequestBody category, @Part("nick") RequestBody nick, @Part("content") RequestBody content, @Part MultipartBody.Part pic1, @Part("artist_board_id") RequestBody artist_board_id);

    @FormUrlEncoded
    @POST("board.listing")
    Call<JsonObject> board_listing(@Field("member_no") String member_no, @Field("sort") String sort, @Field("limit") int limit, @Field("last_no") String last_no, @Field("category") int category, @Field("artist_no") String artist_no);

    @FormUrlEncoded
    @POST("board.view")
    Call<JsonObject> board_view(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("last_no") int last_no, @Field("limit") int limit, @Field("sort") String sort);

    @FormUrlEncoded
    @POST("buy.point_by_blue")
    Call<JsonObject> buy_point_by_blue(@Field("member_no") String member_no, @Field("blue") int blue);

    @FormUrlEncoded
    @POST("common.check_app_version")
    Call<JsonObject> common_check_app_version(@Field("member_no") String member_no, @Field("os_type") String os_type, @Field("app_version") String app_version, @Field("app_code") String app_code);

    @FormUrlEncoded
    @POST("donate.done_list")
    Call<JsonObject> donate_done_list(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("donate.done_st_list")
    Call<JsonObject> donate_done_st_list(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("donate.ing_list")
    Call<JsonObject> donate_ing_list(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("donate.member_list")
    Call<JsonObject> donate_member_list(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("donate_goal_no") int donate_goal_no, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("eventFund.get")
    Call<JsonObject> eventFund_get(@Field("member_no") String member_no, @Field("fund_no") int fund_no);

    @FormUrlEncoded
    @POST("eventFund.get_list")
    Call<JsonObject> eventFund_get_list(@Field("member_no") String member_no, @Field("status") String status, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("heart.open_heart_ticket")
    Call<JsonObject> heart_open_heart_ticket(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("heart.ranking_get_all")
    Call<JsonObject> heart_ranking_get_all(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no, @Field("term") String term);

    @FormUrlEncoded
    @POST("logClick.add_log")
    Call<JsonObject> logClick_add_log(@Field("member_no") String member_no, @Field("cmd") String cmd);

    @FormUrlEncoded
    @POST("logClick.my_action_info")
    Call<JsonObject> logClick_my_action_info(@Field("member_no") String member_no, @Field("action_info") String action_info);

    @FormUrlEncoded
    @POST("luckyNumber.get_today_number_list")
    Call<JsonObject> luckyNumber_get_today_number_list(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberAlram.get")
    Call<JsonObject> memberAlram_get(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberAlram.set_all")
    Call<JsonObject> memberAlram_set_all(@Field("member_no") String member_no, @Field("artist_yn") String artist_yn, @Field("board_yn") String board_yn, @Field("event_yn") String event_yn, @Field("notice_yn") String notice_yn, @Field("etc_yn") String etc_yn);

    @FormUrlEncoded
    @POST("memberBlock.block_by_board")
    Call<JsonObject> memberBlock_block_by_board(@Field("member_no") String member_no, @Field("board_no") int board_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("memberBookmark.del")
    Call<JsonObject> memberBookmark_del(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("vod_no") int vod_no);

    @FormUrlEncoded
    @POST("memberBookmark.get_all")
    Call<JsonObject> memberBookmark_get_all(@Field("member_no") String member_no, @Field("type") String type, @Field("artist_no") int artist_no, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("memberBookmark.set")
    Call<JsonObject> memberBookmark_set(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("vod_no") int vod_no);

    @FormUrlEncoded
    @POST("memberHeartHistory.listing")
    Call<JsonObject> memberHeartHistory_listing(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("memberItem.get_all")
    Call<JsonObject> memberItem_get_all(@Field("member_no") String member_no, @Field("item_type") String item_type);

    @FormUrlEncoded
    @POST("memberMission.bonus")
    Call<JsonObject> memberMission_bonus(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberMission.check_mission_ad_movie")
    Call<JsonObject> memberMission_check_mission_ad_movie(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberMission.check_mission_get_cert")
    Call<JsonObject> memberMission_check_mission_get_cert(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberMission.check_mission_podong")
    Call<JsonObject> memberMission_check_mission_podong(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberMission.check_mission_view_blog")
    Call<JsonObject> memberMission_check_mission_view_blog(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberMission.get")
    Call<JsonObject> memberMission_get(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("memberPointHistory.listing")
    Call<JsonObject> memberPointHistory_listing(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("member.add")
    Call<JsonObject> member_add(@Field("email") String email, @Field("pwd") String pwd, @Field("login_type") String login_type, @Field("sns_id") String sns_id, @Field("os_type") String os_type, @Field("app_code") String app_code, @Field("app_version") String app_version, @Field("push_key") String push_key);

    @FormUrlEncoded
    @POST("member.get_by_email")
    Call<JsonObject> member_get_by_email(@Field("email") String email);

    @FormUrlEncoded
    @POST("member.get_by_no")
    Call<JsonObject> member_get_by_no(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("member.get_cert_info")
    Call<JsonObject> member_get_cert_info(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("period") String period);

    @FormUrlEncoded
    @POST("member.get_level_top_n")
    Call<JsonObject> member_get_level_top_n(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("member.get_rcmd_code")
    Call<JsonObject> member_get_rcmd_code(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("member.insert")
    Call<JsonObject> member_insert(@Field("email") String email, @Field("site_id") String site_id, @Field("login_type") String login_type);

    @FormUrlEncoded
    @POST("member.login")
    Call<JsonObject> member_login(@Field("email") String email, @Field("pwd") String pwd, @Field("login_type") String login_type, @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("member.out")
    Call<JsonObject> member_out(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("member.update_favorite_artist")
    Call<JsonObject> member_update_favorite_artist(@Field("member_no") String member_no, @Field("artist_no") int artist_no);

    @FormUrlEncoded
    @POST("notice.listing")
    Call<JsonObject> notice_listing(@Field("method") String method, @Field("member_no") String member_no, @Field("category") int category, @Field("last_no") int last_no, @Field("limit") int limit, @Field("use_yn") String use_yn);

    @FormUrlEncoded
    @POST("notice.read")
    Call<JsonObject> notice_read(@Field("method") String method, @Field("member_no") String member_no, @Field("no") int no);

    @FormUrlEncoded
    @POST("pay.order_add")
    Call<JsonObject> pay_order_add(@Field("member_no") String member_no, @Field("product_no") int product_no, @Field("price") int price);

    @FormUrlEncoded
    @POST("pay.sales_add")
    Call<JsonObject> pay_sales_add(@Field("member_no") String member_no, @Field("order_no") int order_no, @Field("price") int price, @Field("pay_type") String pay_type, @Field("sku") String sku, @Field("order_id") String order_id, @Field("purchase_token") String purchase_token);

    @FormUrlEncoded
    @POST("pointClick.check")
    Call<JsonObject> pointClick_check(@Field("ad_key") String ad_key, @Field("member_no") String member_no, @Field("ad_profit") double ad_profit, @Field("android_id") String android_id);

    @FormUrlEncoded
    @POST("pointClick.get_list")
    Call<JsonObject> pointClick_get_list(@Field("member_no") String member_no, @Field("android_id") String android_id);

    @FormUrlEncoded
    @POST("point.buy_heart")
    Call<JsonObject> point_buy_heart(@Field("member_no") String member_no, @Field("point") int point);

    @FormUrlEncoded
    @POST("point.buy_vote_ticket")
    Call<JsonObject> point_buy_vote_ticket(@Field("member_no") String member_no, @Field("point") int point);

    @FormUrlEncoded
    @POST("point.ranking_get_all")
    Call<JsonObject> point_ranking_get_all(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no, @Field("term") String term);

    @FormUrlEncoded
    @POST("point.vod_point")
    Call<JsonObject> point_vod_point(@Field("member_no") String member_no, @Field("vod_no") int vod_no);

    @FormUrlEncoded
    @POST("ppobkki.get_list")
    Call<JsonObject> ppobkki_get_list(@Field("member_no") String member_no, @Field("is_test") String is_test);

    @FormUrlEncoded
    @POST("ppobkki.play_v2")
    Call<JsonObject> ppobkki_play_v2(@Field("member_no") String member_no, @Field("ppobkki_no") int ppobkki_no);

    @FormUrlEncoded
    @POST("ppobkki.run_time_cheat")
    Call<JsonObject> ppobkki_run_time_cheat(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("product.get_all")
    Call<JsonObject> product_get_all(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("slidePuzzle.ranking")
    Call<JsonObject> slidePuzzle_ranking(@Field("member_no") String member_no, @Field("puzzle_type") int puzzle_type);

    @FormUrlEncoded
    @POST("slidePuzzle.ranking1")
    Call<JsonObject> slidePuzzle_ranking1(@Field("member_no") String member_no, @Field("puzzle_type") int puzzle_type, @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("starroom.rank_type")
    Call<JsonObject> starroom_rank_type(@Field("method") String method, @Field("member_no") String member_no, @Field("category") String category, @Field("term") String term, @Field("use_yn") String use_yn, @Field("limit") int limit, @Field("artist_no") int artist_no, @Field("artist_board_id") String artist_board_id);

    @FormUrlEncoded
    @POST("vote.do_vote")
    Call<JsonObject> vote_do_vote(@Field("member_no") String member_no, @Field("artist_no") int artist_no, @Field("vote_cnt") int vote_cnt);

    @FormUrlEncoded
    @POST("vote.get_all_history")
    Call<JsonObject> vote_get_all_history(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no);

    @FormUrlEncoded
    @POST("vote.my_vote_ticket_info")
    Call<JsonObject> vote_my_vote_ticket_info(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("vote.put_ticket_ad")
    Call<JsonObject> vote_put_ticket_ad(@Field("member_no") String member_no, @Field("reward_type") int reward_type, @Field("ad_type") String ad_type);

    @FormUrlEncoded
    @POST("vote.put_ticket_ad_point")
    Call<JsonObject> vote_put_ticket_ad_point(@Field("member_no") String member_no, @Field("ad_type") String ad_type, @Field("is_booster") String is_booster, @Field("android_id") String android_id, @Field("ad_view_count") int ad_view_count, @Field("limit_cnt") int limit_cnt);

    @FormUrlEncoded
    @POST("vote.put_ticket_init")
    Call<JsonObject> vote_put_ticket_init(@Field("member_no") String member_no);

    @FormUrlEncoded
    @POST("vote.ranking_get_all")
    Call<JsonObject> vote_ranking_get_all(@Field("member_no") String member_no, @Field("type") String type, @Field("limit") int limit, @Field("last_no") int last_no, @Field("term") String term);

    @FormUrlEncoded
    @POST("vote.ranking_get_artist")
    Call<JsonObject> vote_ranking_get_artist(@Field("member_no") String member_no, @Field("use_yn") String use_yn, @Field("limit") int limit, @Field("last_no") int last_no, @Field("term") String term, @Field("ym") String ym, @Field("ymd") String ymd);

    @FormUrlEncoded
    @POST("vs.listing")
    Call<JsonObject> vs_listing(@Field("member_no") String member_no, @Field("limit") int limit, @Field("last_no") int last_no, @Field("sort") String sort);

    @FormUrlEncoded
    @POST("memberReq.ins")
    Call<JsonObject> memberReq_ins(@Field("member_no") String member_no, @Field("type") String type, @Field("content") String content);

    @FormUrlEncoded
    @POST("artist.artist_pic_like")
    Call<JsonObject> artist_artist_pic_like(@Field("member_no") String member_no, @Field("pic_no") int pic_no);
}
