/*
 * Runs a playlist screen in which a list of video entries, read from shared preferences, feeds
 * both a GListView and an embedded YouTube player. The shared index _current_position picks which
 * entry is cued. onCreate sets things up in a fixed order: layout, view lookup, list loading,
 * player initialization, then button listeners. Once the player reports ready it cues the current
 * entry, and the cued state starts playback on its own. Playback end, the previous/next buttons
 * and row taps all change the index and then call cueCurrentVideo, which marks the playing row,
 * scrolls to it and schedules start reporting and an optional delayed point request.
 */
package com.solvira.mytrot_youngtak.atv.vod

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast

import com.solvira.mytrot_youngtak.util.ViewUtil

import com.solvira.mytrot_youngtak.R
import com.solvira.mytrot_youngtak.common.InterfaceSet
import com.solvira.mytrot_youngtak.network.APIClient
import com.solvira.mytrot_youngtak.network.APIInterface
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler
import com.solvira.mytrot_youngtak.util.Alert
import com.solvira.mytrot_youngtak.util.FormatUtil
import com.solvira.mytrot_youngtak.util.SPUtil
import com.solvira.mytrot_youngtak.util.VodBindUtil
import com.solvira.mytrot_youngtak.view.GListView
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.gson.JsonObject
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call

/**
 * Implements GListView.IMakeView so that makeView builds each playlist row for _list.
 */
class AtvVod : YouTubeBaseActivity(), GListView.IMakeView {
    /**
     * Playlist entries, assigned in init before any other use. Each entry carries youtube_id, an
     * identifier under vod_no or no (chosen by vod_no_col_name), and an is_play flag that
     * cueCurrentVideo rewrites on every switch.
     */
    lateinit var _jsonVodList: JSONArray

    /**
     * Repeat mode, cycled by _btnPlayAll in the order none, circle_repeat, vod_repeat, none. With
     * none and no shuffle, playback stops after the last entry. circle_repeat keeps advancing.
     * vod_repeat replays the same entry on natural end, but the buttons still move.
     */
    enum class enum_play_type {
        none,
        circle_repeat,
        vod_repeat
    }

    /**
     * With random, every position change picks a uniformly random index, which can be the same
     * entry again.
     */
    enum class enum_random_type {
        none,
        random
    }

    /**
     * Companion fields are shared by every instance of this activity, so repeat, shuffle and
     * position outlive a single screen. init restores the button looks from them, and it
     * overwrites _current_position only when the requested video is found in the list.
     */
    companion object {
        var _enum_play_type: enum_play_type =
            enum_play_type.none
        var _enum_random_type: enum_random_type =
            enum_random_type.none
        var _current_position = -1
    }

    /**
     * Set once a start report has been enqueued, which only happens for a logged-in user. It is
     * cleared by callApi_artistvod_play_end. The buttons and row taps send an end report only
     * while it is set, while the ENDED handler checks login instead.
     */
    var _isCallStart = false

    lateinit var params: WindowManager.LayoutParams

    //Youtube Video
    lateinit var _youtube2: YouTubePlayerView

    lateinit var _btnPlayAll: ImageButton
    lateinit var _btnPlayBefore: ImageButton
    lateinit var _btnPause: ImageButton
    lateinit var _btnPlay: ImageButton
    lateinit var _btnPlayNext: ImageButton
    lateinit var _btnPlayRandom: ImageButton

    //Youtube Video
    var _youTubePlayer2: YouTubePlayer? = null

    // ListView for Select Video List
    lateinit var _list: GListView

    lateinit var _vodBindUtil: VodBindUtil

    /**
     * One shared handler, so the pending point request can be removed in onPause and replaced for
     * each new video.
     */
    var _handler = Handler()
    /**
     * After the delay set in cueCurrentVideo, requests points for whichever entry is current at
     * run time. It skips the request if the player is not ready or the user owns the ad-remove
     * item. The server's text is shown as a toast, or a fixed message when the text is empty.
     */
    var _runnablePointVod = Runnable {
        try {
            if (_youTubePlayer2 != null) {
                val vod_no = vodNo
                if (SPUtil.getInstance().getIsHaveAdRemoveItem(this@AtvVod)) return@Runnable
                val call = APIClient.getClient().create(APIInterface::class.java).point_vod_point(
                    SPUtil.getInstance().getUserNoEnc(this@AtvVod),
                    vod_no
                )
                call.enqueue(object : CustomJsonHttpResponseHandler(this@AtvVod, call.toString()) {
                    override fun onResponse(status_code: Int, responseString: String?, response: JSONObject?) {
                        val sz = if (FormatUtil.isNullorEmpty(responseString)) "포인트가 적립되었습니다." else responseString
                        Alert.toast(this@AtvVod, sz, 2)
                    }

                    override fun onFailure(
                        call: Call<JsonObject?>?,
                        t: Throwable?
                    ) {
                    }
                })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Must run after setContentView. Every lateinit view field used later is assigned here, and
     * reading one before that throws.
     */
    fun findView() {
        // setContentView 이후 호출
        _youtube2 = findViewById(R.id.viewYoutube2)
        _list = findViewById(R.id.list)
        _btnPlayAll = findViewById(R.id.btnPlayAll)
        _btnPlayBefore = findViewById(R.id.btnPlayBefore)
        _btnPause = findViewById(R.id.btnPause)
        _btnPlay = findViewById(R.id.btnPlay)
        _btnPlayNext = findViewById(R.id.btnPlayNext)
        _btnPlayRandom = findViewById(R.id.btnPlayRandom)
    }

    /**
     * Called last in onCreate. Play and pause swap visibility so only one shows at a time, and
     * onBackPressed treats a visible play button as the paused state.
     */
    fun configureListener() {
        _btnPlay.setOnClickListener { v: View? ->
            try {
                if (_youTubePlayer2 != null) {
                    _youTubePlayer2!!.play()
                    _btnPlay.visibility = View.GONE
                    _btnPause.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        _btnPause.setOnClickListener { v: View? ->
            if (_youTubePlayer2 != null) {
                _youTubePlayer2!!.pause()
                _btnPlay.visibility = View.VISIBLE
                _btnPause.visibility = View.GONE
            }
        }
        // Reports the end of the current video if a start was reported, then steps back as a user
        // action so vod_repeat does not pin the index. Stepping back from index 0 wraps to the
        // last entry.
        _btnPlayBefore.setOnClickListener { v: View? ->
            if (_isCallStart) {
                val vod_no = vodNo
                callApi_artistvod_play_end(vod_no)
            }
            changeCurrentPosition(true, false)
            cueCurrentVideo()
        }
        // Stepping forward from the last entry leaves the index equal to the list size, and
        // cueCurrentVideo then resets it to 0, so the list wraps around.
        _btnPlayNext.setOnClickListener { v: View? ->
            // 다음으로 넘어간다고 먼저 통계를 내본다
            if (_isCallStart) {
                val vod_no = vodNo
                callApi_artistvod_play_end(vod_no)
            }
            changeCurrentPosition(true, true)
            cueCurrentVideo()
        }

        // Toggles the selected state and stores the matching shuffle mode in the companion field,
        // which changeCurrentPosition reads on the next move.
        _btnPlayRandom.setOnClickListener { v: View? ->
            _btnPlayRandom.isSelected = !_btnPlayRandom.isSelected
            if (_btnPlayRandom.isSelected) {
                _enum_random_type =
                    enum_random_type.random
                Alert.toast(this@AtvVod, "셔플을 사용합니다.", Toast.LENGTH_LONG)
            } else {
                _enum_random_type =
                    enum_random_type.none
                Alert.toast(this@AtvVod, "셔플을 사용하지 않습니다.", Toast.LENGTH_LONG)
            }
        }

        // Advances the repeat mode one step in its cycle and swaps the button icon to match the
        // new mode.
        _btnPlayAll.setOnClickListener { v: View? ->
            if (_enum_play_type == enum_play_type.none) {
                // all play
                _enum_play_type =
                    enum_play_type.circle_repeat
                _btnPlayAll.setImageResource(R.drawable._s_btn_play_all)
                Alert.toast(this@AtvVod, "전체 음악을 반복합니다.", Toast.LENGTH_LONG)
            } else if (_enum_play_type == enum_play_type.circle_repeat) {
                // play one and repeat
                _enum_play_type =
                    enum_play_type.vod_repeat
                _btnPlayAll.setImageResource(R.drawable._s_btn_play_one)
                Alert.toast(this@AtvVod, "현재 음악을 반복합니다.", Toast.LENGTH_LONG)
            } else if (_enum_play_type == enum_play_type.vod_repeat) {
                // stop
                _enum_play_type =
                    enum_play_type.none
                _btnPlayAll.setImageResource(R.drawable._s_btn_play_none)
                Alert.toast(this@AtvVod, "반복을 사용하지 않습니다.", Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Loads the playlist, falling back to an empty array if reading fails, so that later loops and
     * size checks simply see no entries.
     */
    fun init() {
        // bind util
        _vodBindUtil = VodBindUtil()
        // making model: 유투브 리스트
        _jsonVodList = try {
            SPUtil.getInstance()
                .readJSONArray(
                    this,
                    "spu.pn.sys",
                    "SPU_K_YOUTUBE_JSON_ARRAY"
                )
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            JSONArray()
        }

        // 비디오를 찾아서 현재 포지션을 지정한다
        val vodNo = intent.getIntExtra("EXTRAS_VOD_NO", -1)

        // Searches for the entry whose identifier equals EXTRAS_VOD_NO, read from the column named
        // by vod_no_col_name. For example, {vod_no_col_name:"no", no:7, vod_no:3} matches 7, not
        // 3. On an empty list the range 0..-1 is empty and the loop does not run.
        for(i in 0..(_jsonVodList.length() -1) step 1) {
            val jsonObject = ViewUtil.getJSONObject(_jsonVodList, i)
            val colName: String = ViewUtil.getString(jsonObject, "vod_no_col_name")
            val vod_no: Int = ViewUtil.getInteger(jsonObject, "vod_no")
            val no: Int = ViewUtil.getInteger(jsonObject, "no")
            val iVodNo = ViewUtil.getInteger(jsonObject,   if("vod_no" == colName ) "vod_no" else "no")
            if (iVodNo == vodNo) {
                _current_position = i
                break
            }
        }

        // list
        _list.setViewMaker(R.layout.row_vod, this)
        _list.addItems(_jsonVodList)

        // 전체 체인지
        _btnPause.visibility = View.GONE
        // Restores the shuffle and repeat button looks from the companion modes. Pause stays
        // hidden until onReady starts playback.
        _btnPlayRandom.isSelected = _enum_random_type == enum_random_type.random
        when(_enum_play_type) {
            enum_play_type.none -> _btnPlayAll.setImageResource(R.drawable._s_btn_play_none)
            enum_play_type.circle_repeat -> _btnPlayAll.setImageResource(R.drawable._s_btn_play_all)
            enum_play_type.vod_repeat -> _btnPlayAll.setImageResource(R.drawable._s_btn_play_one)
        }
    }

    /**
     * Registers a player listener on _youtube2. Only onReady and onStateChange act; the other
     * callbacks are left empty.
     */
    fun initYoutube() {
        var videoId = ""
        try {
            videoId = SPUtil.getInstance()
                .readString(this, "spu.pn.user", "SPU_K_VOD_KEY", "")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        _youtube2.initialize(object:AbstractYouTubePlayerListener() {
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {

            }

            override fun onPlaybackQualityChange(
                youTubePlayer: YouTubePlayer,
                playbackQuality: PlayerConstants.PlaybackQuality
            ) {

            }

            override fun onPlaybackRateChange(
                youTubePlayer: YouTubePlayer,
                playbackRate: PlayerConstants.PlaybackRate
            ) {

            }

            // Until this runs, _youTubePlayer2 is null, and the play, pause and row-tap handlers
            // do nothing.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                _youTubePlayer2 = youTubePlayer
                cueCurrentVideo()
                _btnPlay.visibility = View.GONE
                _btnPause.visibility = View.VISIBLE
            }

            // A cued video is played at once, so every cueVideo call leads to playback. On ENDED,
            // playback stops only with no repeat, no shuffle and the last entry finished; with 5
            // entries, index 4 stops while index 2 moves to 3. In vod_repeat mode the non-user
            // change keeps the index, so the same video is cued again.
            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                val kStr = state.name
                if (kStr == "VIDEO_CUED") {
                    youTubePlayer.play()
                } else if (kStr == "ENDED") {
                    val isLogin = SPUtil.getInstance().getIsLogin(this@AtvVod)
                    if (isLogin) {
                        val vod_no = vodNo
                        callApi_artistvod_play_end(vod_no)
                    }
                    if (_enum_play_type == enum_play_type.none && _enum_random_type == enum_random_type.none
                        && _current_position >= _jsonVodList.length() - 1) {
                        _btnPlay.visibility = View.VISIBLE
                        _btnPause.visibility = View.GONE
                    } else {
                        changeCurrentPosition(false, true)
                        cueCurrentVideo()
                    }
                }
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {

            }

            override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

            }

            override fun onVideoLoadedFraction(
                youTubePlayer: YouTubePlayer,
                loadedFraction: Float
            ) {

            }

        }, true)
    }

    /**
     * Binds each row through VodBindUtil, passing true when SPU_K_USE_AD_YOUTUBE is not "Y". The
     * background is highlighted when is_play is "Y" and white otherwise, with a missing flag read
     * as "N". A tap jumps straight to that position, but only after the player is ready.
     */
    override fun makeView(
        adapter: GListView.GListAdapter,
        position: Int, convertView: View, parent: ViewGroup
    ): View {
        val jsonObject = adapter.getItem(position)
        _vodBindUtil.setViewEvent(
            this,
            jsonObject,
            _jsonVodList,
            convertView,
            position, _list.adapter, _current_position,
            SPUtil.getInstance()
                .readString(this, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N") != "Y"
        )

        // 플레잉 상태를 보여준다
        val baseRowVod = convertView.findViewById<View>(R.id.baseRowVod)

        val playing: String = ViewUtil.getString(jsonObject, "is_play", "N")
        if (!FormatUtil.isNullorEmpty(playing)) {
            if (playing == "N") baseRowVod.setBackgroundColor(resources.getColor(R.color.white)) else baseRowVod.setBackgroundColor(
                resources.getColor(R.color.play_row)
            )
        }
        convertView.setOnClickListener { v: View? ->
            if (_youTubePlayer2 != null) {
                // 다음으로 넘어간다고 먼저 통계를 내본다
                if (_isCallStart) {
                    val vod_no = vodNo
                    callApi_artistvod_play_end(vod_no)
                }
                _current_position = position
                cueCurrentVideo()
            }
        }
        return convertView
    }

    /**
     * Redraws rows after a configuration change so they re-render with the current layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            if (_list != null && _list.adapter != null) _list.adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Order matters here: init uses _list and the buttons from findView, and onReady from
     * initYoutube cues from the list built in init. Exceptions are printed rather than rethrown.
     */
    override fun onCreate(bundle: Bundle?) {
        try {
            super.onCreate(bundle)
            setContentView(R.layout.atv_vod)
            findView()
            init()
            initYoutube()
            configureListener()
            params = window.attributes
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Drops the keep-screen-on flag when the ad full-screen setting is "Y", then releases the
     * player view.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            if (SPUtil.getInstance().getAdFullScreen(this) == "Y") window.clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            _youtube2.release()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Cancels the pending point request and pauses with the play button shown, so the user must
     * press play after returning. The keep-screen-on flag is cleared here and re-added in
     * onResume.
     */
    override fun onPause() {
        try {
            super.onPause()
            if (_runnablePointVod != null && _handler != null) {
                _handler.removeCallbacks(_runnablePointVod)
            }
            if (_youTubePlayer2 != null) {
                _youTubePlayer2!!.pause()
                _btnPlay.visibility = View.VISIBLE
                _btnPause.visibility = View.GONE
            }
            if (SPUtil.getInstance().getAdFullScreen(this) == "Y") window.clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds the keep-screen-on flag only when the ad full-screen setting is "Y", matching the
     * clears in onPause and onDestroy.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (SPUtil.getInstance().getAdFullScreen(this) == "Y") window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moving forward is not bounded here; cueCurrentVideo turns an index past the end back into 0.
     * In shuffle mode an empty list leaves the index unchanged.
     */
    private fun changeCurrentPosition(userAction: Boolean, is_next: Boolean) {
        // user action 이 아니고, 한 Vod 반복중일 경우, 같은 영상 계속 재생
        if (!userAction && _enum_play_type == enum_play_type.vod_repeat) {

        } else {
            if (_enum_random_type == enum_random_type.random) {
                val list_size = _jsonVodList.length()
                if (list_size < 1) return
                _current_position = Random().nextInt(list_size)
                return
            }

            // get next/before position
            if (is_next) {
                _current_position++
            } else {
                _current_position--
                if (_current_position < 0) _current_position = _jsonVodList.length() - 1
            }
        }
    }

    /**
     * An out-of-range index becomes 0. With an empty list an empty id is cued and the index is
     * left as it is.
     */
    private fun cueCurrentVideo() {
        try {
            val list_size = _jsonVodList.length()
            var video_id = ""
            if (list_size >= 1) {
                if (!(_current_position >= 0 && _current_position < list_size)) {
                    _current_position = 0
                }

                val jsonObject = ViewUtil.getJSONObject(_jsonVodList, _current_position)
                video_id = ViewUtil.getString(jsonObject, "youtube_id")
            }
            _youTubePlayer2?.cueVideo(video_id, 0f)

            // now playing 표시를 위해서 모두 재생 안 함으로 바꾼다
            for (i in 0 until _jsonVodList.length()) {
                val json = ViewUtil.getJSONObject(_jsonVodList, i)
                ViewUtil.puts(json, "is_play", "N")
            }
            val json = ViewUtil.getJSONObject(_jsonVodList, _current_position)
            ViewUtil.puts(json, "is_play", "Y")
            _list.adapter.notifyDataSetChanged()
            // After 200 ms, scrolls smoothly when the list has fewer than 20 rows and jumps
            // directly otherwise.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (_list.countAll < 20) _list.smoothScrollToPositionFromTop(
                        _current_position, 0
                    ) else _list.setSelection(_current_position)
                }
            }, 200)

            // start call api
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (SPUtil.getInstance().getIsLogin(this@AtvVod)) {
                        val vod_no = vodNo
                        val call = APIClient.getClient().create(APIInterface::class.java)
                            .artistvod_play_start(
                                SPUtil.getInstance().getUserNoEnc(this@AtvVod),
                                vod_no
                            )
                        call.enqueue(object : CustomJsonHttpResponseHandler(this@AtvVod, call.toString()) {
                            override fun onResponse(status_code: Int, responseString: String?, response: JSONObject?) {
                            }

                            override fun onFailure(
                                call: Call<JsonObject?>?,
                                t: Throwable?
                            ) {
                            }
                        })
                        _isCallStart = true
                    }
                }
            }, 400)
            // 포인트 유지를 위해서 동영상 중간에 호출한다
            if (SPUtil.getInstance()
                    .readString(this, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "N") == "Y"
            ) {
                // The delay is nextInt(30), giving 0 to 29, raised to at least 15 and turned into
                // seconds. A draw of 7 gives 15000 ms and a draw of 22 gives 22000 ms. Any earlier
                // pending request is removed first, so only the latest video's timer runs.
                var random = Random().nextInt(30)
                if (random < 15) random = 15
                val iMilliSeconds = random * 1000
                if (_handler != null && _runnablePointVod != null) {
                    _handler.removeCallbacks(_runnablePointVod)
                    _handler.postDelayed(_runnablePointVod, iMilliSeconds.toLong())
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The identifier of the current entry, read from the column named by its vod_no_col_name, as
     * in init.
     */
    val vodNo: Int
        get() {
            val jsonObject = ViewUtil.getJSONObject(_jsonVodList, _current_position)
            val column = ViewUtil.getString(jsonObject, "vod_no_col_name")
            val vod_no = ViewUtil.getInteger(jsonObject, if ("vod_no" == column) "vod_no" else "no")
            return vod_no
        }

    /**
     * Sends an end report for the current entry, whether or not a start was reported, then closes
     * the screen.
     */
    private fun finishWithPlayEnd() {
        val vod_no = vodNo
        callApi_artistvod_play_end(vod_no)
        finish()
    }

    /**
     * When paused (play button visible), exits at once. Otherwise it asks through a two-button
     * dialog and finishes only when the close listener gets result 1.
     */
    override fun onBackPressed() {
        if (_btnPlay.visibility == View.VISIBLE) {
            finishWithPlayEnd()
            return
        }
        val title: String = getString(R.string.alert_youtube)
        val alert = Alert()
        alert._closeListener = object : InterfaceSet.OnCloseListener {
            override fun onClose(d: DialogInterface?, result: Int) {
                if (result == 1) finishWithPlayEnd()
            }
        }
        alert.showAlert(this, title, true, *arrayOf("확인", "취소"))
    }

    /**
     * Enqueues the end report asynchronously and ignores its outcome. _isCallStart is cleared
     * straight away, without waiting for the response.
     */
    fun callApi_artistvod_play_end(vod_no: Int) {
        val call = APIClient.getClient().create(APIInterface::class.java).artistvod_play_end(
            SPUtil.getInstance().getUserNoEnc(this),
            vod_no
        )
        call.enqueue(object : CustomJsonHttpResponseHandler(this, call.toString()) {
            override fun onResponse(status_code: Int, responseString: String?, response: JSONObject?) {}
            override fun onFailure(
                call: Call<JsonObject?>?,
                t: Throwable?
            ) {
            }
        })
        _isCallStart = false
    }
}
